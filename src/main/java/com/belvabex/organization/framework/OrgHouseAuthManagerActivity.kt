/*
 * Shows the users linked to one house of an organization and lets them be selected, deleted,
 * moved, searched or added. The org id, org name and house arrive as intent extras. They drive a
 * view-model request whose LiveData results fill userList, the list the RecyclerView adapter
 * shows. Selection lives in each item's isChoose flag, mirrored by isChooseAll and chooseNumber;
 * every change to these must be followed by setChooseInfo. Results from the screens this one opens
 * either trigger a reload or replace the list outright.
 */
package com.belvabex.organization.framework

import android.app.Activity
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import cn.com.uama.retrofitmanager.bean.BaseResp

import com.braberel.uamautil.common.ToastUtil
import com.belvabex.common.commonAdapter.RecycleCommonAdapter
import com.belvabex.common.commonAdapter.RecycleCommonViewHolder
import com.belvabex.common.kotlin.extension.gone
import com.belvabex.common.kotlin.extension.observe
import com.belvabex.common.kotlin.extension.visible
import com.belvabex.common.utils.AppUtils
import com.belvabex.common.utils.ProgressDialogUtils
import com.belvabex.common.utils.StringUtils
import com.belvabex.organization.OrganizationBaseActivity
import com.belvabex.organization.R
import com.belvabex.organization.framework.di.AuthHouseData
import com.belvabex.organization.framework.di.AuthUserData
import com.belvabex.organization.framework.di.FrameWorkModel
import com.belvabex.organization.framework.di.OperatorAuthUser
import com.belvabex.organization.framework.di.UserInfo

import kotlinx.android.synthetic.main.org_auth_house_manager_activity.*


/**
 * The companion starter supplies the three extras read in initialized(); authHouse is cast without
 * a null check, so it must be present.
 */
class OrgHouseAuthManagerActivity : OrganizationBaseActivity() {
    private lateinit var frameWorkModel: FrameWorkModel
    private lateinit var authHouseData: AuthHouseData
    private lateinit var orgName: String
    private lateinit var orgId: String
    /**
     * Edit mode shows the per-row checkboxes, the bottom action bar and the select-all image, and
     * hides the add button.
     */
    var inEdit = false
    var isChooseAll = false
    /**
     * Backing list of the adapter, mutated in place; every change is followed by a
     * notifyDataSetChanged call.
     */
    val userList = mutableListOf<AuthUserData>()
    /**
     * Count shown in tx_has_choose; delete and move refuse to run while it is zero.
     */
    var chooseNumber = 0
    override fun getLayoutId(): Int {
        return R.layout.org_auth_house_manager_activity
    }

    override fun initMVP() {
        super.initMVP()
        getOrganizationComponent().inject(this)
    }

