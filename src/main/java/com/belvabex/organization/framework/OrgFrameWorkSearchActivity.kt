/*
 * Searches the members of one organization tree by keyword and, in edit mode, lets the user tick
 * people and write that choice back into the cached tree. The caller passes the org id, a path
 * that keys the tree cache, people already chosen and an optional role id, all through
 * startOrgSearchProjectActivityForResult. initialized reads these extras and joins the tree's
 * chosen user nodes and the passed people into iNodeList, the one selection set that every row is
 * checked against. Search pages arrive from FrameWorkModel LiveData in updateNetInfo. Confirming
 * syncs node states into the tree and returns only the people who are not chosen in the tree.
 */
package com.belvabex.organization.framework

import android.app.Activity
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.support.v4.content.ContextCompat
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import cn.com.uama.retrofitmanager.bean.BaseResp
import cn.com.uama.retrofitmanager.bean.PagedBean

import com.braberel.uamautil.common.ToastUtil
import com.belvabex.common.kotlin.extension.gone
import com.belvabex.common.kotlin.extension.observe
import com.belvabex.common.kotlin.extension.visible
import com.belvabex.common.utils.EditTextUtils
import com.belvabex.common.utils.ProgressDialogUtils
import com.belvabex.common.view.RefreshRecyclerView
import com.belvabex.common.view.mannger.RefreshLinearLayoutManager
import com.belvabex.common.commonAdapter.OnRecycleItemClickListener
import com.belvabex.common.commonAdapter.RecycleCommonAdapter
import com.belvabex.common.commonAdapter.RecycleCommonViewHolder
import com.belvabex.common.utils.PhoneUtils
import com.belvabex.common.utils.StringUtils
import com.belvabex.organization.OrganizationBaseActivity
import com.belvabex.organization.R
import com.belvabex.organization.framework.di.FrameWorkModel
import com.belvabex.organization.framework.di.UserInfo
import com.belvabex.organization.tree.INode
import com.belvabex.organization.tree.NodeInfo
import com.belvabex.organization.tree.RealTreeManager
import com.belvabex.organization.tree.getUserListByNodeList
import com.belvabex.organization.tree.iTreeManager

import kotlinx.android.synthetic.main.org_search_common_activity.*

import java.io.Serializable

/**
 * 组成架构搜索 城市
 */
class OrgFrameWorkSearchActivity : OrganizationBaseActivity() {



    /**
     * Assigned in initialized only after the observers are registered; the search action and
     * load-more both call it.
     */
    private lateinit var frameworkModel: FrameWorkModel
    private var orgId = ""
    private val userInfoList: MutableList<UserInfo> = mutableListOf()
    private var searchStr = ""
    /**
     * Page number reported by the last response; load-more asks for curPage + 1.
     */
    private var curPage = 1
    private var orgName = ""
    /**
     * When false, rows show no check icon and a click places a phone call instead of toggling.
     */
    var isEdit = false
    /**
     * A non-empty roleId switches both search and paging to the auth search call and locks rows
     * whose isAuth is true.
     */
    var roleId = ""
    /**
     * Root of the tree cached under the path extra; every selection count and sync goes through
     * it.
     */
    lateinit var systemNode : INode
    //iNode 树节点
    var iNodeList: MutableList<NodeInfo> = mutableListOf()
    //提前回填的用户
    var iPeopleList:MutableList<NodeInfo> = mutableListOf()
    /**
     * User nodes chosen in the tree, read at start and read again after confirm.
     */
    private var iTreeNodeList : MutableList<INode> = mutableListOf()

    companion object {
        const val Request_Code_Search_FrameWork_City = 1014
        // The people list is cast to Serializable for the extra; the default mutableListOf() gives
        // an ArrayList, which passes that cast.
        fun startOrgSearchProjectActivityForResult(activity: Activity, orgId : String,isEdit : Boolean = false,path : String,iPeopleList : List<NodeInfo> = mutableListOf(),roleId : String = "") {
            val intent = Intent(activity, OrgFrameWorkSearchActivity::class.java)
            intent.putExtra("isEdit",isEdit)
            intent.putExtra("orgId", orgId)
            intent.putExtra("path",path)
            intent.putExtra("iPeopleList",iPeopleList as Serializable)
            intent.putExtra("roleId",roleId)
            activity.startActivityForResult(intent,Request_Code_Search_FrameWork_City)
        }
    }

