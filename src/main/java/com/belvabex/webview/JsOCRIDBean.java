package com.belvabex.webview;

/**
 * A page's request to scan an identity card: which side.
 */
public class JsOCRIDBean {
    private boolean front;

    public boolean isFront() { return front; }
}