    override fun initialized() {
        // Missing org extras fall back to empty strings rather than null.
        orgId = intent.getStringExtra("orgId") ?: ""
        orgName = intent.getStringExtra("orgName") ?: ""
        authHouseData = intent.getSerializableExtra("authHouse") as AuthHouseData
        tx_address.text = authHouseData.address
        tx_link_number.text = String.format(getString(R.string.org_house_link_number), authHouseData.userCount)
        title_bar.customStyleWithRightText(this, orgName, getString(R.string.org_edit), View.OnClickListener {
            inEdit = !inEdit
            dealOperatorChange()
        })

        // Runs before the adapter exists, so only the visibility and title changes take effect;
        // the adapter?. call is skipped.
        dealOperatorChange()
        image.setOnClickListener {
            // Select-all does nothing outside edit mode or on an empty list.
            if (userList.isNotEmpty() && inEdit) {
                isChooseAll = !isChooseAll
                userList.forEach {
                    it.isChoose = isChooseAll
                }
                recycler_view.adapter?.notifyDataSetChanged()
                // With 5 users, choosing all sets chooseNumber to 5; toggling again clears every
                // flag and sets it to 0.
                chooseNumber = if (isChooseAll) userList.size else 0
                setChooseInfo()
            }
        }

        recycler_view.layoutManager = LinearLayoutManager(this)
        recycler_view.adapter = object : RecycleCommonAdapter<AuthUserData>(this, userList, R.layout.org_choose_people_item) {
            override fun convert(helper: RecycleCommonViewHolder, item: AuthUserData, position: Int) {
                // Checkboxes are hidden outside edit mode; dealOperatorChange refreshes the
                // adapter so rows update when the mode flips.
                helper.setViewVisible(R.id.img_right, inEdit)
                helper.setImageResource(R.id.img_right, if (item.isChoose) R.mipmap.checked_icon else R.mipmap.unchecked_icon_grey)
                helper.setUamaImage(R.id.img_head, item.headPicName)
                helper.setText(R.id.tx_name, item.userName)
                helper.setText(R.id.tx_phone_number, StringUtils.phoneAsterisk(item.mobileNum))
                helper.setOnItemClickListener {
                    if (inEdit) {
                        item.isChoose = !item.isChoose
                        // Recounts after the toggle: no selection turns isChooseAll off, and
                        // selecting every row turns it on.
                        val tempSize = userList.filter { it.isChoose }.size
                        if (tempSize != userList.size) {
                            isChooseAll = false
                        } else if (tempSize == userList.size) {
                            isChooseAll = true
                        }
                        notifyDataSetChanged()
                        // For example, 2 of 5 rows chosen with isChooseAll false gives
                        // chooseNumber 2.
                        chooseNumber = if (isChooseAll) userList.size else userList.filter { it.isChoose }.size
                        setChooseInfo()
                    }
                }

            }

        }

        // Observers are attached before the first request, so results and errors arrive through
        // the callbacks below.
        var viewModel = ViewModelProviders.of(this, viewModelFactory).get(FrameWorkModel::class.java)
        observe(viewModel.authHouseUserList, this::getAuthHouseUserListSuccess)
        observe(viewModel.getListError, this::getUserInfoListError)
        observe(viewModel.deleteAuthHouseUserResp, this::deleteSuccess)
        observe(viewModel.defaultError, this::deleteError)
        frameWorkModel = viewModel
        // The progress dialog is closed by either the list-success or the list-error callback.
        ProgressDialogUtils.showProgress(this)
        frameWorkModel.getAuthHouseUser(orgId, authHouseData.houseId ?: "")
        tx_search.setOnClickListener {
            // Each user is copied into a UserInfo carrying its selection, so the search screen can
            // show it and hand it back through onActivityResult.
            var temp = userList.map {
                UserInfo(it.headPicName ?: "", it.mobileNum ?: "", it.assetId ?: "", it.assetId ?: "", it.userName ?: "", it.isChoose)
            }
            OrgAuthVerifySearchActivity.startOrgAuthVerifySearchActivityForResult(this, temp.toMutableList(), inEdit)
        }
        tx_move_to.setOnClickListener { operator("move") }
        tx_add_new.setOnClickListener {
            OrgAuthHouseAddActivity.startOrgAuthHouseAddActivityForResult(this, orgId, authHouseData)
        }

        tx_delete.setOnClickListener {
            // At least one user must be selected before the confirmation dialog appears.
            if (chooseNumber == 0) {
                ToastUtil.show(this, getString(R.string.org_limit_one_choose))
                return@setOnClickListener
            }
            AlertDialog.Builder(this)
                    .setTitle(String.format(getString(R.string.org_sure_delete_some_people, chooseNumber.toString())))
                    .setPositiveButton(getString(R.string.org_sure)) { _, _ ->
                        ProgressDialogUtils.showProgress(this)
                        // Sends the assetIds of the selected users; a null id is sent as an empty
                        // string.
                        frameWorkModel.deleteAuthHouseUser(OperatorAuthUser(userList.filter { it.isChoose }.map { it.assetId ?: "" }, orgId))
                    }
                    .setNegativeButton(getString(R.string.org_cancel)) { _, _ ->

                    }.create()
                    .show()
        }
    }

    /**
     * Shared action for the move button; type is passed through unchanged to the target screen
     * along with the selected assetIds.
     */
    private fun operator(type: String) {
        if (chooseNumber == 0) {
            ToastUtil.show(this, getString(R.string.org_limit_one_choose))
            return
        }
        var data = ArrayList<String>()
        data.addAll(userList.filter { it.isChoose }.map { it.assetId ?: "" })
        OrgHouseAuthToActivity.startOrgHouseAuthToActivity(this, orgId, orgName, data, type, authHouseData.houseId ?: "")
    }

