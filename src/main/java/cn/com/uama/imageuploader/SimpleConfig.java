package cn.com.uama.imageuploader;

/**
 * The uploader's settings: the address images are posted to.
 */
public abstract class SimpleConfig {
    public abstract String uploadUrl();
}
