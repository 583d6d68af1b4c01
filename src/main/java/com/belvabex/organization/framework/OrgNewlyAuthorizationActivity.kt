/*
 * Lets the user browse an organization tree one level at a time, tick structure nodes and people,
 * and submit them as a new authorization for one role. initialized reads the launch extras, resets
 * the shared tree manager, roots navigation at a SystemNode and asks FrameWorkModel for the first
 * level, and the observers rebuild nodeList from each response. parentNode is the level on screen:
 * breadcrumb taps, back presses and row taps all move it and then redraw. Choices live in two
 * places, check states inside the shared tree and iPeopleList, and submission merges both into two
 * JSON lists.
 */
package com.belvabex.organization.framework

import android.app.Activity
import android.app.AlertDialog
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.com.uama.retrofitmanager.bean.BaseResp
import com.google.gson.Gson
import com.braberel.uamautil.common.ToastUtil
import com.belvabex.common.constant.UrlConstants
import com.belvabex.common.kotlin.extension.gone
import com.belvabex.common.kotlin.extension.observe
import com.belvabex.common.kotlin.extension.visible
import com.belvabex.common.utils.ArouterUtils
import com.belvabex.common.utils.ProgressDialogUtils
import com.belvabex.common.utils.StringUtils
import com.belvabex.organization.OrganizationBaseActivity
import com.belvabex.organization.R
import com.belvabex.organization.framework.adapter.InItemClickListener
import com.belvabex.organization.framework.adapter.InOnItemCheck
import com.belvabex.organization.framework.adapter.OrgFrameWorkAdapter
import com.belvabex.organization.framework.adapter.OrgTagAdapter
import com.belvabex.organization.framework.di.FrameWorkModel
import com.belvabex.organization.framework.di.OrgStruct
import com.belvabex.organization.framework.di.OrganizationPermissionEnum
import com.belvabex.organization.framework.di.getOrganizationPermissionEnum
import com.belvabex.organization.tree.INode
import com.belvabex.organization.tree.NodeInfo
import com.belvabex.organization.tree.SystemNode
import com.belvabex.organization.tree.createNode
import com.belvabex.organization.tree.iTreeManager
import com.belvabex.organization.tree.getNodeInfoStructList
import com.belvabex.organization.tree.getNodeInfoUserList
import kotlinx.android.synthetic.main.org_newly_auth_activity.*

class OrgNewlyAuthorizationActivity : OrganizationBaseActivity(), InOnItemCheck, InItemClickListener {

    private lateinit var orgId: String
    private lateinit var orgName: String
    // Rows of the current level. It is only cleared and refilled, never reassigned, and every
    // refill is followed by notifyDataSetChanged on the adapter it was given to.
    private val nodeList = mutableListOf<INode>()
    private lateinit var tagAdapter: OrgTagAdapter
    // The level being displayed. It starts at systemNode and is moved before any child request, so
    // the response attaches under the right node.
    private lateinit var parentNode: INode
    // Root of this screen's tree. Chosen nodes and the tree part of the selection count are read
    // from it.
    private lateinit var systemNode: INode
    private lateinit var frameWorkModel: FrameWorkModel
    private lateinit var adapter: OrgFrameWorkAdapter
    // People chosen on other screens, kept apart from tree check states. A returning child screen
    // replaces the whole list, and each loaded level pre-checks rows whose id appears here.
    val iPeopleList = mutableListOf<NodeInfo>()
    // Count supplied by the caller; zero hides the row and divider that show it.
    private var number: Int = 0
    private lateinit var otherCommunityId: String
    private lateinit var roleId: String