    override fun initMVP() {
        super.initMVP()
        organizationComponent.inject(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.org_search_common_activity
    }

    /**
     * The extras must be read first, because the tree lookup, both selection lists and the bottom
     * bar all depend on them.
     */
    override fun initialized() {
        isEdit = intent.getBooleanExtra("isEdit",false)
        orgId = intent.getStringExtra("orgId")
        roleId = intent.getStringExtra("roleId")
        orgName = intent.getStringExtra("path")
        // The !! throws if no tree is cached for this path.
        systemNode = RealTreeManager.treeCaches[orgName]!! as INode
        iTreeNodeList = iTreeManager.getAllChooseNodes(systemNode).getUserListByNodeList()
        val serializableExtra = intent.getSerializableExtra("iPeopleList") as List<NodeInfo>
        iPeopleList.addAll(serializableExtra)
        // iNodeList is the union by id of tree picks and outside people; membership is only ever
        // tested with any on id, so a repeated id does no harm.
        iNodeList.addAll(iTreeNodeList.map { it.nodeInfo })
        iNodeList.addAll(iPeopleList)
        tx_cancel.setOnClickListener {
            finish()
        }
        if (isEdit){
            bottom_layout.visible()
            // The count is the tree's chooseNumber plus the outside people, so 3 chosen in the
            // tree and 2 passed in shows 5.
            tx_has_choose.text = getString(R.string.org_has_choose_some).format(systemNode.chooseNumber + iPeopleList.size)
        }else{
            bottom_layout.gone()
        }
        tx_search.hint = getString(R.string.org_search_hint)
        tx_move_to.text = getString(R.string.org_sure_choose)
        tx_move_to.setOnClickListener {
            // For every user node, chooseState becomes 1 if its id is in iNodeList and 0 if not;
            // updateNodeParent runs only when the state really changes, so parents are recomputed
            // just for the leaves that moved.
            iTreeManager.getAllNodes(systemNode).getUserListByNodeList().forEach {
                if (iNodeList.any { iNodeInfo -> iNodeInfo.id == it.nodeInfo.id }) {
                    if (it.chooseState != 1){
                        it.chooseState = 1
                        iTreeManager.updateNodeParent(it)
                    }
                } else {
                    if (it.chooseState != 0){
                        it.chooseState = 0
                        iTreeManager.updateNodeParent(it)
                    }
                }
            }
            iTreeNodeList = iTreeManager.getAllChooseNodes(systemNode).getUserListByNodeList()
            // People now chosen inside the tree are dropped, so the result carries only people
            // outside it; with A and B in iPeopleList and A now chosen in the tree, only B is
            // returned.
            iPeopleList = iPeopleList.filter { people -> iTreeNodeList.count { it.nodeInfo.id == people.id } == 0 }.toMutableList()
            val intent = Intent().apply {
                putExtra("iPeopleList", iPeopleList as Serializable)
            }
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
        val ownViewModel = ViewModelProviders.of(this, viewModelFactory).get(FrameWorkModel::class.java)
        // Both search LiveData feed updateNetInfo, so the paging and selection marking are the
        // same whichever call was made.
        observe(ownViewModel.searchStructUserInfoList, ::updateNetInfo)
        observe(ownViewModel.defaultError, ::requestError)
        observe(ownViewModel.authSearchUserList, ::updateNetInfo)
        frameworkModel = ownViewModel

        tx_search.setOnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // The trimmed text is stored, because load-more and the highlight in
                // setTextWithColor reuse it later.
                searchStr = v.text.toString().trim()
                if (searchStr.isEmpty()) {
                    ToastUtil.show(mContext, getString(R.string.org_search_hint_common))
                    // Blank input only shows a toast and sends no request; both branches return
                    // false, so the event is not consumed.
                    return@setOnEditorActionListener false
                }
                EditTextUtils.closeKeyboard(this)
                ProgressDialogUtils.showProgress(this)
                // The first request sends no page argument; only load-more passes one explicitly.
                if (roleId.isNotEmpty()){
                    frameworkModel.getAuthSearchUserList(orgId,roleId,searchStr)
                }else{
                    frameworkModel.searchStructUserInfo(orgId, searchStr)
                }
            }
            return@setOnEditorActionListener false
        }

        recycler_view.layoutManager = RefreshLinearLayoutManager(this)
        // The adapter is bound to userInfoList itself, so updateNetInfo changes that list in place
        // and then calls notifyData.
        recycler_view.adapter = object : RecycleCommonAdapter<UserInfo>(this, userInfoList, R.layout.org_frame_people_item) {
            override fun convert(helper: RecycleCommonViewHolder, item: UserInfo, position: Int) {
                helper.setUamaImage(R.id.img_head, item.iconUrl)
                setTextWithColor(helper.getView(R.id.tx_name) as TextView, item.userName)
                setTextWithColor(helper.getView(R.id.tx_phone_number) as TextView,  StringUtils.phoneAsterisk(item.mobileNum))
                // For a locked row tx_real_have is shown, but the isEdit block below runs after it
                // and sets img_right again: shown in edit mode, hidden otherwise.
                if (item.isAuth && roleId.isNotEmpty()){
                    helper.setViewVisible(R.id.tx_real_have,true)
                    helper.setViewVisible(R.id.img_right,false)
                }else{
                    helper.setViewVisible(R.id.tx_real_have,false)
                    helper.setViewVisible(R.id.img_right,true)
                }

                if (isEdit) {
                    helper.setViewVisible(R.id.img_right, !(item.isAuth && roleId.isNotEmpty()))
                    if (item.isChoose) {
                        helper.setImageResource(R.id.img_right, R.mipmap.checked_icon)
                    } else {
                        helper.setImageResource(R.id.img_right, R.mipmap.unchecked_icon_grey)
                    }
                } else {
                    helper.setViewVisible(R.id.img_right, false)
                }
                helper.setOnItemClickListener(object : OnRecycleItemClickListener {
                    override fun itemClick() {
                        // Locked rows under a role take no click at all, neither a toggle nor a
                        // call.
                        if (item.isAuth && roleId.isNotEmpty()){
                            return
                        }

                        if (isEdit) {
                            // The item is added to both lists on select and filtered out of both
                            // by structUserId on deselect, so the counter and the later confirm
                            // sync stay in step.
                            item.isChoose = !item.isChoose
                            if (item.isChoose) {
                                iNodeList.add(item.transToNodeInfo())
                                iPeopleList.add(item.transToNodeInfo())
                            } else {
                                iNodeList = iNodeList.filter { it.id != item.structUserId }.toMutableList()
                                iPeopleList = iPeopleList.filter { it.id != item.structUserId }.toMutableList()
                            }
                            // Recomputed on every toggle: the tree's chooseNumber less tree picks
                            // no longer selected, plus people selected outside the tree picks.
                            tx_has_choose.text = getString(R.string.org_has_choose_some).format(systemNode.chooseNumber - iTreeNodeList.count { node -> iNodeList.none { it.id == node.nodeInfo.id } } + iPeopleList.count { people -> iTreeNodeList.none { it.nodeInfo.id == people.id } })

                            recycler_view.notifyData()
                        }else{
                            PhoneUtils(this@OrgFrameWorkSearchActivity).makeCall(item.userName,item.mobileNum)
                        }

                    }
                })
            }

        }

        recycler_view.setLoadDataListener(object : RefreshRecyclerView.LoadDataListener {
            override fun onLoadMore() {
                if (roleId.isNotEmpty()){
                    // Paging keeps the endpoint choice made by roleId and reuses the last
                    // searchStr.
                    frameworkModel.getAuthSearchUserList(orgId,roleId,searchStr, (curPage + 1).toString())
                }else{
                    frameworkModel.searchStructUserInfo(orgId, searchStr, (curPage + 1).toString())
                }
            }
        })

        tx_has_choose.setOnClickListener {
        }
    }

