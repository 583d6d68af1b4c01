package uama.hangzhou.image.util;

/**
 * Picture address helpers.
 */
public class CacheFileUtils {

    /** Whether the path is a web address rather than a file on the device. */
    public static boolean isHttpUrl(String path) {
        return path != null && (path.startsWith("http://") || path.startsWith("https://"));
    }
}
