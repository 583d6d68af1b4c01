/*
 * Drives the organization authorization screens under Robolectric against the stub server. The
 * screens are a holders list opened by holders(), a grant screen it starts for a result, and a
 * review screen for the chosen holders. next() pairs the launched child screen with a callback
 * that delivers the child's result code and intent back to the parent. Each test therefore has to
 * make the child finish, then call that callback, and only then assert on the parent's list.
 */
package com.belvabex.organization.framework

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.belvabex.organization.OrgTesting.app
import com.belvabex.organization.OrgTesting.row
import com.belvabex.organization.OrgTesting.start
import com.belvabex.organization.R
import com.braberel.testing.AppHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.server.StubServer

@RunWith(RobolectricTestRunner::class)
class OrgGrantTest {
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        // Runs before each test, so the server is in place before any screen is launched.
        server = AppHost.server()
    }

    /**
     * Opens the holders list for org o1 with the given authorization type. The tests here pass
     * "10" and "7", with the same org, community and superAdmin extras each time.
     */
    private fun holders(type: String) =
            start(OrgAuthorizationActivity::class.java, "orgId" to "o1", "orgName" to "阳光科技有限公司",
                    "authorizationType" to type, "superAdmin" to true, "otherCommunityId" to "c1")

    /**
     * Taps the row's right-hand image, which the grant tree uses as its tick control, rather than
     * the row itself. The holders list, by contrast, is chosen from by clicking whole rows.
     */
    private fun RecyclerView.tick(position: Int) = row(position).findViewById<View>(R.id.img_right).performClick()

    /** The screen the activity started for a result, launched; and a way to hand its result back. */
    private fun next(activity: Activity): Pair<Activity, (Activity) -> Unit> {
        // Takes the next recorded start-for-result off Robolectric's queue. A second call with no
        // new start in between does not see the same intent again.
        val started = shadowOf(activity).nextStartedActivityForResult
        // Robolectric records started activities but does not launch them, so the child is
        // launched by hand from the recorded intent.
        val screen = AppHost.launch(started.intent)
        // The callback reads the child's result code and data only when it is called, so it must
        // run after the child has set its result and finished.
        return screen to { done: Activity ->
            shadowOf(activity).receiveResult(started.intent, shadowOf(done).resultCode, shadowOf(done).resultIntent)
        }
    }

    @Test
    fun grantsARoleToAPersonAndAStructurePickedFromTheTree() {
        val activity = holders("10")
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
        // The create-new action starts the grant screen for a result, which next() then picks up.
        activity.findViewById<View>(R.id.tx_create_new).performClick()
        val (grant, back) = next(activity)
        val tree = grant.findViewById<RecyclerView>(R.id.recycler_view)
        // the top level: 研发部 (王五 in its 前端组), 市场部, then 张三
        tree.tick(2)
        // Position 2 is 张三 and position 0 is the 研发部 structure, so two ticks give the counter its
        // "已选择：2".
        tree.tick(0)
        assertEquals("已选择：2", grant.findViewById<TextView>(R.id.tx_has_choose).text.toString())
        grant.findViewById<View>(R.id.tx_move_to).performClick()
        // The grant screen finishes only some time after tx_move_to is pressed, so the loop waits
        // before the result is handed back.
        AppHost.idleUntil { grant.isFinishing }
        back(grant)
        // The parent refreshes its list after receiving the result; waiting on the row count
        // avoids reading rows before they arrive.
        AppHost.idleUntil { list.adapter!!.itemCount == 2 }
        // 王五 appears because ticking 研发部 grants the role to the people under it. The set
        // comparison ignores row order.
        assertEquals(setOf("张三", "王五"), (0..1).map { list.row(it).findViewById<TextView>(R.id.tx_name).text.toString() }.toSet())
    }

    @Test
    fun theAccountUserRoleNeedsAChoiceAndTheAgreementTicked() {
        // Started directly with roleId 7 and number 2, not through the holders list, so no parent
        // receives the result and the test reads the result code on this screen.
        val grant = start(OrgNewlyAuthorizationActivity::class.java, "orgId" to "o1", "orgName" to "阳光科技有限公司",
                "roleId" to "7", "number" to 2, "otherCommunityId" to "c1")
        val tree = grant.findViewById<RecyclerView>(R.id.recycler_view)
        // 张三 holds the role already: marked, not to be ticked
        assertTrue(tree.row(2).findViewById<View>(R.id.tx_real_have).visibility == View.VISIBLE)
        grant.findViewById<View>(R.id.tx_move_to).performClick()
        // Pressing move-to with nothing ticked is refused with a toast. The marked row at position
        // 2 is left alone and position 1 is ticked instead.
        assertEquals(app.getString(R.string.org_limit_one_choose), ShadowToast.getTextOfLatestToast())
        tree.tick(1)
        grant.findViewById<View>(R.id.tx_move_to).performClick()
        // With one choice made, move-to shows an agreement dialog. Its positive button refuses
        // until img_check is tapped, and the same dialog stays open for the second press.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertEquals(app.getString(R.string.org_read_and_agree_please), ShadowToast.getTextOfLatestToast())
        assertFalse(grant.isFinishing)
        dialog.findViewById<View>(R.id.img_check).performClick()
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        AppHost.idleUntil { grant.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(grant).resultCode)
    }

    @Test
    fun reviewsAndClearsTheChosenHolders() {
        // Type "7" opens a list that already has two rows. Clicking whole rows chooses them, and
        // the chosen-count view then opens the review screen.
        val activity = holders("7")
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
        list.row(0).performClick()
        list.row(1).performClick()
        activity.findViewById<View>(R.id.tx_has_choose).performClick()
        val (chosen, back) = next(activity)
        val rows = chosen.findViewById<RecyclerView>(R.id.recycler_view)
        assertEquals(2, rows.adapter!!.itemCount)
        // The title bar's right action clears every chosen row in one tap.
        chosen.findViewById<View>(R.id.title_bar_right).performClick()
        assertEquals(0, rows.adapter!!.itemCount)
        // onBackPressed finishes the review screen so that back() has a result to deliver; back()
        // must come after it.
        chosen.onBackPressed()
        back(chosen)
        // Clearing in the review screen unchooses the holders in the parent, which hides the
        // choose bar, while the parent's list still keeps its two rows.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.bottom_layout_choose).visibility)
        assertEquals(2, list.adapter!!.itemCount)
    }
}
