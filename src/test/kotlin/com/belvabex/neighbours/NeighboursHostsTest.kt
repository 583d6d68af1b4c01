/*
 * Checks that two ARouter routes open activities whose R.id.container holds the expected fragment.
 * It also checks that the party activities screen puts the "title" extra from routeIntent into its
 * title bar. The fragments are looked up straight after AppHost.launch returns, without any wait.
 */
package com.belvabex.neighbours

import android.support.v4.app.FragmentActivity
import android.widget.TextView
import com.belvabex.neighbours.main.NeighboursMainFragment
import com.belvabex.neighbours.main.party.PartyActivityFragment
import com.braberel.R
import com.braberel.testing.AppHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NeighboursHostsTest {

    @Test
    fun neighboursAndPartyActivitiesScreensHostTheirPages() {
        val neighbours = AppHost.launch(AppHost.routeIntent("/uama_neighbour/NeighboursActivity")) as FragmentActivity
        assertTrue(neighbours.supportFragmentManager.findFragmentById(R.id.container) is NeighboursMainFragment)

        val party = AppHost.launch(AppHost.routeIntent("/uama_neighbour/PartyActivity", mapOf("title" to "党建活动"))) as FragmentActivity
        assertTrue(party.supportFragmentManager.findFragmentById(R.id.container) is PartyActivityFragment)
        assertEquals("党建活动", party.findViewById<TextView>(R.id.title_bar_title).text.toString())
    }
}
