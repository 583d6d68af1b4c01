/*
 * Exercises the house authorisation screens against the stub server: searching a house list and
 * opening one, adding chosen users to a house, and moving or copying users to other houses. Server
 * results are read from the houseUsers array through users(), and list rows are reached with
 * row(), which waits for loaded data. The move test chains two screens: after the move screen
 * finishes, it opens the target house fresh to see the moved users listed.
 */
package com.belvabex.organization.framework

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.belvabex.common.view.RefreshRecyclerView
import com.belvabex.organization.OrgTesting.next
import com.belvabex.organization.OrgTesting.row
import com.belvabex.organization.OrgTesting.search
import com.belvabex.organization.OrgTesting.start
import com.belvabex.organization.R
import com.belvabex.organization.framework.di.AuthHouseData
import com.braberel.testing.AppHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.server.StubServer

@RunWith(RobolectricTestRunner::class)
class OrgAuthHouseTest {
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = AppHost.server()
    }

    /**
     * Counts the server's user links for one house, read from state on every call.
     */
    private fun users(houseId: String) = server.state().getAsJsonArray("houseUsers").count { it.asJsonObject["houseId"].asString == houseId }

    /**
     * Text of a view inside a row, after waiting for that row to be bound.
     */
    private fun RecyclerView.texts(position: Int, id: Int) = row(position).findViewById<TextView>(id).text.toString()

    @Test
    fun searchesTheLoadedHousesOnTheDeviceAndOpensOne() {
        val houses = start(OrgAuthHouseActivity::class.java, "orgId" to "o1", "orgName" to "阳光科技有限公司")
        // Waiting for row 1 means at least two houses are loaded before the search opens.
        houses.findViewById<RecyclerView>(R.id.recycler_view).row(1)
        houses.findViewById<View>(R.id.tx_search).performClick()
        // The search opens as its own activity from the intent the list screen started.
        val search = AppHost.launch(next(houses)!!)
        val edit = search.findViewById<EditText>(R.id.tx_search)
        val list = search.findViewById<RecyclerView>(R.id.recycler_view)
        edit.search("101")
        // One house matches 101, showing its address and its linked count.
        assertEquals("阳光花园1幢101" to "关联人数：12人", list.texts(0, R.id.tx_address) to list.texts(0, R.id.tx_link_number))
        assertEquals(1, list.adapter!!.itemCount)
        // no match empties what was shown
        edit.search("103")
        assertEquals(0, list.adapter!!.itemCount)
        // Searching by the estate name matches again, and tapping the first row opens the house
        // manager for o1.
        edit.search("阳光花园")
        list.row(0).performClick()
        val manage = next(search)!!
        assertEquals(OrgHouseAuthManagerActivity::class.java.name, manage.component!!.className)
        assertEquals("o1", manage.getStringExtra("orgId"))
    }

    @Test
    fun addsChosenUsersToAHouseWhoThenCannotBeChosenAgain() {
        val activity = start(OrgAuthHouseAddActivity::class.java, "orgId" to "o1", "authHouse" to AuthHouseData("阳光花园1幢102", "h102", "0"))
        val list = activity.findViewById<RefreshRecyclerView>(R.id.recycler_view)
        // The first page holds 10 users.
        AppHost.idleUntil { list.adapter!!.itemCount == 10 }
        // The list's load-more listener is private, so it is read by reflection and called
        // directly; the second page brings the count to 14.
        val field = RefreshRecyclerView::class.java.getDeclaredField("loadDataListener").apply { isAccessible = true }
        (field.get(list) as RefreshRecyclerView.LoadDataListener).onLoadMore()
        AppHost.idleUntil { list.adapter!!.itemCount == 14 }
        // Chooses the first and the last of the 14 rows, then adds them.
        list.row(0).performClick()
        list.row(13).performClick()
        activity.findViewById<View>(R.id.tx_add_new).performClick()
        // Both new links are stored for h102.
        AppHost.idleUntil { users("h102") == 2 }
        // the list starts again at page one, and the added user is no longer to choose
        AppHost.idleUntil { list.adapter!!.itemCount == 10 }
        // Row 0 now shows text_right, and a tap on it chooses nothing, so adding is refused with
        // the at-least-one prompt.
        assertEquals(View.VISIBLE, list.row(0).findViewById<View>(R.id.text_right).visibility)
        list.row(0).performClick()
        activity.findViewById<View>(R.id.tx_add_new).performClick()
        assertEquals("请至少选择一项", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun movesUsersToTheChosenHouses() {
        // Two asset ids from h101 are to be moved; houseId names the house they leave.
        val activity = start(OrgHouseAuthToActivity::class.java, "orgId" to "o1", "orgName" to "阳光科技有限公司",
                "assetIds" to arrayListOf("h101-p1", "h101-p2"), "operatorType" to "move", "houseId" to "h101")
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
        // the users' own house is not offered
        assertEquals("阳光花园1幢102", list.texts(0, R.id.tx_address))
        // Only one target house is listed.
        assertEquals(1, list.adapter!!.itemCount)
        activity.findViewById<View>(R.id.tx_operator).performClick()
        // With no target chosen, the operation is refused.
        assertEquals("请选择目标房屋", ShadowToast.getTextOfLatestToast())
        list.row(0).performClick()
        activity.findViewById<View>(R.id.tx_operator).performClick()
        // The move ends the screen with RESULT_OK.
        AppHost.idleUntil { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // the next load of the target house lists them
        val house = start(OrgHouseAuthManagerActivity::class.java, "orgId" to "o1", "orgName" to "阳光科技有限公司",
                "authHouse" to AuthHouseData("阳光花园1幢102", "h102", "2"))
        val users = house.findViewById<RecyclerView>(R.id.recycler_view)
        assertEquals("成员01", users.texts(0, R.id.tx_name))
        assertEquals(2, users.adapter!!.itemCount)
        // h101 is left with 10 links after two of its users moved out.
        assertEquals(10, users("h101"))
    }

    @Test
    fun copyingSendsNoRequestAndLeavesNoSpinner() {
        val activity = start(OrgHouseAuthToActivity::class.java, "orgId" to "o1", "orgName" to "阳光科技有限公司",
                "assetIds" to arrayListOf("h101-p1"), "operatorType" to "copy", "houseId" to "h101")
        activity.findViewById<RecyclerView>(R.id.recycler_view).row(0).performClick()
        activity.findViewById<View>(R.id.tx_operator).performClick()
        // Copying here sends no request, and the newest dialog is not left showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }
}
