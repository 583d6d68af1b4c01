/*
 * Shows the user's organizations with the current one first, and lets them switch organization,
 * resubmit a rejected application or open each organization's menus. The screen observes five
 * LiveData streams of MineOrgViewModel. The list result goes through setMineOrganizationInfo to
 * either setData or the empty page, while a successful switch or application calls getOrgInfoList
 * again so the list reloads. A progress dialog is shown before each request and is cancelled by
 * the list or error handlers. AppUtils.orgType is shared global state: it is cleared on start, set
 * from the first tag of the current or only organization, and read back to build the title and
 * popup wording.
 */
package com.belvabex.organization.mine

import android.app.ActionBar
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import cn.com.uama.retrofitmanager.bean.BaseResp

import com.alibaba.android.arouter.facade.annotation.Route
import com.gongwen.marqueen.util.Util
import com.google.gson.Gson
import com.braberel.uamautil.common.ToastUtil
import com.belvabex.common.commonAdapter.OnRecycleItemClickListener
import com.belvabex.common.commonAdapter.RecycleCommonAdapter
import com.belvabex.common.commonAdapter.RecycleCommonViewHolder
import com.belvabex.common.constant.DataConstants
import com.belvabex.common.constant.OrgTypeEnum
import com.belvabex.common.event.EventUtils
import com.belvabex.common.event.RefreshDataEvent
import com.belvabex.common.kotlin.extension.gone
import com.belvabex.common.kotlin.extension.isEmpty
import com.belvabex.common.kotlin.extension.observe
import com.belvabex.common.kotlin.extension.visible
import com.belvabex.common.utils.AppUtils
import com.belvabex.common.utils.ArouterUtils
import com.belvabex.common.utils.PreferenceUtils
import com.belvabex.common.utils.ProgressDialogUtils
import com.belvabex.common.view.UMAlertDialog
import com.belvabex.organization.OrganizationBaseActivity
import com.belvabex.organization.R
import com.belvabex.organization.framework.OrgAuthHouseActivity
import com.belvabex.organization.framework.OrgFrameWorkActivity
import com.belvabex.organization.framework.OrgWaitVerifyActivity
import com.belvabex.organization.mine.di.MineOrgViewModel
import com.belvabex.organization.mine.di.OrgAddress
import com.belvabex.organization.mine.di.OrgApproveStatusEnum
import com.belvabex.organization.mine.di.OrgStructMenu
import com.belvabex.organization.mine.di.Organization
import com.belvabex.organization.mine.di.OrganizationMenu
import com.belvabex.organization.mine.di.getOrgApproveStatusEnum
import com.belvabex.organization.mine.di.getOrgApproveStatusStr
import com.belvabex.organization.mine.di.getOtherPosition
import com.belvabex.organization.mine.di.getShowTag
import com.belvabex.organization.mine.di.getTagType
import com.belvabex.organization.mine.di.transToOwnerUserAddressBean
import com.belvabex.organization.tree.iTreeManager

import kotlinx.android.synthetic.main.org_mine_activity.*

import org.greenrobot.eventbus.EventBus

/**
 * 我的组织
 * [MineOrgViewModel]
 */
@Route(path = "/uama_organization/MineOrganizationActivity")
class MineOrganizationActivity : OrganizationBaseActivity() {

    /**
     * Set up in initialized; every other method that touches it assumes that has already run.
     */
    private lateinit var mineOrgViewModel: MineOrgViewModel
    /**
     * The adapter holds this list by reference, so setData changes it in place with clear and
     * addAll. Replacing the list would leave the adapter showing the old rows.
     */
    private val organizationList = mutableListOf<Organization>()
    private lateinit var adapter: RecycleCommonAdapter<Organization>
    /**
     * Register entry inside the popup. It stays null until createPopWindow first runs, so the text
     * update in the title click is skipped before then.
     */
    private var txRegister: TextView? = null
    /**
     * Built on the first tap of the title dropdown and reused on later taps.
     */
    private var popupWindow: PopupWindow? = null
    /**
     * Remembers which organization the last switch request was sent for. onChangeOrgSuccess uses it to
     * record that organization's id and name in the address history once the server answers.
     */
    private var onChangeOrganization: Organization? = null

    override fun getLayoutId(): Int {
        return R.layout.org_mine_activity
    }

    override fun initMVP() {
        super.initMVP()
        organizationComponent.inject(this)
    }

