/*
 * Tests cover the organisation chart screens: browsing levels, deleting members, quitting, editing
 * structures, moving members, the chosen list, member search and approval. They also cover the
 * tree types underneath: SystemNode, NodeInfo, createNode and iTreeManager. setUp clears
 * iTreeManager's tree, which the tests reach as a single shared object, and stores 张三 (u1001) as
 * the current user. Many assertions read the server's state() JSON (orgMembers, orgStructs,
 * orgStructOf) instead of only the UI. The last test works on the tree alone. A tick on a group
 * flows down to its members, a member's change flows up to its ancestors' counts, and
 * iTreeManager's queries report the result.
 */
package com.belvabex.organization

import android.app.Activity
import android.content.Intent
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.belvabex.common.constant.DataConstants
import com.belvabex.common.utils.PreferenceUtils
import com.belvabex.organization.OrgTesting.confirmLatestDialog
import com.belvabex.organization.OrgTesting.member
import com.belvabex.organization.OrgTesting.row
import com.belvabex.organization.OrgTesting.search
import com.belvabex.organization.OrgTesting.start
import com.belvabex.organization.framework.OrgChooseActivity
import com.belvabex.organization.framework.OrgEditFrameWorkActivity
import com.belvabex.organization.framework.OrgFrameWorkActivity
import com.belvabex.organization.framework.OrgFrameWorkSearchActivity
import com.belvabex.organization.framework.OrgMoveToActivity
import com.belvabex.organization.framework.OrgWaitVerifyActivity
import com.belvabex.organization.tree.INode
import com.belvabex.organization.tree.NodeInfo
import com.belvabex.organization.tree.SystemNode
import com.belvabex.organization.tree.createNode
import com.belvabex.organization.tree.iTreeManager
import com.braberel.testing.AppHost
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.server.StubServer
import java.io.Serializable

@RunWith(RobolectricTestRunner::class)
class OrgFrameWorkTest {
    /**
     * Kept so that assertions can read the server's state() after a screen acts.
     */
    private lateinit var server: StubServer
    private val org = "阳光科技有限公司"

    @Before
    fun setUp() {
        server = AppHost.server()
        iTreeManager.cleanTree()
        // u1001 is the user whose membership the quit test expects to disappear from orgMembers.
        PreferenceUtils.setPrefString(OrgTesting.app, DataConstants.CURRENT_USER, """{"userId":"u1001","userName":"张三"}""")
    }

    private fun Activity.list() = findViewById<RecyclerView>(R.id.recycler_view)
    private fun Activity.title() = findViewById<TextView>(R.id.title_bar_title).text.toString()
    private fun View.name() = findViewById<TextView>(R.id.tx_name).text.toString()
    /**
     * Finds a structure by id in orgStructs. It returns null once the structure is deleted, which
     * is how deletion is checked.
     */
    private fun struct(id: String): JsonObject? =
            server.state().getAsJsonArray("orgStructs").map { it.asJsonObject }.firstOrNull { it["id"].asString == id }
    /**
     * Maps a member node id such as o1-u1002 to the id of the structure it belongs to, or null
     * when there is none.
     */
    private fun structOf(structUserId: String) = server.state().getAsJsonObject("orgStructOf")[structUserId]?.asString
    /**
     * Reads the title from appcompat's alertTitle view, because AlertDialog does not expose its
     * title text directly.
     */
    private fun dialogTitle() = (ShadowDialog.getLatestDialog() as AlertDialog)
            .findViewById<TextView>(android.support.v7.appcompat.R.id.alertTitle)!!.text.toString()

    /**
     * The chart opens organisation o1 of community c1. The edit label under test uses orgTagName.
     */
    private fun chart() = start(OrgFrameWorkActivity::class.java, "orgId" to "o1", "orgName" to org, "orgLogo" to "",
            "orgType" to "1", "otherCommunityId" to "c1", "orgTagName" to "企业")

    /** A tree like the chart builds: 研发部 (2 members) with 王五 and 李雷 loaded, and 张三 at the top. */
    private fun tree(): Triple<INode, INode, INode> {
        // The root's nodeInfo id is "0", as asserted in the last test.
        val root = SystemNode(org)
        // In these calls, the second argument is the member count and the third is true for groups
        // and false for people.
        val group = root.createNode(NodeInfo("研发部", 2, true, id = "s1"))
        val wang = group.createNode(NodeInfo("王五", 0, false, userId = "u1002", id = "o1-u1002"))
        group.createNode(NodeInfo("李雷", 0, false, userId = "u1009", id = "o1-u1009"))
        root.createNode(NodeInfo("张三", 0, false, userId = "u1001", id = "o1-u1001"))
        return Triple(root, group, wang)
    }

