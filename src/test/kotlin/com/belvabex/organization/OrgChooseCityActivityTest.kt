/*
 * Robolectric tests drive the city chooser, the city search and the community search screens
 * against the server from AppHost.server(), then read what each screen hands back through its
 * result intent. openCities starts the chooser with a current city and returns it together with
 * its list. The search test starts the second screen from the captured intent and passes its
 * result back to the chooser with receiveResult, because Robolectric does not start or answer
 * activities by itself. The last test calls the CityInfo list helpers directly, in this order:
 * setFirstStr, a sort with CityPinyinComparator, setCityGroupInfo, then getPositionForSection.
 */
package com.belvabex.organization

import android.app.Activity
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.belvabex.common.entity.ProjectInfo
import com.belvabex.organization.OrgTesting.app
import com.belvabex.organization.OrgTesting.next
import com.belvabex.organization.OrgTesting.row
import com.belvabex.organization.OrgTesting.search
import com.belvabex.organization.mine.CityPinyinComparator
import com.belvabex.organization.mine.OrgChooseCityActivity
import com.belvabex.organization.mine.OrgSearchCityActivity
import com.belvabex.organization.mine.OrgSearchProjectActivity
import com.belvabex.organization.mine.di.CityInfo
import com.belvabex.organization.mine.di.getPositionForSection
import com.belvabex.organization.mine.di.setCityGroupInfo
import com.belvabex.organization.mine.di.setFirstStr
import com.braberel.testing.AppHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Choosing a city (grouped by pinyin initial), searching cities, searching communities. */
@RunWith(RobolectricTestRunner::class)
class OrgChooseCityActivityTest {
    @Before
    fun setUp() {
        AppHost.server()
    }

    private fun View.name() = findViewById<TextView>(R.id.tx_name)

    /**
     * Robolectric's shadow keeps the intent that the activity passed to setResult, so the extra
     * can still be read after the activity finishes.
     */
    private fun result(activity: Activity, key: String) = shadowOf(activity).resultIntent.getSerializableExtra(key)

    private fun openCities(): Pair<OrgChooseCityActivity, RecyclerView> {
        // The chooser gets a city code and the names of the located and current cities; the
        // current city is later drawn in blue.
        val activity = OrgTesting.start(OrgChooseCityActivity::class.java, "cityCode" to "330100", "locationCity" to "杭州市", "city" to "杭州市")
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
        // The returned row is discarded: the call is made only so that the list reaches its sixth
        // row before the pair goes back to the caller.
        list.row(5)
        return activity to list
    }

    @Test
    fun picksACityFromTheLetterGroupsWithTheCurrentOneTicked() {
        val (activity, list) = openCities()
        // The rows are ordered by pinyin initial: B, C, H, N, then the two S cities. 长沙市 files
        // under C.
        assertEquals(listOf("北京市", "长沙市", "杭州市", "宁波市", "上海市", "深圳市"), (0..5).map { list.row(it).name().text.toString() })
        // Row 2 is 杭州市, the name passed as "city", so it is the ticked one, shown in
        // common_color_blue.
        assertEquals(ContextCompat.getColor(app, R.color.common_color_blue), list.row(2).name().currentTextColor)

        // Row 3 is 宁波市. Tapping it puts its CityInfo under "cityInfo", with code 330200, and
        // finishes the chooser.
        list.row(3).performClick()
        assertEquals("330200", (result(activity, "cityInfo") as CityInfo).code)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun searchesTheLoadedCitiesAndReturnsThePick() {
        val (chooser, _) = openCities()
        chooser.findViewById<View>(R.id.tx_search).performClick()
        // next() returns the intent started by the search tap. AppHost.launch then starts that
        // screen by hand.
        val searchIntent = next(chooser)!!
        val search = AppHost.launch(searchIntent) as OrgSearchCityActivity
        val edit = search.findViewById<EditText>(R.id.tx_search)
        // No loaded city name contains this keyword, so the no-data view shows its text.
        edit.search("西安")
        assertEquals("暂无数据", search.findViewById<TextView>(R.id.load_view_no_data).text.toString())
        // Of the six loaded names, only 杭州市 contains 州, which gives exactly one row.
        edit.search("州")
        val found = search.findViewById<RecyclerView>(R.id.recycler_view)
        assertEquals(1, found.adapter!!.itemCount)
        found.row(0).performClick()

        // The search screen's result intent is fed back as RESULT_OK. The chooser forwards the
        // picked city as its own result and closes.
        shadowOf(chooser).receiveResult(searchIntent, Activity.RESULT_OK, shadowOf(search).resultIntent)
        assertEquals("杭州市", (result(chooser, "cityInfo") as CityInfo).value)
        assertTrue(chooser.isFinishing)
    }

    @Test
    fun searchesCommunitiesOfTheCityOfferingTheTypeByKeyword() {
        // The latitude and longitude extras are blank strings. areaId and orgTag decide which
        // communities the search may return.
        val activity = OrgTesting.start(OrgSearchProjectActivity::class.java, "longitude" to "", "latitude" to "",
                "areaId" to "330106", "orgTag" to "2")
        val edit = activity.findViewById<EditText>(R.id.tx_search)
        edit.search("翠湖")
        val noData = activity.findViewById<TextView>(R.id.load_view_no_data)
        // The no-data view only appears after the server answers, so the test waits for it instead
        // of asserting at once.
        AppHost.idleUntil { noData.visibility == View.VISIBLE }
        assertEquals("没有搜索到相关信息", noData.text.toString())
        // families are offered in 阳光花园 only (月湖花园 is in another city)
        edit.search("花园")
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
        val row = list.row(0)
        assertEquals(1, list.adapter!!.itemCount)
        row.performClick()
        assertEquals("c1", (result(activity, "projectInfo") as ProjectInfo).communityId)
    }

    @Test
    fun citiesGroupByPinyinInitialThenSortWithNoLetterLast() {
        // Only value is set here; setFirstStr is expected to fill in groupName.
        val cities = listOf("杭州市", "长沙市", "北京市", "宁波市").map { CityInfo().apply { value = it } }.toMutableList()
        cities.setFirstStr()
        // setFirstStr labels each city with its pinyin initial but keeps the list order.
        assertEquals(listOf("H", "C", "B", "N"), cities.map { it.groupName })
        // These two entries are added after labelling. "#" tests the no-letter group, and 湖州市
        // gives H a second member.
        cities.add(CityInfo().apply { value = "Macau"; groupName = "#" })
        cities.add(CityInfo().apply { value = "湖州市"; groupName = "H" })
        val sorted = cities.sortedWith(CityPinyinComparator())
        // "#" sorts after every letter. Inside H, 杭州市 stays ahead of 湖州市.
        assertEquals(listOf("北京市", "长沙市", "杭州市", "湖州市", "宁波市", "Macau"), sorted.map { it.value })
        sorted.setCityGroupInfo()
        // Each new initial in the sorted list gets the next id, counting from 1. The two H cities
        // share 3, and "#" ends at 5.
        assertEquals(listOf(1L, 2L, 3L, 3L, 4L, 5L), sorted.map { it.groupId })
        // The result is the index of the group's first city: N starts at index 4. A letter with no
        // cities gives -1.
        assertEquals(4, sorted.getPositionForSection("N"))
        assertEquals(-1, sorted.getPositionForSection("X"))
    }
}
