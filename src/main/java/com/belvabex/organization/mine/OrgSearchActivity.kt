/*
 * Lets the user search organisations within one community, apply to join one, or start registering
 * a new one when nothing is found. A search from the keyboard shows a progress dialog and calls
 * the view model; the results arrive through observers that refill the list the adapter draws
 * from, so that list is shared state between the observers and the adapter. Tapping a row opens an
 * identity popup, then a confirm dialog, then an apply request whose success returns RESULT_OK and
 * closes the screen. Picking another community from the project chooser replaces the community and
 * clears the results. Every request path shows the progress dialog, and every observer cancels it.
 */
package com.belvabex.organization.mine

import android.app.Activity
import android.arch.lifecycle.ViewModelProviders
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.PopupWindow
import android.widget.TextView

import cn.com.uama.retrofitmanager.bean.BaseResp

import com.alibaba.android.arouter.facade.annotation.Route
import com.braberel.uamautil.common.ToastUtil
import com.belvabex.common.commonAdapter.OnRecycleItemClickListener
import com.belvabex.common.commonAdapter.RecycleCommonAdapter
import com.belvabex.common.commonAdapter.RecycleCommonViewHolder
import com.belvabex.common.constant.DataConstants
import com.belvabex.common.constant.OrgTypeEnum
import com.belvabex.common.entity.ProjectInfo
import com.belvabex.common.kotlin.extension.gone
import com.belvabex.common.kotlin.extension.isEmpty
import com.belvabex.common.kotlin.extension.observe
import com.belvabex.common.kotlin.extension.visible
import com.belvabex.common.utils.ArouterUtils
import com.belvabex.common.utils.EditTextUtils
import com.belvabex.common.utils.ProgressDialogUtils
import com.belvabex.common.view.UMAlertDialog
import com.belvabex.organization.OrganizationBaseActivity
import com.belvabex.organization.R
import com.belvabex.organization.mine.di.MineOrgViewModel
import com.belvabex.organization.mine.di.OrgType
import com.belvabex.organization.mine.di.SearchOrgInfo

import kotlinx.android.synthetic.main.org_search_activity.*

/**
 * 组织搜索
 */
@Route(path = "/uama_organization/OrgSearchActivity")
class OrgSearchActivity : OrganizationBaseActivity() {

    // Created in initialized from the injected factory, so it is only usable after initialized has
    // run.
    private lateinit var mineOrgViewModel: MineOrgViewModel
    // Backing list handed to the adapter by reference; it is changed in place and followed by
    // notifyDataSetChanged, never replaced.
    private val searchOrgInfoList = mutableListOf<SearchOrgInfo>()
    // Last submitted query, kept so convert can find and colour the match in each row.
    var searchStr: String = ""
    // Community used for searching, applying and registering; it starts from DataConstants and is
    // replaced by onActivityResult.
    private var communityId: String = ""
    private var communityName: String = ""

    override fun getLayoutId(): Int = R.layout.org_search_activity

    override fun initMVP() {
        super.initMVP()
        organizationComponent.inject(this)
    }

