package com.belvabex.common.utils;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * Opens the page an operated item (an info row, a banner, an H5 link) points at: its skipData is
 * either a web address, opened in the app's web view, or a route path.
 */
public class OperateRouterUtils {

    public static void goOperatePage(Context context, String skipData) {
        if (TextUtils.isEmpty(skipData)) {
            return;
        }
        if (skipData.startsWith("http://") || skipData.startsWith("https://")) {
            Bundle bundle = new Bundle();
            bundle.putString("subUrl", skipData);
            ArouterUtils.startActivity("/uama_main/SSWebView", bundle);
        } else if (skipData.startsWith("/")) {
            ArouterUtils.startActivity(skipData);
        }
    }
}
