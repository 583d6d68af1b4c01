/*
 * Tests cover the community chooser in the modes chosen by its boolean extras: returning a pick
 * (needCheck), registering an organisation (isRegisterOrg), a first choice after changing account
 * (NOT_ORG with isChangeAccount) and sign-up (NOT_ORG with REGISTER). setUp grants the location
 * permissions. locate() then calls onLocationChanged directly with a fixed position in 杭州, and the
 * chooser lists nearby communities from that position. chooseCity answers the city chooser's
 * intent with receiveResult, so the list reloads for another city. After a tap, the path depends
 * on which organisation types the tapped community offers, and routes outside this module are
 * recognised only through toast text.
 */
package com.belvabex.organization

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import com.amap.api.location.AMapLocation
import com.belvabex.common.constant.DataConstants
import com.belvabex.common.entity.ProjectInfo
import com.belvabex.home.MainActivity
import com.belvabex.organization.OrgTesting.app
import com.belvabex.organization.OrgTesting.next
import com.belvabex.organization.OrgTesting.row
import com.belvabex.organization.mine.OrgChooseProjectActivity
import com.belvabex.organization.mine.OrgInfoStepFirstActivity
import com.belvabex.organization.mine.di.CityInfo
import com.braberel.testing.AppHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class OrgChooseProjectActivityTest {
    @Before
    fun setUp() {
        AppHost.server()
        // Both location permissions are granted before any chooser starts, so the screen runs as
        // if the user had allowed location.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    }

    private fun open(vararg extras: Pair<String, java.io.Serializable>) = OrgTesting.start(OrgChooseProjectActivity::class.java, *extras)

    /** The location client's first fix: beside 阳光花园 in 西湖区, 杭州. */
    private fun OrgChooseProjectActivity.locate(): RecyclerView {
        // The listener is called directly with a built fix. Its city fills tx_city, and its
        // coordinates give the distance shown per row (111m to 阳光花园).
        onLocationChanged(AMapLocation("gps").apply { city = "杭州市"; adCode = "330106"; latitude = 30.28; longitude = 120.13 })
        // Row 1 is requested so that callers get the list once it reaches two rows.
        return findViewById<RecyclerView>(R.id.recycler_view).also { it.row(1) }
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun OrgChooseProjectActivity.chooseCity(name: String, code: String) {
        findViewById<View>(R.id.tx_city).performClick()
        val cityIntent = next(this)!!
        // The reply has the same shape as the city chooser's result: a CityInfo under "cityInfo"
        // with a name and a code.
        shadowOf(this).receiveResult(cityIntent, Activity.RESULT_OK, Intent().putExtra("cityInfo", CityInfo().apply { value = name; this.code = code }))
    }

    @Test
    fun picksACommunityNearTheLocationAndReturnsIt() {
        // needCheck makes a tap return the community. projectInfoId c2 marks which row is drawn as
        // ticked.
        val activity = open("needCheck" to true, "projectInfoId" to "c2")
        val list = activity.locate()
        assertEquals("杭州市", activity.findViewById<TextView>(R.id.tx_city).text.toString())
        assertEquals("阳光花园", list.row(0).text(R.id.tx_name))
        assertEquals("111m", list.row(0).text(R.id.tx_range))
        // the community the caller passed shows ticked
        assertEquals(ContextCompat.getColor(app, R.color.common_color_blue), list.row(1).findViewById<TextView>(R.id.tx_name).currentTextColor)

        list.row(0).performClick()
        // The pick goes back as RESULT_OK with a ProjectInfo whose communityId is c1.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("c1", (shadowOf(activity).resultIntent.getSerializableExtra("projectInfo") as ProjectInfo).communityId)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aChosenCityListsItsCommunities() {
        val activity = open()
        activity.locate()
        activity.findViewById<View>(R.id.tx_city).performClick()
        val cityIntent = next(activity)!!
        // The city chooser gets the fix's adCode as cityCode. It gets the fix's city both as the
        // located city and as the current one, since no other city has been chosen yet.
        assertEquals("330106", cityIntent.getStringExtra("cityCode"))
        assertEquals("杭州市", cityIntent.getStringExtra("locationCity"))
        assertEquals("杭州市", cityIntent.getStringExtra("city"))

        shadowOf(activity).receiveResult(cityIntent, Activity.RESULT_OK, Intent().putExtra("cityInfo", CityInfo().apply { value = "宁波市"; code = "330200" }))
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
        // The list reloads from the server for 宁波市, which has one community.
        AppHost.idleUntil { list.adapter!!.itemCount == 1 }
        assertEquals("月湖花园", list.row(0).text(R.id.tx_name))
        assertEquals("宁波市", activity.findViewById<TextView>(R.id.tx_city).text.toString())
    }

    @Test
    fun registeringGoesOnByTheTypesTheCommunityOffers() {
        val activity = open("isRegisterOrg" to true)
        val list = activity.locate()
        // 翠湖小区 offers companies only: straight to the organisation form
        list.row(1).performClick()
        // 翠湖小区 is row 1. The test waits until the next started intent targets the organisation
        // form.
        AppHost.idleUntil { next(activity)?.component?.className == OrgInfoStepFirstActivity::class.java.name }
        // 阳光花园 offers companies and families: the role choice (a screen of the login area, not in this program)
        list.row(0).performClick()
        AppHost.idleUntil { ShadowToast.getTextOfLatestToast()?.contains("/uama_user/ChooseRoleActivity") == true }
    }

    @Test
    fun firstChoiceOfCommunityIsKeptAndOpensTheMainScreen() {
        val activity = open("NOT_ORG" to true, "isChangeAccount" to true)
        // In this mode the back button is hidden. onKeyDown consumes the back key, so the screen
        // cannot be left without a choice.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.title_bar_left).visibility)
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)))

        activity.locate().row(1).performClick()
        // The community is stored in DataConstants with its own area code, 330108, not the fix's
        // 330106.
        assertEquals("c2", DataConstants.getCommunityId())
        assertEquals("翠湖小区", DataConstants.getCommunityName())
        assertEquals("330108", DataConstants.getLocationInfo().areaCode)
        // After storing the choice, the main screen is started and the chooser finishes.
        AppHost.idleUntil { next(activity)?.component?.className == MainActivity::class.java.name }
        assertTrue(activity.isFinishing)
    }

    @Test
    fun signingUpRefusesACommunityThatOffersNoType() {
        val activity = open("NOT_ORG" to true, "REGISTER" to true, "userId" to "u1001")
        activity.locate()
        // 宁波市 holds only 月湖花园, which offers no type.
        activity.chooseCity("宁波市", "330200")
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
        AppHost.idleUntil { list.adapter!!.itemCount == 1 }
        list.row(0).performClick()
        // A community with no types is refused with a toast, and the list stays open.
        AppHost.idleUntil { ShadowToast.getTextOfLatestToast() == "该小区暂未开放，请选择其他小区" }
        // one type (companies) in 翠湖小区: the company choice of the login area
        activity.chooseCity("杭州市", "330100")
        // Back in 杭州市, two communities are listed; row 1 is 翠湖小区.
        AppHost.idleUntil { list.adapter!!.itemCount == 2 }
        list.row(1).performClick()
        AppHost.idleUntil { ShadowToast.getTextOfLatestToast()?.contains("/uama_user/ChooseCompanyActivity") == true }
    }
}
