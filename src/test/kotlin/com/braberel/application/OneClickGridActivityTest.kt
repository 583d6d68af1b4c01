/*
 * Tests the grid contact screen. In community c1 it shows the grid manager, and the call row
 * starts a dial intent with their number. In c2 it shows the empty-state message, with the same
 * text the steward screen uses.
 */
package com.braberel.application

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.braberel.R
import com.braberel.activity.application.grid.OneClickGridActivity
import com.braberel.testing.AppHost
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServer

@RunWith(RobolectricTestRunner::class)
class OneClickGridActivityTest {
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = AppHost.server()
    }

    private fun open() = AppHost.launch(Intent(RuntimeEnvironment.getApplication(), OneClickGridActivity::class.java))

    @Test
    fun gridContactShowsTheCommunitysGridManagerAndTheCallRowDials() {
        val activity = open()
        // The no-content layout goes away only after the contact loads, so this wait guards the
        // name check.
        AppHost.idleUntil { activity.findViewById<View>(R.id.mNoContentLayout).visibility == View.GONE }
        assertEquals("一键网格", activity.findViewById<TextView>(R.id.title_bar_title).text.toString())
        assertEquals("王网格", activity.findViewById<TextView>(R.id.mName).text.toString())

        activity.findViewById<View>(R.id.mCallLayout).performClick()
        // The test reads the recorded intent instead of launching it, checking both the dial
        // action and the tel: number.
        val dial = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:13900002222", dial.dataString)
    }

    @Test
    fun communityWithoutGridManagerShowsTheEmptyState() {
        // Changed before the screen opens, so the lookup is made for c2, which has no grid
        // manager.
        server.state().getAsJsonObject("user").addProperty("currentCommunityId", "c2")
        val activity = open()
        val message = activity.findViewById<TextView>(R.id.load_view_no_data)
        AppHost.idleUntil { message.visibility == View.VISIBLE }
        assertEquals("抱歉！管家信息还未设置，\n请耐心等待…", message.text.toString())
    }
}
