/*
 * Shows the review status of the user's decoration application and turns one bottom button into
 * the next step for that status. On start it fills the header and houseId from the first saved
 * address. It then queries staff review records, and the first record supplies decorationId,
 * earnestMoney and checkStatus. Those values set the status label, the title and the button text.
 * The click handler dispatches on that text, so it decides whether the user pays the deposit,
 * edits the application or revokes it; posted pay or update events close the screen.
 */
package com.wi.share.guangfa.furnish.activity

import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.alibaba.android.arouter.facade.annotation.Route
import com.google.gson.Gson
import com.hx.communityforhkyn.model.domain.StaffCheckInfoDto
import com.hx.communityforhkyn.model.event.PayEvent
import com.hx.communityforhkyn.model.event.UpdatesEvent
import com.hx.communityforhkyn.model.manager.FurnishManager
import com.orhanobut.logger.Logger
import com.ray.common.dialogs.Dialogx
import com.ray.common.dialogs.DialogxOnClickListener
import com.ray.common.ui.activity.BaseActivity
import com.tomtaw.common.utlis.CollectionVerify
import com.tomtaw.common.utlis.Toasts
import com.belvabex.common.utils.PreferenceUtils
import com.wi.share.guangfa.furnish.R
import com.wi.share.guangfa.furnish.adapter.AuditAdapter

import kotlinx.android.synthetic.main.activity_audit.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/guangfa_furnish/AuditActivity")
class AuditActivity : BaseActivity() {
    override fun getContentViewLayoutID(): Int {
        return R.layout.activity_audit
    }

    private lateinit var auditAdapter: AuditAdapter
    private lateinit var furnishManager: FurnishManager

    /**
     * Assigned only in address(), from the first address-history entry, and read when the pay or
     * update button is pressed.
     */
    private var houseId: String = ""
    /**
     * Starts empty and is overwritten by each staffCheckInfo response; the pay branch treats a
     * blank value as not yet loaded.
     */
    var decorationId: String = ""

    /**
     * Assigned in the same step that sets the pay button text, from the first review record.
     */
    private lateinit var earnestMoney: String

    override fun initViewsAndEvents(savedInstanceState: Bundle?) {
        title = "审核中"

        // Runs before the review query so the header and houseId come from local history first.
        address()

        furnishManager = FurnishManager()
        auditAdapter = AuditAdapter(mContext)
        rvStatus.adapter = auditAdapter
        rvStatus.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)

        staffCheckInfo()

