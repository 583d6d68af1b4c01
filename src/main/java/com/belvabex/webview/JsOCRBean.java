package com.belvabex.webview;

/**
 * A page's request to scan a car plate.
 */
public class JsOCRBean {
}
