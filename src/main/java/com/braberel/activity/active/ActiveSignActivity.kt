/*
 * Shows one activity's sign-in details for the id passed in the launching intent and lets the user
 * sign in. initialized wires the listeners and starts the first load. getData fetches the details,
 * stores the entity on success or an error text on failure, and in onEnd chooses between the empty
 * view and setViewByData. A successful sign-in from tx_button calls getData again, so the screen
 * redraws from the server's new state. The entity and errorMsg fields are the state shared between
 * the network callbacks and the view code.
 */
package com.braberel.activity.active

import android.support.v4.content.ContextCompat
import android.support.v4.widget.SwipeRefreshLayout
import android.view.View

import cn.com.uama.retrofitmanager.AdvancedRetrofitHelper
import cn.com.uama.retrofitmanager.RetrofitManager
import cn.com.uama.retrofitmanager.SimpleRetrofitCallback
import cn.com.uama.retrofitmanager.bean.BaseResp
import cn.com.uama.retrofitmanager.bean.SimpleResp

import com.braberel.R
import com.braberel.uamautil.common.ToastUtil
import com.belvabex.common.base.BaseActivity
import com.belvabex.common.kotlin.extension.gone
import com.belvabex.common.kotlin.extension.visible

import kotlinx.android.synthetic.main.activity_active_sign.*

import retrofit2.Call

class ActiveSignActivity : BaseActivity() {

    /**
     * Activity id read from the intent extra "id" and sent unchanged to both service calls.
     */
    private var id = ""
    /**
     * Last entity stored by getData. While it is null, onEnd shows the empty view instead of the
     * details.
     */
    private var activeSignEntity: ActiveSignEntity? = null
    /**
     * Text for the empty view. It is set only in the error callback of the info request.
     */
    private var errorMsg: String? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_active_sign
    }


    override fun initialized() {
        id = intent.getStringExtra("id")
        swipe_refresh.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                getData()
            }

        })
        // Setting isRefreshing from code does not fire onRefresh, so the spinner is turned on here
        // and getData is called directly on the next line.
        swipe_refresh.isRefreshing = true
        getData()

        img_back.setOnClickListener {
            finish()
        }

        tx_button.setOnClickListener {
            // Covers the screen with the loading state until the sign-in call's onEnd clears it.
            load_view.loading()
            AdvancedRetrofitHelper.enqueue(
                    this@ActiveSignActivity,
                    RetrofitManager.createService(ActiveSignService::class.java).signActivity(id),
                    object : SimpleRetrofitCallback<SimpleResp<BaseResp>>() {
                        override fun onSuccess(call: Call<SimpleResp<BaseResp>>, resp: SimpleResp<BaseResp>?) {
                            super.onSuccess(call, resp)
                            ToastUtil.show(this@ActiveSignActivity, "签到成功")
                            // Refetches so that signStatus reflects the new sign-in. setViewByData
                            // then hides the button and shows img_sign.
                            swipe_refresh.isRefreshing = true
                            getData()
                        }

                        override fun onEnd(call: Call<SimpleResp<BaseResp>>) {
                            super.onEnd(call)
                            load_view.loadComplete()
                        }
                    }
            )
        }
    }

    fun getData() {
        AdvancedRetrofitHelper.enqueue(
                this@ActiveSignActivity,
                RetrofitManager.createService(ActiveSignService::class.java).getPartyBuildingSignInfo(id),
                object : SimpleRetrofitCallback<SimpleResp<ActiveSignEntity>>() {
                    override fun onSuccess(call: Call<SimpleResp<ActiveSignEntity>>, resp: SimpleResp<ActiveSignEntity>?) {
                        super.onSuccess(call, resp)
                        // A null resp leaves the entity null, so onEnd shows the empty view.
                        activeSignEntity = resp?.data
                    }

                    override fun onError(call: Call<SimpleResp<ActiveSignEntity>>, baseResp: BaseResp?) {
                        super.onError(call, baseResp)
                        // One specific msgCode gets its own message. Every other error, including
                        // a null baseResp, gets the generic one.
                        errorMsg = if ("110230022" == baseResp?.msgCode) {
                            "未报名该活动"
                        } else {
                            "无效二维码"
                        }
                    }

                    override fun onEnd(call: Call<SimpleResp<ActiveSignEntity>>) {
                        super.onEnd(call)
                        // Stops the spinner that onRefresh or the callers of getData started.
                        swipe_refresh.isRefreshing = false
                        if (activeSignEntity == null) {
                            load_view.loadCompleteNoData(R.mipmap.no_order_view, errorMsg)
                        } else {
                            load_view.loadComplete()
                            setViewByData()
                        }
                    }
                }
        )
    }

    /**
     * Maps the entity onto the views. activityStatus decides the button's look first, then
     * signStatus can override it.
     */
    fun setViewByData() {
        if (activeSignEntity == null) {
            return
        }
        img_head.setImage(activeSignEntity?.applicantUserPhoto)
        tx_name.text = activeSignEntity?.applicantUserName
        active_name.text = activeSignEntity?.activityName
        tx_active_time.text = activeSignEntity?.startDate
        tx_address.text = activeSignEntity?.activityAddress
        // Participant names are joined with "、", so ["A", "B"] becomes "A、B".
        tx_part_peoples.text = activeSignEntity?.joinUserName?.joinToString("、")
        // Statuses "1" to "3" show a disabled button with the start date. "4" enables sign-in only
        // when signStatus is "0". "5" and "6" show fixed disabled texts. Any other value hides the
        // button.
        when (activeSignEntity?.activityStatus) {
            "1", "2", "3" -> {
                tx_button.setBackgroundColor(ContextCompat.getColor(this, R.color.pink_bg))
                tx_button.visible()
                tx_button.isEnabled = false
                tx_button.text = String.format("%s 后可签到", activeSignEntity?.startDate)
            }
            "4" -> {
                // With any other signStatus this branch does not touch tx_button.
                if ("0" == activeSignEntity?.signStatus) {
                    tx_button.setBackgroundColor(ContextCompat.getColor(this, R.color.common_color_party))
                    tx_button.visible()
                    tx_button.isEnabled = true
                    tx_button.text = "签到"
                }
            }
            "5" -> {
                tx_button.setBackgroundColor(ContextCompat.getColor(this, R.color.common_divide_line))
                tx_button.text = "活动已结束"
                tx_button.visible()
                tx_button.isEnabled = false
            }
            "6" -> {
                tx_button.setBackgroundColor(ContextCompat.getColor(this, R.color.common_divide_line))
                tx_button.text = "活动已取消"
                tx_button.visible()
                tx_button.isEnabled = false
            }
            else -> {
                tx_button.gone()
            }
        }

        // A signStatus of "1" shows the signed mark and hides the button, overriding whatever the
        // when block set.
        img_sign.visibility = if ("1" == activeSignEntity?.signStatus) View.VISIBLE else View.GONE
        if ("1" == activeSignEntity?.signStatus) {
            tx_button.gone()
        }

    }

}
