/*
 * Exercises MainActivity's discover and mine tabs against the stub server, for a guest whose
 * community is c1 as set in setUp. The TAB_SELECT extra picks the starting tab. The discover tests
 * check the header rows, the paging of the info list and the route each entry opens. The mine
 * tests check user, organisation and asset figures when signed in, and the reduced rows when not.
 * Business switches and the current community come from server state, which the tests edit before
 * or after opening to drive the page.
 */
package com.braberel.home

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.belvabex.common.event.EventUtils
import com.belvabex.common.utils.PreferenceUtils
import com.belvabex.discover.DiscoverStyle2Fragment
import com.belvabex.discover.adapter.DiscoverMsgAdapter
import com.belvabex.home.MainActivity
import com.braberel.R
import com.braberel.testing.AppHost
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.server.StubServer

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = AppHost.server()
        // a guest who chose a community: no sign-in entry over the tabs
        PreferenceUtils.putToken("")
        PreferenceUtils.setCommunityId("c1")
    }

    /**
     * TAB_SELECT 0 opens discover and 1 opens mine, as the tests below use it.
     */
    private fun open(tab: Int): MainActivity =
        AppHost.launch(Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java).putExtra("TAB_SELECT", tab)) as MainActivity

    private fun text(activity: MainActivity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    /**
     * Only rows that hold an info title count, so the other rows drop out through mapNotNull; only
     * laid-out children are seen.
     */
    private fun infoTitles(list: RecyclerView): List<String> =
        (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.ll_classroom_item_title)?.text?.toString() }

    @Test
    fun discoverTabShowsTheCircleTheLatestActivityAndPagesTheInfoList() {
        val activity = open(0)
        val list = activity.findViewById<RecyclerView>(R.id.mInfoRecyclerView)
        // The first page gives 22 adapter items: 20 info rows plus two more rows.
        AppHost.idleUntil { list.adapter!!.itemCount == 22 && activity.findViewById<View>(R.id.activity_layout).visibility == View.VISIBLE }
        assertEquals("智慧社区邻里圈", text(activity, R.id.townCircleTitle))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.redPoint).visibility)
        assertEquals("中秋游园会", text(activity, R.id.neighbour_content))
        assertEquals("费用：¥20", text(activity, R.id.neighbour_money))

        // load-more while the server has more: 20 + 20 + 5 items, then no footer
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        // Each further page adds 20, so 22 becomes 42; the third page brings only 5 and the footer
        // goes, so 45 + 1 = 46.
        AppHost.idleUntil { list.adapter!!.itemCount == 42 }
        list.scrollToPosition(41)
        AppHost.idleUntil { list.adapter!!.itemCount == 46 }
        list.scrollToPosition(45)
        AppHost.idleUntil { infoTitles(list).contains("阳光花园资讯45") }
        // Still 46 after reaching the end, so no further page was requested.
        assertEquals(46, list.adapter!!.itemCount)

        // Position 45 is the last info item.
        list.findViewHolderForAdapterPosition(45)!!.itemView.performClick()
        assertOpened("/uama_life/InfoDetailActivity")
        list.scrollToPosition(0)
        // Scrolling back to the top brings back the header, whose buttons are clicked next.
        AppHost.idleUntil { activity.findViewById<View>(R.id.activityListBtn) != null }
        activity.findViewById<View>(R.id.activityListBtn).performClick()
        assertOpened("/uama_main/ActivityActivity")
        activity.findViewById<View>(R.id.goNeighboursBtn).performClick()
        assertOpened("/uama_neighbour/NeighboursActivity")

        // another house, another community: the list reloads from page 1
        server.state().getAsJsonObject("user").addProperty("currentCommunityId", "c2")
        // The event, together with the new currentCommunityId, reloads the list from page 1, so
        // the data becomes the other community's first 20 titles.
        EventBus.getDefault().post(EventUtils.ChangeUserOrgAddress())
        AppHost.idleUntil { (list.adapter as DiscoverMsgAdapter).data.map { it.title } == (1..20).map { "翠湖小区资讯$it" } }
    }

    @Test
    fun discoverStyle2ShowsItsEntriesAsTheServerAllows() {
        val activity = open(0)
        val fragment = DiscoverStyle2Fragment()
        activity.supportFragmentManager.beginTransaction().replace(R.id.main_container, fragment).commitNow()
        // The activity row sits in the fragment's headView, so it is looked up there rather than
        // in the activity.
        val activityRow = fragment.headView.findViewById<View>(R.id.activityLayout)
        AppHost.idleUntil { activityRow.visibility == View.VISIBLE }
        assertEquals("智慧社区邻里圈", fragment.headView.findViewById<TextView>(R.id.townCircleTitle).text.toString())
        assertEquals(View.VISIBLE, fragment.headView.findViewById<View>(R.id.circleLayout).visibility)
        activityRow.performClick()
        assertOpened("/uama_main/ActivityActivity")
    }

    @Test
    fun mineTabShowsTheUserTheOrganisationAndTheAssetsAndOpensEachRow() {
        PreferenceUtils.putToken("t1")
        val activity = open(1)
        AppHost.idleUntil { text(activity, R.id.mUserName) == "张三" }
        assertEquals(true, activity.findViewById<View>(R.id.tab_mine).isSelected)
        assertEquals("阳光花园业主委员会", text(activity, R.id.mOrgView))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.mCheckRedPoint).visibility)
        // The money amount shows a thousands separator and two decimals.
        assertEquals("12,345.60", text(activity, R.id.mMoneyTv))
        assertEquals("3", text(activity, R.id.mRedPacketTv))
        assertEquals("260", text(activity, R.id.mScoreTv))
        // The wallet row appears only after the business switches arrive, so it gets its own wait.
        AppHost.idleUntil { activity.findViewById<View>(R.id.mWalletLayout).visibility == View.VISIBLE }

        // Each row, clicked in turn, must open its own route.
        mapOf(R.id.organization_layout to "/uama_mine/PartyIntroActivity", R.id.score_layout to "/uama_mine/MyScoreActivity",
            R.id.wallet_layout to "/uama_mine/MyWalletActivity", R.id.red_packet_layout to "/uama_mine_app/MyRedPacketActivity",
            R.id.invoice_layout to "/uama_main/MineInvoiceActivity", R.id.address_layout to "/uama_organization/OrgAddressActivity",
            R.id.check_organization_layout to "/uama_organization/OrgWaitVerifyActivity"
        ).forEach { (id, route) ->
            activity.findViewById<View>(id).performClick()
            assertOpened(route)
        }

        activity.findViewById<View>(R.id.tab_discover).performClick()
        // Switching back to discover must show the info list again.
        AppHost.idleUntil { activity.findViewById<View>(R.id.mInfoRecyclerView).isShown }
    }

    @Test
    fun mineTabWithoutSignInOrBusinessSwitchesShowsTheEmptyStateAndHidesTheRows() {
        // Turning walletCharge off for community c1 hides the wallet row, while the score row
        // stays.
        server.state().getAsJsonObject("business").getAsJsonObject("c1").addProperty("walletCharge", false)
        val activity = open(1)
        // the rows follow the business switches once the server has answered
        AppHost.idleUntil { activity.findViewById<View>(R.id.mWalletLayout).visibility == View.GONE &&
                activity.findViewById<View>(R.id.mScoreLayout).visibility == View.VISIBLE }
        assertEquals("请登录", text(activity, R.id.mUserName))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.mScoreLayout).visibility)
        activity.findViewById<View>(R.id.score_layout).performClick()
        // Without a token the score row leads to the login route instead of the score page.
        assertOpened("/uama_user/LoginByVerifyCodeActivity")
    }
}
