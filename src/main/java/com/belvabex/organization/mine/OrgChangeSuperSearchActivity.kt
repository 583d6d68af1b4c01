/*
 * Searches the people of one organization by keyword, shows the paged results with the keyword
 * highlighted, and makes a chosen person super manager once a dialog confirms it. A keyboard
 * search sends the request through frameworkModel. Each page of results comes back through the
 * observer to updateNetInfo, which replaces or extends userInfoList. Every outcome ends in
 * loadComplete, which stops the progress UI. Confirming a row calls
 * mineOrgViewModel.updateManager, and success returns to MineOrganizationActivity.
 */
package com.belvabex.organization.mine

import android.app.Activity
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import cn.com.uama.retrofitmanager.bean.BaseResp
import cn.com.uama.retrofitmanager.bean.PagedBean

import com.braberel.uamautil.common.ToastUtil
import com.belvabex.common.commonAdapter.OnRecycleItemClickListener
import com.belvabex.common.commonAdapter.RecycleCommonAdapter
import com.belvabex.common.commonAdapter.RecycleCommonViewHolder
import com.belvabex.common.kotlin.extension.observe
import com.belvabex.common.utils.EditTextUtils
import com.belvabex.common.utils.ProgressDialogUtils
import com.belvabex.common.utils.StringUtils
import com.belvabex.common.view.RefreshRecyclerView
import com.belvabex.common.view.mannger.RefreshLinearLayoutManager
import com.belvabex.organization.OrganizationBaseActivity
import com.belvabex.organization.R
import com.belvabex.organization.framework.di.FrameWorkModel
import com.belvabex.organization.framework.di.UserInfo
import com.belvabex.organization.mine.di.MineOrgViewModel

import kotlinx.android.synthetic.main.org_search_common_activity.*

class OrgChangeSuperSearchActivity : OrganizationBaseActivity() {

    private lateinit var frameworkModel: FrameWorkModel
    private lateinit var mineOrgViewModel: MineOrgViewModel

    private var orgId: String = ""
    private var hintStr: String = ""
    private var showStr: String = ""
    // The adapter holds this same list instance, so results are changed in place and then shown
    // through recycler_view.notifyData().
    private val userInfoList = mutableListOf<UserInfo>()
    private var searchStr = ""
    // Page number of the last response; load-more asks for curPage + 1.
    private var curPage = 1

    override fun initMVP() {
        super.initMVP()
        organizationComponent.inject(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.org_search_common_activity
    }

    override fun initialized() {
        orgId = intent.getStringExtra("orgId")
        hintStr = intent.getStringExtra("hint") ?: ""
        tx_cancel.setOnClickListener {
            finish()
        }

        tx_search.setHint(getString(R.string.org_search_hint))
        tx_move_to.text = getString(R.string.org_sure_choose)

        //部门联系人中搜索人员
        frameworkModel = ViewModelProviders.of(this, viewModelFactory).get(FrameWorkModel::class.java)
        observe(frameworkModel.searchStructUserInfoList, ::updateNetInfo)
        observe(frameworkModel.defaultError, ::requestError)

        mineOrgViewModel = ViewModelProviders.of(this, viewModelFactory).get(MineOrgViewModel::class.java)
        observe(mineOrgViewModel.updateManagerResp, ::updateSuccess)
        observe(mineOrgViewModel.defaultError, ::updateError)

        tx_search.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // The keyword kept here is reused by onLoadMore for later pages and by
                // setTextWithColor for highlighting, so rows always highlight the last submitted
                // keyword.
                searchStr = v.text.toString().trim()
                if (searchStr.isEmpty()) {
                    ToastUtil.show(mContext, getString(R.string.org_search_hint_common))
                    // Blank input only shows a toast, and no request is sent.
                    return@setOnEditorActionListener false
                }
                EditTextUtils.closeKeyboard(this)
                ProgressDialogUtils.showProgress(this)
                // No page argument is passed here. A response with curPage 1 replaces the current
                // list.
                frameworkModel.searchStructUserInfo(orgId, searchStr)
            }
            false
        }

