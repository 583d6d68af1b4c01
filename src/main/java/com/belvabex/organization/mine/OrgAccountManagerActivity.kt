/*
 * Shows one organization's account page, with its balance, red packet amount and authorization
 * rows, and links out to bills, invoices, red packets and the wallet. The companion starter passes
 * four string extras, which initialized reads back before wiring the view model observers and
 * requesting account info behind a progress dialog. Each successful response rebuilds the
 * authorization rows and stores the phone, pay-password flag and edit flags that the click
 * handlers pass on later. Pull-to-refresh, returning to the screen and an OK authorization result
 * all request the data again. Wallet visibility follows BusinessValueEvent and is also applied
 * once at startup.
 */
package com.belvabex.organization.mine

import android.app.Activity
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.com.uama.retrofitmanager.bean.BaseResp

import com.braberel.uamautil.common.ToastUtil
import com.belvabex.common.business.BusinessValueEvent
import com.belvabex.common.business.BusinessValueUtil
import com.belvabex.common.constant.UrlConstants
import com.belvabex.common.entity.CurrentOrgInfo
import com.belvabex.common.kotlin.extension.gone
import com.belvabex.common.kotlin.extension.observe
import com.belvabex.common.kotlin.extension.visible
import com.belvabex.common.utils.ArouterUtils
import com.belvabex.common.utils.ProductUtils
import com.belvabex.common.utils.ProgressDialogUtils
import com.belvabex.common.utils.StringUtils
import com.belvabex.common.view.UamaRefreshView
import com.belvabex.organization.OrganizationBaseActivity
import com.belvabex.organization.R
import com.belvabex.organization.framework.OrgAuthorizationActivity
import com.belvabex.organization.framework.di.OrganizationPermissionEnum
import com.belvabex.organization.mine.di.AccountInfo
import com.belvabex.organization.mine.di.MineOrgViewModel
import com.belvabex.organization.mine.di.OrganizationMenu

