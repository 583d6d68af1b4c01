/*
 * Lets the user pick members from a paged list and submit their ids to be authorized for one
 * house. The caller starts it for a result, passing an org id and a serialized house. initialized
 * reads both, binds the adapter over the shared userList and asks FrameWorkModel for page 1.
 * Results come back through the observed model fields. A list response replaces or extends
 * userList depending on the page the server reports, and a successful add reloads page 1. Leaving
 * through the title bar's right text or back always returns RESULT_OK.
 */
package com.belvabex.organization.framework

import android.app.Activity
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.support.v4.widget.SwipeRefreshLayout
import android.view.View
import android.widget.TextView

import cn.com.uama.retrofitmanager.bean.BaseResp
import cn.com.uama.retrofitmanager.bean.PagedBean

import com.braberel.uamautil.common.ToastUtil
import com.belvabex.common.kotlin.extension.gone
import com.belvabex.common.kotlin.extension.observe
import com.belvabex.common.utils.AppUtils
import com.belvabex.common.utils.ProgressDialogUtils
import com.belvabex.common.view.FusionTextView
import com.belvabex.common.view.LoadView
import com.belvabex.common.view.RefreshRecyclerView
import com.belvabex.common.view.mannger.RefreshLinearLayoutManager
import com.belvabex.common.commonAdapter.OnRecycleItemClickListener
import com.belvabex.common.commonAdapter.RecycleCommonAdapter
import com.belvabex.common.commonAdapter.RecycleCommonViewHolder
import com.belvabex.common.utils.StringUtils
import com.belvabex.organization.OrganizationBaseActivity
import com.belvabex.organization.R
import com.belvabex.organization.framework.di.AuthHouseData
import com.belvabex.organization.framework.di.AuthUserData
import com.belvabex.organization.framework.di.FrameWorkModel
import com.belvabex.organization.framework.di.OperatorAddAuthUser

class OrgAuthHouseAddActivity : OrganizationBaseActivity() {
    override fun getLayoutId(): Int = R.layout.org_add_new_user_activity
    /**
     * Assigned in initialized only after the observers are registered, so operator and addSuccess
     * must not run before initialized.
     */
    private lateinit var frameWorkModel: FrameWorkModel
    private val userList = ArrayList<AuthUserData>()
    /**
     * Holds the page number the server last reported, not the one requested; load-more asks for
     * curPage + 1, while refresh and a successful add reset it to 1.
     */
    private var curPage = 1
    private lateinit var orgId: String
    private lateinit var authHouseData: AuthHouseData

    companion object {
        const val RequestCode_Add = 1009

        /**
         * authHouse travels as a Serializable extra and is cast back in initialized, so it must be
         * present; RequestCode_Add lets the caller match the result.
         */
        fun startOrgAuthHouseAddActivityForResult(context: Activity, orgId: String, authHouse: AuthHouseData) {
            val intent = Intent(context, OrgAuthHouseAddActivity::class.java)
            intent.putExtra("orgId", orgId)
            intent.putExtra("authHouse", authHouse)
            context.startActivityForResult(intent, RequestCode_Add)
        }
    }

    override fun initMVP() {
        super.initMVP()
        organizationComponent.inject(this)
    }