    override fun initialized() {
        // Clearing the type first means the title below shows the default type name until a
        // current organization's tag sets it again in convert or setData.
        AppUtils.orgType = ""
        title_bar.setTitle(String.format(getString(R.string.org_mine), AppUtils.getOrgTypeEnum().getName()))
        iTreeManager.cleanTree()

        // Each observer is tied to the activity lifecycle. listError goes straight to the empty
        // page, while defaultError only shows a toast and keeps the list that is already on
        // screen.
        mineOrgViewModel = ViewModelProviders.of(this, viewModelFactory)[MineOrgViewModel::class.java].apply {
            observe(organizationList, ::setMineOrganizationInfo)
            observe(listError, ::setEmptyActivity)
            observe(changeOrgResp, ::onChangeOrgSuccess)
            observe(defaultError, ::onDefaultError)
            observe(applyOrgResp, ::onApplyOrgSuccess)
        }

        // The progress dialog is cancelled by setMineOrganizationInfo, setEmptyActivity or
        // onDefaultError, whichever path the request ends in.
        ProgressDialogUtils.showProgress(this)
        mineOrgViewModel.getOrgInfoList()

        tx_register_org.setOnClickListener {
            OrgChooseProjectActivity.startOrgChooseProjectActivityForResult(this@MineOrganizationActivity, isRegisterOrg = true)
        }
        tx_search_org.setOnClickListener {
            OrgSearchActivity.startOrgSearchActivityForResult(this@MineOrganizationActivity)
        }

        // Binds one card per organization from the shared organizationList, so the cards always
        // show whatever setData last put there.
        adapter = object : RecycleCommonAdapter<Organization>(this@MineOrganizationActivity, organizationList, R.layout.org_mine_item) {
            override fun convert(helper: RecycleCommonViewHolder, organization: Organization, position: Int) {
                // The current organization gets the "now" header and also drives the title. Its
                // first tag's oneTagId becomes AppUtils.orgType, so the title changes as a side
                // effect of binding.
                if (organization.currentOrg) {
                    helper.setViewVisible(R.id.tx_top, true)
                    helper.setText(R.id.tx_top, getString(R.string.org_now))
                    helper.setViewVisible(R.id.view_bottom, false)
                    if (organization.orgTagList.isNotEmpty()) {
                        AppUtils.orgType = organization.orgTagList[0].oneTagId
                        title_bar.setTitle(String.format(getString(R.string.org_mine), AppUtils.getOrgTypeEnum().getName()))
                    }
                } else {
                    // The "other" header shows only on the row whose index equals
                    // organizationList.getOtherPosition(). indexOf returns the first equal element,
                    // so the check relies on rows being distinct.
                    helper.setViewVisible(R.id.tx_top, organizationList.getOtherPosition() == organizationList.indexOf(organization))
                    helper.setText(R.id.tx_top, getString(R.string.org_other))
                    helper.setViewVisible(R.id.view_bottom, true)
                }

                val linear_layout = helper.getView(R.id.linear_layout) as LinearLayout
                setHouseInfo(linear_layout, organization)

                // The tag label and the separator line appear only for approved organizations that
                // have at least one tag. tx_status shows instead for any organization that is not
                // approved.
                helper.setViewVisible(R.id.tx_label, organization.orgTagList.isNotEmpty()
                        && organization.getOrgApproveStatusEnum() == OrgApproveStatusEnum.PassApprove)
                helper.setText(R.id.tx_label, organization.orgTagList.getShowTag())

                helper.setViewVisible(R.id.tx_status, organization.getOrgApproveStatusEnum() != OrgApproveStatusEnum.PassApprove)
                if (organization.orgTagList.isNotEmpty() && organization.getOrgApproveStatusEnum() == OrgApproveStatusEnum.PassApprove) {
                    helper.getView<View>(R.id.view_line).visible()
                } else {
                    // INVISIBLE rather than GONE keeps the line's space, so the row layout does
                    // not shift between approved and other cards.
                    helper.getView<View>(R.id.view_line).visibility = View.INVISIBLE
                }


                helper.setText(R.id.tx_status, organization.getOrgApproveStatusStr())
                // Status colour: pending is grey, rejected is red, and anything else is black.
                helper.setTextColor(mContext, R.id.tx_status, when (organization.getOrgApproveStatusEnum()) {
                    OrgApproveStatusEnum.WhitApprove -> R.color.common_color_font_gray
                    OrgApproveStatusEnum.UnPassApprove -> R.color.common_color_red
                    else -> R.color.common_color_font_black
                })

                helper.setUamaImage(R.id.img, organization.orgLogo)
                helper.setText(R.id.tx_org_name, organization.orgName)
                helper.getView<View>(R.id.view_item).setOnClickListener {
                    // Tapping an approved card that is not current asks whether to switch, and
                    // tapping the current card does nothing. A pending card shows a wait message,
                    // and a rejected card offers to resubmit.
                    when (organization.getOrgApproveStatusEnum()) {
                        OrgApproveStatusEnum.PassApprove -> {
                            if (!organization.currentOrg) {
                                val alertDialog = AlertDialog.Builder(this@MineOrganizationActivity)
                                        .setTitle(getString(R.string.org_change_whether))
                                        .setMessage(organization.orgName)
                                        .setPositiveButton(getString(R.string.org_sure)) { dialog, _ ->
                                            dialog.cancel()
                                            // Stored before the request so the success handler
                                            // knows which organization was chosen.
                                            onChangeOrganization = organization
                                            ProgressDialogUtils.showProgress(this@MineOrganizationActivity)
                                            mineOrgViewModel.changeCurrentOrg(organization.id)
                                        }
                                        .setNegativeButton(getString(R.string.org_cancel)) { _, _ -> }
                                        .create()
                                alertDialog.show()
                            }
                        }
                        OrgApproveStatusEnum.WhitApprove -> {
                            ToastUtil.show(mContext, getString(R.string.org_audit_wait_patiently))
                        }
                        OrgApproveStatusEnum.UnPassApprove -> {
                            UMAlertDialog.UMBuilder(this@MineOrganizationActivity)
                                    .setNegativeButtonStr(getString(R.string.org_cancel))
                                    .setPositiveButton(getString(R.string.org_sure)) { _, _ ->
                                        ProgressDialogUtils.showProgress(this@MineOrganizationActivity)
                                        // Resubmits with an empty second argument and the
                                        // organization's own community. Success arrives on
                                        // applyOrgResp, which reloads the list.
                                        mineOrgViewModel.applyOrg(organization.id, "", organization.communityId)
                                    }
                                    .setMessage(getString(R.string.org_re_submit))
                                    .create().show()
                        }
                    }
                }

                val recyclerViewChild = helper.getView(R.id.org_item_child) as RecyclerView
                // The nested menu list gets a new layout manager and adapter every time this card
                // is bound.
                if (organization.structMenuList.isNotEmpty()) {
                    recyclerViewChild.visible()
                    recyclerViewChild.layoutManager = LinearLayoutManager(this@MineOrganizationActivity)
                    recyclerViewChild.adapter = object : RecycleCommonAdapter<OrgStructMenu>(this@MineOrganizationActivity, organization.structMenuList, R.layout.org_mine_child_item) {
                        override fun convert(helper: RecycleCommonViewHolder, item: OrgStructMenu, position: Int) {
                            helper.setText(R.id.tx_struct_name, item.menuName)
                            // The pending-count hint appears only for the Chart menu and only when
                            // count is above zero. For example, count 3 on Chart shows the
                            // wait-verify text followed by 3.
                            helper.setViewVisible(R.id.tx_hint_info, item.count > 0 && item.organizationMenu == OrganizationMenu.Chart)
                            helper.setText(R.id.tx_hint_info, String.format("%s%s", getString(R.string.org_whit_verify), item.count))
                            // Hides the divider under the last menu row.
                            helper.setViewVisible(R.id.view_line, position != itemCount - 1)
                            val hintTextView = helper.getView(R.id.tx_hint_info) as TextView
                            hintTextView.setOnClickListener {
                                // Opens the waiting list only when there is something to verify.
                                if (item.count > 0) {
                                    OrgWaitVerifyActivity.startOrgWaitVerifyActivityForResult(this@MineOrganizationActivity, organization.id,
                                            organization.orgLogo, organization.orgName, item.count)
                                }

                            }
                            helper.setOnItemClickListener(object : OnRecycleItemClickListener {
                                override fun itemClick() {
                                    // Each menu kind opens its own screen, passing the
                                    // organization details that screen takes.
                                    // RecruitmentManagement goes through a route path and passes
                                    // only orgId in a bundle.
                                    when (item.organizationMenu) {
                                        OrganizationMenu.Chart -> {
                                            OrgFrameWorkActivity.startOrgFrameWorkActivity(this@MineOrganizationActivity, organization.id,
                                                    organization.orgName, organization.orgLogo, organization.orgTagList.getTagType(), organization.communityId, organization.orgTagList.getShowTag())
                                        }
                                        OrganizationMenu.Information -> {
                                            OrgInfoStepFirstActivity.startMineOrgInfoActivity(organization.id)
                                        }
                                        OrganizationMenu.AccountManager -> {
                                            OrgAccountManagerActivity.startOrgAccountManagerActivity(this@MineOrganizationActivity, organization.id,
                                                    organization.orgName, organization.orgLogo, organization.communityId)
                                        }
                                        OrganizationMenu.OutsideRepresentative -> {
                                            OrgOutsideActivity.startOrgOutsideActivity(this@MineOrganizationActivity, organization.id,
                                                    organization.orgName, OrganizationMenu.OutsideRepresentative.type, organization.communityId)
                                        }
                                        OrganizationMenu.RecruitmentManagement -> {
                                            val bundle = Bundle()
                                            bundle.putString("orgId", organization.id)
                                            ArouterUtils.startActivity("/uama_main/CompanyRecruitActivity", bundle)
                                        }
                                        OrganizationMenu.AuthHouse -> {
                                            OrgAuthHouseActivity.startOrgAuthHouseActivity(this@MineOrganizationActivity, organization.id, organization.orgName)
                                        }
                                        else -> {}
                                    }
                                }

                            })
                        }
                    }
                } else {
                    recyclerViewChild.gone()
                }
            }
        }
        recycler_view.layoutManager = LinearLayoutManager(this)
        recycler_view.adapter = adapter
    }

