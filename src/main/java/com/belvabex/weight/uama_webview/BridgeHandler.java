package com.belvabex.weight.uama_webview;

/**
 * A native handler the page calls by name through the bridge; it answers through the function.
 */
public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
