package com.belvabex.webview

import android.app.Activity
import android.net.Uri
import com.belvabex.common.net.SignBuilder
import com.belvabex.common.utils.AppUtils
import com.belvabex.webview.interfaces.UamaWebSupportListener
import com.belvabex.weight.uama_webview.BridgeWebView
import com.google.gson.Gson

/**
 * The common bridge calls of the app's web pages: the page's own data (its sign-in header, for the
 * app's own H5 pages) and the requests that go to the host's listener.
 */
class UamaWebSupportManager {
    companion object {
        private var listener: UamaWebSupportListener? = null

        fun setWebSupportListener(listener: UamaWebSupportListener) {
            this.listener = listener
        }

        fun initWebview(activity: Activity, webView: BridgeWebView) {
            val gson = Gson()
            webView.registerHandler("_app_get_header") { _, function ->
                // Only a page of the app's own H5 address (scheme, host and port) gets the sign-in header.
                val page = Uri.parse(webView.url ?: "")
                val own = Uri.parse(AppUtils.getInstance().h5NewBaseUrl)
                if (page.scheme == own.scheme && page.host == own.host && page.port == own.port) {
                    function.onCallBack(SignBuilder.h5GetAppendHeader(activity))
                }
            }
            webView.registerHandler("_app_token_invalid") { _, _ -> listener?.onTokenInvalid() }
            webView.registerHandler("_app_close") { _, _ -> listener?.closeActivity() }
            webView.registerHandler("_app_stop_go_back") { data, _ -> listener?.stopGoBack("true" == data) }
            webView.registerHandler("_app_nav_right_click") { _, _ -> listener?.onNavRightBtnClick() }
            webView.registerHandler("_app_init_complete") { data, function -> listener?.webInitComplete("true" == data, function) }
            webView.registerHandler("_app_get_location") { data, function ->
                listener?.onGetLocation(gson.fromJson(data, JsLocationBean::class.java) ?: JsLocationBean(), function)
            }
            webView.registerHandler("_app_plate_ocr") { data, function ->
                listener?.onPlateOCRScan(gson.fromJson(data, JsOCRBean::class.java) ?: JsOCRBean(), function)
            }
            webView.registerHandler("_app_id_ocr") { data, function ->
                listener?.onIdOCRScan(gson.fromJson(data, JsOCRIDBean::class.java) ?: JsOCRIDBean(), function)
            }
        }
    }
}
