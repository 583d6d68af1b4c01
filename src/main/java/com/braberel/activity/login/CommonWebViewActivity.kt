/*
 * Shows a web page whose title and url come from the launching intent's extras. initialized wires
 * the close and back controls to finish, then shows a loader. A chrome client calls misLoading
 * once progress reaches 100. The url loads with JavaScript and zoom enabled, and on API 21 and up
 * mixed content is never allowed. The screen is registered for ARouter under
 * /uama_main/CommonWebViewActivity.
 */
package com.braberel.activity.login

import android.os.Build
import android.util.Log
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView

import com.alibaba.android.arouter.facade.annotation.Route
import com.braberel.R
import com.belvabex.common.base.BaseActivity
import com.belvabex.common.utils.CommonUtils

import kotlinx.android.synthetic.main.privacy_policy_detail_activity.*

@Route(path = "/uama_main/CommonWebViewActivity")
class CommonWebViewActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.privacy_policy_detail_activity
    }

    override fun initialized() {
        tv_close.setOnClickListener {
            finish()
        }
        iv_back.setBackgroundResource(R.drawable.header_back)
        head_left_tv.setText(R.string.go_foward)
        ler_back.setOnClickListener { finish() }
        var title = intent.extras?.getString("title")
        var url = intent.extras?.getString("url")
        // When CommonUtils.isEmpty judges the url empty, the activity finishes before any WebView
        // setup is done.
        if(CommonUtils.isEmpty(url)){
            finish()
            return
        }
        title_text.text = title
        showLoading()
        mWebView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                if (100 == newProgress) {
                    misLoading()
                }
            }
        }

        runOnUiThread {
            val mSettings = mWebView!!.settings
            mSettings.javaScriptEnabled = true
            mSettings.builtInZoomControls = true
            mSettings.blockNetworkImage = false
            if (Build.VERSION.SDK_INT >= 21) {
                mSettings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
            }
            Log.d("print-->", url)
            mWebView!!.loadUrl(url)
        }
    }
}
