/*
 * Tests the party member authentication flow. It covers an entry page whose content depends on the
 * current user's review status, and a form that refuses to submit until duty, join date, member
 * type and party organisation are filled, in that order. It also covers the party organisation
 * search. setUp fixes the community id and name in preferences before any screen opens. Tests move
 * between screens by launching each recorded next intent by hand, and check submitted data and the
 * user's review status in the stub server's state.
 */
package com.belvabex.organization.party

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.support.v7.widget.RecyclerView
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.belvabex.common.constant.DataConstants
import com.belvabex.common.entity.UserInfo
import com.belvabex.common.utils.PreferenceUtils
import com.belvabex.organization.OrgTesting.next
import com.belvabex.organization.OrgTesting.row
import com.belvabex.organization.OrgTesting.search
import com.belvabex.organization.R
import com.braberel.testing.AppHost
import com.google.gson.Gson
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.server.StubServer

@RunWith(RobolectricTestRunner::class)
class PartyTest {
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = AppHost.server()
        // The search and detail titles expect the 阳光花园 community, so these values must be set
        // before a screen opens.
        PreferenceUtils.setCommunityId("c1")
        PreferenceUtils.setCommunityName("阳光花园")
    }

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** Opens the choice list of the form's row (once its choices have loaded) and taps a choice. */
    private fun choose(form: Activity, layout: Int, position: Int) {
        // The click and launch are repeated inside the loop because the choice list can come up
        // empty while the form's choices are still loading. Each pass opens a new list until one
        // has rows, and the last list opened is the one tapped.
        var list: Activity? = null
        AppHost.idleUntil {
            form.findViewById<View>(layout).performClick()
            list = AppHost.launch(next(form)!!)
            list!!.findViewById<RecyclerView>(R.id.recycler_view).adapter!!.itemCount > 0
        }
        list!!.findViewById<RecyclerView>(R.id.recycler_view).row(position).performClick()
    }

    @Test
    fun entryPageOpensTheFormUnlessTheDataIsUnderReview() {
        // A blank UserInfo carries no review status, so the entry page offers its go button, which
        // leads to the form.
        DataConstants.setCurrentUser(UserInfo())
        val entry = AppHost.launch(AppHost.routeIntent("/uama_organization/PartyDefaultActivity", mapOf("title" to "党员认证")))
        assertEquals("党员认证", entry.text(R.id.title_tv))
        entry.findViewById<View>(R.id.btn_go).performClick()
        assertEquals(PartyCompleteActivity::class.java.name, next(entry)!!.component!!.className)

        // With status "0" the page shows the under-review text and hides the go button.
        DataConstants.setCurrentUser(Gson().fromJson("{partyMemberAuthApproveStatus: '0'}", UserInfo::class.java))
        val review = AppHost.launch(AppHost.routeIntent("/uama_organization/PartyDefaultActivity"))
        assertEquals("正在审核您的党员资料", review.text(R.id.party_default_tv1))
        assertEquals(View.GONE, review.findViewById<View>(R.id.btn_go).visibility)
    }

    @Test
    fun submitsPartyMemberDataOnceEachFieldIsChosenInTurn() {
        val form = AppHost.launch(AppHost.routeIntent("/uama_organization/PartyCompleteActivity"))
        val submit = form.findViewById<View>(R.id.tx_submit)
        // Each press of submit is expected to be refused, and the latest toast names the first
        // field that is still missing.
        fun refusal(): String = submit.performClick().let { ShadowToast.getTextOfLatestToast() }

        assertEquals("请选择党内职务", refusal())
        // Position 1 in the duty list is 普通党员, which the submitted data carries as partyDuty "2".
        // Member type position 0 likewise ends up as memberType "1".
        choose(form, R.id.party_duty_layout, 1)
        assertEquals("普通党员", form.text(R.id.party_duty_view))
        assertEquals("请选择入党时间", refusal())
        form.findViewById<View>(R.id.party_time_layout).performClick()
        (ShadowDialog.getLatestDialog() as DatePickerDialog).run {
            // DatePickerDialog months count from zero, so month 6 is July and the field reads
            // 2010-07-01.
            updateDate(2010, 6, 1)
            getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        AppHost.idleUntil { form.text(R.id.party_time_view) == "2010-07-01" }
        assertEquals("请选择党员类型", refusal())
        choose(form, R.id.party_type_layout, 0)
        assertEquals("请选择所属党组织", refusal())

        // The organisation is chosen through a search screen and then a detail screen. Once the
        // detail's go button is pressed, the form shows the chosen name.
        form.findViewById<View>(R.id.party_org_layout).performClick()
        val search = AppHost.launch(next(form)!!)
        search.findViewById<EditText>(R.id.tx_search).search("党支部")
        search.findViewById<RecyclerView>(R.id.recycler_view).row(0).performClick()
        val detail = AppHost.launch(next(search)!!)
        AppHost.idleUntil { detail.text(R.id.title_tv) == "阳光花园党支部" }
        detail.findViewById<View>(R.id.btn_go).performClick()
        assertEquals("阳光花园党支部", form.text(R.id.party_org_view))

        submit.performClick()
        AppHost.idleUntil { ShadowToast.getTextOfLatestToast() == "提交成功，请等待认证" }
        // The organisation is sent by its id po1, not by its name.
        assertEquals(JsonParser.parseString("{partyDuty: '2', partyTime: '2010-07-01', partyOrgId: 'po1', memberType: '1'}"),
                server.state().getAsJsonArray("partyApplications")[0])
        // the user's next load says the data is under review
        assertEquals("0", server.state().getAsJsonObject("homeSession")["partyMemberAuthApproveStatus"].asString)
    }

    @Test
    fun partyOrganisationSearchListsPartyOrganisationsOnlyAndMarksTheText() {
        val search = AppHost.launch(AppHost.routeIntent("/uama_organization/PartyOrgSearchActivity"))
        val edit = search.findViewById<EditText>(R.id.tx_search)
        val list = search.findViewById<RecyclerView>(R.id.recycler_view)
        // the companies named 阳光 in the community are not party organisations
        edit.search("阳光")
        // The matched title is a Spanned with exactly one colour span over the search term. Here
        // 阳光 covers characters 0 to 2.
        val title = list.row(0).findViewById<TextView>(R.id.tv_select_list_item).text as Spanned
        assertEquals(1, list.adapter!!.itemCount)
        val mark = title.getSpans(0, title.length, ForegroundColorSpan::class.java).single()
        assertEquals(0 to 2, title.getSpanStart(mark) to title.getSpanEnd(mark))

        edit.search("物业")
        // A term that matches nothing empties the list and shows the no-data text.
        AppHost.idleUntil { list.adapter!!.itemCount == 0 }
        assertEquals("查不到这个组织", search.text(R.id.load_view_no_data))
    }

    @Test
    fun aSearchWithoutThePartyTagStillClosesItsProgress() {
        // With partyTagId removed from the server state, the search must still close its progress
        // dialog. A null latest dialog compares unequal to false, so the wait ends only once a
        // dialog has been shown and then closed.
        server.state().remove("partyTagId")
        val search = AppHost.launch(AppHost.routeIntent("/uama_organization/PartyOrgSearchActivity"))
        search.findViewById<EditText>(R.id.tx_search).search("阳光")
        AppHost.idleUntil { ShadowDialog.getLatestDialog()?.isShowing == false }
    }
}
