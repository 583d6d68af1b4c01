/*
 * Drives LoginByVerifyCodeActivity against the stub server, whose state records issued codes under
 * "smsCodes" and sessions under "sessions". Helpers open the screen by its route, wait past the
 * double-tap guard before each tap, request a code and read the issued code back from server
 * state, and log in by typing a code and waiting until the latest dialog has closed. The tests
 * cover a login with a community, a registration, a wrong code, the order of the input checks and
 * adding a second account.
 */
package com.braberel.login

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.belvabex.common.utils.AccountHistoryManager
import com.belvabex.common.utils.PreferenceUtils
import com.belvabex.home.MainActivity
import com.belvabex.organization.mine.OrgChooseProjectActivity
import com.belvabex.user.R
import com.belvabex.user.view.LoginByVerifyCodeActivity
import com.braberel.activity.login.CommonWebViewActivity
import com.braberel.testing.AppHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.server.StubServer
import java.net.URL
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SmsLoginTest {
    private lateinit var server: StubServer
    /**
     * A getter, so each use reads the application of the running test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = AppHost.server()
    }

    private fun open(addAccount: Boolean = false): LoginByVerifyCodeActivity {
        // The screen is opened through its route, and the AddAccount extra is always set, false
        // unless asked.
        val intent = AppHost.routeIntent("/uama_user/LoginByVerifyCodeActivity").putExtra("AddAccount", addAccount)
        return AppHost.launch(intent) as LoginByVerifyCodeActivity
    }

    private fun LoginByVerifyCodeActivity.tap(id: Int) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // past the double-tap guard
        findViewById<View>(id).performClick()
    }

    private fun LoginByVerifyCodeActivity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    /** Asks the server for a code for the phone and gives the code it issued. */
    private fun LoginByVerifyCodeActivity.requestCode(phone: String): String {
        type(R.id.et_phone, phone)
        tap(R.id.tv_send_code)
        val send = findViewById<TextView>(R.id.tv_send_code)
        // Waits for the countdown text, which shows the request has finished. The button must stay
        // disabled while it counts.
        AppHost.idleUntil { send.text.startsWith("重新发送(") }
        assertFalse(send.isEnabled)
        // The code is taken from the server's own record for that phone, so the login uses exactly
        // the code that was issued.
        return server.state().getAsJsonObject("smsCodes").get(phone).asString
    }

    private fun LoginByVerifyCodeActivity.login(code: String) {
        type(R.id.et_code, code)
        tap(R.id.tv_login)
        // Waits until a dialog exists and is no longer showing; while there is no dialog at all,
        // the wait goes on.
        AppHost.idleUntil { ShadowDialog.getLatestDialog()?.isShowing == false }
    }

    @Test
    fun smsCodeLoginStoresTheSessionAndOpensTheMainScreen() {
        val activity = open()
        val code = activity.requestCode("13800000001")
        // Ticks the agreement. Without it, login stops at the toast checked in the ordering test.
        activity.tap(R.id.layout_checked)
        activity.login(code)

        val main = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, main.flags)
        assertTrue(server.state().getAsJsonObject("sessions").has(PreferenceUtils.getToken()))
        assertEquals("u1001", PreferenceUtils.getLoginUserId())
        assertEquals("c1", PreferenceUtils.getCommunityId())
        assertEquals("r101", PreferenceUtils.getRoomId())
        assertTrue(activity.isFinishing)
        // No further screen was started after the main screen.
        assertNull(shadowOf(app).nextStartedActivity) // no red packet for an account with its community
    }

    @Test
    fun registrationOpensTheCommunityChoiceAndThenTheRedPacketPage() {
        val activity = open()
        activity.tap(R.id.layout_checked)
        activity.login(activity.requestCode("13800000009"))

        // Two screens are started here. Because the latest is popped first, the page is read
        // before the community choice.
        val page = shadowOf(app).nextStartedActivity // the latest first: the page over the choice
        assertEquals(CommonWebViewActivity::class.java.name, page.component!!.className)
        assertEquals("抽奖红包", page.getStringExtra("title"))
        val url = page.getStringExtra("url")!!
        assertTrue(url, url.startsWith("http://127.0.0.1:18090/files/h5/redBag/redBag.html?token="))
        assertTrue(URL(url).readText().contains("<h1>抽奖红包</h1>"))
        val choice = shadowOf(app).nextStartedActivity
        assertEquals(OrgChooseProjectActivity::class.java.name, choice.component!!.className)
        assertTrue(choice.getBooleanExtra("REGISTER", false))
    }

    @Test
    fun wrongCodeIsRefusedAndOnlyTheIssuedCodeSignsInAUserWithoutCommunity() {
        val activity = open()
        val code = activity.requestCode("13800000002")
        activity.tap(R.id.iv_checked)
        // Chooses a six-digit code that differs from the issued one, whatever that code is.
        activity.login(if (code == "000000") "111111" else "000000")
        // The refused code stores no token and leaves the screen open.
        assertEquals("", PreferenceUtils.getToken())
        assertFalse(activity.isFinishing)

        activity.login(code)
        assertEquals("u1002", PreferenceUtils.getLoginUserId())
        assertEquals("", PreferenceUtils.getCommunityId())
        // The server removes the issued code once it has been used.
        assertFalse(server.state().getAsJsonObject("smsCodes").has("13800000002"))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun loginChecksPhoneCodeLengthAndAgreementInThatOrder() {
        val activity = open()
        // Empty phone is checked first, then empty code, then a code shorter than six digits, then
        // the agreement.
        activity.tap(R.id.tv_login)
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast())
        activity.type(R.id.et_phone, "13800000009")
        activity.tap(R.id.tv_login)
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast())
        activity.type(R.id.et_code, "12345")
        activity.tap(R.id.tv_login)
        assertEquals("请输入正确的验证码", ShadowToast.getTextOfLatestToast())
        activity.type(R.id.et_code, "123456")
        activity.tap(R.id.tv_login)
        assertEquals("请先勾选同意后\n\t\t再进行登录", ShadowToast.getTextOfLatestToast())
        // A missing agreement starts an animation on the privacy row. None of these attempts
        // created a session on the server.
        assertNotNull(activity.findViewById<View>(R.id.layout_privacy).animation)
        assertTrue(server.state().getAsJsonObject("sessions").entrySet().isEmpty())
    }

    @Test
    fun addAccountRefusesTheCurrentAccountAndKeepsAnotherOnceSignedIn() {
        // Stores the phone of the current login. In add-account mode the guest entry is hidden and
        // this phone is refused.
        PreferenceUtils.putUserLoginPhone(app, "13800000001")
        val activity = open(addAccount = true)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.tv_guest).visibility)
        activity.type(R.id.et_phone, "13800000001")
        activity.type(R.id.et_code, "123456")
        activity.tap(R.id.layout_checked)
        activity.tap(R.id.tv_login)
        assertEquals("不能添加当前登录账号!", ShadowToast.getTextOfLatestToast())

        activity.login(activity.requestCode("13800000002"))
        // The added account is first in the history, with loginType "verification", and becomes
        // the logged-in user.
        val saved = AccountHistoryManager.getInstance().accounts[0]
        assertEquals("13800000002", saved.phone)
        assertEquals("verification", saved.loginType)
        assertEquals("u1002", PreferenceUtils.getLoginUserId())
    }
}
