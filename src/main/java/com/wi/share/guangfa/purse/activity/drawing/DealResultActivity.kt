/*
 * Shows the outcome screen of a transaction and picks one of two modes from the integer extra
 * "stype". With stype 0 it reads a DrawCash from "resp" and a price string from the launching
 * intent, then shows a success or failure message for a top-up (type 0) or a withdrawal (any other
 * type). With any other stype it shows an account-opened message, hides the price and loads an
 * advert image through CardService. The finish button's handler checks stype again: in
 * account-opened mode it routes to DrawingActivity or to payment-password setup, and in result
 * mode it just closes.
 */
package com.wi.share.guangfa.purse.activity.drawing

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView

import cn.com.uama.retrofitmanager.AdvancedRetrofitHelper
import cn.com.uama.retrofitmanager.RetrofitManager
import cn.com.uama.retrofitmanager.SimpleRetrofitCallback
import cn.com.uama.retrofitmanager.bean.SimpleResp

import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.Glide
import com.hx.communityforhkyn.model.domain.DrawCash
import com.ray.common.ui.activity.BaseActivity
import com.wi.share.guangfa.purse.R
import com.wi.share.guangfa.purse.activity.mine.CardService
import com.wi.share.guangfa.purse.entity.AdvBean
import com.wi.share.guangfa.purse.widget.RoundedImageView
import com.belvabex.common.constant.DataConstants
import com.belvabex.common.utils.ArouterUtils
import com.wi.share.guangfa.purse.dialog.Dialog

import retrofit2.Call

@Route(path = "/guangfa_purse/DealResultActivity")
class DealResultActivity : BaseActivity() {
    /**
     * Retrofit service created with each activity instance; here only getOperationPosition uses
     * it.
     */
    private val cardService: CardService = RetrofitManager.createService(CardService::class.java)

    override fun getContentViewLayoutID(): Int = R.layout.activity_deal_result

    override fun initViewsAndEvents(savedInstanceState: Bundle?) {
        // A missing extra defaults to 0, so a launch without "stype" takes the transaction-result
        // branch.
        val stype = intent.getIntExtra("stype", 0)
        if (stype == 0) {
            // The launcher must put a DrawCash under "resp" when stype is 0, because this cast
            // needs that type.
            val drawCash: DrawCash = intent.getSerializableExtra("resp") as DrawCash
            val type = intent.getIntExtra("type", 0)
            val price = intent.getStringExtra("price")
            if (drawCash != null) {
                // Only a tradeStatus equal to the string "90" counts as success, and every other
                // value shows the failure text; for example, "90" with type 1 shows the
                // withdrawal-success text.
                if (drawCash.tradeStatus == "90") {
                    if (type == 0) {
                        findViewById<TextView>(R.id.tv_deal_tip).text = "充值成功"
                    } else {
                        findViewById<TextView>(R.id.tv_deal_tip).text = "提现成功"
                    }
                } else {
                    if (type == 0) {
                        findViewById<TextView>(R.id.tv_deal_tip).text = "充值失败"

                    } else {
                        findViewById<TextView>(R.id.tv_deal_tip).text = "提现失败"
                    }
                }
                // The price is taken from the extra as it is, with no formatting, and shown after
                // the yuan sign.
                findViewById<TextView>(R.id.tv_price).text = "￥" + price
            }
        } else {
            findViewById<TextView>(R.id.tv_deal_tip).text = "开户成功"
            // In account-opened mode the same button is relabelled "top up now", and the click
            // handler below routes onward instead of only closing.
            findViewById<Button>(R.id.tv_finish).text = "立即充值"
            findViewById<TextView>(R.id.tv_price).visibility = View.GONE
            // Only this mode requests the advert.
            getOperationPosition()
        }
        findViewById<Button>(R.id.tv_finish).setOnClickListener {
            if (stype != 0) {
                val user = DataConstants.getCurrentUser()
                // Routing depends on whether the cached current user already has a payment
                // password.
                if (user.isIsSetPaymentPassword) {
                    val bundle = Bundle()
                    bundle.putInt("type", 0)
                    // certNo is passed on from this activity's own launch intent to
                    // DrawingActivity, together with type 0.
                    bundle.putString("certNo", intent.getStringExtra("certNo"))
                    ArouterUtils.startActivity("/guangfa_purse/DrawingActivity", bundle)
                    // Finishing after starting the next screen keeps this result screen off the
                    // back stack.
                    finish()
                } else {
                    Dialog.show(mContext, object : Dialog.OnItemClickListener {
                        // The listener ignores both content and isOk, so any dialog choice opens
                        // password setup and closes this screen.
                        override fun onItemClickListener(content: String, isOk: Boolean) {
                            ArouterUtils.startActivity("/guangfa_purse/SetUpPaymentPasswordActivity")
                            finish()
                        }
                    })
                }
            } else {
                finish()
            }
        }
        findViewById<TextView>(R.id.tv_close).setOnClickListener {
            finish()
        }
    }

    /**
     * Requests operation position 6 asynchronously and loads the first picture of the first data
     * entry into iv_ad; a null body, or an empty list at either level, leaves the image unchanged.
     */
    private fun getOperationPosition() {
        AdvancedRetrofitHelper.enqueue(this, cardService.getOperationPosition(6),
                object : SimpleRetrofitCallback<SimpleResp<AdvBean>>() {
                    override fun onSuccess(call: Call<SimpleResp<AdvBean>>?, resp: SimpleResp<AdvBean>?) {
                        super.onSuccess(call, resp)
                        if (resp?.data != null && resp.data.dataList.isNotEmpty()) {
                            if (resp.data.dataList[0].patternVList.isNotEmpty()) {
                                Glide.with(mContext).load(resp.data.dataList[0].patternVList[0].picUrl).into(findViewById<RoundedImageView>(R.id.iv_ad))
                            }
                        }
                    }
                })
    }


}
