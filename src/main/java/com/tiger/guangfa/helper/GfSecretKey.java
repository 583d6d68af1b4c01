package com.tiger.guangfa.helper;

import android.content.Context;

import com.wi.share.guangfa.purse.R;

/** The DES key of the bank's request payloads: the gf_secret_key setting, shared with the server. */
public class GfSecretKey {
    public static String getSecretKey(Context context) {
        return context.getString(R.string.gf_secret_key);
    }
}
