/*
 * The page's multi-file chooser request is forwarded to the host through FileChooserCallback. The
 * host then delivers the chosen URIs through filePathCallback.
 */
package com.belvabex.weight.uama_webview;

import android.net.Uri;
import android.webkit.ValueCallback;

import com.tencent.smtt.sdk.WebChromeClient;

/**
 * The bridge web view's chrome client: the page's file choosers go to the host.
 */
public class BridgeWebChromeClient extends WebChromeClient {

    public interface FileChooserCallback {
        void showFileChooserUris(ValueCallback<Uri[]> filePathCallback);

        void showFileChooserUri(ValueCallback<Uri> filePathCallback);
    }

    private final FileChooserCallback fileChooserCallback;

    public BridgeWebChromeClient(FileChooserCallback fileChooserCallback) {
        this.fileChooserCallback = fileChooserCallback;
    }

    @Override
    public boolean onShowFileChooser(android.webkit.WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        fileChooserCallback.showFileChooserUris(filePathCallback);
        // Returning true tells the web view that the chooser is handled. By the platform contract,
        // the host must then invoke filePathCallback, with null if the user cancels.
        return true;
    }
}