        // The action follows whatever text staffCheckInfo last wrote rather than a stored state;
        // any other text does nothing.
        tvCancel.setOnClickListener {
            val text = tvCancel.text.toString()
            when (text) {
                //支付保证金
                "支付保证金" -> {
                    val bundle = Bundle()
                    bundle.putString("houseId", houseId)
                    bundle.putString("earnestMoney", earnestMoney)
                    // With no decorationId yet, the query is repeated instead of opening payment,
                    // and the user must press again after it returns.
                    if (decorationId.isBlank()) {
                        staffCheckInfo()
                    } else {
                        bundle.putString("decorationId", decorationId)
                        readyGo(FurnishPayActivity::class.java, bundle)
                    }
                }
                //更新资料
                "更新资料" -> {
                    val bundle = Bundle()
                    bundle.putString("decorationId", decorationId)
                    bundle.putString("houseId", houseId)
                    // Flag value 1 under the Updates key goes with the ids when the information
                    // form is reopened from this screen.
                    bundle.putInt(Updates, 1)
                    readyGo(FillInformationActivity::class.java, bundle)
                }
                //撤销申请
                "撤销申请" -> {
                    val build = Dialogx.Builder(mContext)
                            .withTitle("撤销")
                            .withMessage("确认要撤销装修申请吗？")
                            .withNegativeText("取消")
                            .withNegativeListener(object : DialogxOnClickListener {
                                override fun onClick(v: View, dialog: Dialog) {
                                    dialog.dismiss()
                                }
                            })
                            .withPositiveText("确定")
                            .withPositiveTextColor(Color.parseColor("#ff6c00"))
                            .withPositiveListener(object : DialogxOnClickListener {
                                override fun onClick(v: View, dialog: Dialog) {
                                    dialog.dismiss()
                                    revokeDecoration(decorationId)
                                }
                            }).build()
                    build.show()
                }
            }
        }
    }

    /**
     * 查询员工审核信息
     */
    internal fun staffCheckInfo() {
        this.showLoading(true)
        // Each response replaces the adapter's list, even when empty; only a non-empty list
        // updates the fields and views below.
        furnishManager.staffCheckInfo().subscribe(object : BaseObserver<List<StaffCheckInfoDto>?>() {
            override fun onNext(value: List<StaffCheckInfoDto>?) {
                super.onNext(value)
                auditAdapter.setData(value)
                if (CollectionVerify.isEffective(value)) {
                    // Only the first record drives the status: for records with checkStatus 1 then
                    // 0, the screen shows the failed state and the update button.
                    val data = value?.get(0)
                    decorationId = data?.decorationId.toString()
                    earnestMoney = data?.earnestMoney.toString()
                    //checkStatus 审核状态（0 审核完成；1 审核未通过；其他 审核中）
                    val checkStatus = data?.checkStatus
                    // Only status 0 changes the label colour and background; the other branches
                    // change text and title only.
                    when (checkStatus) {
                        0 -> {
                            tvFurnishStatus.text = "审核完成"
                            tvFurnishStatus.setTextColor(Color.parseColor("#00c365"))
                            tvFurnishStatus.background = ContextCompat.getDrawable(mContext, R.drawable.bkg_furnish_status_4)
                            title = "审核完成"
                        }
                        1 -> {
                            tvFurnishStatus.text = "审核未通过"
                            title = "审核未通过"
                        }
                        else -> {
                            tvFurnishStatus.text = "审核中"
                            title = "审核中"
                        }
                    }
                    // The same mapping drives the button: null or any value other than 0 and 1
                    // gives the revoke action.
                    tvCancel.text = when (checkStatus) {
                        0 -> "支付保证金"
                        1 -> "更新资料"
                        else -> "撤销申请"
                    }
                }
            }
        })

    }

    /**
     * 撤销装修申请
     * @param decorationId 装修申请单id
     */
    internal fun revokeDecoration(decorationId: String) {
        this.showLoading(true, *arrayOf("撤销装修申请中..."))
        // Only a true response closes the screen and shows a success toast.
        furnishManager.revokeDecoration(decorationId).subscribe(object : BaseObserver<Boolean?>() {
            override fun onNext(value: Boolean?) {
                super.onNext(value)
                if (value == true) {
                    finish()
                    Toasts.success(mContext, "撤销成功")
                }
            }
        })
    }

    /**
     * 获取地址
     */
    fun address() {
        //获取地址历史列表
        val addressList = PreferenceUtils.getOrgAddressHistory()
        // With missing or empty history the views keep their layout text and houseId stays
        // empty.
        if (addressList != null && addressList.size > 0) {
            Logger.e(Gson().toJson(addressList))
            val address = addressList[0]
            houseId = address.houseId
            tvName.text = address.orgName
            tvAddress.text = address.detailAddr
            tvFurnishStatus.text = "未装修"
        }
    }

    /**
     * 支付完成回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun payEvent(payEvent: PayEvent) {
        // Called on the main thread when a PayEvent is posted to the bus.
        finish()
    }

    /**
     * 更新资料完成回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updatesEvent(updatesEvent: UpdatesEvent) {
        // Called on the main thread when an UpdatesEvent is posted to the bus.
        finish()
    }

    companion object {
        /**
         * Bundle key for the update flag sent to FillInformationActivity.
         */
        const val Updates = "UPDATES"
        const val EarnestMoney = "earnestMoney"
    }

}
