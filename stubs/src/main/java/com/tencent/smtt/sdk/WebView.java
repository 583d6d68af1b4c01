/* Stand-in for the X5 web kernel SDK's WebView (see QbSdk): no X5 kernel loads here, so it is the system
 * WebView, as the real SDK falls back to. Only what the app calls. */
package com.tencent.smtt.sdk;

import android.content.Context;
import android.util.AttributeSet;

public class WebView extends android.webkit.WebView {

    public WebView(Context context) {
        super(context);
    }

    public WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
