/*
 * Drives the two-step organisation form, the type picker and the single-choice list through
 * Robolectric against the stub server, and checks both the screens and the server's stored state.
 * Each test launches a screen by route or intent, acts on its views, and waits with
 * AppHost.idleUntil because loads and saves finish asynchronously. In the edit test, the intent
 * that the first step starts is launched as the second step, so the two steps must run in that
 * order. Its last assertions read what the submit wrote into the server state.
 */
package com.belvabex.organization

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.belvabex.common.activity.CropImageEvent
import com.belvabex.organization.OrgTesting.app
import com.belvabex.organization.OrgTesting.next
import com.belvabex.organization.OrgTesting.org
import com.belvabex.organization.OrgTesting.row
import com.belvabex.organization.OrgTesting.start
import com.belvabex.organization.mine.MineOrganizationActivity
import com.belvabex.organization.mine.OrgTypeActivity
import com.belvabex.organization.mine.SingleChooseActivity
import com.belvabex.organization.mine.di.ChildOrgType
import com.belvabex.organization.mine.di.OrgTypeOtherInfo
import com.braberel.testing.AppHost
import com.google.gson.JsonParser
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.server.StubServer
import java.io.File

@RunWith(RobolectricTestRunner::class)
class OrgInfoStepsTest {
    /**
     * Stub server that the launched screens talk to; its state() JSON is seeded before a screen
     * opens and read back after it acts.
     */
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        // Fetched before each test so that seeding and assertions use the same server the screens
        // load from.
        server = AppHost.server()
    }

    @Test
    fun editsAnOrganisationInTwoStepsAndTheServerKeepsTheEdit() {
        // an image kept by its uploaded path comes to the form as its address and stays one
        org(server.state(), "o1").getAsJsonArray("tagAttributeList").add(JsonParser.parseString(
                """{"attributeId": "a2", "attributeType": "2", "attributeValue": "[\"uploads/user/licence.png\"]"}"""))
        // The orgId extra points the first step at stored organisation o1, so the form opens
        // filled with that organisation's data instead of empty.
        val first = AppHost.launch(AppHost.routeIntent("/uama_organization/OrgInfoStepFirstActivity", mapOf("orgId" to "o1")))
        val name = first.findViewById<EditText>(R.id.edit_company)
        // The name appearing is the sign that the asynchronous load has filled the form; reading
        // the type label earlier could see an empty field.
        AppHost.idleUntil { name.text.toString() == "阳光科技有限公司" }
        assertEquals("科技", first.findViewById<TextView>(R.id.tx_choose_type).text.toString())
        name.setText("阳光智能科技")
        // With valid data, next starts the second step; next(first) later picks up that started
        // intent.
        first.findViewById<View>(R.id.img_next).performClick()

        val second = AppHost.launch(next(first)!!)
        // Row 1 of the attribute list shows the chosen type carried over from the first step;
        // row() waits and scrolls until that row is bound.
        assertEquals("科技", second.findViewById<RecyclerView>(R.id.recycler_view).row(1)
                .findViewById<TextView>(R.id.tx_file_choose).text.toString())
        second.findViewById<View>(R.id.tx_submit).performClick()
        // The submit is asynchronous: first wait for the server's stored name to change, then for
        // the success toast.
        AppHost.idleUntil { org(server.state(), "o1")["orgName"].asString == "阳光智能科技" }
        AppHost.idleUntil { ShadowToast.getTextOfLatestToast() == "修改成功" }
        // Index 2 is the attribute appended above, after the two seeded ones; its relative upload
        // path was saved back as a full address under the stub server's files route.
        assertEquals("[\"http://127.0.0.1:18090/files/uploads/user/licence.png\"]",
                org(server.state(), "o1").getAsJsonArray("tagAttributeList")[2].asJsonObject["attributeValue"].asString)
        // A successful edit moves on to the organisation list screen.
        assertEquals(MineOrganizationActivity::class.java.name, next(second)!!.component!!.className)
    }

    @Test
    fun registerAsksForALogoAndUploadsTheCroppedOne() {
        // Without an orgId extra, the same route opens for registering, and its title says so.
        val first = AppHost.launch(AppHost.routeIntent("/uama_organization/OrgInfoStepFirstActivity"))
        assertEquals("注册组织", first.findViewById<TextView>(R.id.title_bar_title).text.toString())
        val nextButton = first.findViewById<View>(R.id.img_next)
        // With no logo set, next is refused with the logo prompt before the name is ever checked.
        nextButton.performClick()
        assertEquals("请设置组织头像", ShadowToast.getTextOfLatestToast())

        // A real PNG from the stubs folder is copied into the cache so the upload has bytes to
        // send; the source path is relative to the directory the tests run in.
        val logo = File(app.cacheDir, "logo.png").apply { writeBytes(File("../stubs/data/files/org.png").readBytes()) }
        // The crop result reaches the screen as this EventBus event, which makes it upload the
        // file.
        EventBus.getDefault().post(CropImageEvent(logo.path))
        // A single upload recorded on the server shows the logo was sent.
        AppHost.idleUntil { server.state().getAsJsonArray("uploads").size() == 1 }
        // Next is clicked again on every wait round until the logo check passes and the empty-name
        // prompt shows instead.
        AppHost.idleUntil {
            nextButton.performClick()
            ShadowToast.getTextOfLatestToast() == "请输入组织名称"
        }
    }

    @Test
    fun singleChoiceListsTheOptionsAndReturnsTheChosenOne() {
        // The attribute passed as an extra decides which options the chooser lists.
        val info = OrgTypeOtherInfo().apply { attributeName = "行业"; attributeType = "4"; attributeSource = "industry" }
        val activity = start(SingleChooseActivity::class.java, "OrgTypeOtherInfo" to info)
        val option = activity.findViewById<RecyclerView>(R.id.select_list).row(1)
        assertEquals("餐饮", option.findViewById<TextView>(R.id.tv_select_list_item).text.toString())
        // Tapping an option sets the activity result, whose value extra carries the option's text.
        option.performClick()
        assertEquals("餐饮", shadowOf(activity).resultIntent.getStringExtra("value"))
    }

    @Test
    fun typesAllowOnlyOneFirstLevelType() {
        // Types are offered for the communities in this list, here only c1.
        val intent = Intent(app, OrgTypeActivity::class.java).putStringArrayListExtra("communityIdList", arrayListOf("c1"))
        val activity = AppHost.launch(intent)
        val confirm = activity.findViewById<View>(R.id.title_bar_right)
        // Confirming with nothing chosen is refused with the choose-type prompt.
        confirm.performClick()
        assertEquals("请选择组织类型", ShadowToast.getTextOfLatestToast())

        val groups = activity.findViewById<RecyclerView>(R.id.recycler_view)
        // Taps the first child of group 0 and then the first child of group 1, which belong to two
        // different first-level types.
        groups.row(0).findViewById<RecyclerView>(R.id.recycler_view).row(0).performClick()
        groups.row(1).findViewById<RecyclerView>(R.id.recycler_view).row(0).performClick()
        confirm.performClick()
        @Suppress("UNCHECKED_CAST")
        val chosen = shadowOf(activity).resultIntent.getSerializableExtra("childOrgTypeList") as List<ChildOrgType>
        // Only tag 11 from the first group comes back, so the tap in the second group was not
        // added to the choice.
        assertEquals(listOf("11"), chosen.map { it.twoTagId })
        assertEquals("企业", chosen[0].oneTagName)
    }
}
