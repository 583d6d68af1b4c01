/*
 * Checks the read-only decoration screens opened through the router. One test shows a seeded
 * application's details and follows them to its deposit record. The other pages through the room's
 * renovation progress. Data goes in by editing the server's "furnish" state before the screen
 * opens.
 */
package com.wi.share.guangfa.furnish

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.braberel.testing.AppHost
import com.google.gson.JsonParser
import com.wi.share.guangfa.furnish.activity.RelatedCostsActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FurnishRecordsTest {

    @Test
    fun detailsShowTheApplicationAndLeadToItsDepositRecord() {
        val server = Furnish.start()
        // The earnest object is added to the application that seed returns, which lives in the
        // server state, so the costs screen finds its freeze number.
        Furnish.seed(server, 0).add("earnest", JsonParser.parseString(
                """{"freezeNo":"DJ101","freezeTime":"2026-12-11 10:00","earnestMoney":"2000.00"}"""))
        val details = AppHost.launch(AppHost.routeIntent("/guangfa_furnish/DecorationInformationActivity", mapOf("decorationId" to "d1")))
        AppHost.idleUntil { details.findViewById<TextView>(R.id.tvDecorationName).text.toString() == "安居装饰" }
        assertEquals("装修公司", details.findViewById<TextView>(R.id.tvDecorationMethod).text.toString())
        assertEquals("1人", details.findViewById<TextView>(R.id.tvDecorator).text.toString())
        assertEquals("委托服务中心", details.findViewById<TextView>(R.id.tvGarbageRemovalMethod).text.toString())
        assertEquals("300 元", details.findViewById<TextView>(R.id.tvClearanceFee).text.toString())
        assertEquals(View.VISIBLE, details.findViewById<View>(R.id.llBusinessLicense).visibility)
        // The seed's businessLicense holds one image, so the list has one item.
        assertEquals(1, details.findViewById<RecyclerView>(R.id.rvBusinessLicense).adapter!!.itemCount)

        details.findViewById<View>(R.id.tvRelatedCosts).performClick()
        val costs = AppHost.launch(Furnish.next(details)) as RelatedCostsActivity
        AppHost.idleUntil { costs.findViewById<TextView>(R.id.tvLoadNumber).text.toString() == "DJ101" }
        assertEquals("¥ 2000.00", costs.findViewById<TextView>(R.id.tvBillAmount).text.toString())
    }

    @Test
    fun renovationProgressListsTheRoomsInspectionsByPage() {
        val server = Furnish.start()
        // Progress is keyed by room id, r1001 from Furnish.start; ten copies of the second day
        // give the room more days than one page holds.
        val days = Furnish.state(server).getAsJsonObject("progress").getAsJsonArray("r1001")
        repeat(10) { days.add(days[1].deepCopy()) }
        val progress = AppHost.launch(AppHost.routeIntent("/guangfa_furnish/RenovationProgressActivity"))
        val list = progress.findViewById<RecyclerView>(R.id.listRV)
        // a full first page of 10 days, then the "loading" footer
        AppHost.idleUntil { list.adapter!!.itemCount == 11 }
        // a day's inspections bound again keep one spacing around their photos
        val logs = list.getChildAt(0).findViewById<RecyclerView>(R.id.rvLogs)
        logs.adapter!!.notifyDataSetChanged()
        // isLayoutRequested clears once the rebound list has been laid out, so the child read next
        // is bound.
        AppHost.idleUntil { !logs.isLayoutRequested }
        assertEquals(1, logs.getChildAt(0).findViewById<RecyclerView>(R.id.rvImages).itemDecorationCount)
        (progress as com.wi.share.guangfa.furnish.activity.RenovationProgressActivity).scrollLoadMore()
        AppHost.idleUntil { list.adapter!!.itemCount == 12 }
    }
}
