/*
 * Tests the party organisation introduction screen. In the first test it is reached from
 * MainActivity's mine tab; in the second it is opened directly by ARouter with a PartyOrgInfo and
 * an org id. The introduction text comes from the stub server. For "po1" the content layout shows
 * the text; for "po2" the introduction is empty, and the placeholder layout is shown instead.
 */
package com.belvabex.mine.party

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.belvabex.common.utils.PreferenceUtils
import com.belvabex.home.MainActivity
import com.belvabex.mine.bean.PartyOrgInfo
import com.braberel.R
import com.braberel.home.assertOpened
import com.braberel.testing.AppHost
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PartyIntroActivityTest {
    /**
     * Used only by open(). The first test gets its member data through the main screen, and that
     * data differs from this object (its duty value, for one).
     */
    private val info = PartyOrgInfo("po1", "阳光花园党支部", "张三", "男", "2015-07-01", "组织委员", "正式党员")

    @Before
    fun setUp() {
        // Called for its effect alone; these tests never read the server state.
        AppHost.server()
    }

    private fun open(orgId: String): Activity {
        // Navigating with the application context records the start on the application, not on an
        // activity. After idling, that intent is built into a real activity by AppHost.launch.
        ARouter.getInstance().build("/uama_mine/PartyIntroActivity")
                .withSerializable("mPartyOrgInfo", info).withString("orgId", orgId)
                .navigation(RuntimeEnvironment.getApplication())
        shadowOf(Looper.getMainLooper()).idle()
        return AppHost.launch(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
    }

    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    @Test
    fun mineTabsPartyRowShowsTheOrganisationsIntroductionAndLeadsToTheMembersInfo() {
        // A token and community are stored before MainActivity starts, so its loads run with them
        // in place.
        PreferenceUtils.putToken("t1")
        PreferenceUtils.setCommunityId("c1")
        val main = AppHost.launch(Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java).putExtra("TAB_SELECT", 1))
        // The user name arriving shows that the mine tab's data has loaded and the party row can
        // be clicked.
        AppHost.idleUntil { text(main, R.id.mUserName) == "张三" }
        main.findViewById<View>(R.id.organization_layout).performClick()
        // assertOpened returns the intent recorded for the intro route, which is then launched for
        // real.
        val intro = AppHost.launch(assertOpened("/uama_mine/PartyIntroActivity")!!)
        AppHost.idleUntil { intro.findViewById<View>(R.id.mContentLayout).visibility == View.VISIBLE }
        assertEquals("阳光花园党支部", text(intro, R.id.title_view))
        assertEquals("阳光花园党支部成立于2010年，现有党员36名。", text(intro, R.id.content).trim())

        intro.findViewById<View>(R.id.mine_info).performClick()
        val member = AppHost.launch(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
        // The six member fields, in the order of the view ids listed below.
        assertEquals(listOf("张三", "男", "2015-07-01", "阳光花园党支部", "普通党员", "正式党员"),
                listOf(R.id.name_tv, R.id.sex_tv, R.id.time_tv, R.id.org_tv, R.id.duty_tv, R.id.member_tv).map { text(member, it) })
    }

    @Test
    fun anEmptyIntroductionShowsThePlaceholder() {
        val intro = open("po2")
        // The wait ends once the placeholder layout is visible; the content layout must then be
        // hidden.
        AppHost.idleUntil { intro.findViewById<View>(R.id.mNullContentLayout).visibility == View.VISIBLE }
        assertEquals(View.GONE, intro.findViewById<View>(R.id.mContentLayout).visibility)
    }
}
