/*
 * Lets the user browse an organization's framework tree one level at a time and create, rename,
 * move or delete framework nodes. Each level is fetched through the view model's getOrgStructList,
 * and the observed result reaches onGetOrgStructList, which builds child nodes under parentNode
 * and hands them to goLevelNode to refill the nodeList that the adapter shows. parentNode is the
 * shared cursor: tapping a row moves it down, back moves it up through parent, and every move goes
 * through onGoNextItem. Checkbox taps change chooseState, and obSystemNode then recounts the
 * chosen nodes from systemNode to update the title and the edit button. Any successful insert,
 * update or delete, or a matching move result, resets the tree to a fresh root through
 * operateSuccess.
 */
package com.belvabex.organization.framework

import android.annotation.SuppressLint
import android.app.Activity
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView

import cn.com.uama.retrofitmanager.bean.BaseResp

import com.braberel.uamautil.common.ToastUtil
import com.belvabex.common.kotlin.extension.gone
import com.belvabex.common.kotlin.extension.isEmpty
import com.belvabex.common.kotlin.extension.observe
import com.belvabex.common.kotlin.extension.visible
import com.belvabex.common.utils.AppUtils
import com.belvabex.common.utils.ProgressDialogUtils
import com.belvabex.common.view.DividerItemDecoration
import com.belvabex.common.view.UMAlertDialog
import com.belvabex.common.commonAdapter.OnRecycleItemClickListener
import com.belvabex.common.commonAdapter.RecycleCommonAdapter
import com.belvabex.common.commonAdapter.RecycleCommonViewHolder
import com.belvabex.organization.OrganizationBaseActivity
import com.belvabex.organization.R
import com.belvabex.organization.framework.di.FrameWorkModel
import com.belvabex.organization.framework.di.StructInfo
import com.belvabex.organization.tree.INode
import com.belvabex.organization.tree.SystemNode
import com.belvabex.organization.tree.createNode
import com.belvabex.organization.tree.getGroupList
import com.belvabex.organization.tree.iTreeManager
import com.belvabex.organization.tree.getStructList

import kotlinx.android.synthetic.main.org_edit_frame_activity.*

class OrgEditFrameWorkActivity : OrganizationBaseActivity() {
    // Assigned in initialized from ViewModelProviders, before the first load request uses it.
    lateinit var frameWorkModel: FrameWorkModel
    lateinit var orgId: String
    // Root of the cached tree; operateSuccess replaces it with a new SystemNode after every
    // successful change, so nodes taken from the old root no longer belong to it.
    lateinit var systemNode: SystemNode
    // The level currently listed; it starts at systemNode, and every load or insert request uses
    // its id.
    lateinit var parentNode: INode
    private lateinit var orgName: String
    // Backing list given to the adapter; goLevelNode changes it in place so the adapter keeps the
    // same reference.
    private val nodeList = mutableListOf<INode>()
    private var isChangeTree = false
    private var orgTypeName = ""

    companion object {
        const val Request_OrgEditFrameWork_Code = 1092

        /**
         * The three extras are read back in initialized; this screen always finishes with
         * RESULT_OK through onGoBack.
         */
        fun startOrgEditFrameWorkActivityForResult(context: Activity, orgId: String, orgName: String, orgType: String) {
            val intent = Intent(context, OrgEditFrameWorkActivity::class.java)
            intent.putExtra("orgId", orgId)
            intent.putExtra("orgName", orgName)
            intent.putExtra("orgType", orgType)
            context.startActivityForResult(intent, Request_OrgEditFrameWork_Code)
        }
    }

    var dialog: AlertDialog? = null
    override fun getLayoutId(): Int {
        return R.layout.org_edit_frame_activity
    }

    override fun initMVP() {
        super.initMVP()
        getOrganizationComponent().inject(this)
    }