    override fun initMVP() {
        super.initMVP()
        getOrganizationComponent().inject(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.org_newly_auth_activity
    }

    override fun initialized() {
        // The extras are assigned to non-null lateinit Strings, so a missing one throws here; the
        // companion starter always supplies all four.
        orgId = intent.getStringExtra("orgId")
        orgName = intent.getStringExtra("orgName")
        otherCommunityId = intent.getStringExtra("otherCommunityId")
        roleId = intent.getStringExtra("roleId")
        number = intent.getIntExtra("number", 0)
        // The tree manager is shared through iTreeManager, so it is emptied before the new root
        // is created.
        iTreeManager.cleanTree()
        systemNode = SystemNode(orgName)
        parentNode = systemNode
        // The right-hand cancel text just finishes without setting a result.
        title_bar.customStyleWithRightText(this, String.format(getString(R.string.org_add_split), getOrganizationPermissionEnum(roleId).permission), getString(R.string.org_cancel), View.OnClickListener { finish() })
        // The back arrow starts hidden because the root is shown first; setTitleView reveals it
        // below the root.
        title_bar.leftLayout.gone()
        title_bar.leftLayout.setOnClickListener { onMoveBack() }
        if (number == 0) {
            tx_old_have.gone()
            line_old_have.gone()
        } else {
            tx_old_have.visible()
            line_old_have.visible()
            tx_old_have.text = String.format(getString(R.string.org_old_have_split),number)
        }
        recycler_view_top.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        tagAdapter = OrgTagAdapter(this)
        recycler_view_top.adapter = tagAdapter
        setTagViewData(parentNode)
        tagAdapter.setOnItemClick(this)
        frameWorkModel = ViewModelProviders.of(this, viewModelFactory).get(FrameWorkModel::class.java)
        // Observers are registered before the first request so its response reaches
        // getOrgStructSuccess.
        observe(frameWorkModel.orgStruct, ::getOrgStructSuccess)
        observe(frameWorkModel.getListError, ::onOrgStructError)
        observe(frameWorkModel.insertStructUserAuthResp, ::insertStructUserAuthSuccess)
        observe(frameWorkModel.defaultError, ::onRequestError)
        // Dismissed by getOrgStructSuccess or by either error handler.
        ProgressDialogUtils.showProgress(this)
        // No parent id is passed, so this loads the root level.
        frameWorkModel.getAuthOrgStructList(orgId,roleId)
        recycler_view.layoutManager = LinearLayoutManager(this)
        adapter = OrgFrameWorkAdapter(nodeList, this)
        adapter.isEdit = true
        adapter.isAuthorization = true
        recycler_view.adapter = adapter

        tx_move_to.setOnClickListener {
            // The selection is every node chosen in the tree plus iPeopleList. For example, 3
            // ticked nodes and 2 people give 5 entries, and an empty selection stops with a toast.
            val chooseNodes = iTreeManager.getAllChooseNodes(systemNode).map { nodeInfoTree -> nodeInfoTree.nodeInfo }.toMutableList()
            chooseNodes.addAll(iPeopleList)
            if (chooseNodes.isEmpty()) {
                ToastUtil.show(mContext, R.string.org_limit_one_choose)
                return@setOnClickListener
            }
            // Only this role must tick an agreement box before submitting. Every other role
            // submits immediately.
            if (getOrganizationPermissionEnum(roleId) == OrganizationPermissionEnum.AccountUserManager) {
                // Captured by the click lambdas below and flipped on each tap of the check image,
                // which swaps its icon to match.
                var isCheck = false
                val contentView = LayoutInflater.from(this).inflate(R.layout.org_newly_account_user_dialog_view, null)
                val imgCheck = contentView.findViewById<ImageView>(R.id.img_check)
                val txBook = contentView.findViewById<TextView>(R.id.tx_book)
                imgCheck.setOnClickListener {
                    isCheck = !isCheck
                    if (isCheck) {
                        imgCheck.setImageResource(R.mipmap.checked_icon)
                    } else {
                        imgCheck.setImageResource(R.mipmap.unchecked_icon_grey)
                    }
                }
                // Opens the protocol page by route, with a URL built from otherCommunityId.
                txBook.setOnClickListener {
                    val bundle = Bundle().apply {
                        putString("title", getString(R.string.value_added_invoices_rule))
                        putString("url", StringUtils.getProtocolUrl(mContext, UrlConstants.SPECIAL_INVOICE_PEOTOCOL, otherCommunityId))
                    }
                    ArouterUtils.startActivity("/uama_common/UnifiedWebActivity", bundle)
                }
                val alertDialog1 = AlertDialog.Builder(this)
                        .setTitle(R.string.org_sure_authorization)
                        .setView(contentView)
                        .setPositiveButton(R.string.org_sure, null)
                        .setNegativeButton(R.string.org_cancel
                        ) { dialog, which -> }
                        .create()
                alertDialog1.show()
                // The positive button was created with a null listener and gets its real one after
                // show(), because getButton only returns the button once the dialog is shown.
                // Handling the click here keeps the dialog open when the box is unticked.
                alertDialog1.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
                    if (isCheck) {
                        ProgressDialogUtils.showProgress(this)
                        // The merged list is split into users and structures and each part is sent
                        // as its own JSON string.
                        frameWorkModel.insertStructUserAuth(orgId, roleId, Gson().toJson(chooseNodes.getNodeInfoUserList()), Gson().toJson(chooseNodes.getNodeInfoStructList()))
                        alertDialog1.cancel()
                    } else {
                        ToastUtil.show(mContext, R.string.org_read_and_agree_please)
                    }
                }
                alertDialog1.show()
            } else {
                ProgressDialogUtils.showProgress(this)
                frameWorkModel.insertStructUserAuth(orgId, roleId, Gson().toJson(chooseNodes.getNodeInfoUserList()), Gson().toJson(chooseNodes.getNodeInfoStructList()))
            }
        }
        tx_has_choose.setOnClickListener {
            // The current people list is passed so the chooser starts from it.
            OrgChooseActivity.startOrgChooseActivityForResult(this, orgName, iPeopleList)
        }
        tx_search.setOnClickListener {
            OrgFrameWorkSearchActivity.startOrgSearchProjectActivityForResult(this, orgId, true, orgName, iPeopleList,roleId)
        }
    }

