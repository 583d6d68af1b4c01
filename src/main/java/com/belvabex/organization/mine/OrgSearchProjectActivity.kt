/*
 * Lets the user type a keyword, searches communities through MineOrgViewModel and returns the
 * tapped one to the caller as an activity result. Launch parameters arrive as intent extras and
 * are kept in fields so that the first search and every load-more request reuse them. Responses
 * reach updateNetInfo through the view model's projectInfoPaged stream, and failures reach
 * requestError through defaultError. updateNetInfo replaces or extends projectInfoList, which the
 * adapter renders. curPage is taken from each response, so load-more always asks for the page
 * after the last one received, with the keyword stored in searchStr.
 */
package com.belvabex.organization.mine

import android.app.Activity
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import cn.com.uama.retrofitmanager.bean.BaseResp
import cn.com.uama.retrofitmanager.bean.PagedBean

import com.braberel.uamautil.common.ToastUtil
import com.belvabex.common.entity.ProjectInfo
import com.belvabex.common.kotlin.extension.observe
import com.belvabex.common.utils.EditTextUtils
import com.belvabex.common.utils.ProgressDialogUtils
import com.belvabex.common.view.EditTextWithDel
import com.belvabex.common.view.LoadView
import com.belvabex.common.view.RefreshRecyclerView
import com.belvabex.common.view.mannger.RefreshLinearLayoutManager
import com.belvabex.organization.OrganizationBaseActivity
import com.belvabex.organization.R
import com.belvabex.organization.mine.adapter.OnProjectItemClickListener
import com.belvabex.organization.mine.adapter.OrgProjectAdapter
import com.belvabex.organization.mine.di.MineOrgViewModel

import java.io.Serializable

/**
 * 搜索项目（小区）
 **/

class OrgSearchProjectActivity : OrganizationBaseActivity(), OnProjectItemClickListener {

    companion object {

        /**
         * Request code the caller should match in onActivityResult before reading the
         * "projectInfo" extra.
         */
        const val Request_Code_Choose_Project = 1014

        /**
         * Puts each argument under the extra key that initialized reads back; leaving a coordinate
         * empty makes later load-more requests omit location.
         */
        fun startOrgSearchProjectActivityForResult(activity: Activity, longitude: String = "", latitude: String = "", areaId: String = "",
                                                   orgTag: String? = "") {
            val intent = Intent(activity, OrgSearchProjectActivity::class.java)
            intent.putExtra("longitude", longitude)
            intent.putExtra("latitude", latitude)
            intent.putExtra("areaId", areaId)
            intent.putExtra("orgTag", orgTag)
            activity.startActivityForResult(intent, Request_Code_Choose_Project)
        }
    }

    /**
     * Assigned in initialized; the search and load-more listeners set up there depend on it.
     */
    private lateinit var mineOrgViewModel: MineOrgViewModel
    private var orgTag: String? = null
    /**
     * Last keyword submitted from the keyboard; load-more reuses it so that following pages match
     * the first.
     */
    private var searchStr = ""
    /**
     * Page number of the most recent response, not of the last request; load-more asks for curPage
     * + 1.
     */
    private var curPage = 1
    private var longitude = ""
    private var latitude = ""
    private var areaId = ""
    /**
     * Backing list shared with OrgProjectAdapter; it is changed in place and then followed by
     * notifyData so the adapter shows the change.
     */
    private val projectInfoList = mutableListOf<ProjectInfo>()

    override fun initMVP() {
        super.initMVP()
        organizationComponent.inject(this)
    }

    override fun getLayoutId(): Int = R.layout.org_search_common_activity

