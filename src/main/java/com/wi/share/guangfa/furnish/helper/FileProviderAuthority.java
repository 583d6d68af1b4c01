package com.wi.share.guangfa.furnish.helper;

import android.content.Context;

/** The authority of the app's FileProvider, for the album's camera shots. */
public class FileProviderAuthority {
    public static String getAuthority(Context context) {
        return context.getPackageName() + ".fileprovider";
    }
}