    @Test
    fun chartBrowsesLevelsAndDeletesAChosenMember() {
        val activity = chart()
        val list = activity.list()
        assertEquals("研发部", list.row(0).name())
        assertEquals("张三", list.row(2).name())
        assertEquals("1", activity.findViewById<TextView>(R.id.tx_number).text.toString())
        assertEquals("编辑企业架构", activity.findViewById<TextView>(R.id.tx_edit_org).text.toString())
        // Tapping a group opens its level: the title becomes the group's name and its subgroups
        // are listed.
        list.row(0).performClick()
        AppHost.idleUntil { activity.title() == "研发部" && list.row(0).name() == "前端组" }
        list.row(0).performClick()
        AppHost.idleUntil { list.row(0).name() == "王五" }
        // Back moves up one level instead of closing, so the 研发部 level with 前端组 shows again.
        activity.onBackPressed()
        assertEquals("前端组", list.row(0).name())

        // title_bar_right switches to choosing mode, where each row has an img_right tick box.
        activity.findViewById<View>(R.id.title_bar_right).performClick()
        list.row(0).performClick()
        AppHost.idleUntil { list.adapter!!.itemCount == 1 && list.row(0).name() == "王五" }
        list.row(0).findViewById<View>(R.id.img_right).performClick()
        assertEquals("已选择：1", activity.findViewById<TextView>(R.id.tx_has_choose).text.toString())
        activity.findViewById<View>(R.id.tx_delete).performClick()
        confirmLatestDialog()
        // First the test waits for the server to drop u1002. Then it waits, with a longer timeout,
        // for the chart to reload its top level of three rows.
        AppHost.idleUntil { server.state().getAsJsonArray("orgMembers").none { it.asJsonObject["userId"].asString == "u1002" } }
        AppHost.idleUntil(20_000) { list.adapter!!.itemCount == 3 }
        assertEquals(listOf("研发部", "市场部", "张三"), (0..2).map { list.row(it).name() })
        assertEquals(org, activity.title())
    }

