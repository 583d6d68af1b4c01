/*
 * Shows the users who hold one authorization type in an organization, lets a super admin add users
 * or revoke the selected ones, and reloads the list after each change. initialized reads the
 * intent extras, binds the adapter to the shared userList, subscribes to four FrameWorkModel
 * streams and starts the first load. Each result handler updates userList and then calls
 * onChangeChooseNumber, which switches the title bar between browse mode and selection mode. The
 * add, search and chosen-list screens report back through onActivityResult. needClearTree records
 * whether the add screen was opened, so that leaving can report RESULT_OK to the caller.
 */
package com.belvabex.organization.framework

import android.app.Activity
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import cn.com.uama.retrofitmanager.bean.BaseResp
import com.google.gson.Gson
import com.braberel.uamautil.common.ToastUtil
import com.belvabex.common.commonAdapter.OnRecycleItemClickListener
import com.belvabex.common.commonAdapter.RecycleCommonAdapter
import com.belvabex.common.commonAdapter.RecycleCommonViewHolder
import com.belvabex.common.constant.UrlConstants
import com.belvabex.common.kotlin.extension.gone
import com.belvabex.common.kotlin.extension.isEmpty
import com.belvabex.common.kotlin.extension.observe
import com.belvabex.common.kotlin.extension.visible
import com.belvabex.common.utils.ArouterUtils
import com.belvabex.common.utils.ProgressDialogUtils
import com.belvabex.common.utils.StringUtils
import com.belvabex.common.view.DividerItemDecoration
import com.belvabex.organization.OrganizationBaseActivity
import com.belvabex.organization.R
import com.belvabex.organization.framework.di.FrameWorkModel
import com.belvabex.organization.framework.di.OrganizationPermissionEnum
import com.belvabex.organization.framework.di.UserInfo
import com.belvabex.organization.framework.di.clearChooseState
import com.belvabex.organization.framework.di.getOrganizationPermissionEnum
import kotlinx.android.synthetic.main.org_impower_activity.*

/**
 *authorizationType 是权限类型
 */
class OrgAuthorizationActivity : OrganizationBaseActivity() {

    // Assigned in initialized from the ViewModelProvider, before any click handler or result
    // callback can use it.
    lateinit var frameWorkModel: FrameWorkModel

    // Controls whether the check icons, the bottom bar and the add button are shown; it is false
    // when the extra is absent.
    var superAdmin = false

    // Mapped by getOrganizationPermissionEnum to the title text, the help page and whether the
    // right title button is shown.
    lateinit var authorizationType: String

    lateinit var orgId: String
    private lateinit var orgName: String
    private lateinit var otherCommunityId: String
    // Set to true once the add screen is launched and never reset, so doBack then reports
    // RESULT_OK.
    private var needClearTree = false

    override fun getLayoutId(): Int {
        return R.layout.org_impower_activity
    }

    override fun initMVP() {
        super.initMVP()
        organizationComponent.inject(this)
    }

