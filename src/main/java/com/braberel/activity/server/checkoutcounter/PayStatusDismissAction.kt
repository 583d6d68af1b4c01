/*
 * An RxJava Action whose run() dismisses the progress dialog it holds, meant as a stream's
 * terminal callback.
 */
package com.braberel.activity.server.checkoutcounter

import com.braberel.view.myprogress.XProgressDialog

import io.reactivex.functions.Action

class PayStatusDismissAction(val progressDialog: XProgressDialog) : Action {
    override fun run() {
        progressDialog.dismiss()
    }
}
