/*
 * Lets the user search for users and grant or revoke their access to one piece of hardware,
 * depending on the isGetAuth flag passed in at launch. A search or a load-more asks FrameWorkModel
 * for a page of users. The observed LiveData result goes to updateNetInfo, which fills
 * authDataList and refreshes the RecyclerView that shares that list. Tapping a row's icon sends an
 * add or remove request. On success the list is reloaded from page one, and on failure a toast is
 * shown. Every request shows a progress dialog, which loadComplete or operatorFailure later
 * dismisses.
 */
package com.belvabex.organization.framework

import android.app.Activity
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import cn.com.uama.retrofitmanager.bean.BaseResp
import cn.com.uama.retrofitmanager.bean.PagedBean
import com.braberel.uamautil.common.ToastUtil
import com.belvabex.common.commonAdapter.RecycleCommonAdapter
import com.belvabex.common.commonAdapter.RecycleCommonViewHolder
import com.belvabex.common.kotlin.extension.observe
import com.belvabex.common.utils.EditTextUtils
import com.belvabex.common.utils.ProgressDialogUtils
import com.belvabex.common.utils.StringUtils
import com.belvabex.common.view.EditTextWithDel
import com.belvabex.common.view.LoadView
import com.belvabex.common.view.RefreshRecyclerView
import com.belvabex.common.view.mannger.RefreshLinearLayoutManager
import com.belvabex.organization.OrganizationBaseActivity
import com.belvabex.organization.R
import com.belvabex.organization.framework.di.AuthHardWareData
import com.belvabex.organization.framework.di.AuthUserData
import com.belvabex.organization.framework.di.FrameWorkModel
import com.belvabex.organization.framework.di.OperatorHardWareAuth

/**
 * 描述： 硬件授权搜索
 */
class AuthHardWareUserSearchActivity : OrganizationBaseActivity() {

    /**
     * Page number as reported by the last page result, not counted up here; it is sent with every
     * list request and decides whether results append or replace.
     */
    private var curPage = 1
    /**
     * Owned by this activity and handed by reference to the adapter, so changing it and calling
     * notifyData is how rows update.
     */
    private val authDataList: MutableList<AuthUserData> = ArrayList()
    /**
     * Last trimmed search text; it stays set when later editor actions fire.
     */
    private var searchStr: String = ""

    private lateinit var orgId: String
    private lateinit var houseId: String
    private lateinit var authWareData: AuthHardWareData
    /**
     * True lists users who already have access and offers removal (query value 1); false lists the
     * others and offers adding (query value 0).
     */
    private var isGetAuth: Boolean = false
    private lateinit var frameWorkModel: FrameWorkModel

    override fun getLayoutId(): Int {
        return R.layout.org_auth_hard_ware_search_activity
    }

    override fun initMVP() {
        super.initMVP()
        organizationComponent.inject(this)
    }

