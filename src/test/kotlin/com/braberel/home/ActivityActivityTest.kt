/*
 * Opens the past-activities page by route and waits for the stub server's two activities to load.
 * It checks that each row shows its title, that only the charged activity shows its fee line, and
 * that tapping a row opens the detail route.
 */
package com.braberel.home

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.braberel.R
import com.braberel.testing.AppHost
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1200dp")
class ActivityActivityTest {

    @Test
    fun activityHistoryListsTheCommunitysActivitiesWithTheFeeOnlyWhereOneIsCharged() {
        AppHost.server()
        val activity = AppHost.launch(AppHost.routeIntent("/uama_main/ActivityActivity"))
        val list = activity.findViewById<RecyclerView>(R.id.activity_list)
        AppHost.idleUntil { list.childCount == 2 }
        assertEquals("往期活动", activity.findViewById<TextView>(R.id.title_bar_title).text.toString())
        val rows = (0 until 2).map { list.getChildAt(it) }
        assertEquals(listOf("中秋游园会", "亲子读书会"), rows.map { it.findViewById<TextView>(R.id.neighbour_content).text.toString() })
        assertEquals(listOf(View.VISIBLE, View.GONE), rows.map { it.findViewById<View>(R.id.neighbour_money).visibility })
        rows[0].performClick()
        assertOpened("/uama_neighbour/ActivityDetailActivity")
    }
}
