/*
 * Shared setup for the wallet tests. start gets the server stub and grants the camera permission.
 * It stores a signed-in user whose payment-password flag the caller chooses, and by default it
 * loads the account before returning. bank reads the stub's "gfBank" JSON, which tests edit before
 * acting and check afterwards. viewWithText and tap find widgets by their text when no id is at
 * hand.
 */
package com.wi.share.guangfa.purse

import android.Manifest
import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.belvabex.common.constant.DataConstants
import com.belvabex.common.utils.PreferenceUtils
import com.braberel.testing.AppHost
import com.hx.communityforhkyn.model.manager.GfBankManager
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServer

/** The tests' wallet: the server stand-in's "gfBank", a signed-in user, the account read once as the app does. */
object Wallet {
    const val CERT_NO = "110101199003071234"
    /**
     * The payment password the verify and pay tests expect to succeed; the other six-digit values
     * they enter get "支付密码错误".
     */
    const val PASSWORD = "123456"

    fun start(payPasswordSet: Boolean = true, loadAccount: Boolean = true): StubServer {
        val server = AppHost.server()
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        // The stored current user is JSON with only isSetPaymentPassword, so screens that read
        // this flag follow payPasswordSet.
        PreferenceUtils.setPrefString(app, DataConstants.CURRENT_USER, "{\"isSetPaymentPassword\":$payPasswordSet}")
        if (loadAccount) {
            var loaded = false
            // Errors are rethrown instead of ignored, and idleUntil keeps the looper running until
            // the success callback sets loaded.
            GfBankManager().queryUserAccountInfo(app).subscribe({ loaded = true }, { throw it })
            AppHost.idleUntil { loaded }
        }
        return server
    }

    fun bank(server: StubServer) = server.state().getAsJsonObject("gfBank")

    /** The first view under the root showing the text. */
    fun viewWithText(root: View, text: String): View? {
        if (root is TextView && root.text.toString() == text) return root
        // Pre-order and in child order, so a parent's own text is matched before its children's,
        // and earlier children before later ones.
        if (root is ViewGroup) for (i in 0 until root.childCount) viewWithText(root.getChildAt(i), text)?.let { return it }
        return null
    }

    /**
     * Throws a NullPointerException when no view shows the text, so a missing label fails the test
     * at this call.
     */
    fun tap(activity: Activity, text: String) = viewWithText(activity.window.decorView, text)!!.performClick()
}
