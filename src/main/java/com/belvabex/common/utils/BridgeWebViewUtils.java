/*
 * Answers a web page's location request through the bridge callback with the device's last known
 * coordinates, serialised as a JSON string.
 */
package com.belvabex.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.content.ContextCompat;

import com.belvabex.weight.uama_webview.CallBackFunction;
import com.google.gson.JsonObject;

/**
 * Answers of the app to its web pages' bridge calls.
 */
public class BridgeWebViewUtils {

    /** The device's last known position ({"latitude", "longitude"}), or {} where there is none or no permission. */
    public static void getLocationInfo(Activity activity, CallBackFunction callBackFunction) {
        // The callback is reached in every branch, with {} when permission is missing or no
        // provider has a fix, so the page always gets an answer.
        JsonObject answer = new JsonObject();
        if (ContextCompat.checkSelfPermission(activity, android.Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
            // Only enabled providers are tried, in the order the manager lists them. The first
            // non-null fix wins and the loop stops, so a fresher fix from a later provider is
            // never compared.
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null) {
                    answer.addProperty("latitude", location.getLatitude());
                    answer.addProperty("longitude", location.getLongitude());
                    break;
                }
            }
        }
        callBackFunction.onCallBack(answer.toString());
    }
}