    override fun initialized() {
        orgId = intent.getStringExtra("orgId")
        orgName = intent.getStringExtra("orgName")
        val orgType = intent.getStringExtra("orgType")
        // orgTypeName is inserted into the dialog titles and the empty-name toast.
        orgTypeName = AppUtils.getOrgTypeEnum(orgType).getName()
        systemNode = SystemNode(orgName)
        parentNode = systemNode
        // The right-hand text closes the screen at once, while the left layout first steps up one
        // level.
        title_bar.customStyleWithRightText(this, orgName, getString(R.string.org_cancel), View.OnClickListener { onGoBack() })
        title_bar.leftLayout.setOnClickListener { onMoveBack() }
        recycler_view.layoutManager = LinearLayoutManager(this)
        recycler_view.addItemDecoration(DividerItemDecoration(this, LinearLayoutManager.VERTICAL, R.drawable.common_divide_line))
        recycler_view.adapter = object : RecycleCommonAdapter<INode>(this, nodeList, R.layout.org_edit_frame_item) {
            override fun convert(helper: RecycleCommonViewHolder, item: INode, position: Int) {
                helper.setText(R.id.tx_name, item.name)
                helper.setOnItemClickListener(object : OnRecycleItemClickListener {
                    override fun itemClick() {
                        // Tapping a row descends: that row becomes the parent, and its children
                        // are shown from cache or fetched.
                        parentNode = item
                        onGoNextItem()
                    }
                })
                // chooseState 1 means chosen; chosen rows are gray with a checked icon, all others
                // are black and unchecked.
                helper.setTextColor(mContext, R.id.tx_name, if (item.chooseState != 1) R.color.common_color_font_black else R.color.common_color_font_gray)
                val imgRight = helper.getView<ImageView>(R.id.img_right)
                val imgIcon = if (item.chooseState != 1) R.mipmap.unchecked_icon_grey else R.mipmap.checked_icon
                imgRight.setImageResource(imgIcon)
                imgRight.setOnClickListener {
                    // Any value other than 1 becomes 1, and 1 becomes 0.
                    if (item.chooseState != 1) {
                        item.chooseState = 1
                    } else {
                        item.chooseState = 0
                    }
                    // The tree manager is told first so that obSystemNode counts the new
                    // selection; then every row is rebound.
                    iTreeManager.updateNodeFrame(item)
                    obSystemNode()
                    notifyDataSetChanged()
                }
            }
        }
        val factory = viewModelFactory
        val viewModel = ViewModelProviders.of(this, factory).get(FrameWorkModel::class.java)
        observe(viewModel.insertResp, this::insertSuccess)
        observe(viewModel.updateResp, this::updateSuccess)
        observe(viewModel.deleteStructResp, this::deleteSuccess)
        observe(viewModel.defaultError, this::onError)
        observe(viewModel.structInfoList, this::onGetOrgStructList)
        observe(viewModel.getListError, this::onGetOrgStructListError)
        frameWorkModel = viewModel

        // Root load; the progress is cancelled in onGetOrgStructList or onGetOrgStructListError.
        ProgressDialogUtils.showProgress(this)
        frameWorkModel.getOrgStructList(orgId, parentNode.nodeInfo.id)
        // 创建框架
        tx_create.setOnClickListener {
            showDialogWithEdit()
        }
        //编辑框架
        tx_update.setOnClickListener {
            // Only the first chosen node's name is prefilled; obSystemNode hides this button when
            // more than one node is chosen.
            val structInfoList = iTreeManager.getAllChooseStructOnlyStrut(systemNode)
            if (structInfoList.size == 0) {
                ToastUtil.show(mContext, R.string.org_choose_framework_limit)
            } else {
                showDialogWithEdit(structInfoList[0].nodeInfo.name)
            }
        }
        //移动框架
        tx_move.setOnClickListener {
            // The chosen NodeInfo list and the root are passed on; the result comes back in
            // onActivityResult.
            val structInfoList = iTreeManager.getAllChooseStructOnlyStrut(systemNode).map { it.nodeInfo }
            if (structInfoList.isNotEmpty()) {
                OrgMoveToActivity.startOrgMoveToActivityForResult(this, orgId, structInfoList.toMutableList(), systemNode, true, orgType)
            } else {
                ToastUtil.show(mContext, R.string.org_choose_framework_limit)
            }
        }
        //删除框架
        tx_delete.setOnClickListener {
            val structInfoList = iTreeManager.getAllChooseStructOnlyStrut(systemNode)
            if (structInfoList.isNotEmpty()) {
                //如果其中一个框架下有人，则无法删除
                val anyHasPeople = iTreeManager.getAllChooseStructOnlyStrut(systemNode).any { it.nodeInfo.childNumber > 0 }
                // Its size fills the confirm title, e.g. three chosen nodes give a title formatted
                // with 3.
                val structList = iTreeManager.getAllChooseStructOnlyStrut(systemNode).getStructList()
                val builder = UMAlertDialog.UMBuilder(this)
                        .setNegativeButtonStr(R.string.org_cancel)
                        .setPositiveButton(R.string.org_sure) { _, _ ->
                            if (anyHasPeople) {
                                UMAlertDialog.UMBuilder(this)
                                        .setTitle(R.string.org_remove_then_delete)
                                        .setPositiveButton(R.string.org_know) { _, _ ->
                                        }
                                        .create()
                                        .show()
                            } else {
                                ProgressDialogUtils.showProgress(this)
                                frameWorkModel.deleteStruct(orgId, structList)
                            }
                        }
                // Kept in the field so that onError and operateSuccess can cancel it.
                dialog = builder
                        .setTitle(String.format(getString(R.string.org_choose_delete_sure), structList.size))
                        .create()
                dialog?.show()
            } else {
                ToastUtil.show(mContext, R.string.org_choose_framework_limit)
            }
        }
    }