    /**
     * Highlights the first match of searchStr in blue: for "Zhang San" and "San", split gives
     * "Zhang " and "", so the span covers indexes 6 to 9. With no match, split returns one part
     * and the text is set plain.
     */
    fun setTextWithColor(textView: TextView,str : String) {
        val spannableString = SpannableString(str)
        val splitData = str.split(searchStr)
        if (splitData.size >= 2){
            val startP = splitData[0].length
            val endP = startP + searchStr.length
            spannableString.setSpan(ForegroundColorSpan(ContextCompat.getColor(mContext,R.color.common_color_blue)),startP,endP,Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            textView.text = spannableString
        }else{
            textView.text = spannableString
        }
    }

    /**
     * A null page only stops the loading indicators, and then the empty check below runs.
     */
    private fun updateNetInfo(projectInfoPaged: PagedBean<UserInfo>?) {
        loadComplete()
        if (projectInfoPaged != null) {
            curPage = projectInfoPaged.pageResult.curPage
            recycler_view.setCanLoadMore(projectInfoPaged.pageResult.isHasMore)
            if (projectInfoPaged.resultList.isNotEmpty()){
                // Each row's check state comes from iNodeList by structUserId, so ticks made
                // earlier survive a new search.
                projectInfoPaged.resultList.forEach { it.isChoose = iNodeList.any { iNodeInfo -> iNodeInfo.id == it.structUserId } }
            }
            // Page 1 replaces the list, so a new search starts fresh; later pages are appended.
            if (curPage != 1) {
                userInfoList.addAll(projectInfoPaged.resultList)
            } else {
                userInfoList.clear()
                userInfoList.addAll(projectInfoPaged.resultList)
            }
            recycler_view.notifyData()
        }
        if (userInfoList.isEmpty()) {
            load_view.loadCompleteNoData(getString(R.string.org_no_data))
        }
    }

    /**
     * The error is shown as a toast; rows that are already loaded stay on screen, and the no-data
     * view appears only if the list is empty.
     */
    private fun requestError(baseResp: BaseResp?) {
        loadComplete()
        if (userInfoList.isEmpty()) {
            load_view.loadCompleteNoData(getString(R.string.org_no_data))
        }
        ToastUtil.show(mContext, baseResp?.msg)
    }

    /**
     * Both callbacks call this first, so the load-more footer, the load view and the progress
     * dialog opened by the search action are all closed.
     */
    private fun loadComplete() {
        recycler_view.loadMoreComplete()
        load_view.loadComplete()
        ProgressDialogUtils.cancelProgress()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result for request code 1011 that carries data rebuilds the selection.
        if (resultCode == Activity.RESULT_OK && requestCode == 1011 && data != null) {
            iNodeList.clear()
            // The selection is rebuilt from the tree's current picks plus the returned people, the
            // same way initialized builds it.
            iNodeList.addAll(iTreeManager.getAllChooseNodes(systemNode).getUserListByNodeList().map { it.nodeInfo })
            val list = data.getSerializableExtra("iPeopleList") as List<NodeInfo>
            iPeopleList.clear()
            iPeopleList.addAll(list)
            iNodeList.addAll(iPeopleList)


            //修改当前的选择状态
            userInfoList.forEach {
                // Visible rows are re-marked against the new selection before the list and the
                // counter are refreshed.
                it.isChoose = iNodeList.any { iNodeInfo -> iNodeInfo.id == it.structUserId }
            }
            recycler_view.notifyData()
            tx_has_choose.text = getString(R.string.org_has_choose_some).format(systemNode.chooseNumber + iPeopleList.size)
        }
    }
}
