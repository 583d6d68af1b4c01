/*
 * Shows how many entries each of two outside-user permission menus holds for one organization, and
 * opens the authorization screen for either one. The launcher passes the organization id, name,
 * menu id and community id as extras, which initialized reads before asking MineOrgViewModel for
 * the second-level menus under that menu. The same request runs again on every restart so the
 * counts refresh after returning. Replies arrive through LiveData observers: on success both rows
 * are hidden, then only the menus present are shown and filled, and their edit flags are kept for
 * the click handlers; on error only the progress dialog closes.
 */
package com.belvabex.organization.mine

import android.app.Activity
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import cn.com.uama.retrofitmanager.bean.BaseResp

import com.belvabex.common.constant.UrlConstants
import com.belvabex.common.kotlin.extension.gone
import com.belvabex.common.kotlin.extension.observe
import com.belvabex.common.kotlin.extension.visible
import com.belvabex.common.utils.ArouterUtils
import com.belvabex.common.utils.ProgressDialogUtils
import com.belvabex.common.utils.StringUtils
import com.belvabex.common.view.TitleBar
import com.belvabex.organization.OrganizationBaseActivity
import com.belvabex.organization.R
import com.belvabex.organization.framework.OrgAuthorizationActivity
import com.belvabex.organization.framework.di.OrganizationPermissionEnum
import com.belvabex.organization.mine.di.MineOrgViewModel
import com.belvabex.organization.mine.di.OrganizationMenu
import com.belvabex.organization.mine.di.SecondMenuListData

class OrgOutsideActivity : OrganizationBaseActivity() {
    private lateinit var mineOrgViewModel: MineOrgViewModel
    private lateinit var orgId: String
    private lateinit var orgName: String
    private lateinit var otherCommunityId: String
    private lateinit var menuId: String
    /**
     * These flags come from the latest menu reply and stay false until one arrives, so a tap
     * before loading opens the screen without edit rights.
     */
    private var canAuthEdit = false
    private var canManageEdit = false

    companion object {
        /**
         * The extra keys must match the ones read in initialized.
         */
        fun startOrgOutsideActivity(activity: Activity, orgId: String, orgName: String, menuId: String, otherCommunityId: String) {
            val intent = Intent(activity, OrgOutsideActivity::class.java)
            intent.putExtra("orgId", orgId)
            intent.putExtra("orgName", orgName)
            intent.putExtra("menuId", menuId)
            intent.putExtra("otherCommunityId", otherCommunityId)
            activity.startActivity(intent)
        }
    }

    override fun initMVP() {
        super.initMVP()
        organizationComponent.inject(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.org_outside_representative_activity
    }

    override fun initialized() {
        orgId = intent.getStringExtra("orgId")
        orgName = intent.getStringExtra("orgName")
        otherCommunityId = intent.getStringExtra("otherCommunityId")
        menuId = intent.getStringExtra("menuId")
        findViewById<TitleBar>(R.id.title_bar).customStyleWithRight(this, getString(R.string.org_outside_user_manager), R.mipmap.org_attention_icon_group, View.OnClickListener { goHtmlInfo() })

        // The observers are registered before the first request, so its reply reaches
        // onGetSecondMenuSuccess or onError.
        mineOrgViewModel = ViewModelProviders.of(this, viewModelFactory).get(MineOrgViewModel::class.java).apply {
            observe(secondMenuListData) {
                onGetSecondMenuSuccess(it)
            }
            observe(defaultError) {
                onError(it)
            }
        }
        // This dialog is closed by whichever callback fires first.
        ProgressDialogUtils.showProgress(this)
        mineOrgViewModel.getSecondMenuListBySuperior(orgId, menuId)
        // The edit flag is read when the row is tapped, not when the listener is set, so it
        // reflects the newest reply.
        findViewById<RelativeLayout>(R.id.view_people).setOnClickListener {
            OrgAuthorizationActivity.startOrgAuthorizationActivityForResult(this, orgId, orgName, OrganizationPermissionEnum.OutsideUserManager.type, canAuthEdit, otherCommunityId)
        }
        findViewById<RelativeLayout>(R.id.view_manager).setOnClickListener {
            OrgAuthorizationActivity.startOrgAuthorizationActivityForResult(this, orgId, orgName, OrganizationPermissionEnum.OutsideManager.type, canManageEdit, otherCommunityId)
        }
    }

    private fun goHtmlInfo() {
        val bundle = Bundle()
        // The help page always uses the OutsideUserManager entry, and the community id is passed
        // to getProtocolUrl along with the absolute address.
        val url = UrlConstants.getAbsoluteUrl(OrganizationPermissionEnum.OutsideUserManager.htmlUrl)
        bundle.putString("title", OrganizationPermissionEnum.OutsideUserManager.htmlTitle)
        bundle.putString("url", StringUtils.getProtocolUrl(mContext, url, otherCommunityId))
        ArouterUtils.startActivity("/uama_common/UnifiedWebActivity", bundle)
    }

    /**
     * Coming back, for example from the authorization screen, reloads the menus so changed counts
     * and edit rights appear.
     */
    override fun onRestart() {
        super.onRestart()
        ProgressDialogUtils.showProgress(this)
        mineOrgViewModel.getSecondMenuListBySuperior(orgId, menuId)
    }

    private fun onGetSecondMenuSuccess(secondMenuBean: SecondMenuListData?) {
        ProgressDialogUtils.cancelProgress()
        // Both rows are hidden first, so a menu missing from the reply stays hidden, and a null
        // reply leaves both hidden.
        findViewById<RelativeLayout>(R.id.view_people).gone()
        findViewById<RelativeLayout>(R.id.view_manager).gone()
        secondMenuBean?.let {
            for (menu in it.menuList) {
                when (menu.organizationMenu) {
                    OrganizationMenu.REPRESENT_AUTH -> {
                        // The count is shown as plain text, so a count of 3 shows as "3".
                        findViewById<TextView>(R.id.tx_people_number).text = "${menu.count}"
                        canAuthEdit = menu.edit
                        findViewById<RelativeLayout>(R.id.view_people).visible()
                    }
                    OrganizationMenu.REPRESENT_MANGE_AUTH -> {
                        findViewById<TextView>(R.id.tx_manager_number).text = "${menu.count}"
                        canManageEdit = menu.edit
                        findViewById<RelativeLayout>(R.id.view_manager).visible()
                    }
                    else -> {
                    }
                }
            }
        }
    }

    /**
     * Apart from closing the dialog, the error is ignored, and the rows keep whatever state the
     * last successful reply left.
     */
    private fun onError(baseResp: BaseResp?) {
        ProgressDialogUtils.cancelProgress()
    }

}