    /**
     * Rebuilds the house-name lines of a card. Old children are removed first because a recycled
     * row keeps the views from its previous binding. Nothing is added when getTagType returns "1".
     */
    fun setHouseInfo(linear_layout: LinearLayout, org: Organization) {
        linear_layout.removeAllViews()
        if (org.orgTagList.getTagType() != "1") {
            // One params object is shared by every text view and gives each a top margin of 5 dp
            // converted to pixels.
            val params = ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            params.setMargins(0, Util.dp2Px(this@MineOrganizationActivity, 5f), 0, 0)
            org.getListHouseName().forEach {
                val textView = TextView(this@MineOrganizationActivity)
                textView.setTextColor(ContextCompat.getColor(this@MineOrganizationActivity, R.color.font_color_gray))
                textView.setLayoutParams(params)
                textView.setText(it)
                textView.textSize = 12f
                linear_layout.addView(textView)
            }
        }
    }

    /**
     * Reloads the list each time the user returns from another screen, so changes made there, such
     * as new applications, appear.
     */
    override fun onRestart() {
        super.onRestart()
        ProgressDialogUtils.showProgress(this)
        mineOrgViewModel.getOrgInfoList()
    }

    /**
     * 设置列表信息
     */
    private fun setMineOrganizationInfo(organizationList: List<Organization>?) {
        Log.e("-----", "convert: " + Gson().toJson(organizationList))
        ProgressDialogUtils.cancelProgress()
        // An empty result shows the empty page; otherwise the list is passed to setData.
        if (organizationList.isEmpty) {
            setEmptyActivity()
        } else {
            setData(organizationList!!)
        }
    }

