/*
 * Searches party organizations by name within one community and lists the matches with the typed
 * text highlighted. The keyboard search action trims the input and asks MineOrgViewModel for
 * results, first fetching a top-level tag id from PartyService when none is cached yet. Results,
 * list errors and other errors come back through observers that close the progress dialog and
 * refill or empty searchOrgInfoList, which backs the adapter. Tapping the project name opens a
 * project chooser, and its result switches the community and clears the shown list.
 */
package com.belvabex.organization.party

import android.app.Activity
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import android.support.v4.content.ContextCompat

import cn.com.uama.retrofitmanager.AdvancedRetrofitHelper
import cn.com.uama.retrofitmanager.RetrofitManager
import cn.com.uama.retrofitmanager.SimpleRetrofitCallback
import cn.com.uama.retrofitmanager.bean.BaseResp
import cn.com.uama.retrofitmanager.bean.SimpleResp

import com.alibaba.android.arouter.facade.annotation.Route
import com.braberel.uamautil.common.ToastUtil
import com.belvabex.common.commonAdapter.RecycleCommonAdapter
import com.belvabex.common.commonAdapter.RecycleCommonViewHolder
import com.belvabex.common.constant.DataConstants
import com.belvabex.common.entity.ProjectInfo
import com.belvabex.common.kotlin.extension.isEmpty
import com.belvabex.common.kotlin.extension.observe
import com.belvabex.common.utils.EditTextUtils
import com.belvabex.common.utils.ProgressDialogUtils
import com.belvabex.organization.OrganizationBaseActivity
import com.belvabex.organization.R
import com.belvabex.organization.mine.OrgChooseProjectActivity
import com.belvabex.organization.mine.di.MineOrgViewModel
import com.belvabex.organization.mine.di.SearchOrgInfo
import com.belvabex.organization.party.api.PartyService

import kotlinx.android.synthetic.main.party_org_search_activity.*

import retrofit2.Call

@Route(path = "/uama_organization/PartyOrgSearchActivity")
class PartyOrgSearchActivity : OrganizationBaseActivity() {
    internal lateinit var mineOrgViewModel: MineOrgViewModel
    /**
     * Backs the recycler adapter directly, so it is cleared and refilled in place and then the
     * adapter is notified; replacing the instance would detach it from the adapter.
     */
    private val searchOrgInfoList = ArrayList<SearchOrgInfo>()
    /**
     * Holds the last submitted search text; the adapter reads it at bind time to place the
     * highlight.
     */
    internal var searchStr = ""
    internal var communityId = ""
    private var communityName = ""
    /**
     * Empty until the first search fetches it, then reused for every later search, including after
     * the community changes.
     */
    internal var tagId = ""

    override fun getLayoutId(): Int {
        return R.layout.party_org_search_activity
    }


    override fun initMVP() {
        super.initMVP()
        organizationComponent.inject(this)
    }

