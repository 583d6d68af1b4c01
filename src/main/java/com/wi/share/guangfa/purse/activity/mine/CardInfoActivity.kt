/*
 * Displays one bound bank card passed in the "data" extra and lets the user unbind it. The
 * title-bar right icon opens a one-item bottom menu that starts VerifyPwdActivity for a result
 * with request code 231, or, when the user has no payment password, opens a dialog that leads to
 * SetUpPaymentPasswordActivity. Any result that comes back with result code 211 makes
 * onActivityResult call submitBindingCard. That method builds a JSON request from the stored card,
 * encrypts it with a key from GfSecretKey and posts it through CardService. On success the
 * activity returns result code 201 to its caller and finishes.
 */
package com.wi.share.guangfa.purse.activity.mine

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.com.uama.retrofitmanager.AdvancedRetrofitHelper
import cn.com.uama.retrofitmanager.RetrofitManager
import cn.com.uama.retrofitmanager.SimpleRetrofitCallback
import cn.com.uama.retrofitmanager.bean.SimpleResp

import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.Glide
import com.hx.communityforhkyn.model.domain.SignInfo
import com.ray.common.ui.activity.BaseActivity
import com.tiger.guangfa.helper.GfSecretKey
import com.tomtaw.model.base.utils.DESUtil
import com.belvabex.common.constant.DataConstants
import com.belvabex.common.utils.ArouterUtils
import com.belvabex.common.view.MessageDialog
import com.wi.share.guangfa.purse.R
import com.wi.share.guangfa.purse.dialog.Dialog
import com.wi.share.guangfa.purse.entity.BindCard
import com.wi.share.guangfa.purse.helper.BankIconHelper
import com.wi.share.guangfa.purse.utils.ToastUtils

import org.json.JSONObject

import retrofit2.Call

@Route(path = "/guangfa_purse/CardInfoActivity")
class CardInfoActivity : BaseActivity() {
    private val cardService: CardService = RetrofitManager.createService(CardService::class.java)
    /**
     * Set in initViewsAndEvents and read again by submitBindingCard, so the unbind request relies
     * on the screen having been set up from the intent first.
     */
    private lateinit var card: SignInfo.CardSignInfo
    override fun getContentViewLayoutID(): Int = R.layout.activity_card_info

    override fun initViewsAndEvents(savedInstanceState: Bundle?) {
        title = "我的银行卡"
        initTitleRightImg(R.mipmap.icon_card_info_more)
        showTitleRightIcon(true)
        initTitleLeftIcon(R.mipmap.icon_card_back_left_arrow)
        setTitleBarColor(resources.getDrawable(R.drawable.bg_shape_card_info))
        // The caller must supply a SignInfo.CardSignInfo under "data".
        card = intent.getSerializableExtra("data") as SignInfo.CardSignInfo
        if (card != null) {
            findViewById<TextView>(R.id.tv_cardName).text = card.bindingCardBankName
            // Only the last four characters of payAccount are shown, for example "12345678"
            // displays as "**** **** **** 5678"; a null account becomes empty, and an account
            // shorter than four characters is shown whole.
            findViewById<TextView>(R.id.tv_card_Num).text = "**** **** **** ${card.payAccount.orEmpty().takeLast(4)}"
            // Both limits are shown as the raw strings carried by the card object, with no
            // formatting.
            findViewById<TextView>(R.id.tv_limit_cash).text = card.singleLimit
            findViewById<TextView>(R.id.tv_day_limit_cash).text = card.dayNoLimit
        } else {
            ToastUtils.showTextToast(mContext, "数据获取异常！")
        }
        findViewById<View>(R.id.actionbar_bottom_line).visibility = View.GONE
        //图标

        Glide.with(mContext).load(BankIconHelper.getIcon(card.bindingCardBankCode)).into(findViewById<ImageView>(R.id.iv_bank))
    }

    override fun onTitleRightClick(v: View?) {
        super.onTitleRightClick(v)
        val user = DataConstants.getCurrentUser()
        // Unbinding is offered only to users who have a payment password, because the menu item
        // goes through VerifyPwdActivity first.
        if (user.isIsSetPaymentPassword) {
            MessageDialog.showBottomMenu(mContext, arrayOf("解除绑定"), object : MessageDialog.MenuDialogOnItemClickListener {
                override fun onItemClick(position: Int) {
                    // The position is ignored because the menu has a single entry.
                    ArouterUtils.startActivityForResult("/guangfa_purse/VerifyPwdActivity", mContext as Activity, 231)
                }
            })
        } else {
            Dialog.show(mContext, object : Dialog.OnItemClickListener {
                override fun onItemClickListener(content: String, isOk: Boolean) {
                    ArouterUtils.startActivity("/guangfa_purse/SetUpPaymentPasswordActivity")
                }
            })
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only result code 211 triggers the unbind request; the request code and the data are not
        // inspected, and any other result leaves the screen unchanged.
        if (resultCode == 211) {
            submitBindingCard()
        }
    }

    /**
     * Sends the unbind request for the stored card. The payload pairs bindProtocolCode and
     * payAccountNo with constant flags (bingingStatus 2, nFlag 0, signType 0) and is sent only in
     * encrypted form.
     */
    private fun submitBindingCard() {
        showLoading(true)
        val jsonObject = JSONObject()
        jsonObject.put("bindProtocolCode", card.bindProtocolCode)
        jsonObject.put("bingingStatus", 2)
        jsonObject.put("nFlag", 0)
        jsonObject.put("payAccountNo", card.payAccount)
        jsonObject.put("signType", 0)
        val key = GfSecretKey.getSecretKey(mContext)
        // DESUtil.encrypt takes the key and the JSON text, and the string it returns is the only
        // argument given to submitBindingCard.
        val base64Entry = DESUtil.encrypt(key, jsonObject.toString())
        AdvancedRetrofitHelper.enqueue(this, cardService.submitBindingCard(base64Entry),
                object : SimpleRetrofitCallback<SimpleResp<BindCard>>() {
                    override fun onSuccess(call: Call<SimpleResp<BindCard>>?, resp: SimpleResp<BindCard>?) {
                        super.onSuccess(call, resp)
                        showLoading(false)
                        // Result code 201 tells the launching screen that the request succeeded;
                        // it is set before finish so that the caller receives it.
                        setResult(201)
                        finish()
                    }

                    // The loading indicator is also hidden here, apart from onSuccess, so
                    // showLoading(true) above is paired with this call too.
                    override fun onEnd(call: Call<SimpleResp<BindCard>>?) {
                        super.onEnd(call)
                        showLoading(false)
                    }
                })
    }

}