    /**
     * 显示空页面
     */
    private fun setEmptyActivity(baseResp: BaseResp? = null) {
        // Also observes listError directly, so it must cancel the progress dialog itself. The
        // title dropdown is hidden because there is nothing to switch between.
        ProgressDialogUtils.cancelProgress()
        recycler_view.gone()
        empty_view.visible()
        load_view.loadCompleteNoData(R.mipmap.no_data_view, getString(R.string.org_link_org_submit_apply))
        title_bar.rightLayout.gone()
    }

    /**
     * 切换组织成功——更新数据
     */
    private fun onChangeOrgSuccess(orgAddress: OrgAddress? = null) {
        // Reloads without a new progress dialog; the dialog shown when the switch was confirmed
        // stays until the list arrives.
        mineOrgViewModel.getOrgInfoList()
        // Local community data is updated only when the response carries an address. The two
        // events then tell other screens to refresh.
        orgAddress?.let {
            DataConstants.updateCommunity(it.communityId, it.communityName, it.houseId, it.orgId)
            onChangeOrganization?.let { it1 -> PreferenceUtils.putOrgAddressHistory(it.transToOwnerUserAddressBean(it1.id, it1.orgName)) }
            EventBus.getDefault().post(EventUtils.ChangeUserOrgAddress())
            EventBus.getDefault().post(RefreshDataEvent(1))
        }
    }

