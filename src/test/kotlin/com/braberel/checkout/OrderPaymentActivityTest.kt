/*
 * Drives the order payment screen for parking order PK3 of 300.00 against the stub server. It
 * checks the countdown and balance display, wallet and bound-card payment through the password
 * dialog, the wallet-opening and recharge paths, and how the page reacts to its pay-time request.
 * Each test edits the server's JSON state before opening a page and reads it afterwards. The
 * checkout "channel" flag decides whether a submitted payment counts, and the outcome is read from
 * the order's payStatus and the bank balance. setUp signs in a user with a payment password before
 * any page opens.
 */
package com.braberel.checkout

import android.app.Activity
import android.content.DialogInterface.BUTTON_NEUTRAL
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.braberel.R
import com.braberel.activity.server.checkoutcounter.OrderPaymentActivity
import com.braberel.checkout.CheckoutTesting.enterPassword
import com.braberel.checkout.CheckoutTesting.message
import com.braberel.testing.AppHost
import com.google.gson.JsonArray
import com.google.gson.JsonNull
import com.wi.share.guangfa.purse.activity.UploadIDCardActivity
import com.wi.share.guangfa.purse.activity.drawing.DrawingActivity
import com.wi.share.guangfa.purse.entity.OpenWalletEvent
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.server.StubServer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class OrderPaymentActivityTest {
    /**
     * Set in setUp and fetched again from the host mid-test where needed; the state helpers below
     * always read through this field.
     */
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = AppHost.server()
        CheckoutTesting.session(paymentPassword = true)
    }

    /**
     * The mutable gfBank object of the stub state; edits to its cards, account or balance shape
     * what the next opened page loads.
     */
    private fun bank() = server.state().getAsJsonObject("gfBank")

    /**
     * True only once the server has set PK3's payStatus to "1"; first() throws if the orders hold
     * no PK3.
     */
    private fun parkOrderPaid() = server.state().getAsJsonObject("parking").getAsJsonArray("orders")
            .first { it.asJsonObject["id"].asString == "PK3" }.asJsonObject["payStatus"].asString == "1"

    /**
     * Launches by Intent rather than through the router, always for PK3 and "300.00"; each call
     * gives a fresh page that reloads current server state.
     */
    private fun open(business: String = "carParking"): OrderPaymentActivity {
        val extras = OrderPaymentActivity.createParamBundle("PK3", business, "0", "300.00", arrayListOf(1, 22), true, true)
        val intent = Intent(RuntimeEnvironment.getApplication(), OrderPaymentActivity::class.java).putExtras(extras)
        return AppHost.launch(intent) as OrderPaymentActivity
    }

    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    /** Taps pay and waits for the payment-password dialog. */
    private fun pay(a: Activity) {
        a.findViewById<TextView>(R.id.tvPay).performClick()
        // The wait matches the neutral button's forgot-password label, so it ends only when the
        // payment-password dialog is up, not on some other alert.
        AppHost.idleUntil { CheckoutTesting.dialog()?.takeIf { it.isShowing }?.getButton(BUTTON_NEUTRAL)?.text == "忘记密码" }
    }

    @Test
    fun orderPaymentCountsDownAndPaysByWalletOnlyWhenTheChannelPays() {
        var activity = open()
        AppHost.idleUntil { text(activity, R.id.tvBalanceAmount) == "可用 (¥ 500.00)" }
        // The first page is captured in a val so the countdown closure keeps reading it after
        // activity is reassigned below.
        val shown = activity
        // Turns the countdown label into total seconds, e.g. 14 min 52 s gives 14*60+52 = 892;
        // null until the label is filled.
        fun secondsLeft() = Regex("支付剩余时间:(\\d\\d)分(\\d\\d)秒").find(text(shown, R.id.tvShengYuShiJian))
                ?.destructured?.let { (m, s) -> m.toInt() * 60 + s.toInt() }
        AppHost.idleUntil { secondsLeft() != null }
        val left = secondsLeft()!!
        // The limit is 900 seconds; the lower bound of 880 allows for time spent idling before the
        // first read.
        assertTrue("$left s of the 900", left in 880..900)
        // Advancing the paused main looper by one second must lower the value, so the label really
        // counts down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(secondsLeft()!! < left)
        assertEquals("¥ 300.00", text(activity, R.id.tvZhiFuJinE))
        assertEquals("立即支付", text(activity, R.id.tvPay))

        pay(activity)
        enterPassword("123456")
        // Under the default channel the payment does not complete, so the order stays unpaid and
        // the 500.00 balance is untouched.
        AppHost.idleUntil { message() == "钱包支付未完成，请稍后重试" }
        assertFalse(parkOrderPaid())
        assertEquals("500.00", bank()["balance"].asString)

        // With the channel set to "paid", later payments succeed; a new page is opened so the flow
        // starts from a clean load.
        server.state().getAsJsonObject("checkout").addProperty("channel", "paid")
        activity = open()
        AppHost.idleUntil { text(activity, R.id.tvBalanceAmount) == "可用 (¥ 500.00)" }
        pay(activity)
        enterPassword("123456")
        AppHost.idleUntil { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertTrue(parkOrderPaid())
        // 500.00 minus the 300.00 order leaves 200.00.
        assertEquals("200.00", bank()["balance"].asString)
    }

    @Test
    fun boundCardIsListedAndItsPaymentStaysUnpaid() {
        val activity = open()
        // The bound card must be listed by bank name and last four digits before it is selected.
        AppHost.idleUntil { text(activity, R.id.tv_bank_name_select) == "工商银行储蓄卡(7890)" }
        activity.findViewById<View>(R.id.ll_gf_first).performClick()
        pay(activity)
        enterPassword("123456")
        AppHost.idleUntil { message() == "银行卡支付未完成，请稍后重试" }
        assertFalse(parkOrderPaid())
    }

    @Test
    fun cardPaymentWithoutACardAsksForAMethod() {
        // The card list is emptied before opening, so there is no card to pay with.
        bank().add("cards", JsonArray())
        val activity = open()
        AppHost.idleUntil { text(activity, R.id.tvBalanceAmount) == "可用 (¥ 500.00)" }
        // Card payment is chosen anyway; it must stop with the choose-a-method toast before any
        // request pays.
        activity.findViewById<View>(R.id.tvQieHuanYinHangKa).performClick()
        pay(activity)
        enterPassword("123456")
        // Read right after the password is confirmed, without waiting, so the toast comes straight
        // from the page.
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast())
        assertFalse(parkOrderPaid())
    }

    @Test
    fun walletStateSetsThePayButtonAndAnOpenedWalletReloads() {
        // A null account makes the page treat the wallet as not opened, which turns the pay button
        // into an open-wallet action.
        bank().add("account", JsonNull.INSTANCE)
        var activity = open()
        AppHost.idleUntil { text(activity, R.id.tvBalanceAmount) == "(未开通)" }
        assertEquals("去开通", text(activity, R.id.tvPay))
        // an account without a number and without ID card images: the ID card upload comes first
        activity.findViewById<TextView>(R.id.tvPay).performClick()
        AppHost.idleUntil { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals(UploadIDCardActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        server = AppHost.server()
        // Posting OpenWalletEvent on the default bus makes the still-open page reload the wallet
        // and show the balance.
        EventBus.getDefault().post(OpenWalletEvent())
        AppHost.idleUntil { text(activity, R.id.tvBalanceAmount) == "可用 (¥ 500.00)" }

        // 100.00 is below the 300.00 due, so the pay button offers a recharge instead.
        bank().addProperty("balance", "100.00")
        activity = open()
        AppHost.idleUntil { text(activity, R.id.tvPay) == "去充值" }
        activity.findViewById<TextView>(R.id.tvPay).performClick()
        AppHost.idleUntil { ShadowToast.getTextOfLatestToast() == "去充值" }
        // Recharge starts DrawingActivity for a result, with type 0 and the certNo taken from the
        // bank state.
        val recharge = shadowOf(activity).nextStartedActivityForResult
        assertEquals(DrawingActivity::class.java.name, recharge.intent.component!!.className)
        assertEquals(0, recharge.intent.getIntExtra("type", -1))
        assertEquals("110101199003071234", recharge.intent.getStringExtra("certNo"))

        // Same low balance but no payment password: the recharge tap must ask for a password to be
        // set first.
        CheckoutTesting.session(paymentPassword = false)
        activity = open()
        AppHost.idleUntil { text(activity, R.id.tvPay) == "去充值" }
        activity.findViewById<TextView>(R.id.tvPay).performClick()
        AppHost.idleUntil { message() == "您还未设置支付密码，\n请先设置支付密码" }
    }

    @Test
    fun payTimeRunOutClosesThePageButAFailedTimeRequestDoesNot() {
        // A pay time limit of 0 leaves no time, so the page closes itself once it loads.
        server.state().getAsJsonObject("checkout").addProperty("payTimeLimit", 0)
        val expired = open()
        AppHost.idleUntil { expired.isFinishing }

        // The stub does not know the reservation business, so the time request fails with a
        // not-found toast; two further seconds show the page stays open.
        val unknown = open(business = "reservation")
        AppHost.idleUntil { ShadowToast.getTextOfLatestToast() == "订单不存在" }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertFalse(unknown.isFinishing)
    }
}
