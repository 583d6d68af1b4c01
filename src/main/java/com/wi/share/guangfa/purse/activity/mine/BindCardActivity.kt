/*
 * Collects bank card details for binding a card: the card number (typed or scanned), a phone
 * number, an SMS code and, for credit cards, CVV2 and an expiry. The intent extra "type" picks the
 * flow. With 0, the form is attached as a BindCardDto to the AccountInformationDto read from
 * "param", and the user is sent on to FaceRecognitionActivity. Any other value sends an encrypted
 * bind request directly. Entering a card number triggers a card-type lookup that sets bankCardType
 * and cardType and shows or hides the credit-card fields, and sendMsgCode stores the
 * msgCodeCheckId that either submit path later sends. The supported-bank list fills an adapter
 * whose header holds the whole form.
 */
package com.wi.share.guangfa.purse.activity.mine

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

import cn.com.uama.retrofitmanager.AdvancedRetrofitHelper
import cn.com.uama.retrofitmanager.RetrofitManager
import cn.com.uama.retrofitmanager.SimpleRetrofitCallback
import cn.com.uama.retrofitmanager.bean.BaseResp
import cn.com.uama.retrofitmanager.bean.SimpleResp

import com.alibaba.android.arouter.facade.annotation.Route
import com.baidu.ocr.sdk.OCR
import com.baidu.ocr.sdk.OnResultListener
import com.baidu.ocr.sdk.exception.OCRError
import com.baidu.ocr.sdk.model.BankCardParams
import com.baidu.ocr.sdk.model.BankCardResult
import com.google.gson.Gson
import com.hx.communityforhkyn.model.domain.AccountInformationDto
import com.hx.communityforhkyn.model.domain.BankCard
import com.hx.communityforhkyn.model.domain.BankCardType
import com.hx.communityforhkyn.model.domain.BankInfo
import com.hx.communityforhkyn.model.domain.BankInfoList
import com.hx.communityforhkyn.model.domain.BindCardDto
import com.hx.communityforhkyn.model.domain.MsgCode
import com.braberel.uamautil.listener.SuccessListener
import com.braberel.uamautil.permission.PermissionUtils
import com.ray.common.ui.activity.BaseActivity
import com.tiger.guangfa.helper.GfInfoHelper
import com.tiger.guangfa.helper.GfSecretKey
import com.tomtaw.common.utlis.Toasts
import com.tomtaw.model.base.utils.DESUtil
import com.belvabex.common.utils.ArouterUtils
import com.belvabex.common.utils.FileUtil
import com.belvabex.common.utils.ocr.OCRUtils
import com.wi.share.guangfa.purse.R
import com.wi.share.guangfa.purse.activity.FaceRecognitionActivity
import com.wi.share.guangfa.purse.adapter.BindCardAadpter
import com.wi.share.guangfa.purse.entity.BindCard
import com.wi.share.guangfa.purse.entity.OpenWalletEvent
import com.wi.share.guangfa.purse.utils.ToastUtils
import com.wi.share.guangfa.purse.widget.CountDownTimerButton
import com.wi.share.guangfa.purse.widget.TimePickerDialog

import java.io.File
import java.util.Calendar

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

import retrofit2.Call

/**
 * Registered with ARouter under this path, so other modules can open the screen by string.
 */
@Route(path = "/guangfa_purse/BindCardActivity")
class BindCardActivity : BaseActivity() {


    /**
     * Holds the first entry of the last successful loadCardType response, or null when that
     * response had an empty bankList; both submit paths stop with a toast while it is null.
     */
    var bankCardType: BankCardType? = null
    /**
     * Initialised only when type is 0 and "param" is non-empty; the type 0 submit path writes
     * bindCardDto into it and serialises it for face recognition.
     */
    lateinit var acInfo: AccountInformationDto
    lateinit var ly_cardOtherType: LinearLayout
    lateinit var tv_cardTime: TextView
    lateinit var et_cardNumber: EditText
    lateinit var et_phone: EditText
    lateinit var et_cvv: EditText
    lateinit var et_msgCode: EditText
    /**
     * Set to 2 when the looked-up card type is "贷记卡" and to 1 for any other type; it stays 0
     * before any lookup. submitBindingCard uses 2 to require, and to send, cvn2 and expired.
     */
    private var cardType: Int = 0
    private lateinit var tv_type: TextView
    private lateinit var tv_sendCode: CountDownTimerButton
    private lateinit var iv_ocr: ImageView
    /**
     * 0 selects the path that goes through FaceRecognitionActivity and sends isOpenAccount "1"
     * with SMS requests; any other value binds directly through submitBindingCard.
     */
    var type = 0

