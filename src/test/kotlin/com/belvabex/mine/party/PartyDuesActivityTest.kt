/*
 * Drives the party dues screens against the StubServer from AppHost: the dues page for a month,
 * paying through the checkout route, the month calendar and the record list. Each test gets the
 * server in setUp and reads or edits its state() JSON directly, both to set up orders and to check
 * what the screens sent. Screens are opened by ARouter path. Because loading is asynchronous, the
 * tests use AppHost.idleUntil instead of asserting at once. Expected values such as December 2026
 * and ¥20.00 come from the server's seeded state.
 */
package com.belvabex.mine.party

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.facade.enums.RouteType
import com.alibaba.android.arouter.exception.NoRouteFoundException
import com.alibaba.android.arouter.facade.model.RouteMeta
import com.alibaba.android.arouter.facade.template.IRouteGroup
import com.alibaba.android.arouter.launcher.ARouter
import com.braberel.R
import com.braberel.testing.AppHost
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowToast
import stubs.server.StubServer

@RunWith(RobolectricTestRunner::class)
class PartyDuesActivityTest {
    /**
     * Must be the route the pay button navigates to; otherwise checkoutRequests never finds a
     * request with code 1001.
     */
    private val checkout = "/uama_main/PartyCheckoutCounterActivity"
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = AppHost.server()
    }

    private fun open(): Activity {
        // The page counts as loaded once the date view has text, because that view is filled by
        // the first server response.
        val activity = AppHost.launch(AppHost.routeIntent("/uama_mine/PartyDuesActivity", mapOf("title" to "党费缴纳")))
        AppHost.idleUntil { text(activity, R.id.mDateView).isNotEmpty() }
        return activity
    }

    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    /** The screens the activity opened for a result with the checkout's request code. */
    private fun checkoutRequests(activity: Activity) =
            generateSequence { shadowOf(activity).nextStartedActivityForResult }.filter { it.requestCode == 1001 }.toList()

    /**
     * Returns the live array inside the server state; adding, changing or removing entries changes
     * what the server answers next.
     */
    private fun orders() = server.state().getAsJsonObject("partyDues").getAsJsonArray("orders")

    /** Where the checkout screen has no route, a stand-in route lets the request be seen. */
    private fun routeCheckoutIfMissing() {
        try {
            // completion throws NoRouteFoundException when no route is registered for the path. In
            // that case a route group mapping the path to the plain Activity class is added, so
            // the navigation still records a start for result.
            LogisticsCenter.completion(ARouter.getInstance().build(checkout))
        } catch (e: NoRouteFoundException) {
            ARouter.getInstance().addRouteGroup(IRouteGroup { atlas ->
                atlas[checkout] = RouteMeta.build(RouteType.ACTIVITY, Activity::class.java, checkout, "uama_main", null, -1, Int.MIN_VALUE)
            })
        }
    }

    @Test
    fun duesPageShowsTheMonthAndPayingOpensCheckoutThenShowsThePayment() {
        // Must run before the pay click, which navigates to the checkout path.
        routeCheckoutIfMissing()
        val activity = open()
        assertEquals("党费缴纳", text(activity, R.id.title_view))
        assertEquals("2026年12月", text(activity, R.id.mDateView))
        assertEquals("¥20.00", text(activity, R.id.price_view))
        assertEquals("去缴费", text(activity, R.id.mPayBtn))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.red_point).visibility)

        // 20 equals the month's dues, so the amount passes the check that the next test hits with
        // 15.99.
        activity.findViewById<EditText>(R.id.mMoneyInput).setText("20")
        activity.findViewById<View>(R.id.mPayBtn).performClick()
        var request: ShadowActivity.IntentForResult? = null
        // The lambda assigns the outer request on each poll, so the loop stops as soon as the
        // first checkout request appears.
        AppHost.idleUntil { request = checkoutRequests(activity).firstOrNull(); request != null }
        val extras = request!!.intent.extras!!
        // Before the click the seeded array holds one order. Paying appends a second one, whose id
        // is PD2; the money is passed as the text of a Double, "20.0".
        assertEquals("PD2", extras.getString("orderId"))
        assertEquals("partyDues", extras.getString("payBusiness"))
        assertEquals("20.0", extras.getString("shouldPayMoney"))
        assertEquals(arrayListOf(1, 2), extras.getIntegerArrayList("onlinePayMethods"))

        // the checkout pays the order (the pay stand-in answers unpaid; only a test pays)
        orders()[1].asJsonObject.addProperty("paid", true)
        // Delivering RESULT_OK to the dues page makes it reload. The paid layout then replaces the
        // unpaid one.
        shadowOf(activity).receiveResult(request!!.intent, Activity.RESULT_OK, null)
        AppHost.idleUntil { activity.findViewById<View>(R.id.pay_layout).visibility == View.VISIBLE }
        assertEquals("¥20.0", text(activity, R.id.price_pay_view2))
        assertEquals(View.GONE, activity.findViewById<View>(R.id.un_pay_layout).visibility)
    }

    @Test
    fun anAmountBelowTheMonthsDuesIsRefusedWithoutAnOrder() {
        val activity = open()
        val input = activity.findViewById<EditText>(R.id.mMoneyInput)
        // The input keeps at most two decimals, so "15.999" becomes 15.99, which is below the
        // 20.00 due, and the pay click only shows a toast.
        input.setText("15.999")
        assertEquals("15.99", input.text.toString())
        activity.findViewById<View>(R.id.mPayBtn).performClick()
        assertEquals("所缴金额少于当月待缴党费", ShadowToast.getTextOfLatestToast())
        input.setText("")
        activity.findViewById<View>(R.id.mPayBtn).performClick()
        assertEquals("请输入金额", ShadowToast.getTextOfLatestToast())
        // Neither refused click created an order or started checkout; the single entry is the
        // seeded one.
        assertEquals(1, orders().size())
        assertEquals(0, checkoutRequests(activity).size)
    }

    @Test
    fun choosingAMonthInTheCalendarMovesTheDuesPageToIt() {
        val dues = open()
        dues.findViewById<View>(R.id.mCalendarView).performClick()
        // The calendar is started through the application, so its intent is taken from the
        // application's shadow, not the activity's.
        val calendar = AppHost.launch(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
        val months = mutableMapOf<String, View>()
        AppHost.idleUntil {
            // The map is rebuilt on every poll, because rows can be rebound between polls and
            // stale cell views would remain otherwise.
            months.clear()
            collect(calendar.findViewById(R.id.mRecyclerView), months)
            months.size == 4
        }
        // mutableMapOf keeps insertion order, which here is view traversal order, so this checks
        // the four statuses top to bottom: paid, unpaid, due, prepaid.
        assertEquals(listOf("已缴", "未缴", "待缴", "预缴"), months.keys.map { it.substringAfter(" ") })
        months.keys.find { it.startsWith("11月") }!!.let { months[it]!!.performClick() }
        AppHost.idleUntil { text(dues, R.id.mDateView) == "2026年11月" }
        // November is before the current month and unpaid, so the button offers to pay the
        // arrears; picking a month also finishes the calendar.
        assertEquals("去补缴", text(dues, R.id.mPayBtn))
        assertEquals(true, calendar.isFinishing)
    }

    /** The month cells under a view, keyed "<month> <status>". */
    private fun collect(view: View, into: MutableMap<String, View>) {
        // A view with id layout is one month cell; the search does not descend into it. Any other
        // ViewGroup is searched child by child.
        if (view.id == R.id.layout) {
            into[text(view, R.id.mItemMonthView) + " " + text(view, R.id.mStatus)] = view
        } else if (view is android.view.ViewGroup) {
            for (i in 0 until view.childCount) collect(view.getChildAt(i), into)
        }
    }

    /**
     * Same lookup as text(Activity, Int), for a row view instead of the whole screen.
     */
    private fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    @Test
    fun recordsListPaidMonthsUnderTheirYearOrSayThereAreNone() {
        // Gives the seeded order November 2026 and adds a copy for October 2026. Both fall in one
        // year, so only the first row shows the year header.
        orders()[0].asJsonObject.addProperty("payMonth", "2026-11")
        val paid = orders()[0].asJsonObject.deepCopy().apply { addProperty("payMonth", "2026-10") }
        orders().add(paid)
        val records = AppHost.launch(AppHost.routeIntent("/uama_mine/PartyDuesRecordActivity"))
        val list = records.findViewById<android.support.v7.widget.RecyclerView>(R.id.mRecyclerView)
        AppHost.idleUntil { list.childCount == 2 }
        val first = list.getChildAt(0)
        assertEquals("11月", text(first, R.id.date_view))
        assertEquals("¥20.0", text(first, R.id.price_view))
        assertEquals("阳光花园党支部", text(first, R.id.org_view))
        assertEquals(View.VISIBLE, first.findViewById<View>(R.id.year_view).visibility)
        assertEquals(View.GONE, list.getChildAt(1).findViewById<View>(R.id.year_view).visibility)

        // Index 1 is removed before index 0 so that the second removal still points at the right
        // entry.
        orders().remove(1)
        orders().remove(0)
        val empty = AppHost.launch(AppHost.routeIntent("/uama_mine/PartyDuesRecordActivity"))
        // With no orders the load view shows its no-data text instead of the list.
        AppHost.idleUntil { empty.findViewById<View>(R.id.mLoadView).visibility == View.VISIBLE }
        assertEquals("暂无缴纳记录", text(empty, R.id.load_view_no_data))
    }
}
