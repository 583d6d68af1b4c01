package com.braberel.checkout

import android.app.Activity
import android.os.Bundle
import android.os.Looper
import android.support.v7.app.AlertDialog
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.belvabex.common.utils.PreferenceUtils
import com.belvabex.common.utils.Tool
import com.braberel.testing.AppHost
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Shared steps of the checkout tests: the session, a route opened with a Bundle, dialogs. */
object CheckoutTesting {
    /** The signed-in user (with or without a payment password) and the wallet switch. */
    fun session(paymentPassword: Boolean, wallet: Boolean = true) {
        val app = RuntimeEnvironment.getApplication()
        PreferenceUtils.setPrefString(app, "currentUser",
                """{"userId":"u1001","isSetPaymentPassword":$paymentPassword,"currentOrgInfo":{"orgId":"org1"}}""")
        PreferenceUtils.setPrefString(app, "business_walletCharge", wallet.toString())
    }

    fun open(route: String, extras: Bundle): Activity {
        val app = RuntimeEnvironment.getApplication()
        ARouter.getInstance().build(route).with(extras).navigation(app)
        shadowOf(Looper.getMainLooper()).idle()
        return AppHost.launch(shadowOf(app).nextStartedActivity)
    }

    fun dialog(): AlertDialog? = ShadowDialog.getLatestDialog() as? AlertDialog

    fun message(): String? = dialog()?.takeIf { it.isShowing }?.findViewById<TextView>(android.R.id.message)?.text?.toString()

    fun press(which: Int) {
        dialog()!!.getButton(which).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The texts shown in a view and its children. */
    fun texts(v: View): List<String> = (v as? TextView)?.let { listOf(it.text.toString()) }
            ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { texts(g.getChildAt(it)) } } ?: emptyList()

    /** A tap the double-click guard lets through (its last tap may come from a test before, on the reset clock). */
    fun tap(v: View) {
        Tool::class.java.getDeclaredField("lastClick").apply { isAccessible = true }.setLong(null, 0L)
        v.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Types the payment password into the password dialog and confirms it. */
    fun enterPassword(password: String) {
        fun edit(v: View): EditText? = v as? EditText
                ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).mapNotNull { edit(g.getChildAt(it)) }.firstOrNull() }
        edit(dialog()!!.window!!.decorView)!!.setText(password)
        press(AlertDialog.BUTTON_POSITIVE)
    }
}
