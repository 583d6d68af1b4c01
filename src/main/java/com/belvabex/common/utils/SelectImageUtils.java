package com.belvabex.common.utils;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens the device's picture picker; the caller reads the pick with Matisse.obtainPathResult.
 */
public class SelectImageUtils {

    public static void goToChooseImageInActivity(Activity activity, int maxCount, boolean canTakePhoto, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxCount > 1);
        activity.startActivityForResult(intent, requestCode);
    }
}
