/* Stand-in for the X5 web kernel SDK's WebViewClient (see QbSdk and WebView): the system one. */
package com.tencent.smtt.sdk;

public class WebViewClient extends android.webkit.WebViewClient {
}