        recycler_view.layoutManager = RefreshLinearLayoutManager(this)
        recycler_view.adapter = object : RecycleCommonAdapter<UserInfo>(this, userInfoList, R.layout.org_frame_people_item) {
            override fun convert(helper: RecycleCommonViewHolder, item: UserInfo, position: Int) {
                helper.setUamaImage(R.id.img_head, item.iconUrl)
                setTextWithColor(helper.getView<View>(R.id.tx_name) as TextView, item.userName)
                setTextWithColor(helper.getView<View>(R.id.tx_phone_number) as TextView, StringUtils.phoneAsterisk(item.mobileNum))
                helper.setViewVisible(R.id.img_right, false)
                helper.setOnItemClickListener(object : OnRecycleItemClickListener {
                    override fun itemClick() {
                        //更换超级管理员
                        val dialog = AlertDialog.Builder(this@OrgChangeSuperSearchActivity)
                        val format = getString(R.string.org_update_super_manager)
                        // The title shows name and mobile number joined with no separator. The
                        // message is the hint the caller passed in.
                        dialog.setTitle(String.format(format, item.userName + item.mobileNum)).setMessage(hintStr)
                                .setPositiveButton(getString(R.string.org_sure)) { _, _ ->
                                    ProgressDialogUtils.showProgress(this@OrgChangeSuperSearchActivity)
                                    // The result arrives in updateSuccess or updateError, and
                                    // either one closes the progress dialog opened just above.
                                    mineOrgViewModel.updateManager(item.userId, orgId)
                                    showStr = String.format("%s-%s", item.userName, item.mobileNum)
                                }.setNegativeButton(getString(R.string.org_cancel)) { dialog, _ ->
                                    dialog.cancel()
                                }.create().show()
                    }
                })
            }
        }

        recycler_view.setLoadDataListener(object : RefreshRecyclerView.LoadDataListener {
            override fun onLoadMore() {
                // Load-more repeats the same orgId and keyword, so paging stays within one search.
                frameworkModel.searchStructUserInfo(orgId, searchStr, (curPage + 1).toString())
            }
        })

    }

    // Only the first match is coloured, because split gives the text before it. For example, str
    // "13800138000" with searchStr "138" splits into ["", "00", "000"], so startP is 0, endP is 3,
    // and characters 0–2 turn blue. With no match, split returns a single element and the text
    // stays plain.
    private fun setTextWithColor(textView: TextView, str: String) {
        val spannableString = SpannableString(str)
        val splitData = str.split(searchStr)
        var flag = splitData.size >= 2
        if (flag) {
            val startP = splitData[0].length
            val endP = startP + searchStr.length
            spannableString.setSpan(ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.common_color_blue)), startP, endP, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            textView.text = spannableString
        } else if (!flag) {
            textView.text = spannableString
        }
    }

    private fun updateNetInfo(projectInfoPaged: PagedBean<UserInfo>?) {
        if (projectInfoPaged != null) {
            // Paging state comes from the response, not from a local counter, so the next
            // load-more follows what the server reported.
            curPage = projectInfoPaged.pageResult.curPage
            recycler_view.setCanLoadMore(projectInfoPaged.pageResult.isHasMore)
            // Page 1 means a fresh search that discards earlier rows. Any later page appends.
            if (curPage != 1) {
                userInfoList.addAll(projectInfoPaged.resultList)
            } else {
                userInfoList.clear()
                userInfoList.addAll(projectInfoPaged.resultList)
            }
            recycler_view.notifyData()
        }
        // This runs even when the result is null, so the spinners always stop.
        loadComplete()
    }

    private fun requestError(baseResp: BaseResp?) {
        loadComplete()
        ToastUtil.show(mContext, baseResp?.msg)
    }

    // Success and error paths both end here. The no-data view appears only when the list is empty,
    // so a failed load-more keeps the rows already shown.
    private fun loadComplete() {
        recycler_view.loadMoreComplete()
        load_view.loadComplete()
        ProgressDialogUtils.cancelProgress()
        if (userInfoList.isEmpty()) {
            load_view.loadCompleteNoData(getString(R.string.org_no_data))
        }
    }

    companion object {
        private const val Request_Code_Change_Super = 1014
        /**
         * The request code passed to startActivityForResult is Request_Code_Change_Super. A null
         * hint leads to an empty dialog message.
         */
        fun startOrgChangeSuperSearchActivityForResult(activity: Activity, orgId: String, hint: String?) {
            val intent = Intent(activity, OrgChangeSuperSearchActivity::class.java)
            intent.putExtra("orgId", orgId)
            intent.putExtra("hint", hint)
            activity.startActivityForResult(intent, Request_Code_Change_Super)
        }
    }

    private fun updateSuccess(baseResp: BaseResp?) {
        ProgressDialogUtils.cancelProgress()
        val intent = Intent(this, MineOrganizationActivity::class.java)
        // CLEAR_TOP with SINGLE_TOP finishes the activities above an existing
        // MineOrganizationActivity. That instance then gets the intent through onNewIntent instead
        // of being recreated.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        startActivity(intent)
        finish()
    }

    private fun updateError(baseResp: BaseResp?) {
        // Only the progress dialog is closed. The list stays as it is, so the user can pick again.
        ProgressDialogUtils.cancelProgress()
    }
}