    // Handles every level's response, root or child. A null response only dismisses the progress
    // dialog.
    private fun getOrgStructSuccess(orgStruct: OrgStruct?) {
        ProgressDialogUtils.cancelProgress()
        orgStruct ?: return
        appendOrgStruct(orgStruct)
        setTagViewData(parentNode)
        setTitleView()
    }

    // Creates child nodes under parentNode, structures first and then users, so rows list
    // departments before people. It then marks any child of parentNode whose id is in iPeopleList
    // with chooseState 1, takes it out of iPeopleList and passes it to updateNodeParent. For
    // example, a returned user with an id already in iPeopleList shows as checked.
    private fun appendOrgStruct(orgStruct: OrgStruct) {
        nodeList.clear()
        if (!orgStruct.structList.isEmpty()) {
            orgStruct.structList.forEach {
                val iNode = parentNode.createNode(it.transToNodeInfo())
                nodeList.add(iNode)
            }
        }
        if (!orgStruct.structUserList.isEmpty()) {
            orgStruct.structUserList.forEach {
                val iNode = parentNode.createNode(it.transToNodeInfo())
                nodeList.add(iNode)
            }
        }
        iTreeManager.getChildNodes(parentNode).forEach {
            if (iPeopleList.removeAll { nodeInfo -> nodeInfo.id == it.nodeInfo.id }) {
                it.chooseState = 1
                iTreeManager.updateNodeParent(it)
            }
        }
        adapter.notifyDataSetChanged()
    }

    private fun onOrgStructError(baseResp: BaseResp?) {
        ProgressDialogUtils.cancelProgress()
        parentNode.parent?.let { parentNode = it }
    }

    // Sets RESULT_OK so the caller's onActivityResult for request code 502 sees the success, then
    // closes.
    private fun insertStructUserAuthSuccess(baseResp: BaseResp?) {
        ProgressDialogUtils.cancelProgress()
        ToastUtil.show(mContext, R.string.org_authorization_success)
        setResult(Activity.RESULT_OK)
        finish()
    }