    private var cardService: CardService = RetrofitManager.createService(CardService::class.java)

    private lateinit var mAdapter: BindCardAadpter

    /**
     * Full bank list from loadCardList; the source for both the collapsed and the expanded views.
     */
    private val bankInfos = mutableListOf<BankInfo>()
    /**
     * Backing list of mAdapter: either the first five banks or all of them, followed by a sentinel
     * BankInfo whose bankCode is "-1".
     */
    private val sbankInfos = mutableListOf<BankInfo>()

    private var param: String = ""
    /**
     * Read from the intent only when type is not 0; in the type 0 flow certNo stays "" and is sent
     * that way by sendMsgCode.
     */
    private var certNo = ""
    private var certName = ""
    override fun getContentViewLayoutID(): Int {
        return R.layout.activity_bind_card_setup_one
    }

    /**
     * Reads the mode extras, builds the list with the form header, wires the listeners, then
     * starts loadCardList. All view fields must be bound here before any listener can fire.
     */
    override fun initViewsAndEvents(savedInstanceState: Bundle?) {
        setTitle("绑定银行卡")
        type = intent.getIntExtra("type", 0)
        println("绑定银行卡type：$type")
        if (type == 0) {
            param = intent.getStringExtra("param")
            if (!TextUtils.isEmpty(param)) {
                acInfo = Gson().fromJson(param, AccountInformationDto::class.java)
            }
        } else {
            certNo = intent.getStringExtra("certNo")
            certName = intent.getStringExtra("certName")
        }


        // The adapter is given the sbankInfos instance itself, so the later mutations of that list
        // are what the adapter shows after notify or setNewData.
        mAdapter = BindCardAadpter(sbankInfos)
        findViewById<RecyclerView>(R.id.list).layoutManager = LinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.list).adapter = mAdapter
        val inflater = LayoutInflater.from(mContext)
        // The form is an adapter header inflated without a parent, so the input fields scroll
        // together with the bank list; every field lookup below goes through headView.
        headView = inflater.inflate(R.layout.activity_bind_card_setup_one_head, null)
        mAdapter.addHeaderView(headView)
        et_cardNumber = headView!!.findViewById(R.id.et_cardNumber)
        et_phone = headView!!.findViewById(R.id.et_phone)
        et_cvv = headView!!.findViewById(R.id.et_cvv)
        et_msgCode = headView!!.findViewById(R.id.et_msgCode)
        tv_type = headView!!.findViewById(R.id.tv_type)
        tv_sendCode = headView!!.findViewById(R.id.tv_sendCode)
        ly_cardOtherType = headView!!.findViewById(R.id.ly_cardOtherType)
        iv_ocr = headView!!.findViewById(R.id.iv_ocr)
        tv_cardTime = headView!!.findViewById(R.id.tv_cardTime)

