/*
 * Shows a paged list of users for one hardware item and lets each row grant or revoke that item's
 * access. When isGetAuth is true the list holds users who already have access and rows revoke it;
 * when false it holds users without access and rows grant it. initialized reads the intent extras,
 * registers LiveData observers on FrameWorkModel, then requests the first page. Responses land in
 * updateNetInfo, which fills authDataList, the list the adapter also holds. A grant or revoke that
 * succeeds reloads from page 1, and failures only show a toast.
 */
package com.belvabex.organization.framework

import android.app.Activity
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.widget.ImageView

import cn.com.uama.retrofitmanager.bean.BaseResp
import cn.com.uama.retrofitmanager.bean.PagedBean

import com.braberel.uamautil.common.ToastUtil
import com.belvabex.common.commonAdapter.OnRecycleItemClickListener
import com.belvabex.common.commonAdapter.RecycleCommonAdapter
import com.belvabex.common.commonAdapter.RecycleCommonViewHolder
import com.belvabex.common.kotlin.extension.observe
import com.belvabex.common.utils.PhoneUtils
import com.belvabex.common.utils.ProgressDialogUtils
import com.belvabex.common.utils.StringUtils
import com.belvabex.common.view.RefreshRecyclerView
import com.belvabex.common.view.mannger.RefreshLinearLayoutManager
import com.belvabex.organization.OrganizationBaseActivity
import com.belvabex.organization.R
import com.belvabex.organization.framework.di.AuthHardWareData
import com.belvabex.organization.framework.di.AuthUserData
import com.belvabex.organization.framework.di.FrameWorkModel
import com.belvabex.organization.framework.di.OperatorHardWareAuth

import java.util.ArrayList

import kotlinx.android.synthetic.main.org_auth_hard_ware_get_activity.*

/**
 * @ClassName: AuthHardWareUserActivity
 * @description: 硬件授权
 */
class AuthHardWareUserActivity : OrganizationBaseActivity() {

    // Page number sent with each list request: reset to 1 on pull-to-refresh, after a grant or
    // revoke and on restart, and otherwise taken from the last response's pageResult.curPage.
    private var curPage = 1
    private lateinit var frameWorkModel: FrameWorkModel
    // The adapter holds this same list, so it is changed in place and then
    // recycler_view.notifyData() redraws it.
    private val authDataList: MutableList<AuthUserData> = ArrayList()
    private lateinit var orgId: String
    private lateinit var houseId: String
    // Sets which users are listed (request flag 1 when true, 0 when false) and whether the row
    // icon removes or adds access.
    private var isGetAuth: Boolean = false
    private lateinit var authWareData: AuthHardWareData

