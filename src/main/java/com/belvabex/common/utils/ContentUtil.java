/*
 * Resolves a Uri to a file path for code that needs one. File Uris pass straight through. Any
 * other Uri is read through the content resolver and copied into the cache folder, and the copy's
 * absolute path is returned, or "" when the copy fails.
 */
package com.belvabex.common.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The file behind a content address: a file address as it is; other content is copied into the
 * app's cache under its display name.
 */
public class ContentUtil {

    public static String getPath(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        // Fallback name for when the provider gives no display name. Copies with the same name
        // overwrite each other in the cache.
        String name = "file";
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (index >= 0) {
                    // Keeping only getName() of the display name drops any folder part, so the
                    // copy stays directly in the cache folder. A name of "", "." or ".." falls
                    // back to "file".
                    name = new File(cursor.getString(index)).getName();
                    if (name.isEmpty() || name.equals(".") || name.equals("..")) {
                        name = "file";
                    }
                }
            }
        }
        File file = new File(context.getCacheDir(), name);
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            // A null stream gives an empty file instead of an error. The loop ends when read
            // returns -1 at end of stream.
            while (in != null && (n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (Exception e) {
            // Any failure while opening or copying returns "", so callers must check for an empty
            // path.
            return "";
        }
        return file.getAbsolutePath();
    }
}
