/*
 * Reports page loads and failures to one optional listener, and after each finished load injects a
 * script that sets a click handler on every img element of the page. Each tap calls the bridge's
 * openImage. BridgeWebView turns that call into onImageClick on the main thread, so the listener
 * gets all image addresses and the tapped index.
 */
package com.belvabex.weight.uama_webview;

import android.graphics.Bitmap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;

import com.tencent.smtt.sdk.WebViewClient;

import java.util.List;

/**
 * The bridge web view's client: tells its listener when a page has loaded or failed, and makes the
 * page's images tappable (the taps reach the listener as webviewImageClick).
 */
public class BridgeWebViewClient extends WebViewClient {

    public interface WebClientListener {
        void setLoadFail();

        void pageLoadFinished();

        void webviewImageClick(List<String> paths, int position);
    }

    /**
     * All src values are collected before any handler is set, and each handler's closure keeps its
     * own index n. With three images, tapping the second sends the JSON of all three addresses and
     * 1.
     */
    private static final String IMAGE_TAPS = "javascript:(function(){var imgs=document.getElementsByTagName('img');"
            + "var srcs=[];for(var i=0;i<imgs.length;i++){srcs.push(imgs[i].src);}"
            + "for(var j=0;j<imgs.length;j++){(function(n){imgs[n].onclick=function(){window."
            + BridgeWebView.BRIDGE_NAME + ".openImage(JSON.stringify(srcs),n);};})(j);}})()";

    private WebClientListener listener;

    public void registWebClientListener(WebClientListener listener) {
        this.listener = listener;
    }

    @Override
    public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(android.webkit.WebView view, String url) {
        super.onPageFinished(view, url);
        view.loadUrl(IMAGE_TAPS);
        if (listener != null) {
            listener.pageLoadFinished();
        }
    }

    @Override
    public void onReceivedError(android.webkit.WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        // Errors of subresources such as one image are ignored; only the main document's failure
        // counts as a failed load.
        if (listener != null && request.isForMainFrame()) {
            listener.setLoadFail();
        }
    }

    void onImageClick(List<String> paths, int position) {
        if (listener != null) {
            listener.webviewImageClick(paths, position);
        }
    }
}
