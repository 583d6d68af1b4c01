/*
 * Shows one level of an organization's structure tree: sub-structures first, then users, with a
 * row of ancestor tags above the list. Responses from FrameWorkModel's LiveData go to
 * appendOrgStruct, which uses the shared tree manager to build child INodes under parentNode and
 * then refreshes the adapters. parentNode is the cursor that item clicks, tag clicks and back
 * presses move. Edit mode, toggled from the title bar, shows the delete and move bar. A selection
 * is the tree's chosen nodes plus iPeopleList. Every delete or structural change ends in
 * restoreData, which either closes the screen or rebuilds the tree from a fresh top-level fetch.
 */
package com.belvabex.organization.framework

import android.app.Activity
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.widget.LinearLayout

import cn.com.uama.retrofitmanager.bean.BaseResp

import com.braberel.uamautil.common.ToastUtil
import com.belvabex.common.constant.DataConstants
import com.belvabex.common.kotlin.extension.gone
import com.belvabex.common.kotlin.extension.observe
import com.belvabex.common.kotlin.extension.visible
import com.belvabex.common.utils.AppUtils
import com.belvabex.common.utils.DialogBuilder
import com.belvabex.common.utils.ProgressDialogUtils
import com.belvabex.organization.OrganizationBaseActivity
import com.belvabex.organization.R
import com.belvabex.organization.framework.adapter.InItemClickListener
import com.belvabex.organization.framework.adapter.InOnItemCheck
import com.belvabex.organization.framework.adapter.OrgFrameWorkAdapter
import com.belvabex.organization.framework.adapter.OrgTagAdapter
import com.belvabex.organization.framework.di.FrameWorkModel
import com.belvabex.organization.framework.di.OrgNodeUpLoadBean
import com.belvabex.organization.framework.di.OrganizationPermissionEnum
import com.belvabex.organization.framework.di.TopOrgStruct
import com.belvabex.organization.framework.di.hasPermission
import com.belvabex.organization.mine.di.OrgStructMenu
import com.belvabex.organization.mine.di.OrganizationMenu
import com.belvabex.organization.tree.INode
import com.belvabex.organization.tree.NodeInfo
import com.belvabex.organization.tree.SystemNode
import com.belvabex.organization.tree.createNode
import com.belvabex.organization.tree.iTreeManager
import com.belvabex.organization.tree.getNodeInfoStructList
import com.belvabex.organization.tree.getNodeInfoUserList
import kotlinx.android.synthetic.main.org_frame_work_activity.*