        mAdapter.setClick(object : BindCardAadpter.Click {
            // show true collapses to the first five banks and scrolls to the top; false expands to
            // every bank and scrolls to the end. For 12 banks, the collapsed list has 6 items and
            // the expanded list has 13, counting the sentinel.
            override fun clickMore(show: Boolean) {

                val last = BankInfo()
                last.bankCode = "-1"
                if (show) {
                    sbankInfos.clear()
                    sbankInfos.addAll(bankInfos.take(5))
                    last.isShow = false
                    findViewById<RecyclerView>(R.id.list).scrollToPosition(0)
                } else {
                    sbankInfos.clear()
                    sbankInfos.addAll(bankInfos)
                    last.isShow = true
                    findViewById<RecyclerView>(R.id.list).scrollToPosition(sbankInfos.size)
                }

                // The "-1" sentinel is always appended last, and its isShow flag records the
                // current state for the adapter's toggle row.
                sbankInfos.add(last)
                mAdapter.setNewData(sbankInfos)
            }

        })
        et_cardNumber.addTextChangedListener(watcher)
        tv_sendCode.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // The isSending check keeps a second tap from sending another code while the
                // countdown is running.
                if (!tv_sendCode.isSending) {
                    sendMsgCode()
                }
            }
        })
        tv_cardTime.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                showTime()
            }
        })

        findViewById<RelativeLayout>(R.id.footerLayout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                print("绑定卡号：$type")

                // In the type 0 flow the CVV2 and expiry checks depend on whether ly_cardOtherType
                // is visible, and loadCardType switches that visibility from the card type.
                if (type == 0) {
                    if (TextUtils.isEmpty(et_cardNumber.text.toString())) {
                        ToastUtils.showTextToast(mContext, "银行卡不能为空！")
                        return
                    }
                    if (ly_cardOtherType.visibility == View.VISIBLE) {
                        if (TextUtils.isEmpty(et_cvv.text.toString())) {
                            ToastUtils.showTextToast(mContext, "CVV2不能为空！")
                            return
                        }
                        if (TextUtils.isEmpty(tv_cardTime.text.toString())) {
                            ToastUtils.showTextToast(mContext, "有效期不能为空！")
                            return
                        }
                    }

                    if (TextUtils.isEmpty(et_phone.text.toString())) {
                        ToastUtils.showTextToast(mContext, "手机号码不能为空！")
                        return
                    }

                    // A code is accepted only once a sendMsgCode response has filled
                    // msgCodeCheckId; submitBindingCard checks only the text field.
                    if (TextUtils.isEmpty(et_msgCode.text.toString()) || TextUtils.isEmpty(msgCodeCheckId)) {
                        ToastUtils.showTextToast(mContext, "验证码不能为空！")
                        return
                    }

                    if (bankCardType == null) {
                        ToastUtils.showTextToast(mContext, "银行卡识别失败！")
                        return
                    }

                    val bindInfo: BindCardDto = BindCardDto()
                    // Spaces are stripped because the watcher inserts them for display only; cvn2
                    // and expired are copied even for debit cards, as whatever the fields hold.
                    bindInfo.bindCardNo = et_cardNumber.text.toString().replace(" ", "")
                    bindInfo.cvn2 = et_cvv.text.toString()
                    bindInfo.expired = cardExp
                    bindInfo.mobileNumber = et_phone.text.toString()
                    bindInfo.msgCode = et_msgCode.text.toString()
                    bindInfo.cardType = bankCardType?.cardType
                    bindInfo.msgCodeCheckId = msgCodeCheckId
                    acInfo.bindCardDto = bindInfo
                    // Face recognition starts only after camera permission is granted; it receives
                    // acInfo as JSON under "gf_data", together with "gf" true and "type" 1.
                    PermissionUtils.checkCameraPermission(mContext, null, object : SuccessListener {
                        override fun success() {
                            val intent = Intent(mContext, FaceRecognitionActivity::class.java)
                            intent.putExtra("gf", true)
                            intent.putExtra("gf_data", Gson().toJson(acInfo))
                            intent.putExtra("type", 1)
                            startActivityForResult(intent, 112)
                        }

                    })

                } else {
                    submitBindingCard()
                }


            }

        })
        iv_ocr.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Request code 234 is the one onActivityResult matches to run recognition on the
                // scanned image.
                OCRUtils.scanBankCard(this@BindCardActivity, 234)
            }
        })

        loadCardList()

    }

    private var headView: View? = null

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // 234: bank card scan started from iv_ocr
        if (requestCode == 234 && resultCode == Activity.RESULT_OK) {

            // The recognizer reads the image from the file given by FileUtil.getSaveFile, so the
            // scanner started by OCRUtils.scanBankCard and this code must agree on that file.
            val param = BankCardParams()
            val saveFile = FileUtil.getSaveFile(mContext)
            val saveFileP = saveFile!!.absolutePath
            param.imageFile = File(saveFileP)
            OCR.getInstance(mContext).recognizeBankCard(param, object : OnResultListener<BankCardResult> {
                // Both callbacks post their view updates through runOnUiThread, so the views are
                // touched on the main thread whichever thread delivers the result.
                override fun onResult(res: BankCardResult?) = this@BindCardActivity.runOnUiThread {
                    val bankCardNumber = res?.bankCardNumber!!
                    if (!TextUtils.isEmpty(bankCardNumber)) {
                        val code = bankCardNumber.replace(" ", "")
                        // Setting the spaced number also runs the watcher, which regroups the
                        // digits and, at six or more characters, starts its own lookup alongside
                        // the explicit one below.
                        et_cardNumber.setText(bankCardNumber)

                        loadCardType(code)

                    } else {
                        et_cardNumber.setText("")
                    }

                }

                override fun onError(res: OCRError?) = this@BindCardActivity.runOnUiThread {
                    et_cardNumber.setText("")
                    ToastUtils.showTextToast(mContext, "识别失败，请重新尝试！")
                }

            })
        }
    }

    /**
     * Requests the supported banks for merchant number "770", keeps the full list in bankInfos and
     * shows the first five in sbankInfos.
     */
    private fun loadCardList() {
        val call = cardService.getSuppCardList("770")
        AdvancedRetrofitHelper.enqueue(this@BindCardActivity, call, object : SimpleRetrofitCallback<SimpleResp<BankInfoList>>() {
            override fun onSuccess(call: Call<SimpleResp<BankInfoList>>?, resp: SimpleResp<BankInfoList>?) {
                super.onSuccess(call, resp)
                if (resp?.data != null) {
                    val data = resp?.data
                    bankInfos.addAll(data!!.bankInfo)
                    sbankInfos.addAll(resp?.data!!.bankInfo.take(5))
                    mAdapter.notifyDataSetChanged()
                    val last = BankInfo()
                    last.bankCode = "-1"
                    // The sentinel is added so the list starts in its collapsed state, with the
                    // toggle row at the end.
                    sbankInfos.add(last)
                }

            }
        })


    }

    // Groups the card number in blocks of four and looks up the card type once enough digits are entered
    private val watcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }

        // Strips the spaces and, once there are at least four digits, rebuilds the text with a
        // space after every fourth digit and drops a trailing space. "123456789" becomes "1234
        // 5678 9", and "12345678" first becomes "1234 5678 " and is then trimmed to "1234 5678".
        override fun afterTextChanged(s: Editable?) {
            val str = s.toString().trim().replace(" ", "")
            var k = ""
            if (str.length >= 4) {
                // The listener is removed around setText, so writing the formatted text does not
                // call afterTextChanged again recursively.
                et_cardNumber.removeTextChangedListener(this)
                for (i in 0..str.length - 1) {
                    k += str[i]
                    if ((i + 1) % 4 == 0) {
                        k += " "
                    }
                    if (i == str.length - 1) {
                        break
                    }
                }
                if (k.endsWith(" ")) {
                    k = k.substring(0, k.length - 1)
                }

                et_cardNumber.setText(k)
                et_cardNumber.addTextChangedListener(this)
                // Moves the cursor to the end, because setText would otherwise leave it at the
                // start.
                et_cardNumber.setSelection(et_cardNumber.text.toString().length)

            }

            // At six or more characters the spaceless number goes to loadCardType, so each further
            // edit sends a new lookup; emptying the field clears the type label and hides the
            // credit-card fields.
            if (s!!.length >= 6) {
                loadCardType(et_cardNumber.text.toString().replace(" ", ""))
            } else if (s.length == 0) {
                tv_type.text = ""
                ly_cardOtherType.visibility = View.GONE
            }

        }
    }

    /**
     * Looks up the card by its spaceless number. An empty or missing bankList clears bankCardType
     * but leaves the label as it was; otherwise the first entry decides the label, cardType and
     * the visibility of the credit-card fields.
     */
    private fun loadCardType(num: String) {
        val call = cardService.getBankCardInfo(num)
        AdvancedRetrofitHelper.enqueue(this@BindCardActivity, call, object : SimpleRetrofitCallback<SimpleResp<BankCard>>() {
            override fun onSuccess(call: Call<SimpleResp<BankCard>>?, resp: SimpleResp<BankCard>?) {
                super.onSuccess(call, resp)

                if (resp != null && resp.data != null) {

                    if (resp.data!!.bankList == null || resp.data!!.bankList.size == 0) {
                        bankCardType = null
                        return
                    }
                    bankCardType = resp.data!!.bankList[0]
                    // The label shows the bank name and the card type separated by two spaces.
                    tv_type.text = bankCardType?.getoBankName() + "  " + bankCardType?.cardType
                    if (bankCardType?.cardType == "贷记卡") {
                        cardType = 2
                        ly_cardOtherType.visibility = View.VISIBLE
                    } else {
                        cardType = 1
                        ly_cardOtherType.visibility = View.GONE
                    }

                }


            }
        })
    }

    /**
     * Filled from the sendMsgCode response; it is sent as msgCodeCheckId in BindCardDto and as
     * orMsgFlowNo in submitBindingCard.
     */
    var msgCodeCheckId: String = ""
    private fun sendMsgCode() {
        if (TextUtils.isEmpty(et_phone.text.toString().trim())) {
            ToastUtils.showTextToast(mContext, "请输入手机号码！")
            return
        }
        // The countdown starts before the request is sent, so it runs even when the request fails.
        tv_sendCode.startTimer()
        val jsonObject = JSONObject()
        jsonObject.put("mobileNo", et_phone.text.toString().trim())
        jsonObject.put("certNo", certNo)
        jsonObject.put("SMSID", "M7")
        // The type 0 flow sends isOpenAccount "1" and smsFlag "1"; any other type sends "" and
        // "2".
        jsonObject.put("isOpenAccount", if (type == 0) "1" else "")
        jsonObject.put("smsFlag", if (type == 0) "1" else "2")

        // The JSON payload is DES-encrypted with the key from GfSecretKey, and only the encrypted
        // string is passed to the service.
        val secretKey = GfSecretKey.getSecretKey(mContext)
        val deInfo = DESUtil.encrypt(secretKey, jsonObject.toString())

        val call = cardService.sendMsgCode(deInfo)
        AdvancedRetrofitHelper.enqueue(this@BindCardActivity, call, object : SimpleRetrofitCallback<SimpleResp<MsgCode>>() {
            override fun onSuccess(call: Call<SimpleResp<MsgCode>>?, resp: SimpleResp<MsgCode>?) {
                super.onSuccess(call, resp)
                val baseResp = resp
                val data = baseResp!!.data

                msgCodeCheckId = data!!.msgCodeCheckId
            }
        })
    }


    /**
     * Direct bind used when type is not 0. It validates the same fields as the type 0 path, but
     * the credit-card checks depend on cardType == 2 and msgCodeCheckId is not checked. It then
     * builds, encrypts and submits the request.
     */
    internal fun submitBindingCard() {
        print("绑定卡号：$type")

        if (TextUtils.isEmpty(et_cardNumber.text.toString())) {
            ToastUtils.showTextToast(mContext, "银行卡不能为空！")
            return
        }
        if (cardType == 2) {
            if (TextUtils.isEmpty(et_cvv.text.toString())) {
                ToastUtils.showTextToast(mContext, "CVV2不能为空！")
                return
            }
            if (TextUtils.isEmpty(tv_cardTime.text.toString())) {
                ToastUtils.showTextToast(mContext, "有效期不能为空！")
                return
            }
        }

        if (TextUtils.isEmpty(et_phone.text.toString())) {
            ToastUtils.showTextToast(mContext, "手机号码不能为空！")
            return
        }

        if (TextUtils.isEmpty(et_msgCode.text.toString())) {
            ToastUtils.showTextToast(mContext, "验证码不能为空！")
            return
        }

        if (bankCardType == null) {
            ToastUtils.showTextToast(mContext, "银行卡识别失败！")
            return
        }


        // recAccountNo comes from the vaccountNo of the stored user account info.
        val userAccountInfo = GfInfoHelper.getUserAccountInfo(mContext)
        val jsonObject = JSONObject()
        jsonObject.put("authType", "0")
        jsonObject.put("bingingStatus", 1)
        jsonObject.put("certNo", certNo)
        jsonObject.put("certType", "01")
        jsonObject.put("merchantNum", "770")
        jsonObject.put("mobileNo", et_phone.text.toString().trim())

        jsonObject.put("msgCode", et_msgCode.text.toString().trim())
        jsonObject.put("nFlag", 1)
        jsonObject.put("oBankMobileNo", et_phone.text.toString().trim())
        jsonObject.put("orMsgFlowNo", msgCodeCheckId)
        // Card number spaces are removed here too, because they exist only for display.
        jsonObject.put("payAccountNo", et_cardNumber.text.toString().replace(" ", ""))
        jsonObject.put("realName", certName)
        jsonObject.put("recAccountNo", userAccountInfo.vaccountNo)
        jsonObject.put("signType", 2)
        //贷记卡加以下字段
        if (cardType == 2) {
            jsonObject.put("cvn2", et_cvv.text.toString().trim())
            jsonObject.put("expired", cardExp)
        }

        val secretKey = GfSecretKey.getSecretKey(mContext)
        val deInfo = DESUtil.encrypt(secretKey, jsonObject.toString())

        // The loading indicator is shown before the call and hidden in both onSuccess and onError.
        showLoading(true)

        val call = cardService.submitBindingCard(deInfo)
        AdvancedRetrofitHelper.enqueue(this@BindCardActivity, call, object : SimpleRetrofitCallback<SimpleResp<BindCard>>() {
            override fun onSuccess(call: Call<SimpleResp<BindCard>>?, resp: SimpleResp<BindCard>?) {
                super.onSuccess(call, resp)
                showLoading(false)
                val data = resp?.data

                if (data != null) {

                    // Only a tradeStatus of "90" opens BindResultActivity and closes this screen;
                    // any other status shows a failure toast, and null data only hides the loading
                    // indicator.
                    if (data.tradeStatus == "90") {
                        ArouterUtils.startActivity("/guangfa_purse/BindResultActivity")
                        finish()
                    } else {
                        ToastUtils.showTextToast(mContext, "绑定失败，请重新尝试！")
                    }

                }

            }

            override fun onError(call: Call<SimpleResp<BindCard>>?, baseResp: BaseResp?) {

                super.onError(call, baseResp)
                showLoading(false)
                if (baseResp != null) {
                    // Shows the server's message when an error response body exists.
                    Toasts.showToast(mContext, baseResp?.msg)
                }

            }
        })
    }

    /**
     * Expiry as two-digit year followed by two-digit month, set by the picker in showTime; it
     * stays "" until a date is chosen.
     */
    var cardExp = ""

    /**
     * Opens a picker limited to the range from now plus 30 minutes to now plus 30 days, starting
     * at the maximum; only the chosen year and month are used.
     */
    fun showTime() {
        val timePickerDialog = TimePickerDialog(this)

        val maxCalendar = Calendar.getInstance()
        val minCalendar = Calendar.getInstance()
        maxCalendar.add(Calendar.DAY_OF_MONTH, + 30)
        minCalendar.add(Calendar.MINUTE, +30)
        timePickerDialog.setRange(minCalendar, maxCalendar)


        timePickerDialog.createChooseView(maxCalendar)
        timePickerDialog.setOnDateTimeSetListener { dialog, year, month, day, hours, minute ->

            tv_cardTime.text = month.toString() + '/' + year.toString().substring(2,4)
            // Pads the month to two digits: for month 7 of a year ending in 31, the label is
            // "7/31" and cardExp is "3107". substring(2,4) assumes a four-digit year.
            if(month<10){
                cardExp = year.toString().substring(2,4) + "0" + month
            }else{
                cardExp = year.toString().substring(2,4) + month
            }
            Log.i("demo","cardExp-->"+cardExp)

        }
        timePickerDialog.show()
    }

    /**
     * EventBus handler on the main thread: any OpenWalletEvent, including a null one, closes this
     * screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onOpenWalletEvent(event : OpenWalletEvent?){
        this.finish()
    }
}