    companion object {
        /**
         * These extra keys must match the ones read in initialized. AuthHardWareData is passed
         * through putExtra's Serializable overload and read back with getSerializableExtra.
         */
        fun startAuthHardWareGetActivity(activity: Activity, orgId: String, houseId: String, authWareData: AuthHardWareData, isGetAuth: Boolean) {
            val intent = Intent(activity, AuthHardWareUserActivity::class.java)
            intent.putExtra("authWareData", authWareData)
            intent.putExtra("orgId", orgId)
            intent.putExtra("houseId", houseId)
            intent.putExtra("isGetAuth", isGetAuth)
            activity.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int = R.layout.org_auth_hard_ware_get_activity

    override fun initMVP() {
        super.initMVP()
        // Injection supplies the viewModelFactory that observeViewModel uses.
        organizationComponent.inject(this)
    }

    override fun initialized() {
        orgId = intent.getStringExtra("orgId") ?: ""
        houseId = intent.getStringExtra("houseId") ?: ""
        isGetAuth = intent.getBooleanExtra("isGetAuth", false)
        // The caller must supply this extra, because a missing value makes the cast throw.
        authWareData = intent.getSerializableExtra("authWareData") as AuthHardWareData
        val info = if (isGetAuth) {
            String.format(getString(R.string.org_auth_hard_ware_get_format), authWareData.name)
        } else {
            String.format(getString(R.string.org_auth_hard_ware_un_get_format), authWareData.name)
        }
        title_bar.customStyleWithLeft(this, info)
        // Must run before the request on the next lines, because it assigns the lateinit
        // frameWorkModel and the observers that receive the result.
        observeViewModel()
        ProgressDialogUtils.showProgress(this)
        getHardWareUserList()
        initAdapter()
        initListener()
    }

    private fun initListener() {
        recycler_view.setLoadDataListener(object : RefreshRecyclerView.LoadDataListener {
            override fun onLoadMore() {
                getHardWareUserList(curPage + 1)
            }

        })
        swipe_refresh.setOnRefreshListener {
            curPage = 1
            getHardWareUserList()
        }
        tx_search.setOnClickListener {
            AuthHardWareUserSearchActivity.startAuthHardWareUserSearchActivity(this, orgId, houseId, authWareData, isGetAuth)
        }
    }

    private fun initAdapter() {
        recycler_view.layoutManager = RefreshLinearLayoutManager(this)
        recycler_view.adapter = object : RecycleCommonAdapter<AuthUserData>(this, authDataList, R.layout.org_auth_hard_ware_user_item) {
            override fun convert(helper: RecycleCommonViewHolder, item: AuthUserData, position: Int) {
                helper.setUamaImage(R.id.img_head, item.headPicName)
                // A user whose realnameExamine is 0 shows text_right instead of the action icon,
                // so that row offers no grant or revoke.
                helper.setViewVisible(R.id.img_right, item.realnameExamine != 0)
                helper.setViewVisible(R.id.text_right, item.realnameExamine == 0)
                helper.setText(R.id.tx_name, item.userName)
                helper.setText(R.id.tx_phone_number, StringUtils.phoneAsterisk(item.mobileNum))
                helper.setImageResource(R.id.img_right, if (isGetAuth) R.mipmap.remove_icon else R.mipmap.add_icon)
                helper.setOnItemClickListener(object : OnRecycleItemClickListener {
                    override fun itemClick() {
                        // Tapping a row calls the user. Access changes only through the img_right
                        // icon.
                        PhoneUtils(this@AuthHardWareUserActivity).makeCall(item.userName, item.mobileNum)
                    }
                })
                helper.getView<ImageView>(R.id.img_right).setOnClickListener {
                    ProgressDialogUtils.showProgress(this@AuthHardWareUserActivity)
                    if (isGetAuth) {
                        // A null assetId or subCode is sent as an empty string.
                        frameWorkModel.removeHardWareAuth(OperatorHardWareAuth(item.assetId ?: "", orgId, authWareData.subCode ?: ""))
                    } else {
                        frameWorkModel.addHardWareAuth(OperatorHardWareAuth(item.assetId ?: "", orgId, authWareData.subCode ?: ""))
                    }
                }
            }
        }
    }

    private fun getHardWareUserList(page: Int = curPage) {
        // The third argument is always empty. The flag is 1 when listing users who have access and
        // 0 otherwise.
        frameWorkModel.getAuthHardWareUserList(orgId, authWareData.subCode ?: "", "", houseId, if (isGetAuth) 1 else 0, page)
    }

    private fun observeViewModel() {
        // This local value shadows the field. The field is assigned at the end, after every
        // observer is registered.
        val frameWorkModel = ViewModelProviders.of(this, viewModelFactory).get(FrameWorkModel::class.java)
        observe(frameWorkModel.getAuthHardWareUserListResp, ::updateNetInfo)
        observe(frameWorkModel.removeHardWareAuthResp, ::removeHardWareAuthSuccess)
        observe(frameWorkModel.addHardWareAuthResp, ::addHardWareAuthSuccess)
        observe(frameWorkModel.defaultError, ::operatorFailure)
        observe(frameWorkModel.getListError, ::getListErrorMethod)
        this.frameWorkModel = frameWorkModel
    }

    private fun updateNetInfo(projectInfoPaged: PagedBean<AuthUserData>?) {
        loadComplete()
        projectInfoPaged?.let {
            curPage = it.pageResult.curPage
            recycler_view.setCanLoadMore(it.pageResult.isHasMore)
            // Page 1 replaces the rows and later pages append. For example, a response whose
            // curPage is 2 adds its resultList after the rows already shown.
            if (curPage != 1) {
                authDataList.addAll(projectInfoPaged.resultList)
            } else {
                authDataList.clear()
                authDataList.addAll(projectInfoPaged.resultList)
            }
            recycler_view.notifyData()
        }
        // Also reached when the response is null, so an empty list still shows the no-data view.
        if (authDataList.isEmpty()) {
            load_view.loadCompleteNoData(getString(R.string.org_no_data))
        }
    }

    private fun getListErrorMethod(baseResp: BaseResp?) {
        loadComplete()
        if (authDataList.isEmpty()) {
            load_view.loadCompleteNoData(getString(R.string.org_no_data))
        }
        ToastUtil.show(mContext, baseResp?.msg)
    }

    // Clears every loading indicator: load-more, the load view, the refresh spinner and the
    // progress dialog. Both the success and list-error paths share it.
    private fun loadComplete() {
        recycler_view.loadMoreComplete()
        load_view.loadComplete()
        swipe_refresh.isRefreshing = false
        ProgressDialogUtils.cancelProgress()
    }

    private fun removeHardWareAuthSuccess(baseResp: BaseResp?) {
        // A granted or revoked user moves between the two sets, so the list reloads from page 1.
        // The progress dialog shown by the icon click is closed by loadComplete when that list
        // arrives.
        curPage = 1
        swipe_refresh.isRefreshing = true
        getHardWareUserList()
    }

    private fun addHardWareAuthSuccess(baseResp: BaseResp?) {
        curPage = 1
        swipe_refresh.isRefreshing = true
        getHardWareUserList()
    }

    // Leaves the list as it is and only stops the dialog and the refresh spinner.
    private fun operatorFailure(baseResp: BaseResp?) {
        ToastUtil.show(this, baseResp?.msg)
        ProgressDialogUtils.cancelProgress()
        swipe_refresh.isRefreshing = false
    }

    // Reloads page 1 whenever the activity comes back to the foreground, for example after
    // returning from the search screen opened by tx_search.
    override fun onRestart() {
        super.onRestart()
        swipe_refresh.isRefreshing = true
        curPage = 1
        getHardWareUserList()
    }

}
