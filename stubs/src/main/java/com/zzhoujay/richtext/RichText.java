/*
 * Stand-in for zzhoujay RichText (not served): shows the HTML text with the platform's Html (images
 * are left out).
 */
package com.zzhoujay.richtext;

import android.text.Html;
import android.widget.TextView;

public class RichText {
    private final String source;

    private RichText(String source) {
        this.source = source;
    }

    public static RichText from(String source) {
        return new RichText(source);
    }

    public RichText autoPlay(boolean autoPlay) {
        return this;
    }

    public RichText singleLoad(boolean singleLoad) {
        return this;
    }

    public void into(TextView textView) {
        textView.setText(Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY));
    }

    public static void recycle() {
    }
}
