package com.belvabex.common.utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Saving pictures. */
public class ImageUtil {
    /**
     * Saves the picture as a JPEG under the name in the app's files folder (in its cache folder where
     * inCache) and gives its path.
     */
    public static String saveAndGetFile(Bitmap bitmap, String name, Context context, boolean inCache) throws IOException {
        File file = new File(inCache ? context.getCacheDir() : context.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getAbsolutePath();
    }
}
