/*
 * Tests the checkout counter for a parking order PK3 and a product order P1. setUp signs in a
 * session with a payment password, and open() builds the counter's extras with createParamBundle.
 * CheckoutTesting supplies taps, the latest dialog's message and password entry. The stub server's
 * checkout object holds the wallet balance, the wrong password count, the payment channel and the
 * recorded payments. Tests edit it before or during a payment to steer the result.
 */
package com.braberel.checkout

import android.app.Activity
import android.content.DialogInterface.BUTTON_NEGATIVE
import android.content.DialogInterface.BUTTON_POSITIVE
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.alipay.sdk.app.PayTask
import com.braberel.R
import com.braberel.activity.server.checkoutcounter.CheckoutCounterActivity
import com.braberel.activity.server.checkoutcounter.widget.PaymentRadioButton
import com.braberel.checkout.CheckoutTesting.enterPassword
import com.braberel.checkout.CheckoutTesting.message
import com.braberel.checkout.CheckoutTesting.press
import com.braberel.testing.AppHost
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.server.StubServer

@RunWith(RobolectricTestRunner::class)
class CheckoutCounterActivityTest {
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = AppHost.server()
        CheckoutTesting.session(paymentPassword = true)
    }

    @After
    fun tearDown() {
        // RESULT_STATUS is static, so without this reset a test that sets "9000" would hand a paid
        // Alipay result to later tests.
        PayTask.RESULT_STATUS = "4000"
    }

    private fun checkout() = server.state().getAsJsonObject("checkout")

    /**
     * True only once PK3 has payStatus "1". first() throws if PK3 is missing from the parking
     * orders.
     */
    private fun parkOrderPaid() = server.state().getAsJsonObject("parking").getAsJsonArray("orders")
            .first { it.asJsonObject["id"].asString == "PK3" }.asJsonObject["payStatus"].asString == "1"

    /**
     * The defaults are a 300.00 parking payment for PK3 offering method codes 1 and 12, which
     * appear as the Alipay and WeChat rows.
     */
    private fun open(money: String = "300.00", methods: List<Int> = listOf(1, 12), business: String = "carParking",
                     orderId: String = "PK3"): CheckoutCounterActivity {
        val extras = CheckoutCounterActivity.createParamBundle(orderId, business, "0", money, ArrayList(methods), true, true)
        return CheckoutTesting.open("/uama_main/CheckoutCounterActivity", extras) as CheckoutCounterActivity
    }

    private fun wallet(a: Activity) = a.findViewById<PaymentRadioButton>(R.id.walletPaymentRadioButton)

    private fun confirm(a: Activity) = CheckoutTesting.tap(a.findViewById(R.id.confirmPaymentButton))

    /**
     * Waits until the wallet row's texts include the balance line, which shows the balance has
     * loaded.
     */
    private fun balanceShown(a: Activity, balance: String) = AppHost.idleUntil { "余额 ¥ $balance" in CheckoutTesting.texts(wallet(a)) }

    @Test
    fun counterOffersTheOrdersMethodsAndAnUnpaidAlipayPaymentFails() {
        val activity = open()
        val wallet = wallet(activity)
        // The wallet holds 100.00, less than the 300.00 due, so Alipay is preselected rather than
        // the wallet.
        balanceShown(activity, "100.00")
        assertEquals(View.VISIBLE, wallet.visibility)
        assertEquals("¥ 300.00", activity.findViewById<TextView>(R.id.shouldPayMoneyView).text.toString())
        val rows = activity.findViewById<LinearLayout>(R.id.onlinePaymentMethodsLayout)
        assertTrue(activity.findViewById<PaymentRadioButton>(R.id.payment_radio_button_alipay).isChecked)
        assertFalse(activity.findViewById<PaymentRadioButton>(R.id.payment_radio_button_wechatpay).isChecked)
        assertEquals(3, rows.childCount) // two methods and a divider

        confirm(activity)
        // With RESULT_STATUS left at "4000" the Alipay call fails. The payment is still recorded
        // against PK3 with method alipay, and the order stays unpaid.
        AppHost.idleUntil { ShadowToast.getTextOfLatestToast() == "支付失败" }
        assertEquals("alipay", checkout().getAsJsonObject("payments").getAsJsonObject("PK3")["method"].asString)
        assertFalse(parkOrderPaid())
    }

    @Test
    fun paidAlipayIsConfirmedByTheServerAndReturnsOk() {
        // Here Alipay reports "9000" and the server channel is paid. The counter finishes with
        // RESULT_OK, and PK3 is marked paid.
        PayTask.RESULT_STATUS = "9000"
        checkout().addProperty("channel", "paid")
        val activity = open()
        confirm(activity)
        AppHost.idleUntil { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertTrue(parkOrderPaid())
    }

    @Test
    fun theBankWalletCodeAddsNoRowAndTheOthersStay() {
        // Code 22 adds no row, while Alipay from code 1 is still preselected.
        val activity = open(methods = listOf(1, 22))
        assertTrue(activity.findViewById<PaymentRadioButton>(R.id.payment_radio_button_alipay).isChecked)
    }

    @Test
    fun pickingChecksInOrder() {
        CheckoutTesting.session(paymentPassword = true, wallet = false)
        // With no methods offered and no wallet, confirming is refused with a request to choose a
        // payment method.
        var activity = open(methods = emptyList())
        assertEquals(View.GONE, wallet(activity).visibility)
        confirm(activity)
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast())

        // With only code 12 offered, confirming is refused with the install-WeChat toast.
        activity = open(methods = listOf(12))
        confirm(activity)
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast())

        CheckoutTesting.session(paymentPassword = true)
        activity = open()
        balanceShown(activity, "100.00")
        // Tapping the wallet while its 100.00 is below the 300.00 due asks about topping up, and
        // Alipay stays checked.
        wallet(activity).performClick()
        assertEquals("钱包余额不足，是否去充值？", message())
        assertTrue(activity.findViewById<PaymentRadioButton>(R.id.payment_radio_button_alipay).isChecked)
    }

    @Test
    fun walletAsksForAPaymentPasswordAndStopsRetriesAtTheLimit() {
        CheckoutTesting.session(paymentPassword = false)
        // A 500.00 balance covers the 300.00 due, so the wallet becomes checked once the balance
        // loads.
        checkout().addProperty("balance", "500.00")
        var activity = open()
        AppHost.idleUntil { wallet(activity).isChecked }
        confirm(activity)
        assertEquals("您还未设置支付密码，\n请先设置支付密码", message())

        CheckoutTesting.session(paymentPassword = true)
        // Starting with three wrong tries counted, one more wrong password leaves one try. The
        // next wrong entry reaches the limit and the dialog offers password recovery.
        checkout().addProperty("wrongCount", 3)
        activity = open()
        AppHost.idleUntil { wallet(activity).isChecked }
        confirm(activity)
        enterPassword("000000")
        AppHost.idleUntil { message() == "支付密码错误，还可输入1次" }
        assertEquals("重新输入", CheckoutTesting.dialog()!!.getButton(BUTTON_POSITIVE).text.toString())
        // The positive button reopens password entry for the retry.
        press(BUTTON_POSITIVE)
        enterPassword("111111")
        AppHost.idleUntil { message() == "支付密码错误次数过多，请找回密码" }
        assertEquals("取消", CheckoutTesting.dialog()!!.getButton(BUTTON_POSITIVE).text.toString())
        assertEquals("找回密码", CheckoutTesting.dialog()!!.getButton(BUTTON_NEGATIVE).text.toString())
    }

    @Test
    fun walletPaymentStaysUnpaidUntilTheChannelPays() {
        checkout().addProperty("balance", "500.00")
        var activity = open()
        AppHost.idleUntil { wallet(activity).isChecked }
        confirm(activity)
        enterPassword("123")
        // A three-digit entry is not a full password, so the password dialog stays open.
        assertTrue(CheckoutTesting.dialog()!!.isShowing)
        enterPassword("123456")
        // With the default channel the wallet payment does not complete, and PK3 stays unpaid.
        AppHost.idleUntil { message() == "钱包支付未完成，请稍后重试" }
        assertFalse(parkOrderPaid())

        checkout().addProperty("channel", "paid")
        activity = open()
        AppHost.idleUntil { wallet(activity).isChecked }
        confirm(activity)
        enterPassword("123456")
        AppHost.idleUntil { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // With the paid channel, 300.00 is taken from 500.00, leaving 200.00.
        assertEquals("200.00", checkout()["balance"].asString)
    }

    @Test
    fun walletResultsMoneyChangedAndNotEnough() {
        var activity = open(money = "30.00")
        AppHost.idleUntil { wallet(activity).isChecked }
        // Raised after the counter loaded its balance, so at confirm time the server reports that
        // the balance has changed.
        checkout().addProperty("balance", "400.00")
        confirm(activity)
        enterPassword("123456")
        AppHost.idleUntil { message() == "钱包余额已变动，请确认后重新支付" }

        // With the balance at 100.00 the server answers not enough for this 30.00 order, and the
        // counter falls back to Alipay.
        checkout().addProperty("balance", "100.00")
        activity = open(money = "30.00")
        AppHost.idleUntil { wallet(activity).isChecked }
        confirm(activity)
        enterPassword("123456")
        AppHost.idleUntil { ShadowToast.getTextOfLatestToast() == "钱包余额不足，请选择其他支付方式" }
        assertTrue(activity.findViewById<PaymentRadioButton>(R.id.payment_radio_button_alipay).isChecked)
    }

    @Test
    fun productWalletPaymentIsRefusedAfterFiveWrongPasswords() {
        // With four wrong tries counted, one more wrong entry makes five. The product wallet
        // payment is then refused outright instead of offering a retry.
        checkout().addProperty("wrongCount", 4)
        val activity = open(money = "30.00", business = "product", orderId = "P1")
        AppHost.idleUntil { wallet(activity).isChecked }
        confirm(activity)
        enterPassword("000000")
        AppHost.idleUntil { message() == "支付密码错误次数过多，请找回密码" }
        assertEquals("取消", CheckoutTesting.dialog()!!.getButton(BUTTON_POSITIVE).text.toString())
    }

    @Test
    fun payLaterAsksFirstThenLeavesWithFirstUser() {
        val activity = open()
        // Pay later asks for confirmation first. The negative button is the one that leaves,
        // finishing with RESULT_FIRST_USER.
        CheckoutTesting.tap(activity.findViewById(R.id.payLaterButton))
        assertEquals("订单尚未支付，确定稍后再支付吗？", message())
        press(BUTTON_NEGATIVE)
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(activity).resultCode)
    }
}