    override fun initialized() {

        orgId = intent.getStringExtra("orgId") ?: ""
        houseId = intent.getStringExtra("houseId") ?: ""
        isGetAuth = intent.getBooleanExtra("isGetAuth", false)
        // The cast fails if the extra is absent, so callers must always supply authWareData; the
        // companion launcher does.
        authWareData = intent.getSerializableExtra("authWareData") as AuthHardWareData

        val viewModel: FrameWorkModel =
                ViewModelProviders.of(this,
                        viewModelFactory)[FrameWorkModel::class.java]
        // Each response stream is bound to this activity's lifecycle, so callbacks stop once it is
        // destroyed.
        observe(this, viewModel.getAuthHardWareUserListResp, ::updateNetInfo)
        observe(this, viewModel.removeHardWareAuthResp, ::removeHardWareAuthSuccess)
        observe(this, viewModel.addHardWareAuthResp, ::addHardWareAuthSuccess)
        observe(this, viewModel.defaultError, ::operatorFailure)
        observe(this, viewModel.getListError, ::getListErrorMethod)

        // Stored before any listener is registered, because the row click handlers and
        // getHardWareUserList all go through this field.
        frameWorkModel = viewModel

        findViewById<TextView>(R.id.tx_cancel).setOnClickListener {
            finish()
        }

        findViewById<RefreshRecyclerView>(R.id.recycler_view).run {
            layoutManager = RefreshLinearLayoutManager(this@AuthHardWareUserSearchActivity)
            adapter = object : RecycleCommonAdapter<AuthUserData>(
                    this@AuthHardWareUserSearchActivity,
                    authDataList, R.layout.org_auth_hard_ware_user_item
            ) {
                override fun convert(
                        helper: RecycleCommonViewHolder,
                        item: AuthUserData,
                        position: Int
                ) {

                    helper.setUamaImage(R.id.img_head, item.headPicName)
                    // The add or remove icon is shown only for users whose realnameExamine is
                    // nonzero; the others get the text view instead, so they cannot be acted on
                    // from here.
                    helper.setViewVisible(R.id.img_right, item.realnameExamine != 0)//是否实名认证
                    helper.setViewVisible(R.id.text_right, item.realnameExamine == 0)//是否实名认证
                    helper.setText(R.id.tx_name, item.userName)
                    helper.setText(R.id.tx_phone_number,
                            StringUtils.phoneAsterisk(item.mobileNum))

                    helper.setImageResource(
                            R.id.img_right, if (isGetAuth) R.mipmap.remove_icon else R.mipmap.add_icon)

                    helper.setOnItemClickListener { }

                    helper.getView<View>(R.id.img_right).setOnClickListener {
                        // The dialog stays up until the reload after success reaches loadComplete,
                        // or until operatorFailure runs.
                        ProgressDialogUtils.showProgress(this@AuthHardWareUserSearchActivity)
                        if (isGetAuth) {
                            // A null assetId or subCode is sent as an empty string, not skipped.
                            frameWorkModel.removeHardWareAuth(
                                    OperatorHardWareAuth(
                                            item.assetId ?: "",
                                            orgId, authWareData.subCode ?: "")
                            )
                        } else {
                            frameWorkModel.addHardWareAuth(
                                    OperatorHardWareAuth(
                                            item.assetId ?: "",
                                            orgId, authWareData.subCode ?: "")
                            )
                        }
                    }


                }
            }
        }

        // Load-more requests the page after curPage with the search text.
        findViewById<RefreshRecyclerView>(R.id.recycler_view).setLoadDataListener {
            getHardWareUserList(searchStr, curPage + 1)
        }

        // For the search action an empty query only shows a hint and stops there; a non-empty
        // query closes the keyboard and shows progress before the request.
        findViewById<EditTextWithDel>(R.id.tx_search).setOnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                searchStr = v.text.toString().trim()
                if (searchStr.isEmpty()) {
                    ToastUtil.show(mContext, getString(R.string.org_search_hint_common))
                    return@setOnEditorActionListener false

                }
                EditTextUtils.closeKeyboard(this)
                ProgressDialogUtils.showProgress(this)
            }
            getHardWareUserList(searchStr, 1)
            false
        }

    }

    /**
     * The server filters by organisation, hardware subCode, search text, house and the 1/0 auth
     * flag.
     */
    private fun getHardWareUserList(str: String = "", page: Int = curPage) {
        frameWorkModel.getAuthHardWareUserList(orgId,
                authWareData.subCode ?: "", str, houseId, if (isGetAuth) 1 else 0, page)
    }

    /**
     * Runs on every successful list response, and loadComplete first stops all loading indicators
     * whether or not a body arrived.
     */
    private fun updateNetInfo(projectInfoPaged: PagedBean<AuthUserData>?) {
        loadComplete()
        projectInfoPaged?.run {
            curPage = pageResult.curPage

            findViewById<RefreshRecyclerView>(R.id.recycler_view).setCanLoadMore(
                    pageResult.isHasMore)

            // Page one replaces the rows, while later pages append. For example, ten rows on page
            // one followed by ten on page two gives twenty rows.
            if (curPage != 1) {
                authDataList.addAll(resultList)
            } else {
                authDataList.clear()
                authDataList.addAll(resultList)
            }
            findViewById<RefreshRecyclerView>(R.id.recycler_view).notifyData()
        }
        // This also runs when the response is null, so an empty list always ends in the no-data
        // view.
        if (authDataList.isEmpty()) {
            findViewById<LoadView>(R.id.load_view)
                    .loadCompleteNoData(getString(R.string.org_no_data))
        }
    }

    /**
     * The rows already shown are kept on error; the no-data view appears only if nothing was
     * loaded before.
     */
    private fun getListErrorMethod(baseResp: BaseResp?) {

        loadComplete()
        if (authDataList.isEmpty()) {
            findViewById<LoadView>(R.id.load_view)
                    .loadCompleteNoData(getString(R.string.org_no_data))
        }
        ToastUtil.show(mContext, baseResp?.msg)
    }

    /**
     * Shared by the success and error paths so that the load-more footer, the load view and the
     * progress dialog are all reset.
     */
    private fun loadComplete() {

        findViewById<RefreshRecyclerView>(R.id.recycler_view).loadMoreComplete()
        findViewById<LoadView>(R.id.load_view).loadComplete()
        ProgressDialogUtils.cancelProgress()
    }

    /**
     * Resetting curPage before the reload makes updateNetInfo replace the list, so the changed
     * user's row reflects the new state.
     */
    private fun removeHardWareAuthSuccess(baseResp: BaseResp?) {
        curPage = 1
        getHardWareUserList(searchStr)
    }

    private fun addHardWareAuthSuccess(baseResp: BaseResp?) {
        curPage = 1
        getHardWareUserList(searchStr)

    }

    /**
     * The list is left unchanged; only the dialog shown by the row click is dismissed.
     */
    private fun operatorFailure(baseResp: BaseResp?) {
        ToastUtil.show(this, baseResp?.msg)
        ProgressDialogUtils.cancelProgress()
    }

    companion object {
        /**
         * The extra keys written here must match the ones initialized reads.
         */
        fun startAuthHardWareUserSearchActivity(
                activity: Activity,
                orgId: String, houseId: String, authWareData: AuthHardWareData, isGetAuth: Boolean
        ) {
            val intent = Intent(activity, AuthHardWareUserSearchActivity::class.java)
            intent.putExtra("authWareData", authWareData)
            intent.putExtra("orgId", orgId)
            intent.putExtra("houseId", houseId)
            intent.putExtra("isGetAuth", isGetAuth)
            activity.startActivity(intent)
        }
    }
}
