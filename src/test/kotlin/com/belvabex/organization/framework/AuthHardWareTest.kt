/*
 * Checks the device tabs for one house: one page per device with its access counts, plus a last
 * page for devices still to come. The activity is built with an ActivityController so the test can
 * take it through pause, stop and restart and see the counts reload from the stub server. Pages
 * are reached through the FragmentPagerAdapter, and their views can only be read once the pager
 * has created them.
 */
package com.belvabex.organization.framework

import android.content.Intent
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.TextView
import com.belvabex.organization.OrgTesting.app
import com.belvabex.organization.OrgTesting.next
import com.belvabex.organization.R
import com.braberel.testing.AppHost
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AuthHardWareTest {
    @Test
    fun showsATabADeviceWithItsAccessCountsAndRefreshesOnReturn() {
        val server = AppHost.server()
        val intent = Intent(app, AuthHardWareActivity::class.java).putExtra("orgId", "o1").putExtra("houseId", "h101")
                .putExtra("address", "阳光花园1幢101")
        // Built through a controller rather than AppHost.launch so its lifecycle can be driven
        // later.
        val controller = Robolectric.buildActivity(AuthHardWareActivity::class.java, intent).setup()
        val activity = controller.get()
        val pager = activity.findViewById<ViewPager>(R.id.viewpager)
        // Three pages: two devices and the closing page.
        AppHost.idleUntil { pager.adapter?.count == 3 }
        // Reads a page's view; throws if the fragment getItem returns has no view yet.
        fun page(i: Int) = (pager.adapter as FragmentPagerAdapter).getItem(i).view!!
        fun text(i: Int, id: Int) = page(i).findViewById<TextView>(id).text.toString()
        assertEquals("东门门禁", pager.adapter!!.getPageTitle(0))
        assertEquals("已授权：1人" to "未授权：11人", text(0, R.id.tx_get_number) to text(0, R.id.tx_un_get_number))
        page(0).findViewById<View>(R.id.tx_see_all).performClick()
        val users = next(activity)!!
        assertEquals(AuthHardWareUserActivity::class.java.name, users.component!!.className)
        // See all on the first device opens its user list with isGetAuth set to true.
        assertEquals(true, users.getBooleanExtra("isGetAuth", false))

        // access granted meanwhile shows when the screen comes back
        server.state().getAsJsonArray("hardwareAccess").add(JsonObject().apply {
            addProperty("subCode", "d1"); addProperty("assetId", "h101-p2")
        })
        // The pause-to-resume pass brings the screen back, and the access record added above then
        // shows as a second authorised user.
        controller.pause().stop().restart().start().resume()
        AppHost.idleUntil { text(0, R.id.tx_get_number) == "已授权：2人" }

        // nobody may use the second device: its "see all" is off; the last page is for more devices
        pager.currentItem = 2
        // The wait is for page 2's view, which exists only after the pager has moved to it.
        AppHost.idleUntil { (pager.adapter as FragmentPagerAdapter).getItem(2).view != null }
        assertEquals("已授权：0人", text(1, R.id.tx_get_number))
        assertFalse(page(1).findViewById<View>(R.id.tx_see_all).isEnabled)
        assertEquals("更多设备，敬请期待", text(2, R.id.load_view_no_data))
    }
}
