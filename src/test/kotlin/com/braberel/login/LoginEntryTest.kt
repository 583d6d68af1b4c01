/*
 * Checks where the login entry points send a user who has no session. Each test starts the stub
 * server. nextStarted idles the main looper so that starts posted to it are recorded, then pops
 * the latest started intent. Without one-tap, the interceptor opens the SMS login screen whether
 * or not phone-state permission is granted. MainActivity opens that screen in a new, cleared task,
 * but starts nothing once a community is stored.
 */
package com.braberel.login

import android.Manifest
import android.content.Intent
import android.os.Looper
import com.belvabex.common.utils.PreferenceUtils
import com.belvabex.common.utils.RolesUtil
import com.belvabex.home.MainActivity
import com.belvabex.user.view.LoginByVerifyCodeActivity
import com.braberel.testing.AppHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LoginEntryTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        AppHost.server()
    }

    private fun nextStarted(): Intent? {
        shadowOf(Looper.getMainLooper()).idle()
        return shadowOf(app).nextStartedActivity
    }

    @Test
    fun withoutOneTapTheEntryOpensTheSmsPageWhetherOrNotPhoneStateIsGranted() {
        // the one-tap SDK's init result, as ThirdSdkManager stored it at the start
        assertEquals(8004, PreferenceUtils.getJVerificationInitStatus())
        val activity = Robolectric.buildActivity(LoginByVerifyCodeActivity::class.java).setup().get()
        RolesUtil.loginInterceptor(activity)
        assertEquals(LoginByVerifyCodeActivity::class.java.name, nextStarted()!!.component!!.className)

        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        RolesUtil.loginInterceptor(activity)
        val sms = nextStarted()!!
        assertEquals(LoginByVerifyCodeActivity::class.java.name, sms.component!!.className)
        // Here the CLEAR_TASK bit must be off, unlike the start made from MainActivity below.
        assertEquals(0, sms.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK)
    }

    @Test
    fun mainScreenWithoutSessionOrCommunityOpensTheSmsPageInANewTask() {
        Robolectric.buildActivity(MainActivity::class.java).setup()
        val sms = nextStarted()!!
        assertEquals(LoginByVerifyCodeActivity::class.java.name, sms.component!!.className)
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK,
                sms.flags and (Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))

        PreferenceUtils.setCommunityId("c1") // a guest who chose a community
        Robolectric.buildActivity(MainActivity::class.java).setup()
        // With a community stored and still no token, nothing is started.
        assertNull(nextStarted())
    }
}
