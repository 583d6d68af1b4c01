package com.belvabex.common.utils;

import android.content.Context;

import java.io.File;

/**
 * Where the app keeps its files.
 */
public class FileUtil {

    /**
     * The one photo the card scanner writes and the recogniser reads back: a fixed file in the
     * app's files folder, so the screen that started the scan finds the same file afterwards.
     */
    public static File getSaveFile(Context context) {
        return new File(context.getFilesDir(), "pic.jpg");
    }

    /** The folder of the face photos, made where it is missing. */
    public static String getFaceFolder() {
        File folder = new File(AppUtils.context.getFilesDir(), "face");
        folder.mkdirs();
        return folder.getAbsolutePath();
    }

    /** Deletes the file at the path, where there is one. */
    public static boolean deleteFile(String path) {
        if (CommonUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        return file.isFile() && file.delete();
    }
}
