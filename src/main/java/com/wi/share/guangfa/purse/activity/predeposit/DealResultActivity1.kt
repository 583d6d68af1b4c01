/*
 * Shows the outcome of a pre-deposit using extras passed by the caller: success or failure text,
 * the amount, and a coupon row when a red packet was granted. Every exit (finish, close or tapping
 * the coupon row) first posts an OpenEvent on ModelEventBus when the isOpen extra is true, then
 * finishes. The coupon row also opens the red packet list through ARouter. getOperationPosition
 * requests ad position 3 through cardService and loads the first picture into iv_ad.
 */
package com.wi.share.guangfa.purse.activity.predeposit

import android.os.Bundle
import android.view.View

import cn.com.uama.retrofitmanager.AdvancedRetrofitHelper
import cn.com.uama.retrofitmanager.RetrofitManager
import cn.com.uama.retrofitmanager.SimpleRetrofitCallback
import cn.com.uama.retrofitmanager.bean.SimpleResp

import com.bumptech.glide.Glide
import com.ray.common.ui.activity.BaseActivity
import com.tomtaw.model.base.event.ModelEventBus
import com.tomtaw.model.base.event.OpenEvent
import com.belvabex.common.utils.ArouterUtils
import com.wi.share.guangfa.purse.R
import com.wi.share.guangfa.purse.activity.mine.CardService
import com.wi.share.guangfa.purse.entity.AdvBean

import kotlinx.android.synthetic.main.activity_deal_result1.*

import retrofit2.Call

/**
 * Description:预存结果页
 *
 */
class DealResultActivity1 : BaseActivity() {

    /**
     * Retrofit service created once per activity instance; only getOperationPosition uses it.
     */
    private val cardService: CardService = RetrofitManager.createService(CardService::class.java)
    override fun getContentViewLayoutID() = R.layout.activity_deal_result1

    override fun initViewsAndEvents(savedInstanceState: Bundle?) {

        // Missing extras default to false, so a bare intent shows the failure text, keeps the
        // coupon row hidden and posts no OpenEvent on exit.
        var success = intent.getBooleanExtra("success", false)
        var isOpen = intent.getBooleanExtra("isOpen", false)
        var redPacketIsSuccess = intent.getBooleanExtra("redPacketIsSuccess", false)
        var price = intent.getStringExtra("price")

        if (success) {//成功
            tv_deal_tip.text = "预存成功"
        } else {
            tv_deal_tip.text = "预存失败"
        }
        tv_price.text="￥$price"
        // The coupon row is only made visible here; when redPacketIsSuccess is false it keeps the
        // visibility set in the layout.
        if (redPacketIsSuccess)//领取红包成功
            llCoupon.visibility=View.VISIBLE
        tv_finsh.setOnClickListener {
            if (isOpen) {
                ModelEventBus.post(OpenEvent())
            }
            finish()
        }
        tv_close.setOnClickListener {
            if (isOpen) {
                ModelEventBus.post(OpenEvent())
            }
            finish()
        }
        // The coupon row posts the same OpenEvent as the other exits before routing, so the caller
        // is notified whichever way the page is left.
        llCoupon.setOnClickListener {
            if (isOpen) {
                ModelEventBus.post(OpenEvent())
            }
            ArouterUtils.startActivity("/uama_mine_app/MyRedPacketActivity")
            finish()
        }
    }

    private fun getOperationPosition() {
        AdvancedRetrofitHelper.enqueue(this, cardService.getOperationPosition(3), object : SimpleRetrofitCallback<SimpleResp<AdvBean>>() {
            override fun onSuccess(call: Call<SimpleResp<AdvBean>>?, resp: SimpleResp<AdvBean>?) {
                super.onSuccess(call, resp)

                // The data, its first list entry and that entry's first pattern must all exist
                // before loading; otherwise iv_ad is left as it is.
                if (resp?.data != null && resp.data.dataList.isNotEmpty() && resp.data.dataList[0].patternVList.isNotEmpty()) {
                    Glide.with(mContext).load(resp.data.dataList[0].patternVList[0].picUrl).into(iv_ad)
                }
            }
        })
    }
}
