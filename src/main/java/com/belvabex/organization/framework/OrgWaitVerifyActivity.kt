/*
 * Shows an organization's members awaiting verification, lets the user tick some of them and
 * approve or reject them in bulk. initialized reads the launch extras, binds the adapter to
 * userList, subscribes to FrameWorkModel results and requests the pending list, and
 * getUserInfoList refills userList in place. The pass and refuse buttons go through doPeopleDeal,
 * whose success handler fetches the list again and sets hasChange. onChangeChooseNumber must run
 * after every list or selection change to keep the title bar and bottom bar in step. Back only
 * closes the screen when nothing is selected, and reports any change through EventBus or the
 * activity result.
 */
package com.belvabex.organization.framework

import android.app.Activity
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager

import cn.com.uama.retrofitmanager.bean.BaseResp

import com.alibaba.android.arouter.facade.annotation.Route
import com.google.gson.Gson
import com.braberel.uamautil.common.ToastUtil
import com.belvabex.common.commonAdapter.OnRecycleItemClickListener
import com.belvabex.common.commonAdapter.RecycleCommonAdapter
import com.belvabex.common.commonAdapter.RecycleCommonViewHolder
import com.belvabex.common.event.RefreshDataEvent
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
import com.belvabex.organization.framework.di.UserInfo
import com.belvabex.organization.framework.di.clearChooseState

import kotlinx.android.synthetic.main.org_whit_verify_activity.*

import org.greenrobot.eventbus.EventBus

@Route(path = "/uama_organization/OrgWaitVerifyActivity")
class OrgWaitVerifyActivity : OrganizationBaseActivity() {

    companion object {
        /**
         * Launches for a result under Request_Code_OrgWhitVerifyActivity. It never puts
         * isFromMineFragment, so screens opened this way report changes through setResult.
         */
        fun startOrgWaitVerifyActivityForResult(context: Activity, orgId: String, orgLogo: String, orgName: String, whitVerifyNumber: Int) {
            val intent = Intent(context, OrgWaitVerifyActivity::class.java)
            intent.putExtra("orgId", orgId)
            intent.putExtra("orgLogo", orgLogo)
            intent.putExtra("orgName", orgName)
            intent.putExtra("whitVerifyNumber", whitVerifyNumber)
            context.startActivityForResult(intent, Request_Code_OrgWhitVerifyActivity)
        }

        const val Request_Code_OrgWhitVerifyActivity = 0x440
    }

