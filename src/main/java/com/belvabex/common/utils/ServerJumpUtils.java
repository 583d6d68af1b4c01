package com.belvabex.common.utils;

import android.app.Activity;
import android.os.Bundle;

import com.belvabex.common.entity.IconBean;

/**
 * Opens the service behind a service icon: a screen where its link is a route, else its web page.
 */
public class ServerJumpUtils {
    public static void qStartActivity(Activity activity, IconBean item) {
        String link = item.getLinkUrl();
        if (CommonUtils.isEmpty(link)) {
            return;
        }
        if (link.startsWith("/")) {
            ArouterUtils.startActivity(link);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("url", link);
            bundle.putString("title", item.getCustomName());
            ArouterUtils.startActivity("/uama_main/CommonWebViewActivity", bundle);
        }
    }
}
