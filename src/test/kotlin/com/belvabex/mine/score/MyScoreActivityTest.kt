/*
 * Tests the score detail screen, which holds two MyScoreListFragment pages under the tabs "all"
 * and "exchange"; each lists score changes from the stub server. Pages are found by their position
 * among the manager's MyScoreListFragment instances, so index 0 is taken as the all tab and index
 * 1 as the exchange tab. Rows are read from the RecyclerView's attached children, so only laid-out
 * rows count.
 */
package com.belvabex.mine.score

import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.belvabex.mine.score.myscore.MyScoreListFragment
import com.braberel.R
import com.braberel.testing.AppHost
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.server.StubServer

@RunWith(RobolectricTestRunner::class)
class MyScoreActivityTest {
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = AppHost.server()
    }

    private fun open() = AppHost.launch(AppHost.routeIntent("/uama_mine/MyScoreActivity")) as FragmentActivity

    private fun page(activity: FragmentActivity, index: Int): View =
            activity.supportFragmentManager.fragments.filterIsInstance<MyScoreListFragment>()[index].view!!

    private fun scores(page: View): List<String> {
        val list = page.findViewById<RecyclerView>(R.id.recyclerView)
        // childCount covers only the rows attached to the list, not every item in the adapter.
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.score_tv).text.toString() }
    }

    @Test
    fun scoreDetailsListAllRecordsAndTheExchangesOnTheirTabs() {
        val activity = open()
        val tabs = activity.findViewById<android.view.ViewGroup>(R.id.tabLayout)
        assertEquals(listOf("全部", "兑换"), (0 until tabs.childCount).map {
            tabs.getChildAt(it).findViewById<TextView>(R.id.tv_type).text.toString() })
        AppHost.idleUntil { scores(page(activity, 0)).size == 3 }
        // The all tab shows the three seeded records in server order; the exchange tab shows only
        // the -100 one.
        assertEquals(listOf("+5", "-100", "+20"), scores(page(activity, 0)))
        AppHost.idleUntil { scores(page(activity, 1)).size == 1 }
        assertEquals("-100", scores(page(activity, 1))[0])
    }

    @Test
    fun noScoreRecordsShowTheEmptyState() {
        // Empties the seeded scores before the screen opens, so its first load returns nothing.
        server.state().getAsJsonArray("scores").run { while (size() > 0) remove(0) }
        val activity = open()
        AppHost.idleUntil { page(activity, 0).findViewById<View>(R.id.noDataView).visibility == View.VISIBLE }
        assertEquals("暂无数据", page(activity, 0).findViewById<TextView>(R.id.load_view_no_data).text.toString())
        assertEquals(View.GONE, page(activity, 0).findViewById<View>(R.id.recyclerView).visibility)
    }
}
