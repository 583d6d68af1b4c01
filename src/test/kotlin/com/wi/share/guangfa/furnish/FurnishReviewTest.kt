/*
 * Follows a seeded application through the review screen in each state: revoking while in review,
 * updating after rejection, and paying the deposit once approved, including with no house in the
 * address history. audit opens the review screen by route and waits for its action button to get
 * text, which it gets once the application has loaded. The deposit is paid from the balance in the
 * stub server's bank object, whose paid flag decides whether the server reports success.
 * payWithPassword enters Wallet.PASSWORD on the pay dialog's pad.
 */
package com.wi.share.guangfa.furnish

import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import com.braberel.testing.AppHost
import com.ray.common.dialogs.Dialogx
import com.wi.share.guangfa.furnish.activity.AddConstructionStaffActivity
import com.wi.share.guangfa.furnish.activity.AuditActivity
import com.wi.share.guangfa.furnish.activity.FurnishPayActivity
import com.wi.share.guangfa.purse.Wallet
import com.wi.share.guangfa.purse.widget.PayPassDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class FurnishReviewTest {

    private fun audit(): AuditActivity {
        val audit = AppHost.launch(AppHost.routeIntent("/guangfa_furnish/AuditActivity")) as AuditActivity
        // The one tvCancel button changes its text and action with the status, so empty text means
        // the application has not loaded.
        AppHost.idleUntil { audit.findViewById<TextView>(R.id.tvCancel).text.isNotEmpty() }
        return audit
    }

    @Test
    fun applicationUnderReviewCanBeRevoked() {
        val server = Furnish.start()
        Furnish.seed(server, 2)
        val audit = audit()
        assertEquals("审核中", audit.findViewById<TextView>(R.id.tvFurnishStatus).text.toString())
        audit.findViewById<View>(R.id.tvCancel).performClick()
        // Revoking asks for confirmation in a Dialogx; its positive button confirms, and the
        // screen finishes after the server answers.
        val dialog = ShadowDialog.getLatestDialog() as Dialogx
        dialog.findViewById<View>(R.id.positiveTextView).performClick()
        AppHost.idleUntil { audit.isFinishing }
        assertEquals("撤销成功", ShadowToast.getTextOfLatestToast())
        assertEquals(3, Furnish.status(Furnish.app(server)))
    }

    @Test
    fun rejectedApplicationIsUpdatedWithItsLeaderAndGoesBackToReview() {
        val server = Furnish.start()
        Furnish.seed(server, 1)
        val audit = audit()
        assertEquals("审核未通过", audit.findViewById<TextView>(R.id.tvFurnishStatus).text.toString())
        // For a rejected application the same button opens the form in update mode, filled from
        // the server.
        audit.findViewById<View>(R.id.tvCancel).performClick()
        val form = AppHost.launch(Furnish.next(audit))
        assertEquals("更新资料", form.title.toString())
        val name = form.findViewById<EditText>(R.id.etConstructionName)
        AppHost.idleUntil { name.text.toString() == "安居装饰" }
        // The company radio is checked because the seeded constructionMode is 1.
        assertTrue(form.findViewById<RadioButton>(R.id.radioCompany).isChecked)
        name.setText("新安居装饰")
        form.findViewById<View>(R.id.tvNext).performClick()
        // In update mode the form starts the leader step for a result with OperationType 4, and
        // that step is prefilled from the first staff entry.
        val started = shadowOf(form).nextStartedActivityForResult
        assertEquals(4, started.intent.getIntExtra("OperationType", 0))
        val leader = AppHost.launch(started.intent)
        assertEquals("更新施工负责人", leader.title.toString())
        assertEquals("李工", leader.findViewById<EditText>(R.id.etName).text.toString())
        leader.findViewById<EditText>(R.id.etMobile).setText("13600006666")
        // Saving sends the form's and the leader's edits together; the status returns to 2 and the
        // staff list is started, as for a new application.
        leader.findViewById<View>(R.id.tvAdd).performClick()
        AppHost.idleUntil { Furnish.status(Furnish.app(server)) == 2 }
        val app = Furnish.app(server)
        assertEquals("新安居装饰", app["constructionCompany"].asString)
        assertEquals("13600006666", app.getAsJsonArray("staff")[0].asJsonObject["mobile"].asString)
        assertEquals(AddConstructionStaffActivity::class.java.name, Furnish.next(leader).component!!.className)
    }

    @Test
    fun approvedApplicationsDepositAnswersUnpaidUntilPaidThenClosesTheReview() {
        val server = Furnish.start()
        Furnish.seed(server, 0)
        // The balance must cover the 2000.00 deposit; after a successful payment 3000.00 minus
        // 2000.00 leaves 1000.00.
        Wallet.bank(server).addProperty("balance", "3000.00")
        val audit = audit()
        assertEquals("审核完成", audit.findViewById<TextView>(R.id.tvFurnishStatus).text.toString())
        assertEquals("支付保证金", audit.findViewById<TextView>(R.id.tvCancel).text.toString())
        audit.findViewById<View>(R.id.tvCancel).performClick()
        val pay = AppHost.launch(Furnish.next(audit)) as FurnishPayActivity
        assertEquals("2000.00", pay.findViewById<TextView>(R.id.tvAmount).text.toString())
        AppHost.idleUntil { pay.findViewById<TextView>(R.id.tvBalanceAmount).text.toString() == "可用 (¥3000.00)" }
        // With no method chosen, tapping pay only shows a toast; tapping llYuE then picks the
        // balance.
        pay.findViewById<View>(R.id.tvPay).performClick()
        AppHost.idleUntil { ShadowToast.getTextOfLatestToast() == "请选择支付方式" }

        pay.findViewById<View>(R.id.llYuE).performClick()
        payWithPassword(pay)
        // With paid unset the server leaves the balance untouched, and the screen shows a Dialogx
        // saying the payment is unfinished.
        AppHost.idleUntil { (ShadowDialog.getLatestDialog() as? Dialogx)?.isShowing == true }
        assertEquals("支付未完成", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.message).text.toString())
        assertEquals("3000.00", Wallet.bank(server)["balance"].asString)

        // Setting paid and dismissing the dialog lets the same screen retry; this time it
        // finishes, the earnest record is stored on the application and the review screen closes
        // too.
        Wallet.bank(server).addProperty("paid", true)
        ShadowDialog.getLatestDialog().dismiss()
        payWithPassword(pay)
        AppHost.idleUntil { pay.isFinishing }
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast())
        assertEquals("1000.00", Wallet.bank(server)["balance"].asString)
        assertEquals("2000.00", Furnish.app(server).getAsJsonObject("earnest")["earnestMoney"].asString)
        assertTrue(audit.isFinishing)
    }

    @Test
    fun theDepositIsPaidWithNoHouseInTheAddressHistory() {
        // No address entry is written here, yet the payment still goes through and the earnest is
        // stored.
        val server = Furnish.start(house = false)
        Furnish.seed(server, 0)
        Wallet.bank(server).addProperty("balance", "3000.00")
        Wallet.bank(server).addProperty("paid", true)
        val audit = audit()
        audit.findViewById<View>(R.id.tvCancel).performClick()
        val pay = AppHost.launch(Furnish.next(audit)) as FurnishPayActivity
        AppHost.idleUntil { pay.findViewById<TextView>(R.id.tvBalanceAmount).text.toString() == "可用 (¥3000.00)" }
        pay.findViewById<View>(R.id.llYuE).performClick()
        payWithPassword(pay)
        AppHost.idleUntil { pay.isFinishing }
        assertEquals("2000.00", Furnish.app(server).getAsJsonObject("earnest")["earnestMoney"].asString)
    }

    private fun payWithPassword(pay: FurnishPayActivity) {
        pay.findViewById<View>(R.id.tvPay).performClick()
        // The pay dialog appears only after an answer, so the test waits for a showing
        // PayPassDialog, then taps each password digit on its pad by its label.
        AppHost.idleUntil { ShadowDialog.getLatestDialog() is PayPassDialog && ShadowDialog.getLatestDialog().isShowing }
        val pad = (ShadowDialog.getLatestDialog() as PayPassDialog).getPayViewPass()
        Wallet.PASSWORD.forEach { digit -> Wallet.viewWithText(pad, digit.toString())!!.performClick() }
    }
}
