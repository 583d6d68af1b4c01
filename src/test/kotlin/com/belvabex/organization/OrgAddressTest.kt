/*
 * Tests two screens. OrgAddressActivity edits one address, a community plus chosen houses, and
 * returns it as an OrgInfoAddress. MineOrgAddressActivity, through its MineOrgAddressFragment,
 * lists an organisation's addresses, adds and removes them, sets default houses on the stub
 * server, and hands the list back on back press. The picker screens are never run: each click's
 * started intent is taken with next() and answered with receiveResult, so the test plays the house
 * and community pickers. Default houses are checked in the server's orgDefaultHouses entry for o1.
 */
package com.belvabex.organization

import android.app.Activity
import android.content.Intent
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.belvabex.common.entity.HouseInfo
import com.belvabex.common.entity.ProjectInfo
import com.belvabex.common.utils.PreferenceUtils
import com.belvabex.organization.OrgTesting.confirmLatestDialog
import com.belvabex.organization.OrgTesting.next
import com.belvabex.organization.OrgTesting.row
import com.belvabex.organization.mine.MineOrgAddressActivity
import com.belvabex.organization.mine.MineOrgAddressFragment
import com.belvabex.organization.mine.OrgAddressActivity
import com.belvabex.organization.mine.di.OrgAddress
import com.belvabex.organization.mine.di.OrgInfoAddress
import com.braberel.testing.AppHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.server.StubServer

