/*
 * Runs the self-service account closure flow. Account info is loaded first and held in
 * userAccountInfo. An SMS code is then requested, and the returned senderSn is kept for the check.
 * The confirm tap verifies phone, code and agreement, then checks the code with the server. On
 * success it asks for camera permission and starts face recognition with the holder's name and
 * cert number. A RESULT_OK from that screen triggers closure, posts CancerAccountEvent and
 * finishes.
 */
package com.wi.share.guangfa.purse.activity.account

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.style.ForegroundColorSpan
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import cn.com.uama.retrofitmanager.AdvancedRetrofitHelper
import cn.com.uama.retrofitmanager.RetrofitManager
import cn.com.uama.retrofitmanager.SimpleRetrofitCallback
import cn.com.uama.retrofitmanager.bean.SimpleResp

import com.google.gson.Gson
import com.hx.communityforhkyn.model.domain.AccountInformationDto
import com.hx.communityforhkyn.model.domain.CheckCommonMsgDto
import com.hx.communityforhkyn.model.domain.IDCardDto
import com.hx.communityforhkyn.model.domain.MsgCode
import com.hx.communityforhkyn.model.manager.GfBankManager
import com.braberel.uamautil.permission.PermissionUtils
import com.orhanobut.logger.Logger
import com.ray.common.ui.activity.BaseActivity
import com.ray.common.ui.span.Truss
import com.tiger.guangfa.helper.GfInfoHelper
import com.tiger.guangfa.helper.GfSecretKey
import com.tiger.guangfa.helper.UserAccountInfoDto
import com.tomtaw.common.lang.Strings
import com.tomtaw.model.base.event.CancerAccountEvent
import com.tomtaw.model.base.event.ModelEventBus
import com.tomtaw.model.base.utils.DESUtil
import com.belvabex.common.utils.ArouterUtils
import com.wi.share.guangfa.purse.R
import com.wi.share.guangfa.purse.activity.FaceRecognitionActivity
import com.wi.share.guangfa.purse.activity.mine.CardService
import com.wi.share.guangfa.purse.utils.ToastUtils
import com.wi.share.guangfa.purse.widget.CountDownTimerButton

import org.json.JSONObject

import retrofit2.Call

class AccountCancellation1Activity : BaseActivity() {
    companion object {
        /**
         * Matches the face recognition result in onActivityResult; other request codes are ignored
         * there.
         */
        const val FACE_RECOGNITION_ACTIVITY_REQUEST_CODE = 1379
        const val TYPE = "type"
        const val FACE_RECOGNITION_TYPE = 3//注销认证
    }


    override fun getContentViewLayoutID(): Int {
        return R.layout.activity_account_cancellation1
    }

    private val gfBankManager: GfBankManager by lazy {
        GfBankManager()
    }
    /**
     * Starts false, and the confirm tap is rejected until the checkbox has toggled it to true.
     */
    private var isAgree = false
    /**
     * Supplies certNo for the SMS request and the name and cert number for face recognition; it
     * stays null if neither the local read nor the server query yields a value.
     */
    var userAccountInfo: UserAccountInfoDto? = null
    private var cardService: CardService = RetrofitManager.createService(CardService::class.java)
    /**
     * Set only by a successful sendMsgCode and passed as codeSeq to checkCommonMsg, so it is still
     * empty if confirm is tapped before any code was sent.
     */
    private var senderSn: String = ""

    override fun initViewsAndEvents(savedInstanceState: Bundle?) {
        setTitle("自助销户")
        Logger.e("------自助销户-----")

        // A local value is read first so that a code can be sent before the server query at
        // startup returns.
        userAccountInfo = GfInfoHelper.getUserAccountInfo(mContext)
        // The span is pushed before the bracketed title, so the color covers only the agreement
        // name and not the lead text.
        val truss = Truss()
            .append("我已阅读并同意")
            .pushSpan(ForegroundColorSpan(Color.parseColor("#4da6ff")))
            .append("《广发电子钱包用户协议》")

        findViewById<TextView>(R.id.tv_agree).text = truss.build()

        findViewById<ImageView>(R.id.iv_check).setOnClickListener {
            isAgree = !isAgree
            findViewById<ImageView>(R.id.iv_check).setImageResource(
                if (isAgree) R.mipmap.icon_ktycjf_common_icon_multiselect_selected
                else
                    R.mipmap.icon_ktycjf_common_icon_multiselect_unselected
            )
        }

        findViewById<TextView>(R.id.tv_agree).setOnClickListener {
            val bundle = Bundle()
            bundle.putInt("from", 43)
            bundle.putString("title", "")
            ArouterUtils.startActivity("/uama_main/FitmentProtocolActivity", bundle)
        }

        // A non-null server result replaces the locally read info.
        queryUserAccountInfo()

        findViewById<CountDownTimerButton>(R.id.tv_sendCode).setOnClickListener {
            val phone = findViewById<EditText>(R.id.etPhone).text.toString()
            if (Strings.isBlank(phone.trim())) {
                ToastUtils.showTextToast(mContext, "请输入手机号码！")
                return@setOnClickListener
            }
            // Taps during the countdown are dropped so no duplicate SMS request is sent.
            if (findViewById<CountDownTimerButton>(R.id.tv_sendCode).isSending) {

                return@setOnClickListener
            }

            // The SMS request needs certNo, so without account info this tap only re-queries it
            // and a later tap sends the code.
            if (userAccountInfo != null) {
                sendMsgCode(findViewById<EditText>(R.id.etPhone).text.toString())
            } else {
                queryUserAccountInfo()
            }
        }

        // Checks run in order: phone, then code, then agreement; the first failure shows a message
        // and stops.
        findViewById<TextView>(R.id.tvConfirm).setOnClickListener {
            val phone = findViewById<EditText>(R.id.etPhone).text.toString()
            if (Strings.isBlank(phone.trim())) {
                ToastUtils.showTextToast(mContext, "请输入手机号码！")
                return@setOnClickListener
            }

            val code = findViewById<EditText>(R.id.etCode).text.toString()
            if (Strings.isBlank(code.trim())) {
                showMsg("请输入验证码")
                return@setOnClickListener
            }

            if (!isAgree) {
                showMsg("请阅读并同意《广发电子钱包用户协议》")
                return@setOnClickListener
            }

            checkCommonMsg(findViewById<EditText>(R.id.etPhone).text.toString(), senderSn, findViewById<EditText>(R.id.etCode).text.toString())

        }
    }

