/*
 * Tests the address chooser, whose outer list holds one row per organisation, each with an inner
 * list of houses. houseRows flattens the laid-out houses of every organisation into one list. With
 * fromPayment false, choosing a house makes it current on the server and locally, then returns to
 * the discover tab. With fromPayment true, the choice is handed back as a CommunityInfoEntity
 * event on the default bus and no other page is started.
 */
package com.braberel.home

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.belvabex.common.constant.DataConstants
import com.belvabex.common.event.EventUtils
import com.belvabex.common.utils.PreferenceUtils
import com.braberel.R
import com.braberel.testing.AppHost
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServer

@RunWith(RobolectricTestRunner::class)
class MainChooseAddressActivityTest {
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = AppHost.server()
    }

    private fun open(fromPayment: Boolean): Activity {
        val intent = AppHost.routeIntent("/uama_main/MainChooseAddressActivity").putExtra("fromPayment", fromPayment)
        val activity = AppHost.launch(intent)
        // Waits until all three houses from the stub are laid out.
        AppHost.idleUntil { houseRows(activity).size == 3 }
        return activity
    }

    private fun houseRows(activity: Activity): List<View> {
        val orgs = activity.findViewById<RecyclerView>(R.id.recycle_view)
        return (0 until orgs.childCount).flatMap { i ->
            val houses = orgs.getChildAt(i).findViewById<RecyclerView>(R.id.recycler_view)
            (0 until houses.childCount).map { houses.getChildAt(it) }
        }
    }

    private fun View.address() = findViewById<TextView>(R.id.tx_address).text.toString()
    /**
     * A house counts as checked when its check image holds a drawable.
     */
    private fun View.checked() = findViewById<ImageView>(R.id.img_check).drawable != null

    @Test
    fun choosingAHouseMakesItCurrentOnTheServerAndReturnsToTheDiscoverTab() {
        val activity = open(fromPayment = false)
        val rows = houseRows(activity)
        // The current house comes first with its prefix, and the other community's house is last.
        assertEquals(listOf("当前地址 阳光花园3栋1单元502", "阳光花园5栋2单元101", "翠湖小区1栋801"), rows.map { it.address() })
        assertEquals(listOf(true, false, false), rows.map { it.checked() })

        rows[2].performClick()
        AppHost.idleUntil { activity.isFinishing }
        // Picking the third house sets community c2 on the server and in DataConstants, sets org
        // o2, and puts house h3 at the head of the address history.
        assertEquals("c2", server.state().getAsJsonObject("user").get("currentCommunityId").asString)
        assertEquals(listOf(false, false, true), houseRows(activity).map { it.checked() })
        assertEquals("c2", DataConstants.getCommunityId())
        assertEquals("o2", DataConstants.getOrgId())
        assertEquals("h3", PreferenceUtils.getOrgAddressHistory()[0].houseId)
        val main = assertOpened("/uama_main/MainActivity")!!
        assertEquals(0, main.getIntExtra("TAB_SELECT", -1))

        // the server keeps the choice
        assertEquals(listOf(false, false, true), houseRows(open(fromPayment = false)).map { it.checked() })
    }

    /**
     * Subscriber that records the latest CommunityInfoEntity posted on the default bus.
     */
    class PaymentPage {
        var entity: EventUtils.CommunityInfoEntity? = null

        @Subscribe
        fun onDataSynEvent(event: EventUtils.CommunityInfoEntity) {
            entity = event
        }
    }

    @Test
    fun choosingAHouseForAPaymentHandsTheCommunityBack() {
        val page = PaymentPage()
        // Registered before the page opens, so the event posted on choice is caught; unregistered
        // in finally, so it cannot outlive this test.
        EventBus.getDefault().register(page)
        try {
            val activity = open(fromPayment = true)
            houseRows(activity)[1].performClick()
            AppHost.idleUntil { activity.isFinishing }
            val entity = page.entity!!
            // The second house belongs to community c1 and org o1, with role 2.
            assertEquals(listOf("c1", "o1", 2, "阳光花园业主委员会", "阳光花园", "5栋2单元101"),
                listOf(entity.communityId, entity.orgId, entity.role, entity.title, entity.subTitle, entity.communityAddress))
            // Drains pending work once, so any late navigation would be recorded before the check
            // that nothing was started.
            AppHost.idleUntil { true }
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
        } finally {
            EventBus.getDefault().unregister(page)
        }
    }
}
