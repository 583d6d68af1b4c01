/*
 * Drives the parking card screen under Robolectric against the stub server. Each test picks a
 * seeded card from the server's "parking" state and starts the screen through its static starter,
 * as the app does. It then reads rows out of the screen's recycler views. setUp must run first:
 * AppHost.server resets the server to its seed data and points the router at this test's
 * Application.
 */
package com.braberel.park

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.braberel.R
import com.braberel.activity.server.PaySucessActivity
import com.braberel.activity.server.checkoutcounter.CheckoutCounterActivity
import com.braberel.activity.server.park.MineParkCardActivity
import com.braberel.activity.server.park.ParkingApplyActivity
import com.braberel.activity.server.park.di.ParkingData
import com.braberel.testing.AppHost
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.server.StubServer

@RunWith(RobolectricTestRunner::class)
class MineParkCardActivityTest {
    /**
     * Replaced in setUp before each test, so changes one test makes to the server state do not
     * reach the next.
     */
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = AppHost.server()
    }

    /**
     * Finds the card by id in the server's own state and converts it with Gson, so the screen gets
     * the same card the server holds; first throws if no card has that id. A bare activity only
     * records the starter's intent, and AppHost.launch builds the activity that intent names.
     */
    private fun open(cardId: String): MineParkCardActivity {
        val card = server.state().getAsJsonObject("parking").getAsJsonArray("cards").first { it.asJsonObject["id"].asString == cardId }
        val starter = Robolectric.buildActivity(Activity::class.java).setup().get()
        MineParkCardActivity.startMineParkCardActivity(starter, Gson().fromJson(card, ParkingData::class.java), "sc1")
        return AppHost.launch(shadowOf(starter).nextStartedActivity) as MineParkCardActivity
    }

    /**
     * A RecyclerView creates no view holders until it is measured and laid out, so the list is
     * laid out at a fixed 1080 by 5000 px, tall enough for the rows read here; the !! fails the
     * test if the position has no holder.
     */
    private fun row(list: RecyclerView, position: Int): View {
        list.measure(0, 0)
        list.layout(0, 0, 1080, 5000)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    @Test
    fun myParkCardListsItsOrdersAndPaysOneThroughTheCheckoutCounter() {
        val activity = open("k1")
        val list = activity.findViewById<RecyclerView>(R.id.recycle_view_order)
        AppHost.idleUntil { list.adapter!!.itemCount == 4 } // the card header and three orders
        // Row 1 is an order that can still be paid, while the order in row 2 shows no pay button.
        val unpaid = row(list, 1)
        assertEquals("PK202612001", unpaid.findViewById<TextView>(R.id.tx_order_number).text.toString())
        assertEquals("2026-12-01 至 2026-12-31", unpaid.findViewById<TextView>(R.id.tx_time).text.toString())
        assertEquals("¥300.00/月", unpaid.findViewById<TextView>(R.id.tx_price_unit).text.toString())
        assertEquals(View.GONE, row(list, 2).findViewById<View>(R.id.tx_pay).visibility)

        unpaid.findViewById<View>(R.id.tx_pay).performClick()
        // The pay button starts the checkout counter for a result, passing the order id and a list
        // of online pay methods as extras.
        val pay = shadowOf(activity).nextStartedActivityForResult
        assertEquals(CheckoutCounterActivity::class.java.name, pay.intent.component!!.className)
        assertEquals("PK3", pay.intent.getStringExtra("orderId"))
        assertEquals(arrayListOf(1, 12), pay.intent.getIntegerArrayListExtra("onlinePayMethods"))

        // Hands RESULT_OK back as the counter's answer, then idles the looper so the screen
        // handles it and starts the success screen, whose intent is read from the Application's
        // shadow.
        shadowOf(activity).receiveResult(pay.intent, Activity.RESULT_OK, null)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val success = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(PaySucessActivity::class.java.name, success.component!!.className)
        // REAL_PAY carries the bare amount, with neither the currency sign nor the unit that the
        // row's price text has.
        assertEquals("300.00", success.getStringExtra(PaySucessActivity.REAL_PAY))
    }

    @Test
    fun renewOpensTheApplicationOrShowsTheRefusal() {
        var activity = open("k1")
        val card = activity.findViewById<RecyclerView>(R.id.recycle_view)
        row(card, 0).findViewById<View>(R.id.tx_card_renew).performClick()
        // Renewing starts nothing at once, so the test idles until a start is recorded; peek
        // leaves it in place for the next line to take.
        AppHost.idleUntil { shadowOf(activity).peekNextStartedActivity() != null }
        val apply: Intent = shadowOf(activity).nextStartedActivity
        assertEquals(ParkingApplyActivity::class.java.name, apply.component!!.className)
        assertEquals("2026-12-31", apply.getStringExtra("time"))

        // Card k2 is seeded so that renewal is refused: the screen shows a toast instead of
        // opening the application screen.
        activity = open("k2")
        row(activity.findViewById(R.id.recycle_view), 0).findViewById<View>(R.id.tx_card_renew).performClick()
        AppHost.idleUntil { ShadowToast.getTextOfLatestToast() == "该车位已停止续租" }
    }
}
