/*
 * Checks that the agreement links reach the stub server's pages with the session token. setUp
 * starts the server and stores token t1 before each test. The first test clicks the clickable span
 * in the login screen's agreement text and launches the web page it starts. The second builds the
 * service-policy gate for an IconBean and drives its dialog: the policy link, then agree, then
 * reject on a second gate. loadedUrl reads the last URL handed to the screen's WebView.
 */
package com.braberel.login

import android.os.Looper
import android.support.v7.app.AlertDialog
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.belvabex.common.constant.UrlConstants
import com.belvabex.common.entity.IconBean
import com.belvabex.common.utils.PreferenceUtils
import com.braberel.R
import com.braberel.activity.login.CommonWebViewActivity
import com.braberel.activity.login.ServerPolicyActivity
import com.braberel.activity.login.ServerPolicyDetailActivity
import com.braberel.testing.AppHost
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class AgreementPagesTest {
    /**
     * A getter, so each use reads the application of the running test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        AppHost.server()
        PreferenceUtils.putToken("t1")
    }

    private fun loadedUrl(activity: android.app.Activity): String =
            shadowOf(activity.findViewById<WebView>(R.id.mWebView)).lastLoadedUrl

    @Test
    fun userAgreementLinkOpensTheSignedPageTheServerServes() {
        val login = AppHost.launch(AppHost.routeIntent("/uama_user/LoginByVerifyCodeActivity"))
        val text = login.findViewById<TextView>(R.id.tv_userText)
        (text.text as Spanned).getSpans(0, text.text.length, ClickableSpan::class.java)[0].onClick(text)
        // Idling the main looper lets the start posted by the click be recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle()
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(CommonWebViewActivity::class.java.name, intent.component!!.className)

        val page = AppHost.launch(intent)
        assertEquals("用户协议", page.findViewById<TextView>(R.id.title_text).text.toString())
        val url = loadedUrl(page)
        // The URL must begin with PROTOCOL_USER, with token t1 as the first parameter, and end
        // with level=2. The parameters in between are not checked.
        assertTrue(url, url.startsWith(UrlConstants.PROTOCOL_USER + "?token=t1&") && url.endsWith("&level=2"))
        assertTrue(URL(url).readText().contains("<h1>用户协议</h1>"))
    }

    @Test
    fun servicePolicyGateShowsTheAgreementThenOpensTheServiceOnAgreeOrClosesOnReject() {
        val icon = Gson().fromJson("""{"subCode":"s7","customName":"报修","linkUrl":"/uama_main/CommonWebViewActivity"}""", IconBean::class.java)
        // Each call builds a fresh gate for the same icon, and that gate shows its dialog during
        // setup.
        fun gate() = Robolectric.buildActivity(ServerPolicyActivity::class.java,
                android.content.Intent(app, ServerPolicyActivity::class.java).putExtra("iconBean", icon)).setup().get()
        fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog

        var activity = gate()
        // The link starts the detail screen while the dialog stays up, so the same dialog is used
        // again below.
        dialog().findViewById<View>(R.id.tv_policy_link)!!.performClick()
        val detail = shadowOf(activity).nextStartedActivity
        assertEquals(ServerPolicyDetailActivity::class.java.name, detail.component!!.className)
        val url = loadedUrl(Robolectric.buildActivity(ServerPolicyDetailActivity::class.java, detail).setup().get())
        assertTrue(url, url.startsWith(UrlConstants.PROTOCOL + "?token=t1&") && url.endsWith("&level=2"))

        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Agreeing stores a non-empty value under a key made from the icon's subCode, starts the
        // screen from the icon's linkUrl and finishes the gate.
        assertTrue(PreferenceUtils.getPrefString(app, "serverPolicyAgreed_s7", "").isNotEmpty())
        assertEquals(CommonWebViewActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)

        activity = gate()
        // On the second gate, rejecting only finishes the screen.
        dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)
    }
}