    override fun onBackPressed() {
        onMoveBack()
    }

    private fun onMoveBack() {
        // Steps up one level unless the cursor is the root or has no parent; in that case the
        // screen returns its result and closes.
        if (!parentNode.isSystemNode && parentNode.parent != null) {
            parentNode = parentNode.parent!!
            onGoNextItem()
        } else {
            onGoBack()
        }
    }

    private fun onGoBack() {
        setResult(Activity.RESULT_OK)
        finish()
    }

    fun obSystemNode() {
        // Counts chosen nodes across the whole tree from systemNode, not just the visible level.
        // With 0, the title shows the current level's name; with 1, the title shows the count and
        // editing stays enabled; with 2 or more, editing is hidden because a rename targets a
        // single node.
        val size = iTreeManager.getAllChooseStructOnlyStrut(systemNode).size
        when {
            size == 0 -> {
                title_bar.titleTv.text = parentNode.name
                tx_update.visible()
                tx_update.isClickable = true
            }
            size == 1 -> {
                title_bar.titleTv.text = String.format(getString(R.string.org_choose_some), size)
                tx_update.visible()
                tx_update.isClickable = true
            }
            else -> {
                tx_update.gone()
                tx_update.isClickable = false
                title_bar.titleTv.text = String.format(getString(R.string.org_choose_some), size)
            }

        }
    }

    @SuppressLint("InflateParams")
    private fun showDialogWithEdit(name: String = "") {
        val view = LayoutInflater.from(this).inflate(R.layout.org_edit_alert_layout, null)
        val edit: EditText = view.findViewById(R.id.edit)
        edit.setText(name)
        // Puts the cursor after the prefilled name.
        edit.setSelection(name.length)
        dialog = AlertDialog.Builder(this)
                .setTitle(
                        if (TextUtils.isEmpty(name)) {
                            String.format(getString(R.string.org_create_framework), orgTypeName)
                        } else {
                            String.format(getString(R.string.org_edit_framework), orgTypeName)
                        }
                )
                .setNegativeButton(R.string.org_cancel) { _, _ ->
                    dialog?.cancel()
                }
                .setPositiveButton(R.string.org_sure) { _, _ ->
                    val str = edit.text.trim().toString()
                    // A name that is blank after trimming sends no request and shows only a toast.
                    if (TextUtils.isEmpty(name)) {
                        if (TextUtils.isEmpty(str)) {
                            ToastUtil.show(mContext, String.format(getString(R.string.org_input_frame_name), orgTypeName))
                        } else {
                            ProgressDialogUtils.showProgress(this)
                            // The new framework is created under the currently listed level's id.
                            frameWorkModel.insertStruct(orgId, str, parentNode.nodeInfo.id)
                        }
                    } else {
                        if (TextUtils.isEmpty(str)) {
                            ToastUtil.show(mContext, String.format(getString(R.string.org_input_frame_name), orgTypeName))
                        } else {
                            ProgressDialogUtils.showProgress(this)
                            // Renames the first chosen node, the same one whose name was
                            // prefilled.
                            frameWorkModel.updateStruct(orgId, str, iTreeManager.getAllChooseStructOnlyStrut(systemNode)[0].nodeInfo.id)
                        }
                    }
                }
                .setView(view)
                .create()
        dialog?.show()
    }

