/*
 * Checks the pages for handing over the super-manager role, and the account and
 * outside-representative pages, against the stub server. The handover runs in two parts. First the
 * verify page sends a code, which the server keeps under the phone number; the test reads it back
 * from state, and a correct code starts the search page with a hint naming the organisation. The
 * search page then picks a member, confirms the dialog, and the server's managerUserId changes.
 * The other two tests wait for loaded numbers and compare visibility.
 */
package com.belvabex.organization

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.belvabex.common.view.CommonItemView
import com.belvabex.organization.OrgTesting.confirmLatestDialog
import com.belvabex.organization.OrgTesting.next
import com.belvabex.organization.OrgTesting.org
import com.belvabex.organization.OrgTesting.row
import com.belvabex.organization.OrgTesting.search
import com.belvabex.organization.OrgTesting.start
import com.belvabex.organization.mine.MineOrganizationActivity
import com.belvabex.organization.mine.OrgAccountManagerActivity
import com.belvabex.organization.mine.OrgChangeSuperSearchActivity
import com.belvabex.organization.mine.OrgOutsideActivity
import com.belvabex.organization.mine.OrgVerifyPhoneActivity
import com.belvabex.common.view.RefreshRecyclerView
import com.braberel.testing.AppHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import stubs.server.StubServer

@RunWith(RobolectricTestRunner::class)
class OrgManagerPagesTest {
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = AppHost.server()
    }

    @Test
    fun verifiesTheManagersPhoneBeforeChoosingTheNewManager() {
        val activity = start(OrgVerifyPhoneActivity::class.java, "orgId" to "o1")
        val phone = activity.findViewById<EditText>(R.id.edit_name)
        val send = activity.findViewById<View>(R.id.tx_send_verification)
        // A seven-digit number is refused with the prompt asking for 11 digits.
        phone.setText("1380000")
        send.performClick()
        assertEquals("请输入11位手机号", ShadowToast.getTextOfLatestToast())
        phone.setText("13800000001")
        send.performClick()
        // Sent codes are kept per phone number in the server state, and the code typed below is
        // read from there.
        val codes = server.state().getAsJsonObject("orgVerifyCodes")
        AppHost.idleUntil { codes.has("13800000001") }

        activity.findViewById<EditText>(R.id.edit_password).setText(codes["13800000001"].asString)
        activity.findViewById<View>(R.id.img_next).performClick()
        // The server drops the code once it is used, which marks the check as passed.
        AppHost.idleUntil { !codes.has("13800000001") }
        // The started intent may land on the activity or on the application shadow, and may come
        // after the check. next() pops what it returns, so the first non-null result is kept
        // across wait rounds.
        var started = next(activity)
        AppHost.idleUntil { started = started ?: next(activity); started != null }
        assertEquals(OrgChangeSuperSearchActivity::class.java.name, started!!.component!!.className)
        // The hint passed on to the search page contains the organisation's name.
        assertTrue(started!!.getStringExtra("hint")!!.contains("阳光科技有限公司"))
    }

    @Test
    fun choosesAMemberAsTheNewSuperManager() {
        // An empty hint extra is enough to open the search page.
        val activity = start(OrgChangeSuperSearchActivity::class.java, "orgId" to "o1", "hint" to "")
        // The search is by one character of a name; the first hit shows its phone number masked.
        activity.findViewById<EditText>(R.id.tx_search).search("王")
        val row = activity.findViewById<RefreshRecyclerView>(R.id.recycler_view).row(0)
        assertEquals("138****0002", row.findViewById<TextView>(R.id.tx_phone_number).text.toString())
        row.performClick()
        // Choosing a member asks for confirmation, and the manager changes on the server only
        // after the positive button is pressed.
        confirmLatestDialog()
        AppHost.idleUntil { org(server.state(), "o1")["managerUserId"].asString == "u1002" }
        var started = next(activity)
        AppHost.idleUntil { started = started ?: next(activity); started != null }
        assertEquals(MineOrganizationActivity::class.java.name, started!!.component!!.className)
    }

    @Test
    fun accountPageShowsBalanceAndAuthorisationCounts() {
        val activity = start(OrgAccountManagerActivity::class.java, "orgId" to "o1", "orgName" to "阳光科技有限公司",
                "orgUrl" to "", "otherCommunityId" to "c1")
        val money = activity.findViewById<TextView>(R.id.money_tv)
        // Waiting for the formatted balance marks the load as finished before the counts are read.
        AppHost.idleUntil { money.text.toString() == "12,345.60" }
        val users = activity.findViewById<CommonItemView>(R.id.cm_org_manager_authorization)
        assertEquals(View.VISIBLE, users.visibility)
        // The authorisation item shows a count of 2 on its right, and the wallet block stays
        // hidden.
        assertEquals("2", users.rightInfoTV.text.toString())
        assertEquals(View.GONE, activity.findViewById<View>(R.id.wallet_layout).visibility)
    }

    @Test
    fun outsideRepresentativesShowTheirCounts() {
        val activity = start(OrgOutsideActivity::class.java, "orgId" to "o1", "orgName" to "阳光科技有限公司",
                "menuId" to "4", "otherCommunityId" to "c1")
        val people = activity.findViewById<View>(R.id.view_people)
        // The people view becomes visible once the counts load; then one representative and no
        // managers are shown.
        AppHost.idleUntil { people.visibility == View.VISIBLE }
        assertEquals("1", activity.findViewById<TextView>(R.id.tx_people_number).text.toString())
        assertEquals("0", activity.findViewById<TextView>(R.id.tx_manager_number).text.toString())
    }
}
