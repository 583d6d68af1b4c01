package cn.com.uama.imageuploader;

/**
 * Uploads the app's images to the address its {@link SimpleConfig} names; init sets that config once
 * at start.
 */
public class LMImageUploader {
    private static SimpleConfig config;

    public static void init(SimpleConfig simpleConfig) {
        config = simpleConfig;
    }
}
