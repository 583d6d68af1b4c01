/*
 * Lets the user edit an address made of a community (project) and its houses, then hands it back
 * to the caller. The caller opens it through the companion launcher, which can pass starting data
 * and flags. initialized reads those extras, fills the two labels and sets up the title-bar
 * confirm button and both choosers. Chooser results arrive in onActivityResult, which updates the
 * shared orgInfoAddress and its labels. The confirm button returns that object under the key
 * "orgInfoAddress", but only when it has a community name and at least one house.
 */
package com.belvabex.organization.mine

import android.app.Activity
import android.content.Intent
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.braberel.uamautil.common.ToastUtil
import com.belvabex.common.constant.DataConstants
import com.belvabex.common.entity.HouseInfo
import com.belvabex.common.entity.ProjectInfo
import com.belvabex.common.entity.getShowStr
import com.belvabex.organization.OrganizationBaseActivity
import com.belvabex.organization.R
import com.belvabex.organization.mine.di.OrgInfoAddress
import kotlinx.android.synthetic.main.org_mine_address_activity.*

@Route(path = "/uama_organization/OrgAddressActivity")
class OrgAddressActivity : OrganizationBaseActivity() {

    // Assigned in initialized before any listener can fire, either from the passed extra or as a
    // fresh object. Both chooser results and the confirm button read and change this one instance.
    private lateinit var orgInfoAddress: OrgInfoAddress
    // Used only to forward to the project chooser; null when the caller passed none.
    private var orgTag: String? = null

    companion object {
        //可以返回  key orgInfoAddress
        fun startOrgAddressActivityForResult(activity: Activity,
                                             orgInfoAddress: OrgInfoAddress? = null,
                                             isUpdateInfo: Boolean = false,
                                             isRegister: Boolean = false,
                                             orgTag: String? = null) {
            // Only non-null optional values are added as extras, so initialized sees a missing key
            // as null and the booleans default to false.
            val intent = Intent(activity, OrgAddressActivity::class.java)
            intent.putExtra("isUpdateInfo", isUpdateInfo)
            intent.putExtra("isRegister", isRegister)
            if (orgInfoAddress != null) {
                intent.putExtra("orgInfoAddress", orgInfoAddress)
            }
            if (orgTag != null) {
                intent.putExtra("orgTag", orgTag)
            }
            // The request code tells the caller which flow produced the result: 1012 when
            // isUpdateInfo is true, otherwise 1011.
            if (isUpdateInfo) {
                activity.startActivityForResult(intent, Request_Code_Fragment)
            } else {
                activity.startActivityForResult(intent, Request_Code)
            }
        }

        const val Request_Code = 1011
        const val Request_Code_Fragment = 1012
    }

    override fun getLayoutId(): Int {
        return R.layout.org_mine_address_activity
    }

    override fun initialized() {
        // A missing extra gives null here, which leads to the branch that creates an empty
        // OrgInfoAddress.
        val orgInfoAddressData = intent.getSerializableExtra("orgInfoAddress")
        val isUpdateInfo = intent.getBooleanExtra("isUpdateInfo", false)
        val isRegister = intent.getBooleanExtra("isRegister", false)
        orgTag = intent.getStringExtra("orgTag")
        if (orgInfoAddressData != null) {
            orgInfoAddress = orgInfoAddressData as OrgInfoAddress
            tx_choose_project.text = orgInfoAddress.communityName
            tx_choose_house.text = orgInfoAddress.houseShowStr
        } else {
            orgInfoAddress = OrgInfoAddress()
        }
        title_bar.customStyleWithRightText(this, getString(R.string.org_edit_address), getString(R.string.org_sure), View.OnClickListener {
            // The result is refused while either part of the address is missing, so the caller
            // never receives an address without a community name or without at least one house.
            if (TextUtils.isEmpty(orgInfoAddress.communityName) || orgInfoAddress.houseList.isEmpty()) {
                ToastUtil.show(mContext, getString(R.string.org_choose_address))
                return@OnClickListener
            }
            //返回数据
            val intent = Intent()
            intent.putExtra("orgInfoAddress", orgInfoAddress)
            setResult(Activity.RESULT_OK, intent)
            finish()
        })
        // In update mode the gray text marks the project row as locked, and its click handler
        // below returns early.
        if (isUpdateInfo) {
            tx_choose_project.setTextColor(ContextCompat.getColor(this, R.color.common_color_font_gray))
        }
        //注册获取项目
        if (isRegister) {
            // Fills the project from DataConstants only when registering, when both global values
            // are non-empty and when the address has no community yet, so passed-in data is never
            // overwritten.
            if (DataConstants.getCommunityId().length > 0 &&
                    DataConstants.getCommunityName().length > 0 &&
                    orgInfoAddress.communityId.length == 0 &&
                    orgInfoAddress.communityName.length == 0) {
                tx_choose_project.text = DataConstants.getCommunityName()
                orgInfoAddress.communityId = DataConstants.getCommunityId()
                orgInfoAddress.communityName = DataConstants.getCommunityName()
            }
        }
        tx_choose_project.setOnClickListener {
            if (isUpdateInfo) {
                // 修改个人信息时暂不考虑修改项目
                return@setOnClickListener
            }
            // Passes the current community id so the chooser can start from it, or null when none
            // is chosen yet.
            if (TextUtils.isEmpty(orgInfoAddress.communityId)) {
                OrgChooseProjectActivity.startOrgChooseProjectActivityForResult(this, "", orgTag)
            } else {
                OrgChooseProjectActivity.startOrgChooseProjectActivityForResult(this, orgInfoAddress.communityId, orgTag)
            }
        }
        tx_choose_house.setOnClickListener {
            // Houses belong to a community, so the house chooser is blocked until a community id
            // is set.
            if (TextUtils.isEmpty(orgInfoAddress.communityId)) {
                ToastUtil.show(mContext, getString(R.string.org_choose_project_above))
                return@setOnClickListener
            }
            if (orgInfoAddress.houseList.isEmpty()) {
                OrgChooseHouseActivity.startOrgChooseHouseActivityForResult(this, orgInfoAddress.communityId, null)
            } else {
                OrgChooseHouseActivity.startOrgChooseHouseActivityForResult(this, orgInfoAddress.communityId, orgInfoAddress.houseList)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Project result: picking the same community returns early, so the chosen houses are kept.
        // A different community clears the house list, because those houses belonged to the
        // previous community.
        if (resultCode == RESULT_OK && requestCode == Request_Code && data != null) {
            val projectInfo = data.getSerializableExtra("projectInfo") as ProjectInfo
            if (projectInfo.communityId == orgInfoAddress.communityId) return
            tx_choose_project.text = projectInfo.communityName
            orgInfoAddress.communityId = projectInfo.communityId
            orgInfoAddress.communityName = projectInfo.communityName
            orgInfoAddress.houseList.clear()
            tx_choose_house.text = orgInfoAddress.houseShowStr
        }
        // Results for request code 1013 carry "infoList". The whole house list is replaced rather
        // than merged, and the label is rebuilt from the new list.
        if (resultCode == RESULT_OK && requestCode == 1013 && data != null) {
            val houseList = data.getSerializableExtra("infoList") as List<HouseInfo>
            orgInfoAddress.houseList.clear()
            orgInfoAddress.houseList.addAll(houseList)
            tx_choose_house.text = houseList.getShowStr()
        }
    }
}
