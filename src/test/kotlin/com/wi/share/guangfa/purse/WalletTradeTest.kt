/*
 * Robolectric tests for the recharge and withdraw screen, where type 0 is recharge and type 1 is
 * withdraw. open waits until the default card has loaded. pay types the amount, submits it and
 * taps the password digits on the PayPassDialog keypad. The stub's "paid" flag decides whether a
 * recharge is reported as paid. The tests check the stub's balance and trades afterwards.
 */
package com.wi.share.guangfa.purse

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.braberel.testing.AppHost
import com.ray.common.dialogs.Dialogx
import com.wi.share.guangfa.purse.activity.drawing.DealResultActivity
import com.wi.share.guangfa.purse.activity.drawing.DrawingActivity
import com.wi.share.guangfa.purse.widget.PayPassDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class WalletTradeTest {

    private fun open(type: Int): DrawingActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), DrawingActivity::class.java)
                .putExtra("type", type).putExtra("certNo", Wallet.CERT_NO)
        val activity = AppHost.launch(intent) as DrawingActivity
        // The card name appears only after the card list loads; submitting before then would have
        // no card to pay with.
        AppHost.idleUntil { activity.findViewById<TextView>(R.id.tv_cardName).text.toString() == "工商银行储蓄卡" }
        return activity
    }

    /** Types the amount, confirms, and enters the password on the pay pad once it shows. */
    private fun pay(activity: DrawingActivity, amount: String, password: String = Wallet.PASSWORD) {
        activity.findViewById<EditText>(R.id.et_cash).setText(amount)
        activity.findViewById<Button>(R.id.btn_drawing).performClick()
        AppHost.idleUntil { ShadowDialog.getLatestDialog() is PayPassDialog }
        // The keypad has no ids to use, so each digit key is found by its text and tapped; the
        // last digit submits the payment.
        val pad = (ShadowDialog.getLatestDialog() as PayPassDialog).getPayViewPass()
        password.forEach { digit -> Wallet.viewWithText(pad, digit.toString())!!.performClick() }
    }

    @Test
    fun rechargeAnswersUnpaidUntilPaidThenRaisesTheBalance() {
        val server = Wallet.start()
        val activity = open(0)
        assertEquals("充值", activity.findViewById<TextView>(R.id.tv_title_center).text.toString())
        pay(activity, "100")
        // While "paid" is unset the stub reports the payment unfinished. A Dialogx then says so,
        // and the balance stays at 500.00.
        AppHost.idleUntil { ShadowDialog.getLatestDialog() is Dialogx }
        val failed = ShadowDialog.getLatestDialog()
        assertEquals("支付未完成", failed.findViewById<TextView>(R.id.message).text.toString())
        assertEquals("500.00", Wallet.bank(server).get("balance").asString)

        // With "paid" set the recharge goes through: 500.00 + 100 = 600.00.
        Wallet.bank(server).addProperty("paid", true)
        pay(activity, "100")
        AppHost.idleUntil { activity.isFinishing }
        assertEquals("600.00", Wallet.bank(server).get("balance").asString)
        val result = AppHost.launch(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity) as DealResultActivity
        assertEquals("充值成功", result.findViewById<TextView>(R.id.tv_deal_tip).text.toString())
        // The price is shown as typed, "100", not padded to two decimals.
        assertEquals("￥100", result.findViewById<TextView>(R.id.tv_price).text.toString())
    }

    @Test
    fun withdrawLowersTheBalanceAndKeepsWithinIt() {
        val server = Wallet.start()
        val activity = open(1)
        val cash = activity.findViewById<EditText>(R.id.et_cash)
        // The hint shows the balance that can be withdrawn, so this waits until the account has
        // loaded.
        AppHost.idleUntil { cash.hint == "可提现金额500.00" }
        cash.setText("600")
        // 600 is more than 500.00, so the tip appears as soon as the amount is typed, with no
        // submit.
        assertEquals("超过可提现金额", activity.findViewById<TextView>(R.id.tv_cash_tip).text.toString())

        pay(activity, "200")
        AppHost.idleUntil { activity.isFinishing }
        // 500.00 − 200 = 300.00, and the trade is recorded with kind "withdraw".
        assertEquals("300.00", Wallet.bank(server).get("balance").asString)
        assertEquals("withdraw", Wallet.bank(server).getAsJsonArray("trades")[0].asJsonObject.get("kind").asString)
    }

    @Test
    fun amountChecksAndAWrongPaymentPasswordStopTheTrade() {
        val server = Wallet.start()
        // Taps the card selector on a screen whose card list has not loaded yet. The test goes on
        // only if this does not throw.
        val early = AppHost.launch(Intent(RuntimeEnvironment.getApplication(), DrawingActivity::class.java).putExtra("type", 0).putExtra("certNo", Wallet.CERT_NO))
        early.findViewById<View>(R.id.selectCardLayout).performClick()
        val activity = open(0)
        val button = activity.findViewById<Button>(R.id.btn_drawing)
        button.performClick()
        AppHost.idleUntil { ShadowToast.getTextOfLatestToast() == "金额不能为空！" }
        activity.findViewById<EditText>(R.id.et_cash).setText("0")
        button.performClick()
        AppHost.idleUntil { ShadowToast.getTextOfLatestToast() == "金额不能为0！" }
        activity.findViewById<EditText>(R.id.et_cash).setText("0.00")
        // Clears the earlier "金额不能为0！" toast; otherwise the next wait would pass at once without
        // the tap showing it again.
        ShadowToast.reset()
        button.performClick()
        AppHost.idleUntil { ShadowToast.getTextOfLatestToast() == "金额不能为0！" }
        activity.findViewById<EditText>(R.id.et_cash).setText("60000")
        // 60000 is more than the balance, so the amount tip becomes visible.
        assertEquals(android.view.View.VISIBLE, activity.findViewById<TextView>(R.id.tv_cash_tip).visibility)

        Wallet.bank(server).addProperty("paid", true)
        // "paid" is set, so only the wrong password "654321" stops the trade: the balance stays at
        // 500.00 and no trade is recorded.
        pay(activity, "100", "654321")
        AppHost.idleUntil { ShadowToast.getTextOfLatestToast() == "支付密码错误" }
        assertEquals("500.00", Wallet.bank(server).get("balance").asString)
        assertTrue(Wallet.bank(server).getAsJsonArray("trades").isEmpty)
    }
}