import kotlinx.android.synthetic.main.org_account_manager_activity.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class OrgAccountManagerActivity : OrganizationBaseActivity(), UamaRefreshView.OnRefreshListener {
    private lateinit var orgId: String
    private lateinit var orgName: String
    private lateinit var orgUrl: String
    private lateinit var otherCommunityId: String
    private lateinit var mineOrgViewModel: MineOrgViewModel
    private var requestSuccess = false //受否网络请求成功，网络请求失败后不能进入钱包
    /**
     * Phone, pay-password flag and the two edit flags keep these defaults until a response sets
     * them, and each success overwrites them.
     */
    private var phone = ""
    private var canUserManagerEdit: Boolean = false
    private var canAccountManagerEdit: Boolean = false
    private var orgSetPayPassword = false
    companion object {
        /**
         * initialized reads all four extras back into non-null lateinit strings, so callers must
         * supply every key.
         */
        fun startOrgAccountManagerActivity(activity: Activity, orgId: String, orgName: String, orgUrl: String, otherCommunityId: String) {
            val intent = Intent(activity, OrgAccountManagerActivity::class.java)
            intent.putExtra("orgId", orgId)
            intent.putExtra("orgName", orgName)
            intent.putExtra("orgUrl", orgUrl)
            intent.putExtra("otherCommunityId", otherCommunityId)
            activity.startActivity(intent)
        }
    }

    override fun initMVP() {
        super.initMVP()
        organizationComponent.inject(this)
    }

    override fun getLayoutId(): Int = R.layout.org_account_manager_activity
    override fun initialized() {
        orgId = intent.getStringExtra("orgId")
        orgName = intent.getStringExtra("orgName")
        orgUrl = intent.getStringExtra("orgUrl")
        otherCommunityId = intent.getStringExtra("otherCommunityId")
        // The right icon of the title bar opens the organization introduction web page for this
        // community.
        title_bar.customStyleWithRight(this,  "", R.mipmap.org_attention_icon_group) { goHtmlInfo(otherCommunityId) }
        avatar_img.setImage(orgUrl)
        mineOrgViewModel = ViewModelProviders.of(this, viewModelFactory)[MineOrgViewModel::class.java]
        // Both observers are registered before the request, and both callbacks dismiss the
        // progress dialog shown just below.
        observe(mineOrgViewModel.accountInfo, ::getAccountInfoSuccess)
        observe(mineOrgViewModel.defaultError, ::onError)
        ProgressDialogUtils.showProgress(this)
        mineOrgViewModel.getAccountInfo(orgId)

        // A pull gesture calls onRefresh, which repeats the request without the progress dialog.
        um_refresh_view.addOnRefreshListener(this)
        cm_org_manager_bill.setOnClickListener {
            val bundle = Bundle()
            bundle.putString("orgId", orgId)
            ArouterUtils.startActivity("/uama_mine_app/MyBillActivity", bundle)
        }
        cm_org_manager_zpzz.setOnClickListener {
            val bundle = Bundle()
            bundle.putString("orgId", orgId)
            bundle.putString("otherCommunityId", otherCommunityId)
            ArouterUtils.startActivity("/uama_invoice/SpecialInvoiceActivity", bundle)
        }
        cm_org_manager_invoice.setOnClickListener {
            val bundle = Bundle()
            bundle.putBoolean("orgInvoice", true)
            bundle.putString("orgId", orgId)
            ArouterUtils.startActivity("/uama_main/MineInvoiceActivity", bundle)
        }
        // The edit flag is read when the row is tapped, so it reflects the latest response; it
        // stays false until a response grants edit rights.
        cm_org_manager_authorization.setOnClickListener {
            OrgAuthorizationActivity.startOrgAuthorizationActivityForResult(this, orgId, orgName,
                    OrganizationPermissionEnum.AccountUserManager.type, canUserManagerEdit, otherCommunityId)
        }
        cm_org_manager_admin_authorization.setOnClickListener {
            OrgAuthorizationActivity.startOrgAuthorizationActivityForResult(this, orgId, orgName,
                    OrganizationPermissionEnum.AccountManager.type, canAccountManagerEdit, otherCommunityId)
        }
        red_packet_layout.setOnClickListener {
            val bundle = Bundle()
            bundle.putString("orgId", orgId)
            ArouterUtils.startActivity("/uama_mine_app/MyRedPacketActivity", bundle)
        }
        wallet_layout.setOnClickListener {
            // Taps are ignored until at least one response has arrived.
            if (!requestSuccess) return@setOnClickListener
            val b = Bundle()
            // The wallet gets the phone and pay-password flag from the latest response, not values
            // read fresh at tap time.
            val info = CurrentOrgInfo()
            info.orgId = orgId
            info.manageUserPhone = phone
            info.orgSetPaymentPassword = orgSetPayPassword
            b.putSerializable("orgInfo", info)
            b.putString("otherCommunityId", otherCommunityId)
            ArouterUtils.startActivity("/uama_mine/MyWalletActivity", b)
        }
        // Applies wallet visibility at once, because the subscriber otherwise runs only when an
        // event is posted.
        updateBusinessUI(BusinessValueEvent())
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateBusinessUI(event: BusinessValueEvent) {
        // The wallet row and un_see_wallet always have opposite visibility.
        wallet_layout.visibility = if (BusinessValueUtil.hasWalletCharge()) View.VISIBLE else View.GONE
        un_see_wallet.visibility = if (BusinessValueUtil.hasWalletCharge()) View.GONE else View.VISIBLE
    }

    /**
     * 跳转 运营的介绍html页面
     */
    private fun goHtmlInfo(otherCommunityId:String) {

        val bundle = Bundle()
        // The page address comes from the AccountUserManager entry, is made absolute, and is then
        // combined with the community id by getProtocolUrl.
        val url = UrlConstants.getAbsoluteUrl(OrganizationPermissionEnum.AccountUserManager.htmlUrl)

        bundle.putString("title",OrganizationPermissionEnum.AccountUserManager.htmlTitle)
        bundle.putString("url", StringUtils.getProtocolUrl(mContext,url,otherCommunityId))
        ArouterUtils.startActivity("/uama_common/UnifiedWebActivity",bundle)

    }

    override fun onRefresh() {
        mineOrgViewModel.getAccountInfo(orgId)
    }

    /**
     * Both authorization rows and edit flags are reset before the menu is applied, so a row that
     * no longer appears in the menu is hidden and loses edit rights. For example, a menu holding
     * only AccountUserAuth with count 3 and edit true shows the user row with "3" and hides the
     * admin row. A null response still counts as success, but it leaves the phone and pay-password
     * flag unchanged.
     */
    private fun getAccountInfoSuccess(accountInfo: AccountInfo?) {
        requestSuccess = true
        ProgressDialogUtils.cancelProgress()
        um_refresh_view.refreshComplete()
        cm_org_manager_admin_authorization.gone()
        cm_org_manager_authorization.gone()
        canUserManagerEdit = false
        canAccountManagerEdit = false
        accountInfo?.run {
            phone = manageUserPhone
            orgSetPayPassword = orgSetPaymentPassword
            money_tv.text = ProductUtils.getThousandsMoneyStyle(money)
            red_packet_tv.text = redPacketMoney
            for (menuInfo in this.menuInfo.menuList) {
                // Menu types other than these two are skipped.
                when (menuInfo.organizationMenu) {
                    OrganizationMenu.AccountUserAuth -> {
                        cm_org_manager_authorization.visible()
                        cm_org_manager_authorization.setRightInfoTV(menuInfo.count.toString())
                        canUserManagerEdit = menuInfo.edit
                    }
                    OrganizationMenu.AccountManageAuth -> {
                        cm_org_manager_admin_authorization.visible()
                        cm_org_manager_admin_authorization.setRightInfoTV(menuInfo.count.toString())
                        canAccountManagerEdit = menuInfo.edit
                    }
                    else -> {}
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // An OK result with request code 1096 starts a refresh, so counts and edit flags changed
        // on the authorization screen show up here.
        if (resultCode == Activity.RESULT_OK && requestCode == 1096) {
            um_refresh_view.autoRefreshData()
        }
    }

    /**
     * requestSuccess is left unchanged, so the wallet stays locked if no request has succeeded
     * yet.
     */
    private fun onError(baseResp: BaseResp?) {
        ProgressDialogUtils.cancelProgress()
        um_refresh_view.refreshComplete()
        ToastUtil.show(mContext, baseResp?.msg)
    }

    /**
     * Reloads the data each time the user comes back to this screen, for example after closing the
     * wallet or a bill page.
     */
    override fun onRestart() {
        super.onRestart()
        um_refresh_view.autoRefreshData()
    }
}
