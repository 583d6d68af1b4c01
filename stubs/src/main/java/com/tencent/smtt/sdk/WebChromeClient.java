/* Stand-in for the X5 web kernel SDK's WebChromeClient (see QbSdk and WebView): the system one, handing its
 * title and permission callbacks on in the X5 types the app overrides. */
package com.tencent.smtt.sdk;

import android.net.Uri;

import com.tencent.smtt.export.external.interfaces.PermissionRequest;

public class WebChromeClient extends android.webkit.WebChromeClient {

    public void onReceivedTitle(WebView webView, String title) {
    }

    public void onPermissionRequest(PermissionRequest request) {
        request.deny();
    }

    @Override
    public void onReceivedTitle(android.webkit.WebView view, String title) {
        if (view instanceof WebView) {
            onReceivedTitle((WebView) view, title);
        }
    }

    @Override
    public void onPermissionRequest(final android.webkit.PermissionRequest request) {
        onPermissionRequest(new PermissionRequest() {
            @Override
            public Uri getOrigin() {
                return request.getOrigin();
            }

            @Override
            public String[] getResources() {
                return request.getResources();
            }

            @Override
            public void grant(String[] resources) {
                request.grant(resources);
            }

            @Override
            public void deny() {
                request.deny();
            }
        });
    }
}
