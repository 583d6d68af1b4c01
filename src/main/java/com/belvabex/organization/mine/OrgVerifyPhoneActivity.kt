/*
 * Runs a two-step phone check for an organisation, then opens the next screen. It sends an SMS
 * code and then submits it, with the work done by MineOrgViewModel. Each request shows a progress
 * dialog, and one of the LiveData observers registered in initialized closes it. When the code is
 * accepted, a second request loads the change-manager message. That message and the orgId are then
 * handed to OrgChangeSuperSearchActivity.
 */
package com.belvabex.organization.mine

import android.app.Activity
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import cn.com.uama.retrofitmanager.bean.BaseResp
import com.braberel.uamautil.common.ToastUtil
import com.belvabex.common.kotlin.extension.observe
import com.belvabex.common.utils.CountDownUtils
import com.belvabex.common.utils.ProgressDialogUtils
import com.belvabex.common.view.TitleBar
import com.belvabex.organization.OrganizationBaseActivity
import com.belvabex.organization.R
import com.belvabex.organization.mine.di.MineOrgViewModel
import kotlinx.android.synthetic.main.org_verify_phone_activity.*

class OrgVerifyPhoneActivity : OrganizationBaseActivity() {
    override fun getLayoutId(): Int = R.layout.org_verify_phone_activity
    private lateinit var mineOrgViewModel: MineOrgViewModel
    // Both sendVerCode and register reload this from edit_name first, so each request uses what is
    // in the field at that moment.
    private var phoneNum = ""
    private var orgId = ""
    override fun initMVP() {
        super.initMVP()
        organizationComponent.inject(this)
    }

    companion object {
        /**
         * The caller receives the outcome in its onActivityResult under Request_Code_Verify.
         */
        fun startOrgVerifyPhoneActivityForResult(activity: Activity, orgId: String) {
            val intent = Intent(activity, OrgVerifyPhoneActivity::class.java)
            intent.putExtra("orgId", orgId)
            activity.startActivityForResult(intent, Request_Code_Verify)
        }

        const val Request_Code_Verify = 1014
    }

    override fun initialized() {
        // orgId is only passed through, to sendCode, getChangeManageMsg and the next activity.
        orgId = intent.getStringExtra("orgId")
        findViewById<TitleBar>(R.id.title_bar).customStyleWithLeft(this, getString(R.string.org_verify_phone))
        tx_send_verification.setOnClickListener {
            phoneNum = edit_name.text.toString()
            sendVerCode()
        }
        mineOrgViewModel = ViewModelProviders.of(this, viewModelFactory).get<MineOrgViewModel>(MineOrgViewModel::class.java)
        // Observers must be attached before either click can start a request, so every response
        // reaches the matching handler.
        observe(mineOrgViewModel.sendCodeResp, this::sendCodeSuccess)
        observe(mineOrgViewModel.sendCodeError, this::sendCodeErrorFun)
        observe(mineOrgViewModel.defaultError, this::onDefaultError)
        observe(mineOrgViewModel.verifyCodeResp, this::verifyCodeSuccess)
        observe(mineOrgViewModel.changeOrgMessage, this::getChangeInfoSuccess)
        img_next.setOnClickListener {
            register()
        }
    }

    private fun sendVerCode() {
        // Only the length is checked, not the digits: "1380013800" (10 chars) is rejected, while
        // 11 or more characters pass.
        if (TextUtils.isEmpty(phoneNum) || phoneNum.length < 11) {
            ToastUtil.show(mContext, R.string.org_input_phone_11)
            return
        }
        // The button is disabled before the request to prevent duplicate sends, and it is
        // re-enabled by sendCodeErrorFun or when the countdown ends.
        tx_send_verification.isEnabled = false
        ProgressDialogUtils.showProgress(this)
        mineOrgViewModel.sendCode(orgId, phoneNum)
    }

    private fun register() {
        val code = edit_password.text.toString()
        phoneNum = edit_name.text.toString()

        if (TextUtils.isEmpty(phoneNum) || phoneNum.length < 11) {
            ToastUtil.show(mContext, R.string.org_input_phone_11)
            return
        }
        if (TextUtils.isEmpty(code)) {
            ToastUtil.show(mContext, R.string.org_please_in_ver_code)
            return
        }
        // A 5-character code is rejected here, while 6 or more characters are sent as typed.
        if (code.length < 6) {
            ToastUtil.show(mContext, R.string.org_ver_code_error)
            return
        }
        ProgressDialogUtils.showProgress(this)
        // Verification sends only the phone and code, and orgId is used later in
        // verifyCodeSuccess.
        mineOrgViewModel.verifyCode(phoneNum, code)
    }

    private fun sendCodeSuccess(baseResp: BaseResp?) {
        // The progress dialog closes before the countdown begins, so the user sees the timer
        // straight away.
        ProgressDialogUtils.cancelProgress()
        doSendVerCode()
    }

    private fun sendCodeErrorFun(baseResp: BaseResp?) {
        ProgressDialogUtils.cancelProgress()
        tx_send_verification.isEnabled = true
    }

    private fun onDefaultError(baseResp: BaseResp?) {
        ProgressDialogUtils.cancelProgress()
        ToastUtil.show(mContext, baseResp?.msg)
    }

    private fun verifyCodeSuccess(baseResp: BaseResp?) {
        // The progress dialog from register is deliberately left open, so the verify call and this
        // fetch appear as one wait until getChangeInfoSuccess closes it.
        mineOrgViewModel.getChangeManageMsg(orgId)
    }

    private fun getChangeInfoSuccess(str: String?) {
        ProgressDialogUtils.cancelProgress()
        // str is forwarded unchanged, including when it is null.
        OrgChangeSuperSearchActivity.startOrgChangeSuperSearchActivityForResult(this, orgId, str)
    }

    // 60-second countdown on the send button before another code can be requested
    private fun doSendVerCode() {
        CountDownUtils.countDown(this, 60, tx_send_verification, object : CountDownUtils.BaseResult() {
            override fun onStart() {
                tx_send_verification.isEnabled = false
                tx_send_verification.setBackgroundResource(R.drawable.common_bg_code_gray)
                tx_send_verification.setTextColor(ContextCompat.getColor(this@OrgVerifyPhoneActivity, R.color.common_color_font_gray))
            }

            // Restores the enabled state, normal background, original label and black text,
            // undoing onStart so a new code can be requested.
            override fun onResult(t: Boolean?) {
                tx_send_verification.isEnabled = true
                tx_send_verification.setBackgroundResource(R.drawable.common_bg_btn_noraml)
                tx_send_verification.text = getString(R.string.org_get_ver_code)
                tx_send_verification.setTextColor(ContextCompat.getColor(this@OrgVerifyPhoneActivity, R.color.common_color_font_black))
            }
        })
    }
}
