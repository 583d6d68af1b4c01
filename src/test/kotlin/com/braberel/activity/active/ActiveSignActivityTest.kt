/*
 * Tests signing in to a party activity through ActiveSignActivity, opened with an activity id
 * extra. The sign button and the no-data text appear only after the activity's details load, so
 * each check waits on one of them before asserting. The cases are a started activity the user
 * joined, one not yet started, one the user has not joined and an unknown id. The server state is
 * edited before each launch to set these up.
 */
package com.braberel.activity.active

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.braberel.R
import com.braberel.testing.AppHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import stubs.server.StubServer

@RunWith(RobolectricTestRunner::class)
class ActiveSignActivityTest {
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = AppHost.server()
    }

    private fun open(id: String): Activity =
            AppHost.launch(Intent(RuntimeEnvironment.getApplication(), ActiveSignActivity::class.java).putExtra("id", id))

    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    @Test
    fun signingInToAnOpenActivityMarksTheUserSigned() {
        // a1 is an open activity the current user has joined. Signing records the user's name
        // under its signedUserName.
        val activity = open("a1")
        val button = activity.findViewById<TextView>(R.id.tx_button)
        AppHost.idleUntil { button.visibility == View.VISIBLE }
        assertEquals("签到", button.text.toString())
        assertTrue(button.isEnabled)
        assertEquals("主题党日活动", text(activity, R.id.active_name))
        assertEquals("张三、李四", text(activity, R.id.tx_part_peoples))

        button.performClick()
        AppHost.idleUntil { activity.findViewById<View>(R.id.img_sign).visibility == View.VISIBLE }
        assertEquals("签到成功", ShadowToast.getTextOfLatestToast())
        // After a successful sign-in the button hides and the signed image shows in its place.
        assertEquals(View.GONE, button.visibility)
        assertEquals("张三", server.state().getAsJsonObject("partyActivities").getAsJsonObject("a1")
                .getAsJsonArray("signedUserName")[0].asString)
    }

    @Test
    fun notYetStartedNotJoinedAndUnknownActivitiesCannotBeSigned() {
        // Adding 张三 to a2's joiners makes the user eligible, so only the start time stands in the
        // way. The button shows the time and is disabled.
        server.state().getAsJsonObject("partyActivities").getAsJsonObject("a2").getAsJsonArray("joinUserName").add("张三")
        val early = open("a2")
        val button = early.findViewById<TextView>(R.id.tx_button)
        AppHost.idleUntil { button.visibility == View.VISIBLE }
        assertEquals("2026-12-25 14:00 后可签到", button.text.toString())
        assertEquals(false, button.isEnabled)

        // Removing index 1 takes back the 张三 appended above, leaving a2 without the user, so the
        // screen reports not joined instead of a button.
        server.state().getAsJsonObject("partyActivities").getAsJsonObject("a2").getAsJsonArray("joinUserName").remove(1)
        val notJoined = open("a2")
        AppHost.idleUntil { text(notJoined, R.id.load_view_no_data).isNotEmpty() }
        assertEquals("未报名该活动", text(notJoined, R.id.load_view_no_data))

        // An id with no matching activity shows the invalid code message.
        val unknown = open("zz")
        AppHost.idleUntil { text(unknown, R.id.load_view_no_data).isNotEmpty() }
        assertEquals("无效二维码", text(unknown, R.id.load_view_no_data))
    }
}
