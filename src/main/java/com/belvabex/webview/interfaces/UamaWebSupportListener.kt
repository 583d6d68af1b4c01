/*
 * The host screen implements this interface. UamaWebSupportManager calls each method from its
 * bridge handler, passing the parsed request bean or a "true" flag, plus the CallBackFunction
 * through which the host answers the page.
 */
package com.belvabex.webview.interfaces

import com.belvabex.webview.JsLocationBean
import com.belvabex.webview.JsOCRBean
import com.belvabex.webview.JsOCRIDBean
import com.belvabex.weight.uama_webview.CallBackFunction

/**
 * What the app's web pages ask of their host through the common bridge calls.
 */
interface UamaWebSupportListener {
    fun onPlateOCRScan(callBean: JsOCRBean, callBackFunction: CallBackFunction)
    /**
     * UamaWebSupportManager passes true only when the page sent exactly "true", and never passes
     * null.
     */
    fun stopGoBack(isSuccess: Boolean?)
    fun onTokenInvalid()
    fun closeActivity()
    fun onNavRightBtnClick()
    fun onGetLocation(bean: JsLocationBean, callBackFunction: CallBackFunction)
    fun webInitComplete(isSuccess: Boolean?, callBackFunction: CallBackFunction)
    fun onIdOCRScan(callBean: JsOCRIDBean, callBackFunction: CallBackFunction)
}
