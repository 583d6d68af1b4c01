/*
 * Tests cover the community house screens. The multi-choice picker starts from houses passed in
 * houseInfoList and returns its ticks under "infoList". Its search screen shares and extends those
 * ticks. The single-choice screen, opened by route, goes on to a family step. openPicker starts
 * the picker for community c1, and chosen confirms and reads back the ticked house ids in list
 * order. Screens reached by route outside this module are recognised only by toasts whose text
 * contains the route path.
 */
package com.belvabex.organization

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.belvabex.common.entity.HouseInfo
import com.belvabex.organization.OrgTesting.next
import com.belvabex.organization.OrgTesting.row
import com.belvabex.organization.OrgTesting.search
import com.belvabex.organization.mine.OrgChooseHouseActivity
import com.belvabex.organization.mine.OrgSearchHouseActivity
import com.braberel.testing.AppHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Choosing houses of a community: several (with search) or one (then its family). */
@RunWith(RobolectricTestRunner::class)
class OrgChooseHouseTest {
    @Before
    fun setUp() {
        AppHost.server()
    }

    /**
     * Returns the row's tx_name text as a plain string, so rows can be compared with lists of
     * strings.
     */
    private fun View.name() = findViewById<TextView>(R.id.tx_name).text.toString()

    private fun openPicker(vararg chosen: String): Pair<OrgChooseHouseActivity, RecyclerView> {
        // Each id becomes a HouseInfo with only houseId set; these houses open already ticked.
        val activity = OrgTesting.start(OrgChooseHouseActivity::class.java, "projectId" to "c1",
                "houseInfoList" to ArrayList(chosen.map { HouseInfo(houseId = it) }))
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
        // The call is made only so that the list reaches its fifth row before it is returned; the
        // row itself is dropped.
        list.row(4)
        return activity to list
    }

    @Suppress("UNCHECKED_CAST")
    private fun chosen(activity: Activity): List<String> {
        // Confirming with at least one tick sets the result and finishes the picker. The ids come
        // back in list order.
        activity.findViewById<View>(R.id.title_bar_right).performClick()
        return (shadowOf(activity).resultIntent.getSerializableExtra("infoList") as List<HouseInfo>).map { it.houseId }
    }

    @Test
    fun picksSeveralHousesStartingFromThoseChosenBefore() {
        val (activity, list) = openPicker("h101")
        // Rows are named by building plus room number: two buildings, rooms 101 to 103 in the
        // first.
        assertEquals(listOf("1幢101", "1幢102", "1幢103", "2幢101", "2幢102"), (0..4).map { list.row(it).name() })
        // h101 came ticked: a tap unticks it
        list.row(0).performClick()
        // With nothing ticked, confirming only shows a toast, and the picker stays open.
        activity.findViewById<View>(R.id.title_bar_right).performClick()
        assertEquals("请选择房屋", ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)

        // Rows 1 and 3 are h102 and h201, so those are the only ticks left.
        list.row(1).performClick()
        list.row(3).performClick()
        assertEquals(listOf("h102", "h201"), chosen(activity))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun searchesHousesTicksThemAndHandsTheTicksBack() {
        val (picker, _) = openPicker("h101")
        picker.findViewById<View>(R.id.tx_search).performClick()
        val searchIntent = next(picker)!!
        val search = AppHost.launch(searchIntent) as OrgSearchHouseActivity
        // The count starts at 1 because the search screen receives the picker's current tick,
        // h101, through its intent.
        val count = search.findViewById<TextView>(R.id.tx_has_choose)
        assertEquals("已选择：1", count.text.toString())
        // "102" matches room 102 in both buildings, so two rows come back.
        search.findViewById<EditText>(R.id.tx_search).search("102")
        val found = search.findViewById<RecyclerView>(R.id.recycler_view)
        assertEquals(listOf("1幢102", "2幢102"), (0..1).map { found.row(it).name() })
        // Ticking 2幢102 raises the shared count from 1 to 2.
        found.row(1).performClick()
        assertEquals("已选择：2", count.text.toString())

        // tx_move_to hands all ticks back as the search screen's result.
        search.findViewById<View>(R.id.tx_move_to).performClick()
        shadowOf(picker).receiveResult(searchIntent, Activity.RESULT_OK, shadowOf(search).resultIntent)
        // The picker keeps h101 and adds h202 from the search.
        assertEquals(listOf("h101", "h202"), chosen(picker))
    }

    @Test
    fun picksOneHouseThenItsFamilyOrRegistersOne() {
        // Opened by route path; communityId and communityName reach the screen as route
        // parameters.
        val activity = AppHost.launch(AppHost.routeIntent("/uama_organization/OrgChooseHouseSingleActivity",
                mapOf("communityId" to "c1", "communityName" to "阳光花园")))
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
        list.row(4)
        val buildings = activity.findViewById<RecyclerView>(R.id.recycler_view_title)
        // This screen shows a navigation bar of buildings; its second entry is 2幢.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.rl_nav).visibility)
        assertEquals("2幢", buildings.row(1).findViewById<TextView>(R.id.tx_title).text.toString())

        // 1幢102 has a family (张三的家): its family choice, a screen of the login area (not in this program)
        list.row(1).performClick()
        // Waits until a toast contains the family-choice route. Reaching it does not close the
        // picker.
        AppHost.idleUntil { ShadowToast.getTextOfLatestToast()?.contains("/uama_user/ChooseFamilyActivity") == true }
        assertFalse(activity.isFinishing)
        // 1幢103 has none: registering a family
        list.row(2).performClick()
        // Registering a family closes the picker; the toast with the route is checked after that.
        AppHost.idleUntil { activity.isFinishing }
        assertTrue(ShadowToast.getTextOfLatestToast().contains("/uama_user/RegisterCompleteActivity"))
    }
}