    private fun insertSuccess(baseResp: BaseResp?) {
        ProgressDialogUtils.cancelProgress()
        ToastUtil.show(mContext, R.string.org_create_success)
        operateSuccess()
    }

    private fun updateSuccess(baseResp: BaseResp?) {
        ProgressDialogUtils.cancelProgress()
        ToastUtil.show(mContext, R.string.org_edit_success)
        operateSuccess()
    }

    private fun deleteSuccess(baseResp: BaseResp?) {
        ProgressDialogUtils.cancelProgress()
        ToastUtil.show(mContext, R.string.org_delete_success)
        operateSuccess()
    }

    // Shared error path for insert, update and delete: it stops the progress, closes any open
    // dialog and shows the server message.
    private fun onError(baseResp: BaseResp?) {
        ProgressDialogUtils.cancelProgress()
        dialog?.cancel()
        ToastUtil.show(mContext, baseResp?.msg)
    }

    private fun onGetOrgStructList(structInfoList: MutableList<StructInfo>?) {
        ProgressDialogUtils.cancelProgress()
        // The isEmpty extension is called on a nullable list; null or empty input leads to the
        // no-data state.
        if (structInfoList.isEmpty()) {
            goLevelNode(mutableListOf())
        } else {
            val nodeList = mutableListOf<INode>()
            structInfoList!!.forEach {
                // Each StructInfo becomes a node attached under parentNode, so the cached tree
                // grows as levels are fetched.
                val iNode = parentNode.createNode(it.transToNodeInfo())
                nodeList.add(iNode)
            }
            goLevelNode(nodeList)
        }

    }

    // Clearing the list on failure shows the empty state instead of leaving the previous level's
    // rows.
    private fun onGetOrgStructListError(baseResp: BaseResp?) {
        ProgressDialogUtils.cancelProgress()
        ToastUtil.show(mContext, baseResp?.msg)
        goLevelNode(mutableListOf())
    }

    fun onGoNextItem() {
        // With no cached child names, the level is fetched from the server; otherwise the cached
        // children are filtered by getGroupList. A level that truly has no children is therefore
        // fetched again on every visit.
        if (parentNode.childNames.isEmpty()) {
            ProgressDialogUtils.showProgress(this)
            // hasChildGroup is set on the node before its children are requested.
            parentNode.nodeInfo.hasChildGroup = true
            frameWorkModel.getOrgStructList(orgId, parentNode.nodeInfo.id)
        } else {
            goLevelNode(iTreeManager.getChildNodes(parentNode).getGroupList())
        }
    }

    // Swaps the shown rows, picks the no-data or loaded state from the new size, then refreshes
    // the title and edit button through obSystemNode.
    private fun goLevelNode(groupList: List<INode>) {
        recycler_view.adapter?.notifyDataSetChanged()
        nodeList.clear()
        nodeList.addAll(groupList)
        recycler_view.adapter?.notifyDataSetChanged()
        if (nodeList.size == 0) {
            load_view.loadCompleteNoData(getString(R.string.org_no_data))
        } else {
            load_view.loadComplete()
        }
        obSystemNode()
    }

    // After any change, the cached tree and its selections are thrown away and the view returns to
    // a reloaded top level; any open dialog is closed too.
    private fun operateSuccess() {
        ProgressDialogUtils.cancelProgress()
        iTreeManager.cleanTree()
        systemNode = SystemNode(orgName)
        parentNode = systemNode
        frameWorkModel.getOrgStructList(orgId, parentNode.nodeInfo.id)
        dialog?.cancel()
        obSystemNode()
        // isChangeTree marks that a change succeeded on this screen.
        isChangeTree = true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // Only this request code triggers a reload; other OK results are ignored.
                502 -> {
                    operateSuccess()
                }
            }
        }

    }
}
