package com.belvabex.common.constant;

import android.os.Environment;

/**
 * Fixed values shared by the common module.
 */
public class Constants {
    /** The app's key, joined to what is signed. */
    public static final String KEY = "community";

    /** The second cache folder on shared storage. */
    public static final String CACHE_FILE_SECOND =
            Environment.getExternalStorageDirectory().getPath() + "/community/cache/";
}