    // Runs once on setup. The register button stays hidden until a search ends with no results.
    override fun initialized() {
        load_view.loadComplete()
        tx_register_org.gone()

        communityId = DataConstants.getCommunityId()
        communityName = DataConstants.getCommunityName()
        tx_project_name.text = communityName

        tx_cancel.setOnClickListener {
            finish()
        }

        // The observers are registered before any listener can fire a request, so no response is
        // missed.
        mineOrgViewModel = ViewModelProviders.of(this, viewModelFactory).get(MineOrgViewModel::class.java)
        observe(mineOrgViewModel.searchOrgInfoList, ::onSearchOrgInfoSuccess)
        observe(mineOrgViewModel.listError, ::onListError)
        observe(mineOrgViewModel.defaultError, ::onError)
        observe(mineOrgViewModel.applyOrgResp, ::onChangeSuccess)
        observe(mineOrgViewModel.orgTypeList, ::getOrgType)

        tx_search.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
                // Only the search action triggers a request. The listener returns false even then,
                // so the editor still gets its default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchStr = v.getText().toString().trim()
                    // A blank or whitespace-only query shows a hint toast and sends no request.
                    if (searchStr.isEmpty()) {
                        ToastUtil.show(mContext, getString(R.string.org_search_hint_common))
                        return false
                    }
                    EditTextUtils.closeKeyboard(this@OrgSearchActivity)
                    ProgressDialogUtils.showProgress(this@OrgSearchActivity)
                    mineOrgViewModel.searchOrgList(searchStr, communityId)
                }
                return false
            }
        })

        recycler_view.setLayoutManager(LinearLayoutManager(this))
        // Each row shows "parent > name" when a parent name exists and colours the first place the
        // query appears inside the organisation's own name.
        recycler_view.setAdapter(object : RecycleCommonAdapter<SearchOrgInfo>(this, searchOrgInfoList, R.layout.org_search_item) {
            override fun convert(helper: RecycleCommonViewHolder, item: SearchOrgInfo, position: Int) {
                val topOrgName = item.topOrgName
                var orgName = ""
                if (topOrgName.isNotEmpty()) {
                    orgName = topOrgName + " > " + item.orgName
                } else {
                    orgName = item.orgName
                }
                val txName = helper.getView<TextView>(R.id.tx_name)
                val ss = SpannableString(orgName)
                // Splitting on the query gives at least two parts only when the query occurs in
                // orgName; the first part's length is the offset of the first match.
                val split = item.orgName.split(searchStr)
                if (split.size >= 2) {
                    var start = split[0].length
                    if (item.topOrgName.isNotEmpty()) {
                        // With a parent, the offset is shifted by the parent name plus the 3
                        // characters of " > ". Example: parent "Alpha", name "North Office", query
                        // "Office" gives parts ["North ", ""], start 5+3+6=14 and end 20, which is
                        // the end of "Alpha > North Office".
                        start = item.topOrgName.length + 3 + split[0].length
                    }
                    val end = searchStr.length + start
                    ss.setSpan(ForegroundColorSpan(ContextCompat.getColor(this@OrgSearchActivity, R.color.common_color_blue)), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    txName.setText(ss)
                } else {
                    txName.setText(orgName)
                }
                helper.setText(R.id.tx_phone, item.mobileNum)
                // The phone line is hidden when the number is null or empty.
                helper.setViewVisible(R.id.tx_phone, !item.mobileNum.isNullOrEmpty())
                helper.setText(R.id.tx_tag, OrgTypeEnum.getEnum(item.tagId).getName())
                helper.setUamaImage(R.id.img, item.orgLogo)

                helper.setOnItemClickListener(object : OnRecycleItemClickListener {
                    override fun itemClick() {
                        openIdentityView(helper.itemView, item.orgName, item.orgName, item.orgId)
                    }
                })
            }

        })

        // Opens the project chooser. Its answer is handled in onActivityResult.
        tx_project_name.setOnClickListener {
            OrgChooseProjectActivity.startOrgChooseProjectActivityForResult(this, communityId)
        }
        // Requests the organisation types for a list holding only the current community. The
        // answer goes to getOrgType.
        tx_register_org.setOnClickListener {
            mineOrgViewModel.getOrgTagList(listOf<String>().toMutableList().apply {
                for (i in 0 until 1) {
                    add(communityId)
                }
            })
        }
    }

    // Shows the identity popup centred over the tapped view. Confirming a label turns it into an
    // identity code and moves on to the confirm dialog.
    fun openIdentityView(v: View, name: String, companyName: String, orgId: String) {
        var kWindow = IdentityPopupWindow(mContext, object : IdentityPopupWindow.KeyEvent {
            override fun clickOK(it: String) {
                showAlertDialog(name, companyName, orgId, getUserIdentity(it))
            }
        }, companyName)
        kWindow.showAtLocation(v, Gravity.CENTER, 0, 0)
        // Puts the window alpha back to fully opaque when the popup closes.
        kWindow.setOnDismissListener(object : PopupWindow.OnDismissListener {
            override fun onDismiss() {
                var lp = window.attributes
                lp.alpha = 1f
                window.attributes = lp
            }
        })
    }

    // Folds the returned type ids into bits: "1" sets bit 1 and "2" sets bit 2, and other ids are
    // ignored. Example: ids ["2", "1"] give 3, and [] or null give 0.
    private fun getOrgType(orgTypeListData: List<OrgType>?) {
        var orgType = 0
        orgTypeListData?.forEach {
            when (it.id) {
                "1" -> orgType = orgType or 1
                "2" -> orgType = orgType or 2
            }
        }
        // 按已有类型的位组合跳转
        when (orgType) {
            // With no known type, or with both types (3), the role chooser opens with the same
            // extras. Only type 1 or only type 2 go straight to their own screens.
            0 -> {
                ArouterUtils.startActivity("/uama_user/ChooseRoleActivity", Bundle().apply {
                    putBoolean("isRegisterOrg", true)
                    putString("communityId", communityId)
                    putBoolean("BACK_CHOOSE_PROJECT", false)
                    putString("communityName", communityName)
                })
            }
            1 -> {
                OrgInfoStepFirstActivity.startMineOrgInfoActivity()
            }
            2 -> {
                OrgChooseHouseSingleActivity.startOrgChooseHouseSingleActivity(this, communityId, communityName)
            }
            3 -> {
                ArouterUtils.startActivity("/uama_user/ChooseRoleActivity", Bundle().apply {
                    putBoolean("isRegisterOrg", true)
                    putString("communityId", communityId)
                    putBoolean("BACK_CHOOSE_PROJECT", false)
                    putString("communityName", communityName)
                })
            }
        }
    }

    // Maps the label picked in the popup to the code sent with the apply request, "1" to "5". Any
    // other label gives "-1".
    private fun getUserIdentity(string: String): String {
        val identity: String
        when (string) {
            "业主" -> identity = "1"
            "家属" -> identity = "2"
            "租客" -> identity = "3"
            "伙伴" -> identity = "4"
            "嘉宾" -> identity = "5"
            else -> identity = "-1"
        }
        return identity
    }

    // The dialog shows the name and company passed in; only the positive button sends the request.
    internal fun showAlertDialog(name: String, companyName: String, orgId: String, userType: String) {
        val view = LayoutInflater.from(this).inflate(R.layout.org_search_dialog_view, null)
        val txName = view.findViewById<TextView>(R.id.tx_name)
        val txCompany = view.findViewById<TextView>(R.id.tx_company)
        txName.setText(name)
        txCompany.setText(companyName)
        val dialog = UMAlertDialog.UMBuilder(this).setNegativeButtonStr(getString(R.string.org_cancel))
                .setPositiveButton(getString(R.string.org_sure), DialogInterface.OnClickListener { _, _ ->
                    ProgressDialogUtils.showProgress(this)
                    // The result comes back to onChangeSuccess, or to the view model's error
                    // observers.
                    mineOrgViewModel.applyOrg(orgId, userType, communityId)
                })
                .setMessage(R.string.org_submit_link_apply)
                .setView(view)
                .create()
        dialog.show()
    }

    // Always clears the old results first, so a new search never appends to them. An empty result
    // shows the no-data view and the register button.
    private fun onSearchOrgInfoSuccess(orgInfoList: List<SearchOrgInfo>?) {
        ProgressDialogUtils.cancelProgress()
        searchOrgInfoList.clear()
        if (orgInfoList.isEmpty()) {
            recycler_view.adapter?.notifyDataSetChanged()
            load_view.loadCompleteNoData(R.mipmap.no_data_view, getString(R.string.org_not_find_try_register))
            tx_register_org.visible()
        } else {
            tx_register_org.gone()
            load_view.loadComplete()
            searchOrgInfoList.addAll(orgInfoList!!)
            recycler_view.adapter?.notifyDataSetChanged()
        }
    }

    // If no earlier results are on screen, the empty state and the register button appear; earlier
    // results stay visible. The server message is shown in every case.
    private fun onListError(baseResp: BaseResp?) {
        ProgressDialogUtils.cancelProgress()
        if (searchOrgInfoList.isEmpty()) {
            load_view.loadCompleteNoData(R.mipmap.no_data_view, getString(R.string.org_not_find_try_register))
            tx_register_org.visible()
        }
        ToastUtil.show(mContext, baseResp?.msg)
    }

    // Reports RESULT_OK so the screen that started this one can react, then closes.
    private fun onChangeSuccess(baseResp: BaseResp?) {
        ProgressDialogUtils.cancelProgress()
        setResult(Activity.RESULT_OK)
        finish()
    }

    private fun onError(baseResp: BaseResp?) {
        ProgressDialogUtils.cancelProgress()
        ToastUtil.show(mContext, baseResp?.msg)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only reacts to a successful result that carries data. A missing projectInfo extra
        // changes nothing.
        if (requestCode == 1011
                && resultCode == Activity.RESULT_OK && data != null) {
            val dataExtra = data.getSerializableExtra("projectInfo")
            if (dataExtra != null) {
                val projectInfo = dataExtra as ProjectInfo
                tx_project_name.text = projectInfo.communityName
                communityId = projectInfo.communityId
                communityName = projectInfo.communityName

                // The old results belong to the previous community, so they are dropped. The query
                // stays in the field but is not run again.
                searchOrgInfoList.clear()
                recycler_view.adapter?.notifyDataSetChanged()
            }
        }
    }

    companion object {

        const val OrgSearchActivity_Request_Code = 501

        /**
         * Starts this screen with request code 501, and the caller receives RESULT_OK after a
         * successful application.
         */
        fun startOrgSearchActivityForResult(activity: Activity) {
            val intent = Intent(activity, OrgSearchActivity::class.java)
            activity.startActivityForResult(intent, 501)
        }

    }
}
