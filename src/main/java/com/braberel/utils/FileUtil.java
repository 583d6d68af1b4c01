package com.braberel.utils;

import java.io.File;

/**
 * File helpers of the app module.
 */
public class FileUtil {

    /**
     * Makes the folder at path, with its parents, when it is not there yet.
     */
    public static boolean createFile(String path) {
        File folder = new File(path);
        return folder.isDirectory() || folder.mkdirs();
    }
}