    @Test
    fun aPickedPersonLoadedIntoTheTreeCountsOnceAndUntickingDropsThem() {
        val activity = chart()
        val list = activity.list()
        list.row(2)
        activity.findViewById<View>(R.id.title_bar_right).performClick()
        activity.findViewById<View>(R.id.tx_search).performClick()
        // 王五 comes back from search as a picked person before his level has been loaded into the
        // tree.
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK,
                Intent().putExtra("iPeopleList", arrayListOf(NodeInfo("王五", 0, false, userId = "u1002", id = "o1-u1002"))))
        list.row(0).performClick()
        AppHost.idleUntil { list.row(0).name() == "前端组" }
        list.row(0).performClick()
        AppHost.idleUntil { list.adapter!!.itemCount == 1 && list.row(0).name() == "王五" }
        activity.findViewById<View>(R.id.tx_delete).performClick()
        // When his level loads, 王五 appears ticked, and the delete prompt counts one member, not
        // two: the pick and the tree node are one person.
        assertEquals("确定删除这1个成员吗？", dialogTitle())
        ShadowDialog.getLatestDialog().dismiss()
        // Unticking his row drops the pick too. Delete then finds nothing and shows a toast.
        list.row(0).findViewById<View>(R.id.img_right).performClick()
        activity.findViewById<View>(R.id.tx_delete).performClick()
        assertEquals("请选择要删除的成员", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun quittingTheOrganisationRemovesMeAndCloses() {
        val activity = chart()
        activity.list().row(2)
        activity.findViewById<View>(R.id.quit).performClick()
        // After the quit is confirmed, the screen finishes and the server no longer lists u1001 in
        // o1.
        confirmLatestDialog()
        AppHost.idleUntil { activity.isFinishing }
        assertTrue(server.state().getAsJsonArray("orgMembers").map { it.asJsonObject }
                .none { it["orgId"].asString == "o1" && it["userId"].asString == "u1001" })
    }

    @Test
    fun editStructuresCreatesRenamesAndDeletes() {
        val activity = start(OrgEditFrameWorkActivity::class.java, "orgId" to "o1", "orgName" to org, "orgType" to "1")
        val list = activity.list()
        assertEquals("市场部", list.row(1).name())
        activity.findViewById<View>(R.id.tx_create).performClick()
        assertEquals("新建企业架构", dialogTitle())
        (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<EditText>(R.id.edit)!!.setText("财务部")
        confirmLatestDialog()
        // The new structure is appended as row 2 once the server has created it.
        AppHost.idleUntil { list.adapter!!.itemCount == 3 && list.row(2).name() == "财务部" }

        list.row(2).findViewById<View>(R.id.img_right).performClick()
        // While structures are ticked, the title shows how many.
        assertEquals("已选择1个", activity.title())
        activity.findViewById<View>(R.id.tx_update).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<EditText>(R.id.edit)!!.setText("财务中心")
        confirmLatestDialog()
        // Both the server record of s4 and the row must show the new name.
        AppHost.idleUntil { struct("s4")?.get("name")?.asString == "财务中心" && list.row(2).name() == "财务中心" }

        // a structure that still has members is not deleted
        list.row(0).findViewById<View>(R.id.img_right).performClick()
        activity.findViewById<View>(R.id.tx_delete).performClick()
        // Row 0 still has members, so the server refuses and the reply appears as a dialog.
        confirmLatestDialog()
        AppHost.idleUntil { dialogTitle() == "架构下还有成员，请先移除成员再删除" }
        list.row(0).findViewById<View>(R.id.img_right).performClick()
        // Row 0 is tapped again to untick it, leaving only row 1. Its structure, s3, is then
        // removed.
        list.row(1).findViewById<View>(R.id.img_right).performClick()
        activity.findViewById<View>(R.id.tx_delete).performClick()
        confirmLatestDialog()
        AppHost.idleUntil { struct("s3") == null && list.adapter!!.itemCount == 2 }
    }

    @Test
    fun moveToPutsTheChosenMemberUnderTheTargetStructure() {
        // The root and the member to move arrive as extras; the screen lists the structures that
        // can be targets.
        val activity = start(OrgMoveToActivity::class.java, "orgId" to "o1", "orgType" to "1", "SystemNode" to SystemNode(org),
                "iNodeList" to arrayListOf(NodeInfo("王五", 0, false, userId = "u1002", id = "o1-u1002")))
        assertEquals("请选择目标企业架构", activity.findViewById<TextView>(R.id.tx_choose_hint).text.toString())
        val list = activity.list()
        AppHost.idleUntil { list.adapter!!.itemCount == 2 }
        // Tapping a structure opens it, and the title switches to its name.
        list.row(1).performClick()
        AppHost.idleUntil { activity.title() == "市场部" }
        activity.findViewById<View>(R.id.tx_move_to).performClick()
        AppHost.idleUntil { activity.isFinishing }
        // On the server, o1-u1002 now belongs to s3, and the screen reports RESULT_OK.
        assertEquals("s3", structOf("o1-u1002"))
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
    }

    @Test
    fun chosenListDropsATreeMemberAndAPickedPerson() {
        val (root, group, wang) = tree()
        wang.chooseState = 1
        // 王五 is ticked and the counts are pushed up to his ancestors before the chosen list reads
        // the tree.
        iTreeManager.updateNodeParent(wang)
        val picked = NodeInfo("韩梅梅", 0, false, userId = "u1010", id = "o1-u1010")
        val activity = start(OrgChooseActivity::class.java, "path" to org, "iPeopleList" to arrayListOf(picked))
        val list = activity.list()
        // The count joins 王五's tree tick with the separately picked 韩梅梅.
        assertEquals("已选择：2", activity.title())
        // Row 0 is 王五. Unticking him clears his state and the counts his tick added to the group
        // and the root.
        list.row(0).findViewById<View>(R.id.img_right).performClick()
        assertEquals(0, wang.chooseState)
        assertEquals(0, group.chooseNumber + root.chooseNumber)
        list.row(0).findViewById<View>(R.id.img_right).performClick()
        assertEquals("已选择：0", activity.title())
        activity.onBackPressed()
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // Back returns RESULT_OK with an empty iPeopleList, since both people were removed.
        assertTrue((shadowOf(activity).resultIntent.getSerializableExtra("iPeopleList") as List<*>).isEmpty())
    }

    @Test
    fun searchPicksUnpicksAndReturnsAMember() {
        SystemNode(org)
        val activity = start(OrgFrameWorkSearchActivity::class.java, "orgId" to "o1", "isEdit" to true, "path" to org,
                "iPeopleList" to arrayListOf<NodeInfo>() as Serializable, "roleId" to "")
        activity.findViewById<EditText>(R.id.tx_search).search("王")
        val list = activity.list()
        val row = list.row(0)
        val chosen = activity.findViewById<TextView>(R.id.tx_has_choose)
        // Each tap toggles the same row: the count goes to 1, back to 0, and the third tap ticks
        // it again.
        row.performClick()
        assertEquals("已选择：1", chosen.text.toString())
        list.row(0).performClick()
        assertEquals("已选择：0", chosen.text.toString())
        list.row(0).performClick()
        activity.findViewById<View>(R.id.tx_move_to).performClick()
        val people = shadowOf(activity).resultIntent.getSerializableExtra("iPeopleList") as List<NodeInfo>
        // The result carries the member's node id, o1-u1002, not the user id.
        assertEquals(listOf("o1-u1002"), people.map { it.id })
    }

    @Test
    fun waitingMemberIsApprovedAndTheChartReloads() {
        val activity = start(OrgWaitVerifyActivity::class.java, "orgId" to "o1", "orgLogo" to "", "orgName" to org, "whitVerifyNumber" to 1)
        val list = activity.list()
        assertEquals("赵六", list.row(0).name())
        activity.findViewById<View>(R.id.tx_pass).performClick()
        // Approving with nothing ticked only shows a toast.
        assertEquals("请选择待审核的成员", ShadowToast.getTextOfLatestToast())
        list.row(0).performClick()
        activity.onBackPressed()
        // With a member ticked, back does not close the screen.
        assertFalse(activity.isFinishing)
        activity.findViewById<View>(R.id.tx_pass).performClick()
        // The test waits until the server's record for u1003 in o1 has approveStatus "1".
        AppHost.idleUntil { member(server.state(), "o1", "u1003")["approveStatus"].asString == "1" }
        // The approved member leaves the list, and the title count drops to 0.
        AppHost.idleUntil { list.adapter!!.itemCount == 0 && activity.title() == "待审核（0）" }
        activity.onBackPressed()
        // Back now returns RESULT_OK for the chart to act on.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
    }

    @Test
    fun treeChoiceCountsFollowGroupsDownAndMembersUp() {
        val (root, group, wang) = tree()
        assertTrue(root.isSystemNode && root.hasChildren)
        assertEquals("0", root.nodeInfo.id)
        group.chooseState = 1
        group.chooseNumber = 2
        // updateNode pushes the group's tick down to its members and adds the group's count of 2
        // to the root.
        iTreeManager.updateNode(group)
        assertEquals(1, wang.chooseState)
        assertEquals(2, root.chooseNumber)
        // A fully ticked group is reported as itself, not as its members.
        assertEquals(listOf(group), iTreeManager.getAllChooseNodes(root))

        wang.chooseState = 0
        // Unticking one member unticks its group and lowers the root count to 1. The remaining
        // tick is then reported as 李雷 alone.
        iTreeManager.updateNodeParent(wang)
        assertEquals(0, group.chooseState)
        assertEquals(1, root.chooseNumber)
        assertEquals(listOf("李雷"), iTreeManager.getAllChooseNodes(root).map { it.name })
        // The list runs from the root down to the node itself.
        assertEquals(listOf(org, "研发部", "王五"), iTreeManager.getParentNodeGroupList(wang).map { it.name })

        // a level loaded under a chosen group comes in chosen; a level loaded twice keeps its nodes
        val sub = root.createNode(NodeInfo("市场部", 1, true, id = "s3"))
        sub.chooseState = 1
        // A node created under a ticked group starts with chooseState 1.
        assertEquals(1, sub.createNode(NodeInfo("周七", 0, false, id = "o1-u1003")).chooseState)
        // Creating a node with an id that already exists returns the existing node, so loading a
        // level twice keeps its ticks.
        assertTrue(root.createNode(NodeInfo("研发部", 2, true, id = "s1")) === group)
        // removeChooseState clears every tick below the root, leaving getAllChooseNodes empty.
        iTreeManager.removeChooseState(root)
        assertEquals(0, iTreeManager.getAllChooseNodes(root).size)
    }
}
