/*
 * Tests the party dues checkout counter, opened through the router, with one unpaid order PD1 of
 * 20.00 added to the stub state in setUp. Alipay is preselected. The outcome depends on the Alipay
 * stub's static RESULT_STATUS and on the server's checkout channel together, and paid() reads
 * whether the server marked the order paid. Every confirm goes through CheckoutTesting.tap, so the
 * double-click guard never swallows a repeated tap.
 */
package com.braberel.checkout

import android.app.Activity
import android.content.DialogInterface.BUTTON_NEGATIVE
import android.widget.TextView
import com.alipay.sdk.app.PayTask
import com.braberel.R
import com.braberel.activity.server.checkoutcounter.PartyCheckoutCounterActivity
import com.braberel.activity.server.checkoutcounter.widget.PaymentRadioButton
import com.braberel.checkout.CheckoutTesting.message
import com.braberel.testing.AppHost
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.server.StubServer

@RunWith(RobolectricTestRunner::class)
class PartyCheckoutCounterActivityTest {
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = AppHost.server()
        CheckoutTesting.session(paymentPassword = true)
        server.state().add("partyDues", JsonParser.parseString(
                """{"orders":[{"orderId":"PD1","payMonth":"2026-12","orderMoneyReal":"20.00","paid":false}]}"""))
    }

    @After
    fun tearDown() {
        // RESULT_STATUS is static and shared by all tests, so it is set back after each one,
        // whatever the test changed it to.
        PayTask.RESULT_STATUS = "4000"
    }

    /**
     * Opened via the route with the Bundle from createParamBundle, so the counter reads its order
     * through the router's extras.
     */
    private fun open(): PartyCheckoutCounterActivity = CheckoutTesting.open("/uama_main/PartyCheckoutCounterActivity",
            PartyCheckoutCounterActivity.createParamBundle("PD1", "partyDues", "20", arrayListOf(1, 12))) as PartyCheckoutCounterActivity

    private fun paid() = server.state().getAsJsonObject("partyDues").getAsJsonArray("orders")[0].asJsonObject["paid"].asBoolean

    @Test
    fun partyDuesCounterPaysByAlipayAndTheServerDecides() {
        var activity = open()
        assertEquals("¥ 20.00", activity.findViewById<TextView>(R.id.shouldPayMoneyView).text.toString())
        assertTrue(activity.findViewById<PaymentRadioButton>(R.id.payment_radio_button_alipay).isChecked)
        CheckoutTesting.tap(activity.findViewById(R.id.confirmPaymentButton))
        // With the starting status the SDK itself reports failure, so only a toast appears and the
        // page stays open.
        AppHost.idleUntil { ShadowToast.getTextOfLatestToast() == "支付失败" }

        // the SDK says paid but the server's channel did not: the server's "0" wins
        PayTask.RESULT_STATUS = "9000"
        CheckoutTesting.tap(activity.findViewById(R.id.confirmPaymentButton))
        AppHost.idleUntil { message() == "支付失败，请重新支付" }
        CheckoutTesting.press(BUTTON_NEGATIVE)
        // Declining the retry dialog closes the page, and the server still holds the order as
        // unpaid.
        assertTrue(activity.isFinishing)
        assertEquals(false, paid())

        // Once the server's channel reports paid, a fresh page finishes with RESULT_OK and the
        // order is marked paid.
        server.state().getAsJsonObject("checkout").addProperty("channel", "paid")
        activity = open()
        CheckoutTesting.tap(activity.findViewById(R.id.confirmPaymentButton))
        AppHost.idleUntil { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertTrue(paid())
    }

    @Test
    fun wechatNeedsTheWechatApp() {
        val activity = open()
        // Choosing WeChat unchecks Alipay; without the WeChat app in the test environment,
        // confirming stops at the install prompt toast.
        activity.findViewById<PaymentRadioButton>(R.id.payment_radio_button_wechatpay).performClick()
        assertEquals(false, activity.findViewById<PaymentRadioButton>(R.id.payment_radio_button_alipay).isChecked)
        CheckoutTesting.tap(activity.findViewById(R.id.confirmPaymentButton))
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast())
    }
}