    //查询个户信息
    private fun queryUserAccountInfo() {
        // Null results are skipped and the previous value is kept; errors are only printed.
        gfBankManager.queryUserAccountInfo(mContext)
            .subscribe(object : BaseObserver<UserAccountInfoDto?>() {
                override fun onNext(userAccountInfoDto: UserAccountInfoDto?) {
                    super.onNext(userAccountInfoDto)
                    if (userAccountInfoDto != null) {
                        userAccountInfo = userAccountInfoDto
                    }
                }

                override fun onError(e: Throwable?) {
                    super.onError(e)
                    e?.printStackTrace()
                }
            })
    }


    /**
     * The server verifies mobile, code and the senderSn sequence; only onNext continues to face
     * recognition.
     */
    private fun checkCommonMsg(mobile: String, codeSeq: String, verifyCode: String) {
        showLoading(true)
        gfBankManager.checkCommonMsg(mobile, codeSeq, verifyCode)
            .subscribe(object : BaseObserver<CheckCommonMsgDto?>() {
                override fun onNext(checkCommonMsgDto: CheckCommonMsgDto?) {
                    super.onNext(checkCommonMsgDto)
                    // The intent is built and launched only inside the permission callback, so
                    // face recognition never starts without camera access.
                    PermissionUtils.checkCameraPermission(mContext, null) {
                        val intent = Intent(mContext, FaceRecognitionActivity::class.java)
                        val accountInformationDto = AccountInformationDto()
                        val idCardDto = IDCardDto()
                        // Both fields are null if no account info was loaded.
                        idCardDto.name = userAccountInfo?.custName
                        idCardDto.idNumber = userAccountInfo?.certNo
                        accountInformationDto.idCardDto = idCardDto
                        intent.putExtra("gf_data", Gson().toJson(accountInformationDto))
                        intent.putExtra(TYPE, FACE_RECOGNITION_TYPE)
                        startActivityForResult(intent, FACE_RECOGNITION_ACTIVITY_REQUEST_CODE)
                    }
                }

            })
    }

    /**
     * Closure runs only for the face recognition request code with RESULT_OK; a cancelled or
     * failed check leaves the screen open.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Logger.e("---注销账号---")
        when (requestCode) {
            FACE_RECOGNITION_ACTIVITY_REQUEST_CODE -> if (resultCode == RESULT_OK) {
                cancerAccount()
            }
        }
    }

    //注销账号
    private fun cancerAccount() {
        // On success it toasts, broadcasts the closure and finishes; on error it only logs and the
        // screen stays.
        showLoading(true)
        gfBankManager.cancerAccount().subscribe(object : BaseObserver<Boolean?>() {
            override fun onNext(aBoolean: Boolean?) {
                super.onNext(aBoolean)
                Logger.e("---注销账号---")
                ToastUtils.showTextToast(mContext, "销户成功")
                // AccountCancellationActivity subscribes to this event and finishes too, which
                // closes the whole flow.
                ModelEventBus.post(CancerAccountEvent())
                this@AccountCancellation1Activity.finish()
            }

            override fun onError(e: Throwable?) {
                super.onError(e)
                e?.message?.let { Logger.e(it) }
            }
        })
    }

    private fun sendMsgCode(mobileNo: String) {
        // The payload is built as JSON, DES-encrypted with the app's secret key and sent as a
        // single string.
        val jsonObject = JSONObject()
        jsonObject.put("mobileNo", mobileNo)
        jsonObject.put("certNo", userAccountInfo?.certNo)
        jsonObject.put("SMSID", "M7")
        jsonObject.put("isOpenAccount", "")
        jsonObject.put("smsFlag", "3")
        val secretKey: String = GfSecretKey.getSecretKey(mContext)
        AdvancedRetrofitHelper.enqueue(this, cardService.sendMsgCode(DESUtil.encrypt(secretKey, jsonObject.toString())), object : SimpleRetrofitCallback<SimpleResp<MsgCode>?>() {
            override fun onSuccess(call: Call<SimpleResp<MsgCode>?>?, response: SimpleResp<MsgCode>?) {
                super.onSuccess(call, response)
                // The countdown starts only after a successful send, so after a failed request the
                // button can be tapped again at once.
                findViewById<CountDownTimerButton>(R.id.tv_sendCode).startTimer()
                senderSn = response?.data!!.senderSn
            }
        })
    }
}