    override fun initialized() {
        load_view.loadComplete()
        communityId = DataConstants.getCommunityId()
        communityName = DataConstants.getCommunityName()
        tx_project_name.text = communityName

        tx_cancel.setOnClickListener { finish() }

        mineOrgViewModel = ViewModelProviders.of(this, viewModelFactory)[MineOrgViewModel::class.java]
        // Observers are registered before any search can start, so no result is missed.
        observe(mineOrgViewModel.searchOrgInfoList, this::onSearchOrgInfoSuccess)
        observe(mineOrgViewModel.listError, this::onListError)
        observe(mineOrgViewModel.defaultError, this::onError)
        tx_search.setOnEditorActionListener { v, actionId, _ ->
            if (EditorInfo.IME_ACTION_SEARCH == actionId) {
                searchStr = v.text.toString().trim()
                if (searchStr.isEmpty()) {
                    ToastUtil.show(mContext, getString(R.string.org_search_hint_common))
                    // No request is sent, and the list from any earlier search stays on screen.
                    return@setOnEditorActionListener false
                }
                EditTextUtils.closeKeyboard(this)
                // The progress dialog shown here is closed only by the three observer callbacks.
                ProgressDialogUtils.showProgress(this)
                if (tagId != "") {
                    mineOrgViewModel.searchPartyOrgList(searchStr, communityId, tagId)
                } else {
                    // Fetch the top-level party tag id once, then run the search with it
                    val partyApi = RetrofitManager.createService(PartyService::class.java)
                    AdvancedRetrofitHelper.enqueue(this, partyApi.getPartyOrgFirstTagId(), object : SimpleRetrofitCallback<SimpleResp<String>>() {
                        override fun onSuccess(call: Call<SimpleResp<String>>?, result: SimpleResp<String>?) {
                            super.onSuccess(call, result)
                            // If the response has no data, tagId stays empty and no search runs,
                            // so the next search action fetches the tag id again.
                            val data = result!!.data
                            if (data != null) {
                                tagId = data.toString()
                                mineOrgViewModel.searchPartyOrgList(searchStr, communityId, tagId)
                            } else {
                                ProgressDialogUtils.cancelProgress()
                            }
                        }

                        override fun onError(call: Call<SimpleResp<String>>?, errorResp: BaseResp?) {
                            super.onError(call, errorResp)
                            this@PartyOrgSearchActivity.onError(errorResp)
                        }
                    })
                }
            }
            // Returning false leaves the action unconsumed in every branch.
            false
        }

        recycler_view.layoutManager = LinearLayoutManager(this)
        recycler_view.adapter = object : RecycleCommonAdapter<SearchOrgInfo>(this@PartyOrgSearchActivity, searchOrgInfoList, R.layout.party_list_page_item) {
            override fun convert(helper: RecycleCommonViewHolder, item: SearchOrgInfo, position: Int) {
                val tv: TextView = helper.getView(R.id.tv_select_list_item)
                val showTitle = if (item.topOrgName.isNotEmpty()) "${item.topOrgName} > ${item.orgName}" else item.orgName
                val showTitleText = SpannableString(showTitle)

                // Splitting orgName on the search text yields two or more pieces only when the
                // text occurs in it; a match only in topOrgName gets no highlight.
                val searchNames = item.orgName.split(searchStr)

                // Highlight the matched search text inside the shown title
                val finalName = if (searchNames.size >= 2) {
                    // The 3 is the length of " > ". For example, topOrgName "AB", orgName "xyz"
                    // and search "y" give the title "AB > xyz" and pieces ["x", "z"], so
                    // startIndex = 2 + 3 + 1 = 6 and endIndex = 7, which covers the "y". Only the
                    // first occurrence is coloured.
                    val startIndex = if (item.topOrgName.isEmpty()) searchNames[0].length else item.topOrgName.length + 3 + searchNames[0].length
                    val endIndex = startIndex + searchStr.length
                    showTitleText.setSpan(ForegroundColorSpan(ContextCompat.getColor(this@PartyOrgSearchActivity, R.color.common_color_blue)),
                            startIndex,
                            endIndex,
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                    showTitleText
                } else {
                    showTitle
                }
                tv.text = finalName
                // The click opens details for the row's own item, together with the community
                // selected at the time of the click.
                helper.setOnItemClickListener {
                    PartyOrgDetailActivity.startPartyOrgDetailActivity(this@PartyOrgSearchActivity, communityId, item.orgId)
                }
            }
        }

        tx_project_name.setOnClickListener {
            OrgChooseProjectActivity.startOrgChooseProjectActivityForResult(this@PartyOrgSearchActivity, communityId)
        }
    }

    private fun onSearchOrgInfoSuccess(orgInfoList: List<SearchOrgInfo>?) {
        ProgressDialogUtils.cancelProgress()
        // Clearing first means each result replaces the earlier list instead of adding to it.
        searchOrgInfoList.clear()
        if (orgInfoList.isEmpty()) {
            recycler_view.adapter?.notifyDataSetChanged()
            load_view.loadCompleteNoData(R.mipmap.no_data_view, "查不到这个组织")
        } else {
            load_view.loadComplete()
            searchOrgInfoList.addAll(orgInfoList!!)
            recycler_view.adapter?.notifyDataSetChanged()
        }
    }

    private fun onListError(baseResp: BaseResp?) {
        ProgressDialogUtils.cancelProgress()
        // Earlier results stay visible after a failed search; the no-data view appears only when
        // nothing is listed.
        if (searchOrgInfoList.isEmpty()) {
            load_view.loadCompleteNoData(R.mipmap.no_data_view, "查不到这个组织")
        }
        ToastUtil.show(mContext, baseResp?.msg)
    }

    private fun onError(baseResp: BaseResp?) {
        ProgressDialogUtils.cancelProgress()
        ToastUtil.show(mContext, baseResp?.msg)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result for request code 1011 changes the community.
        if (requestCode == 1011 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                val projectInfo = data.getSerializableExtra("projectInfo")
                if (projectInfo != null) {
                    projectInfo as ProjectInfo
                    tx_project_name.text = projectInfo.communityName
                    communityId = projectInfo.communityId
                    communityName = projectInfo.communityName
                    // The old results belong to the previous community, so they are dropped. No
                    // new search starts here, and searchStr and tagId are kept.
                    searchOrgInfoList.clear()
                    recycler_view.adapter?.notifyDataSetChanged()
                }
            }
        }
    }
}