    /**
     * 申请组织成功——刷新列表
     */
    private fun onApplyOrgSuccess(baseResp: BaseResp? = null) {
        // Reloads so the resubmitted organization shows its new status.
        ProgressDialogUtils.showProgress(this)
        mineOrgViewModel.getOrgInfoList()
    }

    /**
     * 失败
     */
    private fun onDefaultError(baseResp: BaseResp? = null) {
        // Shows the server message as a toast and leaves the current list unchanged.
        ProgressDialogUtils.cancelProgress()
        ToastUtil.show(mContext, baseResp?.msg)
    }

    /**
     * 设置数据
     */
    private fun setData(organizationList: List<Organization>) {
        empty_view.gone()
        recycler_view.visible()
        load_view.loadComplete()
        this.organizationList.clear()
        // sortedBy on a Boolean puts false before true, so sorting by !currentOrg puts the current
        // organization first. The sort is stable, so the others keep the server's order; for
        // example, [A, Cur, B] becomes [Cur, A, B].
        this.organizationList.addAll(organizationList.sortedBy { !it.currentOrg })
        // With exactly one organization, its first tag sets the type even when that organization
        // is not current.
        if (this.organizationList.size == 1 && this.organizationList[0].orgTagList.isNotEmpty()) {
            AppUtils.orgType = this.organizationList[0].orgTagList[0].oneTagId
        }
        adapter.notifyDataSetChanged()
        // The title click handler is set again on every load. The popup is reused, but its
        // register text is recomputed from the type at the moment of the tap.
        title_bar.customStyleWithRight(this, String.format(getString(R.string.org_mine), AppUtils.getOrgTypeEnum().getName()), R.mipmap.dropdown_icon) {
            if (popupWindow == null) {
                popupWindow = createPopWindow()
            }
            // Family and Company get the "add" wording and every other type gets the "register"
            // wording, each filled in with the type name.
            txRegister?.text = when (AppUtils.getOrgTypeEnum()) {
                OrgTypeEnum.Family -> {
                    String.format(getString(R.string.org_pop_add_replace), AppUtils.getOrgTypeEnum().getName())
                }
                OrgTypeEnum.Company -> {
                    String.format(getString(R.string.org_pop_add_replace), AppUtils.getOrgTypeEnum().getName())
                }
                else -> {
                    String.format(getString(R.string.org_pop_register_replace), AppUtils.getOrgTypeEnum().getName())
                }
            }
            popupWindow?.showAtLocation(title_bar, Gravity.NO_GRAVITY, 0, 0)
        }
        // Keeps the stored organization in step with the server. If the server's current
        // organization differs from DataConstants.getOrgId, a switch request is sent; its success
        // reloads the list and updates the local community.
        if (organizationList.any { it.currentOrg }) {
            val currentOrgId = DataConstants.getOrgId()
            val orgId = organizationList.filter { it.currentOrg }[0].id
            if (currentOrgId != orgId) {
                onChangeOrganization = organizationList.first { it.currentOrg }
                mineOrgViewModel.changeCurrentOrg(orgId)
            }
        } else {
            // When no organization is current but a local organization id is still stored, other
            // screens are told to refresh their address data.
            val currentOrgId = DataConstants.getOrgId()
            if (currentOrgId.isNotEmpty()) {
                EventBus.getDefault().post(EventUtils.ChangeUserOrgAddress())
                EventBus.getDefault().post(RefreshDataEvent(1))
            }
        }
    }

    /**
     * Inflates the full-screen dropdown. The search and register entries each dismiss it first,
     * then start their screen for a result.
     */
    private fun createPopWindow(): PopupWindow {
        val contentView = LayoutInflater.from(this).inflate(R.layout.org_mine_pop, null)
        contentView.findViewById<TextView>(R.id.tx_search).setOnClickListener {
            popupWindow?.dismiss()
            OrgSearchActivity.startOrgSearchActivityForResult(this)
        }
        txRegister = contentView.findViewById(R.id.tx_register)
        txRegister?.setOnClickListener {
            popupWindow?.dismiss()
            OrgChooseProjectActivity.startOrgChooseProjectActivityForResult(this, isRegisterOrg = true)
        }
        val popupWindow = PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true)
        popupWindow.setBackgroundDrawable(null)
        popupWindow.isOutsideTouchable = true
        // Tapping anywhere on the content outside the two entries closes the popup, in addition to
        // outside touches.
        contentView.setOnClickListener { popupWindow.dismiss() }
        return popupWindow
    }
}
