/*
 * Turns a route path plus optional extras into an ARouter postcard and navigates, with overloads
 * that add intent flags, one string or int extra, a context, or a request code for a result. Every
 * overload goes through build, which sends the three listed web-page routes to
 * CommonWebViewActivity instead and copies the caller's subUrl and server_name into url and title.
 */
package com.belvabex.common.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;

import java.util.Arrays;
import java.util.List;

/**
 * Opens screens by their route path, with extras and intent flags. The web-page routes open the
 * program's one web-page screen, CommonWebViewActivity.
 */
public class ArouterUtils {

    /**
     * The only screen any entry in WEB_PAGE_ROUTES is redirected to; other paths are built exactly
     * as given.
     */
    private static final String WEB_PAGE = "/uama_main/CommonWebViewActivity";
    private static final List<String> WEB_PAGE_ROUTES = Arrays.asList(
            "/uama_common/UnifiedWebActivity", "/uama_common/WebViewTemplateActivity", "/uama_main/SSWebView");

    /**
     * The postcard of the path with the bundle; for a web-page route, CommonWebViewActivity's, its url
     * and title taken from subUrl and server_name where the caller gave those.
     */
    private static Postcard build(String path, Bundle bundle) {
        // Any path not in the list, including a null one, skips the key copying and keeps the
        // caller's bundle as it is.
        if (!WEB_PAGE_ROUTES.contains(path)) {
            return ARouter.getInstance().build(path).with(bundle);
        }
        // Working on a copy leaves the caller's Bundle unchanged. A null bundle becomes an empty
        // one so the key checks below work. subUrl and server_name stay in the copy alongside url
        // and title.
        Bundle extras = bundle == null ? new Bundle() : new Bundle(bundle);
        // Example: {subUrl: "a/b.html"} sent to /uama_main/SSWebView opens CommonWebViewActivity
        // with url "a/b.html". A bundle that has url but no subUrl keeps its own url.
        if (extras.containsKey("subUrl")) {
            extras.putString("url", extras.getString("subUrl"));
        }
        if (extras.containsKey("server_name")) {
            extras.putString("title", extras.getString("server_name"));
        }
        return ARouter.getInstance().build(WEB_PAGE).with(extras);
    }

    public static void startActivity(String path) {
        build(path, null).navigation();
    }

    public static void startActivity(String path, int flags) {
        build(path, null).withFlags(flags).navigation();
    }

    public static void startActivity(String path, Bundle bundle) {
        build(path, bundle).navigation();
    }

    public static void startActivity(String path, Bundle bundle, int flags) {
        build(path, bundle).withFlags(flags).navigation();
    }

    public static void startActivity(Context context, String path, Bundle bundle, int flags) {
        build(path, bundle).withFlags(flags).navigation(context);
    }

    /**
     * The extra is added after build, so on a web-page route it is not translated: key "subUrl"
     * given here stays subUrl and does not become url.
     */
    public static void startActivity(String path, String key, String value) {
        build(path, null).withString(key, value).navigation();
    }

    public static void startActivity(String path, String key, int value) {
        build(path, null).withInt(key, value).navigation();
    }

    /**
     * The activity gets the answer in onActivityResult under requestCode.
     */
    public static void startActivityForResult(String path, Activity activity, int requestCode) {
        build(path, null).navigation(activity, requestCode);
    }

    public static void startActivityForResult(String path, Bundle bundle, Activity activity, int requestCode) {
        build(path, bundle).navigation(activity, requestCode);
    }
}
