package com.braberel.uamautil.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.braberel.uamautil.common.ToastUtil;
import com.braberel.uamautil.listener.SuccessListener;

/**
 * Runtime permission checks.
 */
public class PermissionUtils {

    /**
     * True only when every permission given is granted.
     */
    public static boolean checkHasPermission(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Runs the listener when the app may read the device's storage; otherwise shows the message (if
     * one is given).
     */
    public static void checkExternalPermission(Context context, String message, SuccessListener listener) {
        if (checkHasPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            listener.success();
        } else if (!TextUtils.isEmpty(message)) {
            ToastUtil.show(context, message);
        }
    }

    /**
     * Runs the listener when the app may read the device's location; otherwise shows the message (if
     * one is given) and asks the user for the permission.
     */
    public static void checkLocationPermission(Activity activity, String message, SuccessListener listener) {
        String[] location = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        if (checkHasPermission(activity, location)) {
            listener.success();
            return;
        }
        if (!TextUtils.isEmpty(message)) {
            ToastUtil.show(activity, message);
        }
        ActivityCompat.requestPermissions(activity, location, 0);
    }

    /**
     * Goes on (listener.success()) when the camera may be used; otherwise asks for it, telling the
     * message where one is given, and the user taps again once it is granted.
     */
    public static void checkCameraPermission(Context context, String message, SuccessListener listener) {
        if (checkHasPermission(context, Manifest.permission.CAMERA)) {
            listener.success();
            return;
        }
        if (!TextUtils.isEmpty(message)) {
            ToastUtil.show(context, message);
        }
        if (context instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.CAMERA}, 0);
        }
    }
}