    override fun initialized() {
        // All five extras are written by startOrgAuthorizationActivityForResult.
        orgId = intent.getStringExtra("orgId")
        otherCommunityId = intent.getStringExtra("otherCommunityId")
        orgName = intent.getStringExtra("orgName")

        authorizationType = intent.getStringExtra("authorizationType")
        superAdmin = intent.getBooleanExtra("superAdmin", false)

        title_bar.customStyleWithRight(this@OrgAuthorizationActivity,
                getOrganizationPermissionEnum(authorizationType).permission,
                R.mipmap.org_attention_icon_group,
                object : View.OnClickListener {
                    override fun onClick(v: View) {
                        goHtmlInfo()
                    }
                }
        )

        // Runs right after the title bar is styled, so the right button already follows the
        // permission type before any data arrives.
        unEditTitleRightView()

        recycler_view.layoutManager = LinearLayoutManager(this)
        recycler_view.addItemDecoration(DividerItemDecoration(this@OrgAuthorizationActivity, 1, R.drawable.common_divide_line))
        // The adapter holds userList itself, so a later clear or addAll followed by
        // notifyDataSetChanged refreshes the rows without replacing the adapter.
        recycler_view.adapter = object : RecycleCommonAdapter<UserInfo>(this@OrgAuthorizationActivity, userList, R.layout.org_frame_people_item) {
            override fun convert(helper: RecycleCommonViewHolder, item: UserInfo, position: Int) {
                helper.setText(R.id.tx_name, item.userName)
                helper.setViewVisible(R.id.view_line, false)
                helper.setUamaImage(R.id.img_head, item.iconUrl)
                helper.setImageResource(R.id.img_right, if (item.isChoose) R.mipmap.checked_icon else R.mipmap.unchecked_icon_grey)
                // Only super admins see the check icon.
                helper.setViewVisible(R.id.img_right, superAdmin)
                helper.setOnItemClickListener(object : OnRecycleItemClickListener {
                    override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
                        // For a super admin, a tap flips isChoose on the item itself, redraws
                        // every row and recomputes the mode. With nothing chosen, the first tap
                        // switches the title bar to its cancel state.
                        if (!superAdmin) return
                        item.isChoose = !item.isChoose
                        notifyDataSetChanged()
                        onChangeChooseNumber()
                    }

                    override fun onItemLongClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int): Boolean {
                        return false
                    }
                })
                helper.setViewVisible(R.id.tx_real_have, false)
                helper.setText(R.id.tx_phone_number, StringUtils.phoneAsterisk(item.mobileNum))

            }
        }


        val viewModelProvider = ViewModelProviders.of(this, viewModelFactory)
        val vm = viewModelProvider[FrameWorkModel::class.java]
        // Routes the loaded list to getUserInfoList, list failures to getUserInfoListError,
        // removal success to approveInfoSuccess and every other failure to approveInfoError.
        observe(vm.alreadyAuthUserList, ::getUserInfoList)
        observe(vm.getListError, ::getUserInfoListError)
        observe(vm.removeStructUserAuthResp, ::approveInfoSuccess)
        observe(vm.defaultError, ::approveInfoError)

        frameWorkModel = vm

        //超级属性才能添加
        if (superAdmin == true) {
            layout_constraint_bottom.visible()
        } else if (superAdmin == false) {
            layout_constraint_bottom.gone()
        }
        // This progress dialog is closed by either getUserInfoList or getUserInfoListError.
        ProgressDialogUtils.showProgress(this)
        frameWorkModel.getAlreadyAuthUserList(orgId, authorizationType)

        //添加人员
        tx_create_new.text = String.format("%s%s", getString(R.string.org_add), getOrganizationPermissionEnum(authorizationType).permission)
        tx_create_new.setOnClickListener {
            needClearTree = true
            // Passes the current user count to the add screen, whose OK result triggers the reload
            // in onActivityResult.
            OrgNewlyAuthorizationActivity.startOrgNewlyAuthorizationActivityForResult(this, orgId, orgName, authorizationType, userList.size, otherCommunityId)
        }

        //删除权限
        tx_delete.setOnClickListener {
            // The selection is read at click time. The ids are sent as a Gson JSON array of
            // structUserId values, so two chosen users give a two-element array, and the dialog
            // title shows that count.
            val chooseUserList = userList.filter { it.isChoose == true }
            if (chooseUserList.isEmpty()) {
                ToastUtil.show(mContext, getString(R.string.org_choose_wait_audit))
            } else {
                AlertDialog.Builder(this@OrgAuthorizationActivity)
                        .setTitle(String.format(getString(R.string.org_sure_delete_some_people), chooseUserList.size))
                        .setPositiveButton(getString(R.string.org_sure)) { _, _ ->
                            ProgressDialogUtils.showProgress(this@OrgAuthorizationActivity)
                            // The progress shown here is not closed by approveInfoSuccess but by
                            // getUserInfoList after the reload.
                            frameWorkModel.removeStructUserAuth(this@OrgAuthorizationActivity.orgId, this@OrgAuthorizationActivity.authorizationType, Gson().toJson(chooseUserList.map { m -> m.structUserId }))
                        }
                        .setNegativeButton(getString(R.string.org_cancel)) { _, _ -> }
                        .create()
                        .show()
            }
        }

        //跳转到权限搜索页面
        tx_search.setOnClickListener({
            // Sends the whole list and the admin flag. The search screen returns a replacement
            // list under "iPeopleList".
            OrgAuthVerifySearchActivity.startOrgAuthVerifySearchActivityForResult(this, userList, superAdmin)
        })
    }


    // Replaces userList with the server result, and a null or empty result shows the no-data
    // state. The title becomes the permission name followed by the count, so three users append
    // "3".
    private fun getUserInfoList(chooseUserList: List<UserInfo>?) {
        ProgressDialogUtils.cancelProgress()
        userList.clear()
        if (isEmpty(chooseUserList) == false) {
            this@OrgAuthorizationActivity.userList.addAll(chooseUserList!!)
            load_view.loadComplete()
        } else {
            load_view.loadCompleteNoData(getString(R.string.org_no_data))
        }
        recycler_view.adapter?.notifyDataSetChanged()
        title_bar.titleTv.text = String.format("%s%s", getOrganizationPermissionEnum(authorizationType).permission, userList.size.toString())
        //刷新已选择人员个数
        onChangeChooseNumber()
        // Opens the chosen-users review with the users chosen at the time of the tap.
        tx_has_choose.setOnClickListener { OrgAuthChooseActivity.startOrgChooseActivityForResult(this,userList.filter { it.isChoose==true }) }
    }

    // userList is left untouched; only the load view switches to the no-data state.
    private fun getUserInfoListError(baseResp: BaseResp?) {
        ProgressDialogUtils.cancelProgress()
        load_view.loadCompleteNoData(getString(R.string.org_no_data))
    }

    // Reloads the same organization and type so that revoked users disappear.
    private fun approveInfoSuccess(baseResp: BaseResp?) {
        ToastUtil.show(mContext, getString(R.string.org_has_deleted))
        frameWorkModel.getAlreadyAuthUserList(this@OrgAuthorizationActivity.orgId, this@OrgAuthorizationActivity.authorizationType)
    }

    // Also receives defaultError, so it closes whatever progress dialog is open.
    private fun approveInfoError(baseResp: BaseResp?) {
        ProgressDialogUtils.cancelProgress()
        ToastUtil.show(mContext, baseResp?.msg)
    }

    // Shared by the adapter, the selection logic and the child screens, and items are changed in
    // place through isChoose. It is built with the activity object, before initialized hands it to
    // the adapter.
    val userList = mutableListOf<UserInfo>()

    // Selection mode applies when any item is chosen: it hides the add button and the back area
    // and shows the bottom bar plus a right-hand cancel text. Otherwise it restores back and the
    // help link and reapplies the type rule for the right button. The counter shows the number
    // chosen, for example "2".
    fun onChangeChooseNumber() {

        if (userList.any { it.isChoose == true }) {
            tx_create_new.gone()
            bottom_layout_choose.visible()

            title_bar.leftLayout.gone()
            title_bar.leftLayout.isClickable = false
            title_bar.rightIv.gone()
            title_bar.rightTv.visible()
            title_bar.rightTv.text = getString(R.string.org_cancel)
            title_bar.rightLayout.visible()
            // Enabled here for every permission type, because the cancel action needs it.
            title_bar.rightLayout.isEnabled = true
            title_bar.rightLayout.setOnClickListener {
                // Clears every choice, then calls itself again, which lands in the browse branch.
                clearChooseState(userList)
                recycler_view.adapter?.notifyDataSetChanged()
                onChangeChooseNumber()
            }
        } else {
            //超级属性才能添加
            if (superAdmin) {
                tx_create_new.visible()
            } else {
                tx_create_new.gone()
            }

            bottom_layout_choose.gone()
            title_bar.leftLayout.visible()
            title_bar.leftLayout.isClickable = true
            title_bar.leftLayout.setOnClickListener { doBack() }
            title_bar.rightIv.visible()
            title_bar.rightTv.gone()
            title_bar.rightLayout.setOnClickListener { goHtmlInfo() }
            unEditTitleRightView()
        }
        tx_has_choose.text = String.format(getString(R.string.org_has_choose_some), userList.count { it.isChoose == true }.toString())
    }


    // Only UserManager keeps the right title button visible and enabled; every other type hides
    // and disables it.
    private fun unEditTitleRightView() {
        when (getOrganizationPermissionEnum(authorizationType)) {
            OrganizationPermissionEnum.UserManager -> {
                title_bar.rightLayout.isEnabled = true
                title_bar.rightLayout.visible()
            }
            else -> {
                title_bar.rightLayout.gone()
                title_bar.rightLayout.isEnabled = false
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        //添加权限后刷新列表
        if (resultCode == Activity.RESULT_OK && requestCode == 502) {
            // The add screen returned OK, so the list is fetched again from the server.
            ProgressDialogUtils.showProgress(this)
            frameWorkModel.getAlreadyAuthUserList(orgId, authorizationType)
        }

        //查询结果
        if (resultCode == Activity.RESULT_OK && requestCode == 1007 && data != null) {
            // The search screen returns a full list, which replaces userList wholesale.
            val list = data.getSerializableExtra("iPeopleList")
            if (list != null) {
                userList.clear()
                userList.addAll(list as MutableList<UserInfo>)
                recycler_view.adapter?.notifyDataSetChanged()
                //刷新已选择人个数
                onChangeChooseNumber()
            }
        }

        //已选择人员
        if (resultCode == Activity.RESULT_OK && requestCode == 1011 && data != null) {
            val list = data.getSerializableExtra("iPeopleList")
            if(list!=null){
                // The chosen screen returns a subset, and each item's isChoose is set by matching
                // structUserId. For ids A, B and C with A and C returned, A and C stay chosen and
                // B is cleared.
                val selectList=list as List<UserInfo>
                userList.forEach {
                    it.isChoose=selectList.any { userInfo -> it.structUserId==userInfo.structUserId  }
                }
                recycler_view.adapter?.notifyDataSetChanged()
                onChangeChooseNumber()
            }
        }
    }

    /**
     * 跳去权限说明
     */
    private fun goHtmlInfo() {
        val bundle = Bundle()
        // The help URL is made absolute and then passed with otherCommunityId to getProtocolUrl
        // before the web screen is opened through ArouterUtils.
        val url = UrlConstants.getAbsoluteUrl(getOrganizationPermissionEnum(authorizationType).htmlUrl)
        bundle.putString("title", getOrganizationPermissionEnum(authorizationType).htmlTitle)
        bundle.putString("url",StringUtils.getProtocolUrl(mContext,url,otherCommunityId))
        ArouterUtils.startActivity("/uama_common/UnifiedWebActivity", bundle)

    }


    // The back key goes through doBack so that the add-screen result still reaches the caller.
    override fun onBackPressed() {
        doBack()
    }

    // setResult is called only after the add screen was opened, so otherwise the caller gets the
    // default result.
    private fun doBack() {
        if (needClearTree) {
            setResult(Activity.RESULT_OK)
        }
        finish()
    }


    companion object {
        //请求码
        const val Request_OrgAuthorizationActivity_Code = 1096

        /**
         * whitVerifyNumber is stored as the authorizationType extra. Because superAdmin has a
         * default but comes before otherCommunityId, a caller that skips it must name
         * otherCommunityId. The caller sees the result under request code 1096.
         */
        fun startOrgAuthorizationActivityForResult(context: Activity, orgId: String, orgName: String, whitVerifyNumber: String, superAdmin: Boolean = false,otherCommunityId: String) {
            val intent = Intent(context, OrgAuthorizationActivity::class.java)
            intent.putExtra("orgId", orgId)
            intent.putExtra("orgName", orgName)
            intent.putExtra("authorizationType", whitVerifyNumber)
            intent.putExtra("superAdmin", superAdmin)
            intent.putExtra("otherCommunityId",otherCommunityId)
            context.startActivityForResult(intent, Request_OrgAuthorizationActivity_Code)
        }
    }

}