    override fun initialized() {
        // A missing org id becomes an empty string rather than failing here.
        orgId = intent.getStringExtra("orgId") ?: ""
        // A missing authHouse extra makes this cast throw.
        authHouseData = intent.getSerializableExtra("authHouse") as AuthHouseData
        findViewById<TextView>(R.id.tx_address).text = authHouseData.address
        findViewById<com.belvabex.common.view.TitleBar>(R.id.title_bar).customStyleWithRightText(this, getString(R.string.org_add_new), getString(R.string.org_cancel), View.OnClickListener {
            setResult(RESULT_OK)
            finish()
        })
        // With the left layout hidden, the only exits are the right text and the back key, and
        // both set RESULT_OK.
        findViewById<com.belvabex.common.view.TitleBar>(R.id.title_bar).leftLayout.gone()
        findViewById<RefreshRecyclerView>(R.id.recycler_view).setLayoutManager(RefreshLinearLayoutManager(this))
        // Load-more stays off until a list response reports isHasMore.
        findViewById<RefreshRecyclerView>(R.id.recycler_view).setCanLoadMore(false)
        findViewById<RefreshRecyclerView>(R.id.recycler_view).setAdapter(object : RecycleCommonAdapter<AuthUserData>(this, userList, R.layout.org_auth_user_add_item) {
            // For isAuth values other than "0" and "1", neither view's visibility is set, so a
            // recycled holder keeps the state of its previous row; the check image is still set
            // from isChoose on every row.
            override fun convert(helper: RecycleCommonViewHolder, item: AuthUserData, position: Int) {
                //0可授权，1不可授权
                when (item.isAuth) {
                    "0" -> {
                        helper.setViewVisible(R.id.text_right, false)
                        helper.setViewVisible(R.id.img_right, true)
                    }
                    "1" -> {
                        helper.setViewVisible(R.id.text_right, true)
                        helper.setViewVisible(R.id.img_right, false)
                    }
                }
                helper.setImageResource(R.id.img_right, if (item.isChoose) R.mipmap.checked_icon else R.mipmap.unchecked_icon_grey)
                helper.setUamaImage(R.id.img_head, item.headPicName)
                helper.setText(R.id.tx_name, item.userName)
                helper.setText(R.id.tx_phone_number, StringUtils.phoneAsterisk(item.mobileNum))
                helper.setOnItemClickListener(object : OnRecycleItemClickListener {
                    override fun itemClick() {
                        // Only users that can still be authorized are selectable
                        if (item.isAuth == "0") {
                            // Flips the flag on the same object held in userList, which is how
                            // operator later finds the selection; notifyDataSetChanged then
                            // redraws every row.
                            item.isChoose = !item.isChoose
                            notifyDataSetChanged()
                        }
                    }
                })
            }
        })

        // This local shadows the field and is captured by the listeners below; both refer to the
        // same instance.
        val frameWorkModel = ViewModelProviders.of(this, getViewModelFactory()).get(FrameWorkModel::class.java!!)
        observe(this, frameWorkModel.getNoHouseUserListResp, this::getAuthHouseUserListSuccess)
        observe(this, frameWorkModel.getListError, this::getUserInfoListError)
        observe(this, frameWorkModel.addAuthHouseUserResp, this::addSuccess)
        observe(this, frameWorkModel.defaultError, this::deleteError)
        this.frameWorkModel = frameWorkModel
        // Dismissed by loadComplete once the list responds, or by the error handlers.
        ProgressDialogUtils.showProgress(this)
        frameWorkModel.getNoHouseUserList(orgId, authHouseData.houseId
                ?: "", curPage)
        findViewById<RefreshRecyclerView>(R.id.recycler_view).setLoadDataListener(object : RefreshRecyclerView.LoadDataListener {
            override fun onLoadMore() {
                // Once the server has returned page 2, curPage is 2, so this requests page 3.
                frameWorkModel.getNoHouseUserList(orgId, authHouseData.houseId
                        ?: "", curPage + 1)
            }
        })
        findViewById<FusionTextView>(R.id.tx_add_new).setOnClickListener(View.OnClickListener {
            operator()
        })
        findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // Resetting to 1 makes the response replace userList instead of appending.
                curPage = 1
                frameWorkModel.getNoHouseUserList(orgId, authHouseData.houseId
                        ?: "", curPage)
            }
        })
    }

    override fun onBackPressed() {
        setResult(RESULT_OK)
        super.onBackPressed()
        finish()
    }

    private fun operator() {
        val data = ArrayList<String>()
        // Chosen rows with a null id contribute an empty string; for example, chosen ids "a" and
        // null give ["a", ""].
        data.addAll(userList.filter { it.isChoose }.map { it.id ?: "" })
        // With nothing chosen, the method shows a toast and sends no request.
        if (data.size == 0) {
            ToastUtil.show(this, getString(R.string.org_limit_one_choose))
            return
        }
        frameWorkModel.addAuthHouseUserList(OperatorAddAuthUser(data, orgId, authHouseData.houseId
                ?: ""))
    }

    private fun getAuthHouseUserListSuccess(authHouseUserList: PagedBean<AuthUserData>?) {
        loadComplete()
        if (authHouseUserList != null) {
            // The reported page decides the merge. Page 1 clears the list and drops earlier
            // selections, because the row objects are replaced; a later page such as 3 is
            // appended.
            curPage = authHouseUserList.pageResult.curPage
            findViewById<RefreshRecyclerView>(R.id.recycler_view).setCanLoadMore(authHouseUserList.pageResult.isHasMore)
            if (curPage != 1) {
                userList.addAll(authHouseUserList.resultList)
            } else {
                userList.clear()
                userList.addAll(authHouseUserList.resultList)
            }
            findViewById<RefreshRecyclerView>(R.id.recycler_view).notifyData()
        }
        // Also reached when the response is null, so an empty list always shows the no-data view.
        if (userList.isEmpty()) {
            findViewById<LoadView>(R.id.load_view).loadCompleteNoData(getString(R.string.org_no_data))
        }
    }

    private fun getUserInfoListError(baseResp: BaseResp?) {
        loadComplete()
        // Rows already loaded stay visible on error; the no-data view appears only if nothing has
        // loaded yet.
        if (userList.isEmpty()) {
            findViewById<LoadView>(R.id.load_view).loadCompleteNoData(getString(R.string.org_no_data))
        }
        ToastUtil.show(this, baseResp?.msg)
    }

    /**
     * Shared by the success and error paths so that every loading indicator stops, whichever one
     * started the request.
     */
    private fun loadComplete() {
        findViewById<RefreshRecyclerView>(R.id.recycler_view).loadMoreComplete()
        findViewById<LoadView>(R.id.load_view).loadComplete()
        findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).setRefreshing(false)
        ProgressDialogUtils.cancelProgress()
    }

    private fun addSuccess(baseResp: BaseResp?) {
        // Uses the application context for the toast, then reloads page 1, so the list reflects
        // the server and all isChoose flags are gone.
        ToastUtil.show(AppUtils.getAppContext(), getString(R.string.org_submit_success))
        ProgressDialogUtils.cancelProgress()
        curPage = 1
        frameWorkModel.getNoHouseUserList(orgId, authHouseData.houseId
                ?: "", curPage)
    }

    /**
     * Handles defaultError. It only hides the dialog and shows the message; userList and curPage
     * are left as they were.
     */
    private fun deleteError(baseResp: BaseResp?) {
        ProgressDialogUtils.cancelProgress()
        ToastUtil.show(this, baseResp?.msg)
    }
}
