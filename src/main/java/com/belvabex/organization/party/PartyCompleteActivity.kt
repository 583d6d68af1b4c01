/*
 * Collects a user's party duty, joining date, member type and party organization, then submits
 * them for approval. The duty and member-type option lists load asynchronously at start-up, and
 * later choices arrive as PartyMemberInfoEvent on the EventBus, which the activity joins in
 * initialized and leaves in onDestroy. The event's type value says which field it fills: 1 and 2
 * match the bundles built for the list page, and 3 carries the organization. On submit, the fields
 * are checked in a fixed order, posted as a map and, if the server returns data, refresh events
 * are posted and the main page opens.
 */
package com.belvabex.organization.party

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils

import cn.com.uama.retrofitmanager.AdvancedRetrofitHelper
import cn.com.uama.retrofitmanager.RetrofitManager
import cn.com.uama.retrofitmanager.SimpleRetrofitCallback
import cn.com.uama.retrofitmanager.bean.SimpleListResp
import cn.com.uama.retrofitmanager.bean.SimpleResp

import com.alibaba.android.arouter.facade.annotation.Route
import com.braberel.uamautil.common.ToastUtil
import com.belvabex.common.base.BaseActivity
import com.belvabex.common.event.EventUtils
import com.belvabex.common.event.RefreshDataEvent
import com.belvabex.common.utils.ArouterUtils
import com.belvabex.organization.R
import com.belvabex.organization.party.api.PartyService
import com.belvabex.organization.party.pickerview.popwindow.DatePickerPopWin

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.LinkedHashMap

import kotlinx.android.synthetic.main.party_complete_activity.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import retrofit2.Call

@Route(path = "/uama_organization/PartyCompleteActivity")
class PartyCompleteActivity : BaseActivity() {

    /**
     * Empty until the duty-list request returns a non-empty list; a null or empty response keeps
     * the current list, so the picker may open with nothing to choose.
     */
    private var dutyDataList: List<PartyString> =ArrayList()
    private var typeDataList: List<PartyString> = ArrayList()
    private var checkDate = ""
    /**
     * -1 means no choice yet; submit tests this sentinel, and the value is sent to the list page
     * so it can show the current selection.
     */
    private var selectDutyIndex = -1
    private var selectMemberTypeIndex = -1
    /**
     * These ids, not the displayed text, are what submit sends; an empty orgId is how a missing
     * organization is detected.
     */
    private var orgId = ""
    private var dutyId = ""
    private var typeId = ""


    override fun getLayoutId(): Int {
        return R.layout.party_complete_activity
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }


    override fun initialized() {

        // Must be registered before any selection event is posted, or the chosen value would never
        // reach the form; it is undone in onDestroy.
        EventBus.getDefault().register(this)

        back.setOnClickListener {
            onBackPressed()
        }

        party_time_layout.setOnClickListener {
            chooseDate()
        }

        party_duty_layout.setOnClickListener {
            selectDuty()
        }

        party_type_layout.setOnClickListener {
            selectMemberTyp()
        }

        party_org_layout.setOnClickListener {
            selectOrg()
        }

        tx_submit.setOnClickListener {
            submit()
        }

        // The two list requests run independently of each other and of user input, so either
        // picker can open before its data has arrived.
        AdvancedRetrofitHelper.enqueue(this, RetrofitManager.createService(PartyService::class.java).partyDutyList,
                object : SimpleRetrofitCallback<SimpleListResp<PartyString>>() {
                    override fun onSuccess(call: Call<SimpleListResp<PartyString>>?, result: SimpleListResp<PartyString>?) {
                        super.onSuccess(call, result)
                        if (result!!.data != null && result.data.size > 0) {
                            dutyDataList = result.data
                        }
                    }
                })

        AdvancedRetrofitHelper.enqueue(this, RetrofitManager.createService(PartyService::class.java).partyMemberTypeList,
                object : SimpleRetrofitCallback<SimpleListResp<PartyString>>() {
                    override fun onSuccess(call: Call<SimpleListResp<PartyString>>?, result: SimpleListResp<PartyString>?) {
                        super.onSuccess(call, result)
                        if (result!!.data != null && result.data.size > 0) {
                            typeDataList = result.data
                        }
                    }
                })
    }

