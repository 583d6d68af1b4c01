/*
 * Covers granting and revoking: removing a permission holder, what a non-admin's tap does, paging
 * and granting on a device's user list and on its search, and removing a user from a house.
 * Results are read back from the stub server's arrays with count() and from the adapter's item
 * count. The tests wait because each change reloads the list asynchronously. loadMore calls
 * RefreshRecyclerView's private paging hooks directly by reflection.
 */
package com.belvabex.organization.framework

import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.belvabex.common.view.RefreshRecyclerView
import com.belvabex.organization.OrgTesting.row
import com.belvabex.organization.OrgTesting.search
import com.belvabex.organization.OrgTesting.start
import com.belvabex.organization.R
import com.belvabex.organization.framework.di.AuthHardWareData
import com.belvabex.organization.framework.di.AuthHouseData
import com.braberel.testing.AppHost
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import stubs.server.StubServer

@RunWith(RobolectricTestRunner::class)
class OrgAuthTest {
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = AppHost.server()
    }

    /**
     * Same as the shared helper: clicks the positive button of the newest AppCompat dialog.
     */
    private fun confirmLatestDialog() =
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()

    /**
     * Size of a named array in the server state.
     */
    private fun count(list: String) = server.state().getAsJsonArray(list).size()

    /** Asks the list for its next page, as a scroll to its last row does, and waits for the answer. */
    private fun RefreshRecyclerView.loadMore() {
        // Looks up a private field of RefreshRecyclerView and makes it accessible.
        val field = { name: String -> RefreshRecyclerView::class.java.getDeclaredField(name).apply { isAccessible = true } }
        // loading is set before the listener is called, as a scroll would set it; the wait below
        // ends when it is false again.
        field("loading").set(this, true)
        (field("loadDataListener").get(this) as RefreshRecyclerView.LoadDataListener).onLoadMore()
        AppHost.idleUntil { field("loading").get(this) == false }
    }

    @Test
    fun revokesAPermissionHolder() {
        val activity = start(OrgAuthorizationActivity::class.java, "orgId" to "o1", "orgName" to "阳光科技有限公司",
                "authorizationType" to "7", "superAdmin" to true, "otherCommunityId" to "c1")
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
        // Waits for two holders of type 7, then chooses the first one for deletion.
        list.row(1)
        list.row(0).performClick()
        activity.findViewById<View>(R.id.tx_delete).performClick()
        confirmLatestDialog()
        // One holder of type 7 is left on the server, and the reloaded list shows one row.
        AppHost.idleUntil { server.state().getAsJsonArray("orgAuths").count { it.asJsonObject["authType"].asString == "7" } == 1 }
        AppHost.idleUntil { list.adapter!!.itemCount == 1 }
    }

    @Test
    fun withoutAdminRightsATapChoosesNoHolder() {
        val activity = start(OrgAuthorizationActivity::class.java, "orgId" to "o1", "orgName" to "阳光科技有限公司",
                "authorizationType" to "7", "superAdmin" to false, "otherCommunityId" to "c1")
        // Without admin rights the tap shows no bottom bar, and the title bar's left button stays
        // visible.
        activity.findViewById<RecyclerView>(R.id.recycler_view).row(0).performClick()
        assertEquals(View.GONE, activity.findViewById<View>(R.id.bottom_layout_choose).visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.title_bar_left).visibility)
    }

    @Test
    fun deviceUsersPageOnAndAGrantShowsOnTheNextLoad() {
        val device = AuthHardWareData("东门门禁", "d1")
        val activity = start(AuthHardWareUserActivity::class.java, "orgId" to "o1", "houseId" to "h101",
                "authWareData" to device, "isGetAuth" to false)
        val list = activity.findViewById<RefreshRecyclerView>(R.id.recycler_view)
        AppHost.idleUntil { list.adapter!!.itemCount == 10 }
        list.loadMore()
        // the second page is asked for and appended: 11 users have no access
        AppHost.idleUntil { list.adapter!!.itemCount == 11 }
        // Granting the first user adds a second access record, and the reloaded list drops back to
        // 10 because that user no longer lacks access.
        list.row(0).findViewById<View>(R.id.img_right).performClick()
        AppHost.idleUntil { count("hardwareAccess") == 2 }
        AppHost.idleUntil { list.adapter!!.itemCount == 10 }
    }

    @Test
    fun deviceUserSearchKeepsItsTextForLoadMoreAndAfterAGrant() {
        val activity = start(AuthHardWareUserSearchActivity::class.java, "orgId" to "o1", "houseId" to "h101",
                "authWareData" to AuthHardWareData("东门门禁", "d1"), "isGetAuth" to false)
        val list = activity.findViewById<RefreshRecyclerView>(R.id.recycler_view)
        activity.findViewById<EditText>(R.id.tx_search).search("成员1")
        // Three users match the keyword.
        AppHost.idleUntil { list.adapter!!.itemCount == 3 }
        list.loadMore()
        // The next page keeps the keyword, so the list stays at the same three users.
        assertEquals(3, list.adapter!!.itemCount)
        list.row(0).findViewById<View>(R.id.img_right).performClick()
        AppHost.idleUntil { count("hardwareAccess") == 2 }
        // After the grant, two matches remain, and the first of them is the next member.
        AppHost.idleUntil { list.adapter!!.itemCount == 2 }
        assertEquals("成员11", list.row(0).findViewById<TextView>(R.id.tx_name).text.toString())
    }

    @Test
    fun removesAUserFromAHouse() {
        val activity = start(OrgHouseAuthManagerActivity::class.java, "orgId" to "o1", "orgName" to "阳光科技有限公司",
                "authHouse" to AuthHouseData("阳光花园1幢101", "h101", "12"))
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
        // row(11) waits until all 12 users are loaded.
        list.row(11)
        // The title bar's right button is pressed before the tap so that the tap chooses row 0.
        activity.findViewById<View>(R.id.title_bar_right).performClick()
        list.row(0).performClick()
        activity.findViewById<View>(R.id.tx_delete).performClick()
        confirmLatestDialog()
        // One link is gone: the total and h101's count both end at 11.
        AppHost.idleUntil { count("houseUsers") == 11 }
        assertEquals(11, server.state().getAsJsonArray("houseUsers").count { it.asJsonObject["houseId"].asString == "h101" })
    }
}
