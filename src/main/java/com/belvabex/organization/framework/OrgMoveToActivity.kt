/*
 * Lets the user browse an organization tree one level at a time and pick the structure that the
 * selected nodes will move under. The children of the current parentNode come from the in-memory
 * tree when it already has child names, and from FrameWorkModel by structure id otherwise. Results
 * and errors arrive through observed LiveData and end in goLevelNode, which refills the list
 * shared with OrgMoveToAdapter. Tapping a row descends into it, and back climbs toward the system
 * node. Confirming sends a move with the current parentNode id as the target, then finishes with
 * RESULT_OK.
 */
package com.belvabex.organization.framework

import android.app.Activity
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import cn.com.uama.retrofitmanager.bean.BaseResp
import com.google.gson.Gson
import com.braberel.uamautil.common.ToastUtil
import com.belvabex.common.kotlin.extension.gone
import com.belvabex.common.kotlin.extension.observe
import com.belvabex.common.kotlin.extension.visible
import com.belvabex.common.utils.AppUtils
import com.belvabex.common.utils.ProgressDialogUtils
import com.belvabex.common.view.DividerItemDecoration
import com.belvabex.organization.OrganizationBaseActivity
import com.belvabex.organization.R
import com.belvabex.organization.framework.di.FrameWorkModel
import com.belvabex.organization.framework.di.OrgNodeUpLoadBean
import com.belvabex.organization.framework.di.StructInfo
import com.belvabex.organization.framework.di.TopOrgStruct
import com.belvabex.organization.framework.di.UserInfo
import com.belvabex.organization.tree.INode
import com.belvabex.organization.tree.NodeInfo
import com.belvabex.organization.tree.createNode
import com.belvabex.organization.tree.getGroupList
import com.belvabex.organization.tree.iTreeManager
import com.belvabex.organization.tree.getNodeInfoStructList
import com.belvabex.organization.tree.getNodeInfoUserList
import kotlinx.android.synthetic.main.org_move_to_activity.*
import java.io.Serializable

class OrgMoveToActivity : OrganizationBaseActivity() {

    /**
     * The nodes chosen for moving, read from the intent; they are checked so they can be hidden as
     * targets when only structures move.
     */
    private lateinit var whitMoveNodeList: List<NodeInfo>
    private lateinit var frameWorkModel: FrameWorkModel
    /**
     * The level being browsed, which is also the move target on confirm; it is public because
     * OrgMoveToAdapter sets it before calling onGoNextItem.
     */
    lateinit var parentNode: INode
    /**
     * Backing list given to the adapter; it is cleared and refilled in place so the adapter keeps
     * the same reference.
     */
    private val iNodeList: MutableList<INode> = mutableListOf()
    private lateinit var systemNode: INode
    private lateinit var orgId: String
    private var isOnlyStruct: Boolean = false