    /**
     * The list is cleared first, so a null or empty response leaves the screen empty.
     */
    private fun getAuthHouseUserListSuccess(authHouseUserList: List<AuthUserData>?) {
        ProgressDialogUtils.cancelProgress()
        userList.clear()
        if (null != authHouseUserList && authHouseUserList.isNotEmpty()) {
            userList.addAll(authHouseUserList)
        }
        recycler_view.adapter?.notifyDataSetChanged()
    }

    private fun getUserInfoListError(baseResp: BaseResp?) {
        ProgressDialogUtils.cancelProgress()
        ToastUtil.show(this, baseResp?.msg)
    }

    /**
     * The progress dialog from the delete stays open here; the reload in operatorSuccess ends in
     * getAuthHouseUserListSuccess, which cancels it.
     */
    private fun deleteSuccess(baseResp: BaseResp?) {
        ToastUtil.show(AppUtils.getAppContext(), getString(R.string.org_has_deleted))
        operatorSuccess()
    }

    /**
     * Reloads the house's users and resets the counters; the fresh list replaces the old items and
     * their isChoose flags.
     */
    private fun operatorSuccess() {
        frameWorkModel.getAuthHouseUser(orgId, authHouseData.houseId ?: "")
        isChooseAll = false
        chooseNumber = 0
        setChooseInfo()
    }

    private fun deleteError(baseResp: BaseResp?) {
        ProgressDialogUtils.cancelProgress()
        ToastUtil.show(this, baseResp?.msg)
    }

    /**
     * Switches the controls and the title-bar text between edit and normal mode, then redraws rows
     * so the checkboxes follow.
     */
    private fun dealOperatorChange() {
        if (inEdit) {
            bottom_layout.visible()
            tx_add_new.gone()
            title_bar.rightTv.text = getString(R.string.org_cancel)
            image.visible()
        } else {
            bottom_layout.gone()
            tx_add_new.visible()
            title_bar.rightTv.text = getString(R.string.org_edit)
            image.gone()
        }
        recycler_view.adapter?.notifyDataSetChanged()
    }

    /**
     * Redraws the select-all icon and the selected count from isChooseAll and chooseNumber, so it
     * must follow any change to them.
     */
    fun setChooseInfo() {
        image.setImageResource(if (isChooseAll) R.mipmap.checked_icon else R.mipmap.unchecked_icon_grey)
        tx_has_choose.text = String.format(getString(R.string.org_has_choose_some), chooseNumber.toString())
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A successful result with request code 101 or 1009 reloads the list and clears the
        // selection.
        if (resultCode == Activity.RESULT_OK && (requestCode == 101 || requestCode == 1009)) {
            operatorSuccess()
        }
        // A result with request code 1007 replaces the whole list with the returned UserInfo
        // entries, rebuilding the items and recounting selections.
        if (resultCode == Activity.RESULT_OK && requestCode == 1007 && null != data) {
            var list = data.getSerializableExtra("iPeopleList")
            if (null != list) {
                var datas = list as ArrayList<UserInfo>
                userList.clear()
                chooseNumber = 0
                datas.forEach {
                    if (it.isChoose) {
                        chooseNumber++
                    }
                    userList.add(AuthUserData(it.userName, it.mobileNum, it.iconUrl, it.structUserId, it.isChoose, 0))
                }
                recycler_view.adapter?.notifyDataSetChanged()
                // Three returned users, all chosen, give true; an empty list gives chooseNumber 0
                // and so false.
                isChooseAll = if (chooseNumber == userList.size && chooseNumber != 0) true else false
                setChooseInfo()
            }
        }
    }

    companion object {
        /**
         * The house is put in as Serializable and read back with getSerializableExtra in
         * initialized().
         */
        fun startOrgHouseAuthManagerActivity(context: Activity, orgId: String, orgName: String, authHouse: AuthHouseData) {
            val intent = Intent(context, OrgHouseAuthManagerActivity::class.java)
            intent.putExtra("orgId", orgId)
            intent.putExtra("orgName", orgName)
            intent.putExtra("authHouse", authHouse)
            context.startActivity(intent)
        }
    }
}
