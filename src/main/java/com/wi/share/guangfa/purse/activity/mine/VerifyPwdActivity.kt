/*
 * Checks a six-digit payment password and reports success to the calling screen. The grid listener
 * tracks whether six characters were typed, and on finished input the password is hashed and sent
 * through verifyPayPwd. A reply message of "ok" sets result code 211 and closes the screen; any
 * other reply or an error shows the server message and stays open.
 */
package com.wi.share.guangfa.purse.activity.mine

import android.os.Bundle

import cn.com.uama.retrofitmanager.AdvancedRetrofitHelper
import cn.com.uama.retrofitmanager.RetrofitManager
import cn.com.uama.retrofitmanager.SimpleRetrofitCallback
import cn.com.uama.retrofitmanager.bean.BaseResp
import cn.com.uama.retrofitmanager.bean.SimpleResp

import com.alibaba.android.arouter.facade.annotation.Route
import com.ray.common.ui.activity.BaseActivity
import com.tomtaw.common.utlis.Toasts
import com.belvabex.common.constant.Constants
import com.belvabex.common.utils.ArouterUtils
import com.belvabex.common.utils.SecureUtils
import com.belvabex.common.view.gridpasswordview.GridPasswordView
import com.wi.share.guangfa.purse.R

import kotlinx.android.synthetic.main.activity_verify_pwd.*

import retrofit2.Call

@Route(path = "/guangfa_purse/VerifyPwdActivity")
class VerifyPwdActivity : BaseActivity() {
    private val cardService = RetrofitManager.createService(CardService::class.java)
    private var isPasswordOk = false

    override fun getContentViewLayoutID(): Int {
        return R.layout.activity_verify_pwd
    }

    override fun initViewsAndEvents(savedInstanceState: Bundle?) {
        setTitle("解绑银行卡")
        et_password.setOnPasswordChangedListener(object : GridPasswordView.OnPasswordChangedListener {
            override fun onTextChanged(psw: String?) {
                // Set on every change, so deleting a digit after completing the input clears it
                // again.
                isPasswordOk = psw!!.length == 6
            }

            override fun onInputFinish(psw: String?) {
                if (isPasswordOk) {
                    et_password.forceInputViewCancelFocus()
                    var password = et_password.passWord
                    // Only the SHA digest of the digits with Constants.KEY appended is sent, not
                    // the plain digits.
                    password = SecureUtils.getSHA(password + Constants.KEY)
                    verifyPayPwd(password)
                }
            }
        })

        tv_forget.setOnClickListener {
            // The reset screen opens on top, leaving this one underneath.
            ArouterUtils.startActivity("/guangfa_purse/ForgetPasswordActivity", "type", 2)
        }
    }

    /**
     * 验证支付密码
     */
    private fun verifyPayPwd(password: String) {
        showLoading(true)
        val params = hashMapOf<String, String>()
        params["password"] = password
        AdvancedRetrofitHelper.enqueue(this, cardService.verifyPayPwd(params), object : SimpleRetrofitCallback<SimpleResp<String>>() {
            override fun onSuccess(call: Call<SimpleResp<String>>?, resp: SimpleResp<String>?) {
                super.onSuccess(call, resp)
                showLoading(false)
                // Success depends on the message text alone; a null resp falls to the else branch
                // and shows nothing.
                if (resp?.msg == "ok") {
                    // 211 is the only result code set here; backing out leaves the default
                    // cancelled result.
                    setResult(211)
                    finish()
                } else {
                    resp?.let { Toasts.showToast(mContext, resp.msg) }
                }
            }

            override fun onError(call: Call<SimpleResp<String>>?, baseResp: BaseResp?) {
                super.onError(call, baseResp)
                baseResp?.let { Toasts.showToast(mContext, baseResp.msg) }
                showLoading(false)
            }

        })
    }
}
