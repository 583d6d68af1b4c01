/*
 * Searches a community's organisations and applies to join one. The community comes from saved
 * preferences, not from an extra: open() writes the community id and name into PreferenceUtils
 * before launching the route, so each test chooses which seeded community it searches. A hit leads
 * through a popup and a confirm dialog to a join request in the server's member list. A miss shows
 * a register offer that, for a community with company types only, goes straight to the first
 * registration step.
 */
package com.belvabex.organization

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.belvabex.common.utils.PreferenceUtils
import com.belvabex.organization.OrgTesting.confirmLatestDialog
import com.belvabex.organization.OrgTesting.member
import com.belvabex.organization.OrgTesting.next
import com.belvabex.organization.OrgTesting.row
import com.belvabex.organization.OrgTesting.search
import com.belvabex.organization.mine.OrgInfoStepFirstActivity
import com.belvabex.organization.mine.OrgSearchActivity
import com.braberel.testing.AppHost
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServer

@RunWith(RobolectricTestRunner::class)
class OrgSearchActivityTest {
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = AppHost.server()
    }

    /**
     * Preferences are written before launch, so the screen opens for this community.
     */
    private fun open(communityId: String, communityName: String): OrgSearchActivity {
        PreferenceUtils.setCommunityId(communityId)
        PreferenceUtils.setCommunityName(communityName)
        return AppHost.launch(AppHost.routeIntent("/uama_organization/OrgSearchActivity")) as OrgSearchActivity
    }

    @Test
    fun searchesTheCommunitysOrganisationsAndAppliesToJoinAsOwner() {
        val activity = open("c1", "阳光花园")
        activity.findViewById<EditText>(R.id.tx_search).search("律师")
        val row = activity.findViewById<RecyclerView>(R.id.recycler_view).row(0)
        assertEquals("阳光律师事务所", row.findViewById<TextView>(R.id.tx_name).text.toString())
        assertEquals("企业", row.findViewById<TextView>(R.id.tx_tag).text.toString())

        row.performClick()
        // The row tap opens a popup of roles, and tx_owner in it picks joining as owner.
        shadowOf(activity.application).latestPopupWindow.contentView.findViewById<View>(R.id.tx_owner).performClick()
        confirmLatestDialog()
        // After the confirm, the screen finishes with RESULT_OK once the request is answered.
        AppHost.idleUntil { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // member() looks up user u1001 by default; the new record in o4 has approveStatus 0 and
        // userType 1.
        assertEquals("0", member(server.state(), "o4")["approveStatus"].asString)
        assertEquals("1", member(server.state(), "o4")["userType"].asString)
    }

    @Test
    fun noResultOffersRegisteringByTheCommunitysTypes() {
        val activity = open("c2", "翠湖小区")
        activity.findViewById<EditText>(R.id.tx_search).search("科技")
        val register = activity.findViewById<View>(R.id.tx_register_org)
        // c2 has no organisation matching the keyword, so the empty view and the register button
        // appear.
        AppHost.idleUntil { register.visibility == View.VISIBLE }
        assertEquals("没有找到该组织，试试注册一个吧", activity.findViewById<TextView>(R.id.load_view_no_data).text.toString())

        register.performClick()
        // 翠湖小区 offers companies only: straight to registering one
        AppHost.idleUntil { next(activity)?.component?.className == OrgInfoStepFirstActivity::class.java.name }
    }

    @Test
    fun emptyKeywordIsRefused() {
        val activity = open("c1", "阳光花园")
        // A keyword of a single space counts as empty and is refused with a prompt.
        activity.findViewById<EditText>(R.id.tx_search).search(" ")
        assertEquals("请输入搜索内容", org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
    }
}