class OrgFrameWorkActivity : OrganizationBaseActivity(), InOnItemCheck
        , InItemClickListener {

    private lateinit var orgId: String
    private lateinit var orgName: String
    private lateinit var orgLogo: String
    private lateinit var orgType: String
    private lateinit var orgTagName: String
    private lateinit var otherCommunityId: String
    // Flipped by the title bar's right button; while true, the menu rows are hidden and the bottom
    // delete and move bar is shown.
    private var isInEdit = false
    // Taken from the MemberManagerAccredit menu entry in doMenuVisible and passed to the
    // permission screen; it stays false until that entry is seen at the root.
    private var hasEdit = false
    private lateinit var adapter: OrgFrameWorkAdapter
    private lateinit var tagAdapter: OrgTagAdapter
    // The adapter keeps this same list instance, so it is changed in place with clear and addAll
    // and never reassigned, followed by notifyDataSetChanged.
    private var nodeList: MutableList<INode> = mutableListOf()
    // Root of the tree, named after the organization; restoreData replaces it with a fresh root
    // before reloading.
    private lateinit var systemNode: INode

    // The node whose children are listed and whose ancestors fill the tag row; it starts at
    // systemNode.
    private lateinit var parentNode: INode
    private val menuList: MutableList<OrgStructMenu> = mutableListOf()
    // Count from the AuthStrMember menu entry; it is shown as a badge and passed to the
    // wait-verify screen.
    private var count: Int = 0

    // Set just before a delete request and read by restoreData once the delete succeeds; true
    // means the current user is among those removed, so the screen closes instead of reloading.
    private var isSelf: Boolean = false
    // Filled from the top-level response; the quit action sends it as the only user id to delete.
    private var currentStructUserId = ""
    // People picked on the chooser and search screens. They are counted, deleted and moved
    // together with the tree's chosen nodes, and children that appear later with a matching id are
    // marked chosen.
    private val iPeopleList: MutableList<NodeInfo> = mutableListOf()
    private lateinit var frameWorkModel: FrameWorkModel

    override fun initMVP() {
        super.initMVP()
        getOrganizationComponent().inject(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.org_frame_work_activity
    }

    override fun initialized() {
        // All six extras must be present, because each is assigned to a non-null property;
        // startOrgFrameWorkActivity supplies all of them.
        orgName = intent.getStringExtra("orgName")
        otherCommunityId = intent.getStringExtra("otherCommunityId")
        orgId = intent.getStringExtra("orgId")
        orgLogo = intent.getStringExtra("orgLogo")
        orgType = intent.getStringExtra("orgType")
        orgTagName = intent.getStringExtra("orgTagName")
        title_bar.setTitle(orgName)
        // Navigation starts at this root, so onBackPressed finishes the screen while parentNode is
        // still systemNode.
        systemNode = SystemNode(orgName)
        parentNode = systemNode


        quit.text = "退出" + orgTagName
        quit.setOnClickListener {
            // Confirming sends a delete with no structure ids and only currentStructUserId. It
            // also sets isSelf, so the success path closes this screen instead of reloading it.
            DialogBuilder.showDialog(this, getString(R.string.tips), "确认退出该" + orgTagName + "?",
                    "确认", DialogInterface.OnClickListener { _, _ ->
                isSelf = true
                val chooseNodes = arrayListOf<NodeInfo>()
                for (iNode in nodeList) {
                    if (DataConstants.getCurrentUser().userId == iNode.nodeInfo.userId) {
                        chooseNodes.add(iNode.nodeInfo)
                    }
                }
                ProgressDialogUtils.showProgress(this)
                frameWorkModel.delStructUserInfo(OrgNodeUpLoadBean(orgId, arrayListOf<String>(), arrayListOf(currentStructUserId)))
            }, getString(R.string.common_cancel),
                    DialogInterface.OnClickListener { dialog, _ ->
                        dialog.dismiss()
                    })
        }


        // Horizontal row of ancestor tags; at first it holds only the root.
        recycler_view_top.layoutManager = LinearLayoutManager(this, LinearLayout.HORIZONTAL, false)
        tagAdapter = OrgTagAdapter(this)
        recycler_view_top.adapter = tagAdapter
        setTagViewData(parentNode)
        tagAdapter.setOnItemClick(this)
        // changeEditModel reapplies every visibility rule after the flag flips.
        title_bar.rightLayout.setOnClickListener {
            isInEdit = !isInEdit
            changeEditModel()
        }

        title_bar.leftLayout.setOnClickListener {
            onBackPressed()
        }
        // Observers are registered before the first request, so the top-level answer reaches
        // getTopOrgStruct; both error streams only dismiss the progress dialog.
        val model = ViewModelProviders.of(this, viewModelFactory).get(FrameWorkModel::class.java)
        observe(model.topOrgStruct, ::getTopOrgStruct)
        observe(model.otherOrgStruct, ::getOrgStruct)
        observe(model.getListError, ::getStructError)
        observe(model.delStructUserResp, ::delStructUserSuccess)
        observe(model.defaultError, ::onRequestError)
        frameWorkModel = model
        ProgressDialogUtils.showProgress(this)
        // The initial load of the root's children; the reply comes back through topOrgStruct.
        frameWorkModel.getTopOrgStructByOrgId(orgId)
        recycler_view.layoutManager = LinearLayoutManager(this)
        adapter = OrgFrameWorkAdapter(nodeList, this)
        recycler_view.adapter = adapter
        //删除
        tx_delete.setOnClickListener {
            // Chosen nodes are collected from the whole tree under the root, not only the level on
            // screen, and then iPeopleList is added. For example, two rows ticked in the tree plus
            // one person picked on the search screen gives a count of 3 in the dialog title.
            val chooseNodes = iTreeManager.getAllChooseNodes(systemNode).map { it.nodeInfo }.toMutableList()
            chooseNodes.addAll(iPeopleList)
            if (chooseNodes.isEmpty()) {
                ToastUtil.show(mContext, R.string.org_choose_whit_delete)
            } else {
                val builder = AlertDialog.Builder(this)
                builder.setTitle(String.format(getString(R.string.org_sure_delete_some_people), chooseNodes.size))
                        .setPositiveButton(getString(R.string.org_sure)) { _, _ ->
                            isSelf = false
                            // If any chosen entry's userId equals the current user's, isSelf turns
                            // true, and after a successful delete the screen closes.
                            for (iNode in chooseNodes) {
                                if (DataConstants.getCurrentUser().userId.equals(iNode.userId)) {
                                    isSelf = true
                                }
                            }
                            ProgressDialogUtils.showProgress(this)
                            // getNodeInfoStructList and getNodeInfoUserList split the mixed
                            // selection into structure ids and user ids for a single request.
                            frameWorkModel.delStructUserInfo(OrgNodeUpLoadBean(orgId, chooseNodes.getNodeInfoStructList(), chooseNodes.getNodeInfoUserList()))
                        }.setNegativeButton(getString(R.string.org_cancel)) { _, _ ->
                        }.create().show()
            }
        }

        //移动到
        tx_move_to.setOnClickListener {
            val chooseNodes = iTreeManager.getAllChooseNodes(systemNode).map { it.nodeInfo }.toMutableList()
            chooseNodes.addAll(iPeopleList)
            if (chooseNodes.isEmpty()) {
                ToastUtil.show(mContext, R.string.org_choose_whit_remove)
            } else {
                // The move screen gets the chosen entries and the whole tree root; its result
                // comes back through onActivityResult.
                OrgMoveToActivity.startOrgMoveToActivityForResult(this, orgId, chooseNodes, systemNode, orgType = orgType)
            }
        }

        //等待审核
        layout_constraint.setOnClickListener {
            OrgWaitVerifyActivity.startOrgWaitVerifyActivityForResult(this, orgId, orgLogo, orgName, count)
        }
        //权限管理
        tx_manager_permission.setOnClickListener {
            // hasEdit holds whatever value the last doMenuVisible run at the root left in it.
            OrgAuthorizationActivity.startOrgAuthorizationActivityForResult(this, orgId, orgName, OrganizationPermissionEnum.UserManager.type, hasEdit, otherCommunityId)
        }
        //修改组织结构
        tx_edit_org.setOnClickListener {
            OrgEditFrameWorkActivity.startOrgEditFrameWorkActivityForResult(this, orgId, orgName, orgType)
        }
        //已选择框
        tx_has_choose.setOnClickListener {
            OrgChooseActivity.startOrgChooseActivityForResult(this, orgName, this.iPeopleList)
        }
        //搜索
        tx_search.setOnClickListener {
            OrgFrameWorkSearchActivity.startOrgSearchProjectActivityForResult(this
                    , orgId, isInEdit, orgName, iPeopleList)
        }
    }

    // Handles the top-level response: it stores currentStructUserId, rebuilds the children of
    // parentNode, replaces menuList, and then updates the menu rows, the tag row and the title
    // button. A null response only dismisses the progress dialog.
    private fun getTopOrgStruct(topOrgStruct: TopOrgStruct?) {
        ProgressDialogUtils.cancelProgress()
        if (topOrgStruct == null) {
            return
        }
        this.currentStructUserId = topOrgStruct.currentStructUserId
        //添加
        appendOrgStruct(topOrgStruct)
        menuList.clear()
        menuList.addAll(topOrgStruct.menuList)
        doMenuVisible()
        setTagViewData(parentNode)
        dealRightText()
    }

    // Handles a sub-structure response. Unlike getTopOrgStruct, it leaves menuList,
    // currentStructUserId and the title button unchanged.
    private fun getOrgStruct(topOrgStruct: TopOrgStruct?) {
        ProgressDialogUtils.cancelProgress()
        if (topOrgStruct == null) {
            return
        }
        appendOrgStruct(topOrgStruct)
        setTagViewData(parentNode)
        doMenuVisible()
    }

    // Builds structures first and users second, attaching each to parentNode through createNode,
    // so structures are always listed above people. Children whose id appears in iPeopleList are
    // then marked chosen (state 1) and leave iPeopleList, and updateNodeParent carries the change
    // upward. For example, if iPeopleList holds id "7" and a loaded user has id "7", that row
    // appears ticked.
    private fun appendOrgStruct(topOrgStruct: TopOrgStruct) {
        nodeList.clear()

        if (!topOrgStruct.structList.isEmpty()) {
            for (orgStruct in topOrgStruct.structList) {
                val node = parentNode.createNode(orgStruct.transToNodeInfo())
                nodeList.add(node)
            }
        }
        if (!topOrgStruct.userList.isEmpty()) {
            for (user in topOrgStruct.userList) {
                val node = parentNode.createNode(user.transToNodeInfo())
                nodeList.add(node)
            }
        }

        // Re-mark child nodes that are in the chosen people list; from then on the tree holds them
        iTreeManager.getChildNodes(parentNode).forEach {
            if (iPeopleList.removeAll { nodeInfo -> nodeInfo.id == it.nodeInfo.id }) {
                it.setChooseState(1)
                iTreeManager.updateNodeParent(it)
            }
        }
        adapter.notifyDataSetChanged()
    }

    private fun getStructError(baseResp: BaseResp?) {
        ProgressDialogUtils.cancelProgress()
        parentNode.parent?.let { parentNode = it }
    }

    // Fires for both the quit request and the batch delete; isSelf decides which way restoreData
    // goes.
    private fun delStructUserSuccess(baseResp: BaseResp?) {
        restoreData()

    }

    private fun onRequestError(baseResp: BaseResp?) {
        ProgressDialogUtils.cancelProgress()
        isSelf = false
    }

    // If the current user was removed, the screen finishes. Otherwise it clears the tree, drops
    // picked people, makes a new root, moves parentNode back to it and refetches the top level.
    // isSelf is reset in both cases.
    private fun restoreData() {
        if (isSelf) {
            ProgressDialogUtils.cancelProgress()
            this@OrgFrameWorkActivity.finish()
        } else {
            ProgressDialogUtils.showProgress(this)
            // The old tree is cleared and a new root made so that chosen states from before the
            // change do not carry into the reloaded nodes.
            iTreeManager.cleanTree()
            iPeopleList.clear()
            systemNode = SystemNode(orgName)
            parentNode = systemNode
            frameWorkModel.getTopOrgStructByOrgId(orgId)
            // The selection label updates at once; both terms are now zero, so it shows 0 before
            // the reload arrives.
            onItemCheckStateChange()
        }
        isSelf = false
    }

    // Menu rows appear only at the root and outside edit mode. Each row is shown only when
    // hasPermission finds its menu entry, that is, when it returns an index other than -1.
    private fun doMenuVisible() {
        if (menuList.isEmpty() || isInEdit) {
            layout_constraint.gone()
            view_manager_permission.gone()
            tx_manager_permission.gone()
            view_edit_org.gone()
            tx_edit_org.gone()
            return
        }
        if (parentNode.isSystemNode) {
            var index = menuList.hasPermission(OrganizationMenu.AuthStrMember)
            if (index != -1) {
                layout_constraint.visible()
                count = menuList[index].count
                tx_number.text = count.toString()
                // The number badge hides when the count is 0, although the row itself stays
                // visible.
                if (menuList[index].count > 0) {
                    tx_number.visible()
                } else {
                    tx_number.gone()
                }
            } else {
                layout_constraint.gone()
            }
            index = menuList.hasPermission(OrganizationMenu.MemberManagerAccredit)
            if (index != -1) {
                hasEdit = menuList[index].edit
                view_manager_permission.visible()
                tx_manager_permission.visible()
            } else {
                view_manager_permission.gone()
                tx_manager_permission.gone()
            }
            index = menuList.hasPermission(OrganizationMenu.EditOrgChart)
            if (index != -1) {
                view_edit_org.visible()
                tx_edit_org.visible()
                // The row label is filled with the display name of the org type that AppUtils maps orgType to.
                tx_edit_org.text = String.format(getString(R.string.org_edit_org), AppUtils.getOrgTypeEnum(orgType).getName())
            } else {
                view_edit_org.gone()
                tx_edit_org.gone()
            }
        } else {
            layout_constraint.gone()
            view_manager_permission.gone()
            tx_manager_permission.gone()
            view_edit_org.gone()
            tx_edit_org.gone()
        }
    }

    // Called only from getTopOrgStruct, so the title button's visibility is set from menuList only
    // on top-level loads. Its text follows isInEdit.
    private fun dealRightText() {
        if (menuList.hasPermission(OrganizationMenu.EditOrgFrameWork) != -1) {
            title_bar.rightLayout.visible()
            if (isInEdit) {
                title_bar.rightTv.text = getString(R.string.org_cancel)
            } else {
                title_bar.rightTv.text = getString(R.string.org_edit)
            }
        } else {
            title_bar.rightLayout.gone()
        }
    }

    // doMenuVisible runs first so entering edit mode hides the menu rows. The back arrow and the
    // quit button are hidden in edit mode, so the title button is the on-screen way out.
    private fun changeEditModel() {
        doMenuVisible()
        if (isInEdit) {
            title_bar.rightTv.text = getString(R.string.org_cancel)
            title_bar.leftLayout.gone()
            bottom_layout.visible()
            adapter.isEdit = true
            quit.gone()

        } else {
            title_bar.rightTv.text = getString(R.string.org_edit)
            bottom_layout.gone()
            title_bar.leftLayout.visible()
            adapter.isEdit = false
            quit.visible()

        }
        adapter.notifyDataSetChanged()
    }

    // Only nodes with children open. An empty childNames means the children were never loaded: a
    // request is sent and getOrgStruct builds them under the new parentNode. Otherwise the cached
    // children from the tree manager are shown with no request.
    override fun onGoNextItem(iNode: INode) {
        if (iNode.hasChildren) {
            parentNode = iNode
            if (iNode.childNames.isEmpty()) {
                ProgressDialogUtils.showProgress(this)
                frameWorkModel.getOrgStructByStructId(orgId, iNode.nodeInfo.id)
            } else {
                nodeList.clear()
                nodeList.addAll(iTreeManager.getChildNodes(parentNode))
                adapter.notifyDataSetChanged()
                setTagViewData(parentNode)
                doMenuVisible()
            }
        }
    }

    // The label's total is systemNode.chooseNumber plus the size of iPeopleList; for example, 2
    // ticked in the tree plus 1 picked elsewhere shows 3.
    override fun onItemCheckStateChange() {
        tx_has_choose.text = String.format(getString(R.string.org_has_choose_some), systemNode.chooseNumber + iPeopleList.size)
        adapter.notifyDataSetChanged()
    }

    // Tag clicks and back presses both land here and reuse onGoNextItem, which shows cached
    // children or fetches them.
    override fun onItemClick(iNode: INode) {
        parentNode = iNode
        onGoNextItem(iNode)
    }

    // At the root this closes the screen; deeper in the tree it moves up one level through
    // onItemClick on the parent.
    override fun onBackPressed() {
        if (parentNode.isSystemNode) {
            finish()
        } else {
            parentNode.parent?.let {
                onItemClick(it)
            }

        }
    }

    // The tag row lists iNode's ancestors from the tree manager, and the title becomes iNode's
    // name.
    private fun setTagViewData(iNode: INode) {
        tagAdapter.setData(iTreeManager.getParentNodeGroupList(iNode))
        title_bar.titleTv.text = iNode.name
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // These request codes trigger a full reload through restoreData. Codes 1011 and 1014
        // instead return an updated list of picked people, which replaces iPeopleList. nodeList is
        // then refilled from the cached children of parentNode, and onItemCheckStateChange updates
        // the label and the list.
        if (resultCode == Activity.RESULT_OK && requestCode == 502) {
            restoreData()
        }
        if (resultCode == Activity.RESULT_OK && requestCode == 1011 && data != null) {
            nodeList.clear()
            nodeList.addAll(iTreeManager.getChildNodes(parentNode))
            val list: List<NodeInfo> = data.getSerializableExtra("iPeopleList") as List<NodeInfo>
            iPeopleList.clear()
            iPeopleList.addAll(list)
            onItemCheckStateChange()
        }

        if (resultCode == Activity.RESULT_OK && requestCode == 1014 && data != null) {
            nodeList.clear()
            nodeList.addAll(iTreeManager.getChildNodes(parentNode))
            val list: List<NodeInfo> = data.getSerializableExtra("iPeopleList") as List<NodeInfo>
            iPeopleList.clear()
            iPeopleList.addAll(list)
            onItemCheckStateChange()
        }

        if (resultCode == Activity.RESULT_OK && requestCode == 1088) {
            restoreData()
        }

        if (resultCode == Activity.RESULT_OK && requestCode == 1092) {
            restoreData()
        }

        if (resultCode == Activity.RESULT_OK && requestCode == 1096) {
            restoreData()
        }
    }

    companion object {
        /**
         * Puts exactly the extras that initialized reads. The screen is opened with startActivity,
         * so the caller receives no result.
         */
        fun startOrgFrameWorkActivity(context: Context, orgId: String
                                      , orgName: String
                                      , orgLogo: String
                                      , orgType: String
                                      , otherCommunityId: String
                                      , orgTagName: String) {
            val intent = Intent(context, OrgFrameWorkActivity::class.java)
            intent.putExtra("orgId", orgId)
            intent.putExtra("orgName", orgName)
            intent.putExtra("otherCommunityId", otherCommunityId)
            intent.putExtra("orgLogo", orgLogo)
            intent.putExtra("orgType", orgType)
            intent.putExtra("orgTagName", orgTagName)
            context.startActivity(intent)
        }
    }


}