    override fun initMVP() {
        super.initMVP()
        organizationComponent.inject(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.org_move_to_activity
    }

    override fun initialized() {
        // These extra keys must match the ones written in startOrgMoveToActivityForResult.
        systemNode = intent.getSerializableExtra("SystemNode") as INode
        whitMoveNodeList = intent.getSerializableExtra("iNodeList") as MutableList<NodeInfo>
        orgId = intent.getStringExtra("orgId")
        isOnlyStruct = intent.getBooleanExtra("isOnlyStruct", false)
        // Browsing starts at the root, so the back control is hidden until a deeper level is
        // shown.
        parentNode = systemNode
        title_bar.customStyleWithRightText(this, systemNode.name, getString(R.string.org_cancel), View.OnClickListener {
            finish()
        })
        title_bar.leftLayout.gone()
        title_bar.leftLayout.setOnClickListener {
            onMoveBack()
        }
        val orgTypeName = AppUtils.getOrgTypeEnum(intent.getStringExtra("orgType")).getName()
        tx_choose_hint.text = String.format(getString(R.string.org_choose_target_org), orgTypeName)

        recycler_view.layoutManager = LinearLayoutManager(this)
        recycler_view.addItemDecoration(DividerItemDecoration(this, 1,
                R.drawable.common_divide_line))
        recycler_view.adapter = OrgMoveToAdapter(this, this, iNodeList, R.layout.org_move_to_item)

        val factory = viewModelFactory
        frameWorkModel = ViewModelProviders.of(this, factory).get(FrameWorkModel::class.java)
        // Observers are registered before onGoNextItem, so the result of the first request has a
        // receiver.
        observe(frameWorkModel.moveStructUserResp) {
            onMoveSuccess(it)
        }
        observe(frameWorkModel.defaultError) {
            onError(it)
        }
        observe(frameWorkModel.otherOrgStruct) {
            getOrgStruct(it)
        }
        observe(frameWorkModel.moveStructResp) {
            moveStructSuccess(it)
        }
        observe(frameWorkModel.getListError) {
            onGetOrgStructListError(it)
        }
        onGoNextItem()
        tx_move_to.setOnClickListener {
            ProgressDialogUtils.showProgress(this@OrgMoveToActivity)
            // isOnlyStruct chooses the request: moveStruct takes only the structure list
            // serialized to JSON, and the other call bundles structures and users together.
            if (isOnlyStruct) {
                frameWorkModel.moveStruct(orgId, Gson().toJson(whitMoveNodeList.getNodeInfoStructList()), parentNode.nodeInfo.id)
            } else if (!isOnlyStruct) {
                frameWorkModel.moveStructUserInfo(OrgNodeUpLoadBean(orgId, whitMoveNodeList.getNodeInfoStructList(), whitMoveNodeList.getNodeInfoUserList(), parentNode.nodeInfo.id))
            }
        }
    }

    /**
     * Attaches the fetched level as children of parentNode; a null response shows an empty level
     * instead of leaving the progress state.
     */
    private fun getOrgStruct(topOrgStruct: TopOrgStruct?) {
        ProgressDialogUtils.cancelProgress()
        if (topOrgStruct == null) {
            goLevelNode(ArrayList())
            return
        }
        val nodeList: MutableList<INode> = mutableListOf()
        if (!topOrgStruct.structList.isEmpty()) {
            for (struct: StructInfo in topOrgStruct.structList) {
                val iNode = parentNode.createNode(struct.transToNodeInfo())
                nodeList.add(iNode)
            }
        }
        goLevelNode(nodeList)
        // User nodes are attached to the tree but not shown as move targets
        if (!topOrgStruct.userList.isEmpty()) {
            for (userInfo: UserInfo in topOrgStruct.userList) {
                parentNode.createNode(userInfo.transToNodeInfo())
            }
        }
    }

    private fun onGetOrgStructListError(baseResp: BaseResp?) {
        ProgressDialogUtils.cancelProgress()
        ToastUtil.show(mContext, baseResp?.msg)
        goLevelNode(ArrayList())
    }

    private fun onMoveSuccess(baseResp: BaseResp?) {
        ProgressDialogUtils.cancelProgress()
        ToastUtil.show(mContext, R.string.org_remove_success)
        setResult(Activity.RESULT_OK)
        finish()
    }

    private fun moveStructSuccess(baseResp: BaseResp?) {
        ProgressDialogUtils.cancelProgress()
        ToastUtil.show(mContext, R.string.org_remove_success)
        setResult(Activity.RESULT_OK)
        finish()
    }

    private fun onError(baseResp: BaseResp?) {
        ProgressDialogUtils.cancelProgress()
        ToastUtil.show(mContext, baseResp?.msg)
    }

    override fun onBackPressed() {
        onMoveBack()
    }

    private fun onMoveBack() {
        // At the system node nothing happens, so back never closes the screen; only the cancel
        // text finishes it.
        if (!parentNode.isSystemNode()) {
            parentNode.parent?.let {
                parentNode = it
                onGoNextItem()
            }
        }
    }

    fun onGoNextItem() {
        // A level with no child names is requested from the server, so a level that really has no
        // children is requested again on every visit. Otherwise its children are read from the
        // tree manager without a network call.
        if (parentNode.childNames.isEmpty()) {
            ProgressDialogUtils.showProgress(this)
            frameWorkModel.getOrgStructByStructId(orgId, parentNode.nodeInfo.id)
        } else {
            goLevelNode(iTreeManager.getChildNodes(parentNode).getGroupList())
        }
    }

    /**
     * Shows the given nodes as the current level and updates the empty state, back control and
     * title to match parentNode.
     */
    private fun goLevelNode(groupList: List<INode>) {
        iNodeList.clear()
        // When only structures are moved, the nodes being moved cannot be their own target
        iNodeList.addAll(groupList.filter {
            // A node is dropped only when isOnlyStruct is true and its id is among the nodes being
            // moved. For example, moving structures A and B hides A and B, but when users are also
            // moved every row stays visible.
            !(isOnlyStruct && !isNotContainNode(it))
        })
        recycler_view.adapter?.notifyDataSetChanged()
        if (iNodeList.size == 0) {
            load_view.loadCompleteNoData(getString(R.string.org_no_data))
        } else {
            load_view.loadComplete()
        }
        // The back control appears only below the root, which matches onMoveBack ignoring presses
        // at the system node.
        if (parentNode.isSystemNode()) {
            title_bar.leftLayout.gone()
        } else {
            title_bar.leftLayout.visible()
        }
        title_bar.titleTv.text = parentNode.name
    }

    /**
     * Returns false as soon as any moved node has the same id as groupNode; this is a linear scan
     * over whitMoveNodeList.
     */
    private fun isNotContainNode(groupNode: INode): Boolean {
        whitMoveNodeList.forEach {
            if (it.id == groupNode.nodeInfo.id) {
                return false
            }
        }
        return true
    }

    companion object {
        /**
         * Request code for startActivityForResult; the caller matches it to read the RESULT_OK set
         * after a successful move.
         */
        const val RequestCode = 502
        /**
         * The node list and system node are cast to Serializable, so their runtime types must
         * implement it or the cast throws.
         */
        fun startOrgMoveToActivityForResult(context: Activity, orgId: String, iNodeList: List<NodeInfo>, SystemNode: INode, isOnlyStruct: Boolean = false, orgType: String) {
            val intent = Intent(context, OrgMoveToActivity::class.java)
            intent.putExtra("iNodeList", iNodeList as Serializable)
            intent.putExtra("SystemNode", SystemNode as Serializable)
            intent.putExtra("orgId", orgId)
            intent.putExtra("isOnlyStruct", isOnlyStruct)
            intent.putExtra("orgType", orgType)
            context.startActivityForResult(intent, RequestCode)
        }
    }
}
