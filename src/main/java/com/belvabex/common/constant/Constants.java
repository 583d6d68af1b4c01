package com.belvabex.common.constant;

import android.os.Environment;

/**
 * Fixed values shared by the common module.
 */
public class Constants {
    /** The app's key, joined to what is signed. */
    public static final String KEY = "community";

    /** The company code every request and H5 page names. */
    public static final String companyCode = "ss";
    /** The client type of a request: 2 is Android. */
    public static final String REQUEST_COMM = "2";

    /** The second cache folder on shared storage. */
    public static final String CACHE_FILE_SECOND =
            Environment.getExternalStorageDirectory().getPath() + "/community/cache/";
}