    override fun initialized() {
        longitude = intent.getStringExtra("longitude")
        latitude = intent.getStringExtra("latitude")
        areaId = intent.getStringExtra("areaId")
        orgTag = intent.getStringExtra("orgTag")

        // Both observers go through loadComplete, so whichever outcome arrives ends the spinner,
        // the dialog and the load-more state.
        mineOrgViewModel = ViewModelProviders.of(this, viewModelFactory)[MineOrgViewModel::class.java].also {
            observe(it.projectInfoPaged, ::updateNetInfo)
            observe(it.defaultError, ::requestError)
        }

        findViewById<RefreshRecyclerView>(R.id.recycler_view).layoutManager = RefreshLinearLayoutManager(this)
        findViewById<RefreshRecyclerView>(R.id.recycler_view).adapter = OrgProjectAdapter(this, projectInfoList, this, true)

        findViewById<RefreshRecyclerView>(R.id.recycler_view).setLoadDataListener {
            // Coordinates are sent only when both are non-empty, otherwise they are left out.
            // Example: after page 1 arrives, curPage is 1 and this request asks for "2".
            if (latitude.isNotEmpty() && longitude.isNotEmpty()) {
                mineOrgViewModel.searchCommunity(searchStr, areaId, (curPage + 1).toString(), longitude = longitude, latitude = latitude, orgTag = when (orgTag) {
                    null -> ""
                    else -> orgTag!!
                })
            } else {
                mineOrgViewModel.searchCommunity(searchStr, areaId, (curPage + 1).toString(), orgTag = when (orgTag) {
                    null -> ""
                    else -> orgTag!!
                })
            }
        }

        findViewById<EditTextWithDel>(R.id.tx_search).setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // The text is trimmed before the emptiness check, so input of only spaces counts
                // as empty and shows the hint toast instead of searching.
                searchStr = v.text.toString().trim()

                if (searchStr.isEmpty()) {
                    ToastUtil.show(mContext, getString(R.string.org_search_hint_common))
                    return@setOnEditorActionListener false
                }

                EditTextUtils.closeKeyboard(this)
                // The dialog opened here is closed in loadComplete, which both the success and the
                // error observer call.
                ProgressDialogUtils.showProgress(this)
                mineOrgViewModel.searchCommunity(searchStr, areaId,
                    longitude = longitude, latitude = latitude, orgTag = when (orgTag) {
                        null -> ""
                        else -> orgTag!!
                    })
            }
            // Returning false leaves the editor action to the edit text's default handling.
            false
        }

        findViewById<TextView>(R.id.tx_cancel).setOnClickListener {
            finish()
        }
    }

    override fun onItemClick(item: ProjectInfo) {
        findViewById<RefreshRecyclerView>(R.id.recycler_view).notifyData()
        val intent = Intent()
        // The cast requires ProjectInfo to be Serializable; the caller reads the item back under
        // "projectInfo".
        intent.putExtra("projectInfo", item as Serializable)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * Page 1 replaces the list and any other page appends to it, so a fresh first page discards
     * old results. Example: a response with curPage 3 and isHasMore false adds its items and turns
     * off further loading.
     */
    private fun updateNetInfo(projectInfoPaged: PagedBean<ProjectInfo>?) {
        loadComplete()
        projectInfoPaged?.apply {
            curPage = pageResult.curPage
            findViewById<RefreshRecyclerView>(R.id.recycler_view).setCanLoadMore(pageResult.isHasMore)
            if (curPage != 1) {
                projectInfoList.addAll(resultList)
            } else {
                projectInfoList.clear()
                projectInfoList.addAll(resultList)
            }
            findViewById<RefreshRecyclerView>(R.id.recycler_view).notifyData()
            // The empty-state view appears only when the whole list is empty, not when a later
            // page brings no items.
            if (projectInfoList.isEmpty()) findViewById<LoadView>(R.id.load_view).loadCompleteNoData(getString(R.string.org_no_search_info))
        }
    }

    private fun requestError(baseResp: BaseResp?) {
        loadComplete()
        ToastUtil.show(mContext, baseResp?.msg)
        // On failure, results already shown stay visible; the empty view appears only if nothing
        // has been loaded yet.
        if (projectInfoList.isEmpty()) findViewById<LoadView>(R.id.load_view).loadCompleteNoData(getString(R.string.org_no_search_info))
    }

    /**
     * Ends every loading indicator this screen can show, so no spinner or dialog stays up after a
     * response or an error.
     */
    private fun loadComplete() {
        findViewById<RefreshRecyclerView>(R.id.recycler_view).loadMoreComplete()
        findViewById<LoadView>(R.id.load_view).loadComplete()
        ProgressDialogUtils.cancelProgress()
    }
}
