/*
 * Opens the page passed as userProtocolUrl in a WebView with JavaScript on, after wiring the close
 * and back controls to finish. Before loading, the URL gets the parameters from
 * SignBuilder.h5GetAppendHeader and then level=2 appended.
 */
package com.braberel.activity.login

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.braberel.R
import com.belvabex.common.net.SignBuilder

class ServerPolicyDetailActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.privacy_policy_detail_activity)
        var title_text = findViewById<TextView>(R.id.title_text)
        title_text.setText(getString(R.string.private_protocol))
        findViewById<TextView>(R.id.tv_close).setOnClickListener {
            finish()
        }
        findViewById<ImageView>(R.id.iv_back).setBackgroundResource(R.drawable.header_back)
        findViewById<TextView>(R.id.head_left_tv).setText(R.string.go_foward)
        findViewById<LinearLayout>(R.id.ler_back).setOnClickListener { finish() }

        var url = intent.getStringExtra("userProtocolUrl")
        var stringBuffer = StringBuffer()
        stringBuffer.append(url)
        // The separator depends on whether the url already has a query. For "page?a=1" the header
        // follows "&", giving "page?a=1&<header>&level=2". For "page" it follows "?".
        if (url != null && url.indexOf("?") != -1) {
            stringBuffer.append("&")
        } else {
            stringBuffer.append("?")
        }
        stringBuffer.append(SignBuilder.h5GetAppendHeader(this))
        stringBuffer.append("&level=2");
        var mWebView = findViewById<WebView>(R.id.mWebView)
        var mSettings = mWebView.settings
        mSettings.javaScriptEnabled = true
        mWebView.loadUrl(stringBuffer.toString())
    }
}
