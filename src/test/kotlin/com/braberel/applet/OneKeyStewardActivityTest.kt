/*
 * Tests the steward card, opened through its route with a subjectName extra that becomes the
 * title. In community c1 the server returns a steward: the content layout shows, and tapping the
 * call row starts a dial intent with the steward's number. Switching the user's current community
 * to c2 yields the empty state instead.
 */
package com.braberel.applet

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.belvabex.applet.steward.OneKeyStewardActivity
import com.braberel.R
import com.braberel.testing.AppHost
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServer

@RunWith(RobolectricTestRunner::class)
class OneKeyStewardActivityTest {
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = AppHost.server()
    }

    private fun open(): OneKeyStewardActivity {
        val intent = AppHost.routeIntent("/applet/OneKeyStewardActivity", mapOf("subjectName" to "我的管家"))
        return AppHost.launch(intent) as OneKeyStewardActivity
    }

    @Test
    fun stewardCardShowsTheCommunitysStewardAndTheCallRowDials() {
        val activity = open()
        val content = activity.findViewById<View>(R.id.mContentLayout)
        // The content layout stays hidden until the steward request answers, so the name is read
        // only after this wait.
        AppHost.idleUntil { content.visibility == View.VISIBLE }
        assertEquals("我的管家", activity.findViewById<TextView>(R.id.title_bar_title).text.toString())
        assertEquals("李管家", activity.findViewById<TextView>(R.id.mName).text.toString())
        assertEquals(View.GONE, activity.findViewById<View>(R.id.mNoContentLayout).visibility)

        // The test reads the recorded dial intent rather than launching it, checking both its
        // action and the tel: number.
        activity.findViewById<View>(R.id.mCallLayout).performClick()
        val dial = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:13900001111", dial.dataString)
    }

    @Test
    fun communityWithoutStewardShowsTheEmptyState() {
        // Changed before the screen opens, so the steward lookup is made for c2, which has none.
        server.state().getAsJsonObject("user").addProperty("currentCommunityId", "c2")
        val activity = open()
        val message = activity.findViewById<TextView>(R.id.load_view_no_data)
        AppHost.idleUntil { message.visibility == View.VISIBLE }
        assertEquals("抱歉！管家信息还未设置，\n请耐心等待…", message.text.toString())
        assertEquals(View.GONE, activity.findViewById<View>(R.id.mContentLayout).visibility)
    }
}