    private fun chooseDate() {
        val calendar = Calendar.getInstance()
        val dateFormat = SimpleDateFormat("yyyy-MM-dd")
        val currentDate: String
        // With no date chosen yet the picker opens on today in yyyy-MM-dd form, otherwise on the
        // date picked last.
        currentDate = if (TextUtils.isEmpty(checkDate)) {
            var year = calendar.time
            dateFormat.format(year)
        } else {
            checkDate
        }
        val pickerPopWin = DatePickerPopWin.Builder(mContext, DatePickerPopWin.OnDatePickedListener { _, _, _, dateDesc ->
            checkDate = dateDesc
            party_time_view.text = checkDate
        }).maxYear(2200).dateChose(currentDate).build()

        pickerPopWin.showPopWin(mContext as Activity)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDataSynEvent(actionEvent: PartyMemberInfoEvent) {
        // An organization result (type 3) has no index, because submit checks it through orgId
        // instead; events with any other type are ignored.
        if (actionEvent.type == 1) {
            selectDutyIndex = actionEvent.index
            party_duty_view.text = actionEvent.item
            dutyId = actionEvent.id
        } else if (actionEvent.type == 2) {
            selectMemberTypeIndex = actionEvent.index
            party_type_view.text = actionEvent.item
            typeId = actionEvent.id
        } else if (actionEvent.type == 3) {
            party_org_view.text = actionEvent.item
            orgId = actionEvent.id
        }
    }

    /**
     * 选择职务信息
     */
    private fun selectDuty() {
        val bundle = Bundle()
        bundle.putString("title", "党内职务")
        bundle.putSerializable("dataList", dutyDataList as ArrayList<PartyString>)
        bundle.putInt(SelectListPageActivity.SELECT_INDEX, selectDutyIndex)
        // Type 1 tags this request so the returned event updates the duty fields rather than the
        // member type.
        bundle.putInt("type", 1)
        ArouterUtils.startActivity("/uama_organization/SelectListPageActivity", bundle)
    }

    /**
     * 选择党员类型
     */
    private fun selectMemberTyp() {
        val bundle = Bundle()
        bundle.putString("title", "党员类型")
        bundle.putSerializable("dataList", typeDataList as ArrayList<PartyString>)
        bundle.putInt(SelectListPageActivity.SELECT_INDEX, selectMemberTypeIndex)
        bundle.putInt("type", 2)
        ArouterUtils.startActivity("/uama_organization/SelectListPageActivity", bundle)
    }

    private fun selectOrg() {
        ArouterUtils.startActivity("/uama_organization/PartyOrgSearchActivity")
    }

    private fun submit() {
        // Checks run in order duty, date, member type, organization; the first missing one shows a
        // toast and stops, so only one prompt appears per tap.
        if (selectDutyIndex == -1) {
            ToastUtil.show(mContext, "请选择党内职务")
            return
        }

        if (TextUtils.isEmpty(checkDate)) {
            ToastUtil.show(mContext, "请选择入党时间")
            return
        }

        if (selectMemberTypeIndex == -1) {
            ToastUtil.show(mContext, "请选择党员类型")
            return
        }

        if (TextUtils.isEmpty(orgId)) {
            ToastUtil.show(mContext, "请选择所属党组织")
            return
        }

        // A LinkedHashMap keeps the four parameters in insertion order when they are sent.
        val params = LinkedHashMap<String, String>()
        params["partyDuty"] = dutyId
        params["partyTime"] = checkDate
        params["partyOrgId"] = orgId
        params["memberType"] = typeId


        AdvancedRetrofitHelper.enqueue(this, RetrofitManager.createService(PartyService::class.java).commitPartyMemberAuthApprove(params),
                object : SimpleRetrofitCallback<SimpleResp<String>>() {
                    override fun onSuccess(call: Call<SimpleResp<String>>?, result: SimpleResp<String>?) {
                        super.onSuccess(call, result)
                        // Only a non-null data field counts as success; the two events let other
                        // screens refresh before the app routes back to the main page.
                        if (result!!.data != null) {
                            ToastUtil.show(mContext, "提交成功，请等待认证")
                            EventBus.getDefault().post(EventUtils.ChangeUserOrgAddress())
                            EventBus.getDefault().post(RefreshDataEvent(1))
                            ArouterUtils.startActivity("/uama_main/MainActivity")
                        }
                    }
                })

    }


}
