package com.belvabex.common.view;

import android.content.Context;

import com.bumptech.glide.Glide;

/**
 * Sets up image loading for every {@link UamaImageView} once at start.
 */
public class UamaImageViewConfig {

    public static void initialize(Context context) {
        Glide.get(context);
    }
}