/** Editing one address (community and houses) and managing an organisation's addresses. */
@RunWith(RobolectricTestRunner::class)
class OrgAddressTest {
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = AppHost.server()
    }

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun View.address() = findViewById<TextView>(R.id.tx_address).text.toString()

    private fun openAddresses(list: ArrayList<OrgAddress> = arrayListOf()): Pair<MineOrgAddressActivity, RecyclerView> {
        // Every call opens organisation o1 with orgTag "1"; an empty list is passed unless a test
        // supplies addresses.
        val activity = OrgTesting.start(MineOrgAddressActivity::class.java, "orgId" to "o1", "orgAddressList" to list, "orgTag" to "1")
        // Assumes the first entry of fragmentsList is the address list.
        val fragment = activity.fragmentsList[0] as MineOrgAddressFragment
        AppHost.idleUntil { fragment.view != null }
        val rows = fragment.view!!.findViewById<RecyclerView>(R.id.recycler_view)
        rows.row(0)
        return activity to rows
    }

    /**
     * The ids of o1's default houses, in the order the server keeps them; newly set defaults are
     * appended at the end.
     */
    private fun defaults() = server.state().getAsJsonObject("orgDefaultHouses").getAsJsonArray("o1").map { it.asString }

    private fun chooseFirstOption() {
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 0, 0)
    }

    @Test
    fun editsAnAddressCommunityThenHouses() {
        PreferenceUtils.setCommunityId("c1")
        PreferenceUtils.setCommunityName("阳光花园")
        val activity = OrgTesting.start(OrgAddressActivity::class.java, "isRegister" to true, "orgTag" to "1")
        // With isRegister set, the community is prefilled from the stored preferences.
        assertEquals("阳光花园", activity.text(R.id.tx_choose_project))
        activity.findViewById<View>(R.id.title_bar_right).performClick()
        // Saving needs both a community and at least one house; here only the community is set.
        assertEquals("请选择小区和房屋", ShadowToast.getTextOfLatestToast())

        activity.findViewById<View>(R.id.tx_choose_house).performClick()
        val houses = next(activity)!!
        // The house picker is given the current community id, so it offers that community's
        // houses.
        assertEquals("c1", houses.getStringExtra("projectId"))
        shadowOf(activity).receiveResult(houses, Activity.RESULT_OK, Intent().putExtra("infoList",
                arrayListOf(HouseInfo(houseId = "h101", houseAddress = "1幢101"), HouseInfo(houseId = "h102", houseAddress = "1幢102"))))
        // Chosen house names are joined with "、" in the order they were picked.
        assertEquals("1幢101、1幢102", activity.text(R.id.tx_choose_house))

        // another community: its houses are to be chosen again
        activity.findViewById<View>(R.id.tx_choose_project).performClick()
        val project = next(activity)!!
        assertEquals("c1", project.getStringExtra("projectInfoId"))
        // The community picker receives the current community id and the orgTag it was opened
        // with.
        assertEquals("1", project.getStringExtra("orgTag"))
        shadowOf(activity).receiveResult(project, Activity.RESULT_OK, Intent().putExtra("projectInfo", ProjectInfo("c2", "翠湖小区")))
        // Changing the community clears the houses, because they belong to the old one.
        assertEquals("", activity.text(R.id.tx_choose_house))
        activity.findViewById<View>(R.id.tx_choose_house).performClick()
        shadowOf(activity).receiveResult(next(activity)!!, Activity.RESULT_OK, Intent().putExtra("infoList",
                arrayListOf(HouseInfo(houseId = "h302", houseAddress = "3幢102"))))

        activity.findViewById<View>(R.id.title_bar_right).performClick()
        val address = shadowOf(activity).resultIntent.getSerializableExtra("orgInfoAddress") as OrgInfoAddress
        // The saved address holds only the new community and the house picked after the change;
        // h101 and h102 were dropped.
        assertEquals("c2", address.communityId)
        assertEquals(listOf("h302"), address.houseList.map { it.houseId })
    }

    @Test
    fun managesAnOrganisationsAddressesAndHandsThemBack() {
        val (activity, rows) = openAddresses()
        assertEquals("阳光花园", rows.row(0).findViewById<TextView>(R.id.tx_address_project).text.toString())
        // Rows are the houses, each under its community. Default houses carry the "[默认]" prefix.
        assertEquals(listOf("[默认]1幢101", "1幢103", "[默认]3幢102"), (0..2).map { rows.row(it).address() })

        activity.findViewById<View>(R.id.tx_add_address).performClick()
        val add = next(activity)!!
        // orgTag is passed on to the add screen.
        assertEquals("1", add.getStringExtra("orgTag"))
        shadowOf(activity).receiveResult(add, Activity.RESULT_OK, Intent().putExtra("orgInfoAddress",
                OrgInfoAddress("c1", "阳光花园", mutableListOf(HouseInfo(houseId = "h102", houseAddress = "1幢102")))))
        // the new house shows its name
        assertEquals("1幢102", rows.row(1).address())

        // After the insert the rows are 101, 102, 103 and then 3幢102, so row 3 is the only house
        // of the second community.
        rows.row(3).findViewById<View>(R.id.tx_remove).performClick()
        confirmLatestDialog()
        // The removal runs only after confirmation, and the list shrinks once it has finished.
        AppHost.idleUntil { rows.adapter!!.itemCount == 3 }
        // the last community stays
        rows.row(0).findViewById<View>(R.id.tx_remove).performClick()
        // The rows left all belong to one community, and removing one is refused, so the count
        // stays 3.
        assertEquals(3, rows.adapter!!.itemCount)

        activity.onBackPressed()
        @Suppress("UNCHECKED_CAST")
        val back = shadowOf(activity).resultIntent.getSerializableExtra("orgAddressList") as List<OrgAddress>
        // Back press returns the remaining houses in row order.
        assertEquals(listOf("h101", "h102", "h103"), back.map { it.houseId })
    }

    @Test
    fun setsAndCancelsADefaultHouseOnTheServer() {
        val (_, rows) = openAddresses()
        // Row 1 is 1幢103, not a default. Its first option sets it as default, and after
        // confirmation the server appends h103.
        rows.row(1).findViewById<View>(R.id.tx_address).performClick()
        chooseFirstOption()
        confirmLatestDialog()
        AppHost.idleUntil { rows.row(1).address() == "[默认]1幢103" }
        assertEquals(listOf("h101", "h302", "h103"), defaults())

        // Row 0 is a default house, so its first option now cancels the default. h101 leaves the
        // server list and the row loses its prefix.
        rows.row(0).findViewById<View>(R.id.tx_address).performClick()
        chooseFirstOption()
        confirmLatestDialog()
        AppHost.idleUntil { rows.row(0).address() == "1幢101" }
        assertEquals(listOf("h302", "h103"), defaults())
        // the only default house of 阳光花园 stays
        rows.row(1).findViewById<View>(R.id.tx_address).performClick()
        assertEquals("每个小区至少保留一个默认房屋", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun addressesPassedInShowAndOneUnderAuditBlocksChanges() {
        val (activity, rows) = openAddresses(arrayListOf(
                OrgAddress(communityId = "c1", communityName = "阳光花园", isDefault = "1", houseId = "h101", houseName = "1幢101"),
                OrgAddress(communityId = "c1", communityName = "阳光花园", houseId = "h103", houseName = "1幢103", addressStatusCode = "1")))
        assertEquals("[默认]1幢101", rows.row(0).address())
        activity.findViewById<View>(R.id.tx_add_address).performClick()
        // While any address is under audit, adding is refused with a toast.
        assertEquals("有地址正在审核中，审核完成后才能修改", ShadowToast.getTextOfLatestToast())
        // Clears the recorded toast so the next assertion proves the row click produced its own.
        ShadowToast.reset()
        rows.row(0).findViewById<View>(R.id.tx_address).performClick()
        assertEquals("有地址正在审核中，审核完成后才能修改", ShadowToast.getTextOfLatestToast())
    }
}
