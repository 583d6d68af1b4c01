package com.belvabex.weight.uama_webview;

/**
 * The answer of a bridge call, handed back to the page.
 */
public interface CallBackFunction {
    void onCallBack(String data);
}