    private fun onRequestError(baseResp: BaseResp?) {
        ProgressDialogUtils.cancelProgress()
    }

    // System back moves up one level instead of closing the screen. At the root it does nothing,
    // so the cancel text is the way out.
    override fun onBackPressed() {
        onMoveBack()
    }


    private fun setTagViewData(iNode: INode) {
        tagAdapter.setData(iTreeManager.getParentNodeGroupList(iNode))
    }

    private fun onMoveBack() {
        // Stops at the root, or at a node with no parent.
        if (!parentNode.isSystemNode && parentNode.parent != null) {
            parentNode = parentNode.parent ?: throw NullPointerException()
            // Reuses onGoNextItem. The parent already has children in the tree, so it is normally
            // redrawn without a request.
            onGoNextItem(parentNode)
        }
    }

    override fun onItemCheckStateChange() {
        // The tree count plus the people list. For example, 3 chosen nodes and 2 people show 5.
        // This runs when the adapter reports a check change and after a child screen returns.
        tx_has_choose.text = String.format(getString(R.string.org_has_choose_some), systemNode.getChooseNumber() + iPeopleList.size)
        adapter.notifyDataSetChanged()
    }

    override fun onGoNextItem(iNode: INode) {
        // Leaf nodes are ignored. A node whose children are not loaded yet is fetched, with
        // parentNode set first so getOrgStructSuccess builds under it. Otherwise the children
        // already in the tree are shown with no request.
        if (iNode.hasChildren) {
            parentNode = iNode
            if (iNode.childNames.isEmpty()) {
                ProgressDialogUtils.showProgress(this)
                frameWorkModel.getAuthOrgStructList(orgId, roleId, iNode.nodeInfo.id)
            } else {
                nodeList.clear()
                nodeList.addAll(iTreeManager.getChildNodes(parentNode))
                adapter.notifyDataSetChanged()
                setTagViewData(parentNode)
                setTitleView()
            }
        }
    }

    private fun setTitleView() {
        if (parentNode.isSystemNode) {
            title_bar.leftLayout.gone()
        } else {
            title_bar.leftLayout.visible()
        }
    }

    override fun onItemClick(iNode: INode) {
        // Breadcrumb taps jump straight to that ancestor.
        parentNode = iNode
        onGoNextItem(parentNode)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both request codes are handled the same way. Rows are rebuilt from the tree, iPeopleList
        // is replaced with the returned list, and the count and rows are refreshed.
        if (resultCode == Activity.RESULT_OK && requestCode == 1011 && data != null) {
            //更新
            nodeList.clear()
            nodeList.addAll(iTreeManager.getChildNodes(parentNode))
            iPeopleList.clear()
            iPeopleList.addAll(data.getSerializableExtra("iPeopleList") as List<NodeInfo>)
            onItemCheckStateChange()
        }
        if (resultCode == Activity.RESULT_OK && requestCode == 1014 && data != null) {
            nodeList.clear()
            nodeList.addAll(iTreeManager.getChildNodes(parentNode))
            iPeopleList.clear()
            iPeopleList.addAll(data.getSerializableExtra("iPeopleList") as List<NodeInfo>)
            onItemCheckStateChange()
        }
    }

    companion object {
        /**
         * The request code the launching activity should match in its onActivityResult to receive
         * RESULT_OK after a successful submission.
         */
        const val OrgNewlyAuthorizationActivityRequestCode = 502
        fun startOrgNewlyAuthorizationActivityForResult(context: Activity, orgId: String, orgName: String, roleId: String, number: Int, otherCommunityId: String) {
            val intent = Intent(context, OrgNewlyAuthorizationActivity::class.java)
            intent.putExtra("orgId", orgId)
            intent.putExtra("orgName", orgName)
            intent.putExtra("roleId", roleId)
            intent.putExtra("number", number)
            intent.putExtra("otherCommunityId", otherCommunityId)
            context.startActivityForResult(intent, OrgNewlyAuthorizationActivityRequestCode)
        }
    }

}
