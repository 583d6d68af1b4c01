/*
 * Tests the "my organisations" list against the stub server. It covers the current organisation
 * shown first, switching to an approved one, resubmitting a rejected one, the menu under an
 * organisation, and the empty state. Rows, dialogs and started intents are reached through
 * OrgTesting helpers, and server state is read to check what the screen sent. In the seeded data,
 * row 0 is the current o1, row 1 an approved o2, row 2 an application under audit and row 3 the
 * rejected o4.
 */
package com.belvabex.organization

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.belvabex.common.constant.DataConstants
import com.belvabex.organization.OrgTesting.confirmLatestDialog
import com.belvabex.organization.OrgTesting.member
import com.belvabex.organization.OrgTesting.next
import com.belvabex.organization.OrgTesting.row
import com.belvabex.organization.mine.MineOrganizationActivity
import com.belvabex.organization.mine.OrgInfoStepFirstActivity
import com.belvabex.organization.mine.OrgSearchActivity
import com.braberel.testing.AppHost
import com.google.gson.JsonArray
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import stubs.server.StubServer

@RunWith(RobolectricTestRunner::class)
class MineOrganizationActivityTest {
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = AppHost.server()
    }

    private fun open(): MineOrganizationActivity {
        val activity = AppHost.launch(AppHost.routeIntent("/uama_organization/MineOrganizationActivity")) as MineOrganizationActivity
        // the list syncs the stored current organisation with the server's
        AppHost.idleUntil { DataConstants.getOrgId() == "o1" }
        return activity
    }

    private fun MineOrganizationActivity.list() = findViewById<RecyclerView>(R.id.recycler_view)

    @Test
    fun listsMyOrganisationsCurrentFirstAndSwitchesToAnApprovedOne() {
        val activity = open()
        val list = activity.list()
        // Only the current organisation's row carries the "current" label, and it sorts first.
        assertEquals("当前", list.row(0).findViewById<TextView>(R.id.tx_top).text.toString())
        assertEquals("我的企业", activity.findViewById<TextView>(R.id.title_bar_title).text.toString())
        assertEquals("审核中", list.row(2).findViewById<TextView>(R.id.tx_status).text.toString())

        list.row(1).findViewById<View>(R.id.view_item).performClick()
        // Switching asks for confirmation first; without the confirm, the stored and server-side
        // org ids stay o1.
        confirmLatestDialog()
        AppHost.idleUntil { DataConstants.getOrgId() == "o2" }
        assertEquals("o2", server.state().getAsJsonObject("orgUser")["currentOrgId"].asString)
        // The switch also stores the community id that belongs to the new organisation.
        assertEquals("c1", DataConstants.getCommunityId())

        list.row(2).findViewById<View>(R.id.view_item).performClick()
        // A row under audit only shows a toast: no dialog opens and nothing is switched.
        assertEquals("正在审核中，请耐心等待", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun resubmitsARejectedApplication() {
        val list = open().list()
        list.row(3).findViewById<View>(R.id.view_item).performClick()
        confirmLatestDialog()
        // Resubmitting resets the member's approveStatus to "0" on the server. The second wait
        // checks that the row is then redrawn as under audit.
        AppHost.idleUntil { member(server.state(), "o4")["approveStatus"].asString == "0" }
        AppHost.idleUntil { list.row(3).findViewById<TextView>(R.id.tx_status).text.toString() == "审核中" }
    }

    @Test
    fun organisationMenuOpensItsInformation() {
        val activity = open()
        // Each organisation row holds its own nested list of menu entries.
        val menus = activity.list().row(0).findViewById<RecyclerView>(R.id.org_item_child)
        assertEquals("组织架构", menus.row(0).findViewById<TextView>(R.id.tx_struct_name).text.toString())
        // The first menu entry shows the number of pending approvals, 1 in the seeded data.
        assertEquals("待审核1", menus.row(0).findViewById<TextView>(R.id.tx_hint_info).text.toString())
        menus.row(1).performClick()
        val started = next(activity)!!
        assertEquals(OrgInfoStepFirstActivity::class.java.name, started.component!!.className)
        // The second menu entry opens OrgInfoStepFirstActivity for the row's organisation, o1.
        assertEquals("o1", started.getStringExtra("orgId"))
    }

    @Test
    fun withoutOrganisationsShowsTheEmptyPageAndItsSearchEntry() {
        // JsonObject.add replaces the existing value under the key, so the screen loads an empty
        // member list.
        server.state().add("orgMembers", JsonArray())
        // Launched directly, not through open(), whose wait is for org id o1.
        val activity = AppHost.launch(AppHost.routeIntent("/uama_organization/MineOrganizationActivity"))
        val empty = activity.findViewById<View>(R.id.empty_view)
        AppHost.idleUntil { empty.visibility == View.VISIBLE }
        assertEquals("您还没有加入组织，可搜索组织提交申请", activity.findViewById<TextView>(R.id.load_view_no_data).text.toString())
        activity.findViewById<View>(R.id.tx_search_org).performClick()
        assertEquals(OrgSearchActivity::class.java.name, next(activity)!!.component!!.className)
    }
}