    override fun initMVP() {
        super.initMVP()
        organizationComponent.inject(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.org_whit_verify_activity
    }

    private var whitVerifyNumber: Int = 0
    private lateinit var orgId: String
    private lateinit var orgLogo: String
    private lateinit var orgName: String
    /**
     * Read only from the launch extra and false when it is absent. It decides between posting
     * RefreshDataEvent and calling setResult in onBackPressed.
     */
    private var isFromMineFragment = false
    // 是否修改过内容
    private var hasChange = false

    override fun initialized() {
        // Missing extras fall back to empty strings, so these lateinit fields are always set
        // before they are used.
        orgId = intent.getStringExtra("orgId") ?: ""
        orgLogo = intent.getStringExtra("orgLogo") ?: ""
        orgName = intent.getStringExtra("orgName") ?: ""
        isFromMineFragment = intent.getBooleanExtra("isFromMineFragment", false)

        whitVerifyNumber = intent.getIntExtra("whitVerifyNumber", 0)
        // The first title uses the count passed in by the caller. getUserInfoList replaces it with
        // the real list size once data arrives.
        title_bar.customStyleWithLeft(this, String.format(getString(R.string.org_whit_verify_spilt), whitVerifyNumber.toString()))
        recycler_view.layoutManager = LinearLayoutManager(this)
        recycler_view.addItemDecoration(DividerItemDecoration(this, 1, R.drawable.common_divide_line))
        // The adapter keeps this exact userList instance. Every reload therefore clears and
        // refills the list instead of assigning a new one, or the adapter would keep showing stale
        // data.
        recycler_view.adapter = object : RecycleCommonAdapter<UserInfo>(this, userList, R.layout.org_frame_people_item) {
            override fun convert(helper: RecycleCommonViewHolder, item: UserInfo, position: Int) {
                helper.setText(R.id.tx_name, item.userName)
                helper.setViewVisible(R.id.view_line, false)
                helper.setUamaImage(R.id.img_head, item.iconUrl)
                helper.setImageResource(R.id.img_right, if (item.isChoose) R.mipmap.checked_icon else R.mipmap.unchecked_icon_grey)
                // Tapping a row flips isChoose on the shared item itself, then redraws every row
                // and recomputes the bars from the new selection count.
                helper.setOnItemClickListener(object : OnRecycleItemClickListener { override fun itemClick() {
                    item.isChoose = !item.isChoose
                    notifyDataSetChanged()
                    onChangeChooseNumber()
                }})
                helper.setText(R.id.tx_phone_number, StringUtils.phoneAsterisk(item.mobileNum))
            }
        }

        // All observers are registered before the first request, so the list result or its error
        // reaches the handlers below.
        val frameWorkModel = ViewModelProviders.of(this, viewModelFactory).get(FrameWorkModel::class.java)
        observe(frameWorkModel.userInfoList, { getUserInfoList(it) })
        observe(frameWorkModel.getListError, { getUserInfoListError(it) })
        observe(frameWorkModel.approveInfo, { approveInfoSuccess(it) })
        observe(frameWorkModel.defaultError, { approveInfoError(it) })
        this.frameWorkModel = frameWorkModel
        // This progress dialog is closed by whichever list callback runs, success or error.
        ProgressDialogUtils.showProgress(this)
        frameWorkModel.getApproveUserInfo(orgId)

        // 邀请入驻
        tx_invite.setOnClickListener {
            val bundle = Bundle()
            bundle.putString("orgId", orgId)
            bundle.putString("orgLogo", orgLogo)
            bundle.putString("orgName", orgName)
            ArouterUtils.startActivity("/uama_mine_app/InviteActivity", bundle)
        }

        tx_pass.setOnClickListener {
            doPeopleDeal(true)
        }

        tx_refuse.setOnClickListener {
            doPeopleDeal(false)
        }

        tx_search.setOnClickListener {
            OrgAuthVerifySearchActivity.startOrgAuthVerifySearchActivityForResult(
                    this, userList, true)
        }
    }

    private val userList: MutableList<UserInfo> = mutableListOf()

    private lateinit var frameWorkModel: FrameWorkModel

    private fun getUserInfoList(chooseUserList: MutableList<UserInfo>?) {
        ProgressDialogUtils.cancelProgress()
        // The list is cleared first, so a null or empty response leaves nothing selected and shows
        // the no-data view.
        userList.clear()
        if (!chooseUserList.isEmpty()) {
            userList.addAll(chooseUserList!!)
            load_view.loadComplete()
        } else {
            load_view.loadCompleteNoData(getString(R.string.org_no_data))
        }
        recycler_view.adapter?.notifyDataSetChanged()
        // For example, 3 returned users put "3" into the title format, replacing the count passed
        // in at launch.
        title_bar.titleTv.text = String.format(getString(R.string.org_whit_verify_spilt), userList.size.toString())
        onChangeChooseNumber()
    }

    private fun getUserInfoListError(baseResp: BaseResp?) {
        ProgressDialogUtils.cancelProgress()
        // userList is left unchanged here, so rows from an earlier load and their selections stay
        // in place.
        load_view.loadCompleteNoData(getString(R.string.org_no_data))
        onChangeChooseNumber()
    }

    // 审核提交成功：重新拉取待审核列表，并按通过/不通过提示处理人数
    private fun approveInfoSuccess(baseResp: BaseResp?) {
        // The progress dialog opened in doPeopleDeal stays up until this refetch ends in
        // getUserInfoList or getUserInfoListError.
        frameWorkModel.getApproveUserInfo(orgId)
        hasChange = true
        // isPass and chooseNumber are the values doPeopleDeal stored for the submission that just
        // succeeded.
        if (isPass) {
            ToastUtil.show(mContext, String.format(getString(R.string.org_has_pass_split), chooseNumber))
        } else {
            ToastUtil.show(mContext, String.format(getString(R.string.org_has_refuse_split), chooseNumber))
        }
    }

    private fun approveInfoError(baseResp: BaseResp?) {
        // On failure the list and the current selection are kept, so the user can retry the same
        // choice.
        ProgressDialogUtils.cancelProgress()
        ToastUtil.show(mContext, baseResp?.msg)
    }

    private var chooseNumber = 0
    private var isPass = false //判断上一个操作是否是审核通过，为了审核通过的toast和审核不通过的toast不一样

    private fun doPeopleDeal(pass: Boolean) {
        // For example, with 5 rows of which 2 are ticked, two structUserIds are sent as a JSON
        // array, chooseNumber becomes 2 and the status is "1" for pass or "2" for refuse.
        val chooseUserList = userList.filter {
            it.isChoose
        }
        val chooseUserIdList = chooseUserList.map {
            it.structUserId
        }
        // With nothing selected the method only shows a toast: no request is sent and chooseNumber
        // and isPass keep their earlier values.
        if (chooseUserIdList.isEmpty()) {
            ToastUtil.show(mContext, R.string.org_choose_wait_audit)
            return
        }
        chooseNumber = chooseUserIdList.size
        isPass = pass
        ProgressDialogUtils.showProgress(this)
        // 选中人员的 id 以 json 数组字符串提交
        val json = Gson().toJson(chooseUserIdList)
        frameWorkModel.commitApproveInfo(orgId, json, if (pass) "1" else "2")
    }

    /**
     * 根据选中人数切换底部操作栏和标题栏的状态
     */
    fun onChangeChooseNumber() {
        val chooseUserList = userList.filter {
            it.isChoose
        }

        // Any selection turns the screen into selection mode: invite and back are hidden, and a
        // cancel action and the pass/refuse bar are shown.
        if (chooseUserList.isNotEmpty()) {
            // 邀请按钮
            tx_invite.gone()
            // 需要选中后出现的bottom_layout
            bottom_layout_choose.visible()
            // 左上角的 '返回键' 消失
            title_bar.leftLayout.gone()
            title_bar.leftLayout.isClickable = false
            // 右上角的 '取消' 出来。
            title_bar.rightLayout.visible()
            title_bar.rightLayout.isClickable = true
            title_bar.rightTv.text = getString(R.string.org_cancel)
            // Cancel clears isChoose on every user and then calls this method again, which takes
            // the empty branch and restores the normal bars.
            title_bar.rightLayout.setOnClickListener {
                userList.clearChooseState()
                recycler_view.adapter?.notifyDataSetChanged()
                onChangeChooseNumber()
            }
        } else {
            tx_invite.visible()
            bottom_layout_choose.gone()
            // 左上角的 '返回键' 出来
            title_bar.leftLayout.visible()
            title_bar.leftLayout.isClickable = true
            // Back is wired to onBackPressed here, so it goes through the same no-selection check
            // as the system back key.
            title_bar.leftLayout.setOnClickListener {
                onBackPressed()
            }
            title_bar.rightLayout.gone()
            title_bar.rightLayout.isClickable = false
        }
        // 已选中人数
        tx_has_choose.text = String.format(getString(R.string.org_has_choose_some), chooseUserList.size.toString())
    }

    override fun onBackPressed() {
        // 说明没有选中的人员
        if (userList.none { it.isChoose }) {
            if (hasChange) {
                // 发送事件去刷新人员列表
                if (isFromMineFragment)
                    // Because the launcher never sets isFromMineFragment, this event is posted
                    // only when that extra was supplied by some other launch path.
                    EventBus.getDefault().post(RefreshDataEvent(1))
                else
                    setResult(Activity.RESULT_OK)
            }
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results with request code 1007 are handled. The returned iPeopleList replaces
        // userList entirely, including each item's isChoose flag, and then the bars are
        // recomputed.
        if (resultCode == Activity.RESULT_OK && requestCode == 1007) {
            data?.getSerializableExtra("iPeopleList")?.apply {
                val newList = this as MutableList<UserInfo>
                userList.clear()
                userList.addAll(newList)
                recycler_view.adapter?.notifyDataSetChanged()
                onChangeChooseNumber()
            }
        }
    }
}
