/*
 * Runs either a recharge (type 0) or a withdrawal (any other type) between a bound bank card and
 * the user's wallet sub-account. At startup the screen reads type and certNo from the intent and
 * sets up its labels. queryCustSignInfo then loads the bound cards and accountNo and picks a
 * default card; for type 1 it also fetches the available balance. Pressing the main button runs a
 * strict chain: cardImageStatus, rechargeOrWithdrawalOperations, the pay-password dialog,
 * verifyPayPwd, withdraw, then submitRecharge or submitWithdraw, and each step starts only on the
 * previous one's success. The network callbacks fill currCard, accountNo, account and list, which
 * the click handlers and text watcher read, so those handlers do nothing until the data has
 * arrived.
 */
package com.wi.share.guangfa.purse.activity.drawing

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.com.uama.retrofitmanager.AdvancedRetrofitHelper
import cn.com.uama.retrofitmanager.RetrofitManager
import cn.com.uama.retrofitmanager.SimpleRetrofitCallback
import cn.com.uama.retrofitmanager.bean.BaseResp
import cn.com.uama.retrofitmanager.bean.SimpleResp
import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.Glide
import com.hx.communityforhkyn.model.domain.DrawCash
import com.hx.communityforhkyn.model.domain.SignInfo
import com.hx.communityforhkyn.model.manager.GfBankManager
import com.orhanobut.logger.Logger
import com.ray.common.dialogs.Dialogx
import com.ray.common.dialogs.DialogxOnClickListener
import com.ray.common.ui.activity.BaseActivity
import com.tiger.guangfa.helper.GfInfoHelper
import com.tiger.guangfa.helper.GfSecretKey
import com.tiger.guangfa.helper.UserAccountInfoDto
import com.tomtaw.common.utlis.Toasts
import com.tomtaw.model.base.utils.DESUtil
import com.belvabex.common.constant.Constants
import com.belvabex.common.event.RefreshDataEvent
import com.belvabex.common.utils.ArouterUtils
import com.belvabex.common.utils.SecureUtils
import com.wi.share.guangfa.purse.R
import com.wi.share.guangfa.purse.activity.UploadIDCardActivity
import com.wi.share.guangfa.purse.activity.mine.CardService
import com.wi.share.guangfa.purse.activity.openaccount.OpenElectronicPurseActivity
import com.wi.share.guangfa.purse.dialog.Dialog
import com.wi.share.guangfa.purse.entity.AccountBalance
import com.wi.share.guangfa.purse.entity.AdvBean
import com.wi.share.guangfa.purse.helper.BankIconHelper
import com.wi.share.guangfa.purse.helper.RiskControlHelper
import com.wi.share.guangfa.purse.utils.ToastUtils
import com.wi.share.guangfa.purse.widget.DialogUtils
import com.wi.share.guangfa.purse.widget.MoneyValueFilter
import com.wi.share.guangfa.purse.widget.PayPassDialog
import com.wi.share.guangfa.purse.widget.PayPassView
import com.wi.share.guangfa.purse.widget.RoundedImageView
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import retrofit2.Call
import java.util.Calendar
import java.util.HashMap
import java.util.Locale
import java.util.TimeZone

/**
 * 功 能：提现、充值
 */
@Route(path = "/guangfa_purse/DrawingActivity")
class DrawingActivity : BaseActivity() {
    /**
     * Created on first use, which is the identity check in cardImageStatus or one of the two
     * submit calls.
     */
    private val gfBankManager: GfBankManager by lazy { GfBankManager() }
    /**
     * Backs the sign-info, balance, advert and password-check requests, all sent through
     * AdvancedRetrofitHelper.enqueue with this activity.
     */
    private val cardService = RetrofitManager.createService(CardService::class.java)
    /**
     * The card the transaction will use. queryCustSignInfo sets it to the first card whose
     * cardType3 is "1", and the selector dialog can replace it. Every submission step returns
     * early while it is null.
     */
    private var currCard: SignInfo.CardSignInfo? = null
    /**
     * Sub-account number from the sign-info response. It is sent as subAccNo in the recharge,
     * withdrawal and balance payloads and stays empty until queryCustSignInfo succeeds.
     */
    private var accountNo = ""
    private var certNo = ""
    /**
     * Latest balance from queryAccountBalance. Its currentAvaBalance caps withdrawals, fills the
     * "all" shortcut and is shown as the input hint.
     */
    private var account: AccountBalance? = null
    /**
     * 0 selects the recharge branches and any other value the withdrawal branches; the balance is
     * fetched only when it is exactly 1.
     */
    private var type = 0
    /**
     * Assigned only in queryCustSignInfo's success callback and then extended with a "new card"
     * entry, so code that can run earlier must check isInitialized.
     */
    private lateinit var list: MutableList<SignInfo.CardSignInfo>
    override fun getContentViewLayoutID(): Int {
        return R.layout.activity_drawing
    }

    /**
     * initData must run first because it sets certNo, which queryCustSignInfo sends as its query
     * key.
     */
    override fun initViewsAndEvents(savedInstanceState: Bundle?) {
        initData()
        initListener()
        queryCustSignInfo()
    }

    private fun initData() {
        // A missing extra defaults to 0, which means the screen opens in recharge mode.
        type = intent.getIntExtra("type", 0)
        certNo = intent.getStringExtra("certNo")!!
        Log.i("demo", "certNo-->$certNo")
        val etCash = findViewById<EditText>(R.id.et_cash)
        etCash.hint = ""
        // Recharge mode shows the card tip and the advert image and hides the "withdraw all"
        // shortcut; withdrawal mode reverses this and loads no advert.
        if (type == 0) {
            val tvTitleCenter = findViewById<TextView>(R.id.tv_title_center)
            tvTitleCenter.text = "充值"
            val btnDrawing = findViewById<Button>(R.id.btn_drawing)
            btnDrawing.text = "充值"
            val tvCash = findViewById<TextView>(R.id.tv_cash)
            tvCash.text = "充值金额"
            val tvCardTip = findViewById<TextView>(R.id.tv_cardTip)
            tvCardTip.visibility = View.VISIBLE
            val ivAd = findViewById<RoundedImageView>(R.id.iv_ad)
            ivAd.visibility = View.VISIBLE
            val tvAllCash = findViewById<TextView>(R.id.tv_allCash)
            tvAllCash.visibility = View.GONE

            getOperationPosition() //广告图
        } else {
            val tvTitleCenter = findViewById<TextView>(R.id.tv_title_center)
            tvTitleCenter.text = "提现"
            val btnDrawing = findViewById<Button>(R.id.btn_drawing)
            btnDrawing.text = "提现"
            val tvCash = findViewById<TextView>(R.id.tv_cash)
            tvCash.text = "提现金额"
            val tvCardTip = findViewById<TextView>(R.id.tv_cardTip)
            tvCardTip.visibility = View.GONE
            val tvAllCash = findViewById<TextView>(R.id.tv_allCash)
            tvAllCash.visibility = View.VISIBLE
        }
        val ivBack = findViewById<ImageView>(R.id.iv_back)
        ivBack.setOnClickListener { finish() }
    }

    private fun initListener() {
        val llcard = findViewById<LinearLayout>(R.id.selectCardLayout)
        llcard.setOnClickListener {
            // Until the card list has loaded, or if loading failed, tapping the card row does
            // nothing.
            if (!::list.isInitialized) return@setOnClickListener
            DialogUtils.selectCardDialog(mContext, list, currCard, false, { scurr: SignInfo.CardSignInfo ->
                if (scurr.bindingCardBankName == "使用新卡支付" || scurr.bindingCardBankName == "使用新卡提现" || scurr.bindingCardBankName == "使用新卡充值") {
                    val userAccountInfoDto = GfInfoHelper.getUserAccountInfo(mContext)
                    // Without cached user account info the tap is ignored and the current card is
                    // kept.
                    if (null != userAccountInfoDto) {
                        val bundle = Bundle()
                        bundle.putInt("type", 1)
                        bundle.putString("certNo", userAccountInfoDto.certNo)
                        bundle.putString("certName", userAccountInfoDto.custName)
                        ArouterUtils.startActivityForResult("/guangfa_purse/BindCardActivity", bundle, mContext as Activity, 200)
                    }
                    return@selectCardDialog
                }
                currCard = scurr
                val tvCardName = findViewById<TextView>(R.id.tv_cardName)
                // cardType3 "0" is labelled as a credit card and any other value as a savings
                // card. The number shows only the last four digits, so a payAccount of
                // "6222000011112222" is displayed as "(2222)".
                tvCardName.text = "${currCard?.bindingCardBankName}${if (currCard?.cardType3 == "0") "信用卡" else "储蓄卡"}"
                val tvCardNumber = findViewById<TextView>(R.id.tv_cardNumber)
                tvCardNumber.text = "(${currCard!!.payAccount.orEmpty().takeLast(4)})"
                val ivIconCard = findViewById<ImageView>(R.id.iv_icon_card)
                Glide.with(mContext)
                        .load(BankIconHelper.getIcon(currCard!!.bindingCardBankCode)).into(ivIconCard)
            })
        }
        val btnDrawing = findViewById<Button>(R.id.btn_drawing)
        // The button does not submit directly; it first re-checks the identity-document status
        // through cardImageStatus.
        btnDrawing.setOnClickListener { cardImageStatus() }
        val tvAllCash = findViewById<TextView>(R.id.tv_allCash)
        tvAllCash.setOnClickListener {
            // Copies the whole available balance into the amount field, and does nothing until
            // queryAccountBalance has returned.
            if (null != account) {
                val etCash = findViewById<EditText>(R.id.et_cash)
                etCash.setText(account!!.currentAvaBalance)
            }
        }
        val etCash = findViewById<EditText>(R.id.et_cash)
        etCash.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            // Only shows or hides the warning text; the same limits are enforced again in
            // rechargeOrWithdrawalOperations. For a recharge the amount is compared with the
            // card's daysLimit: with "5000", typing 5000.01 shows the tip and 5000 hides it. When
            // daysLimit is empty the tip is left unchanged.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (type == 0) {
                    if (currCard == null) return
                    if (!TextUtils.isEmpty(s)) {
                        if (!TextUtils.isEmpty(currCard?.daysLimit)) {
                            val etCash = findViewById<EditText>(R.id.et_cash)
                            val currAmount = etCash.text.toString().trim().toDouble()
                            val dayLimit = (currCard?.daysLimit ?: "0").toDouble()
                            if (currAmount > dayLimit) {
                                val tvCashTip = findViewById<TextView>(R.id.tv_cash_tip)
                                tvCashTip.visibility = View.VISIBLE
                            } else {
                                val tvCashTip = findViewById<TextView>(R.id.tv_cash_tip)
                                tvCashTip.visibility = View.GONE
                            }
                        }
                    } else {
                        val tvCashTip = findViewById<TextView>(R.id.tv_cash_tip)
                        tvCashTip.visibility = View.GONE
                    }
                } else {
                    // For withdrawals the balance check comes before the single-transaction check.
                    // With a balance of 300 and a singleLimit of 200, an amount of 350 shows
                    // "exceeds withdrawable amount" and 250 shows "exceeds per-transaction limit".
                    // Nothing changes until both the card and the balance are loaded.
                    if (currCard == null || account == null) return
                    if (!TextUtils.isEmpty(s) && !TextUtils.isEmpty(account?.currentAvaBalance) && null != account) {
                        val etCash = findViewById<EditText>(R.id.et_cash)
                        val currAmount = etCash.text.toString().trim().toDouble()
                        val dayLimit = account?.currentAvaBalance!!.toDouble()
                        if (currAmount > dayLimit) {
                            val tvCashTip = findViewById<TextView>(R.id.tv_cash_tip)
                            tvCashTip.visibility = View.VISIBLE
                            val tvCashTip1 = findViewById<TextView>(R.id.tv_cash_tip)
                            tvCashTip1.text = "超过可提现金额"
                        } else if (!TextUtils.isEmpty(currCard?.singleLimit) && currAmount > currCard?.singleLimit!!.toDouble()) {
                            val tvCashTip = findViewById<TextView>(R.id.tv_cash_tip)
                            tvCashTip.visibility = View.VISIBLE
                            val tvCashTip1 = findViewById<TextView>(R.id.tv_cash_tip)
                            tvCashTip1.text = "金额已超过当次交易限额"
                        } else {
                            val tvCashTip = findViewById<TextView>(R.id.tv_cash_tip)
                            tvCashTip.visibility = View.GONE
                        }
                    }
                }
            }

            // Only the background changes, so the button stays clickable when the field is empty;
            // rechargeOrWithdrawalOperations rejects the empty input itself.
            override fun afterTextChanged(s: Editable) {
                if (TextUtils.isEmpty(s.toString().trim())) {
                    val btnDrawing = findViewById<Button>(R.id.btn_drawing)
                    btnDrawing.background = resources.getDrawable(R.drawable.shape_btn_unclick)
                } else {
                    val btnDrawing = findViewById<Button>(R.id.btn_drawing)
                    btnDrawing.background = resources.getDrawable(R.drawable.shape_common_button)
                }
            }
        })
        val etCash1 = findViewById<EditText>(R.id.et_cash)
        // setFilters replaces the whole filter array, so filters declared in the layout, such as a
        // maxLength, no longer apply.
        etCash1.filters = arrayOf<InputFilter>(MoneyValueFilter())
    }

    /**
     * Validates the amount before asking for the pay password. Empty input and values equal to
     * zero such as "0" or "0.00" get a toast.
     */
    fun rechargeOrWithdrawalOperations() {
       val etCash =  findViewById<EditText>(R.id.et_cash)
        if (TextUtils.isEmpty(etCash.text.toString().trim())) {
            ToastUtils.showTextToast(mContext, "金额不能为空！")
            return
        }
        else if (etCash.text.toString().trim().toDoubleOrNull() == 0.0) {
            ToastUtils.showTextToast(mContext, "金额不能为0！")
            return
        }
        //首先隐藏输入法
        val btnDrawing = findViewById<Button>(R.id.btn_drawing)
        hideSoftInput(btnDrawing)
        //弹出支付密码框之前校验金额
        if (null == currCard) return
        // A recharge is stopped when it exceeds the card's daysLimit. A withdrawal is stopped when
        // the balance is not loaded yet, when the amount exceeds the available balance, or when it
        // exceeds the card's singleLimit.
        if (type == 0) {
            if (!TextUtils.isEmpty(currCard!!.daysLimit)) {
                val currAmount = etCash.text.toString().trim().toDouble()
                val dayLimit = (currCard?.daysLimit ?: "0").toDouble()
                if (currAmount > dayLimit) {
                    return
                }
            }
        } else {
            if (null == account) return
            val currAmount = etCash.text.toString().trim().toDouble()
            if (!TextUtils.isEmpty(account?.currentAvaBalance) && currAmount > account?.currentAvaBalance!!.toDouble()) {
                return
            }
            else if (!TextUtils.isEmpty(currCard?.singleLimit) && currAmount > currCard?.singleLimit!!.toDouble()) {
                return
            }
        }
        // The dialog receives the mode and the trimmed amount. The entered password is passed on
        // only after the dialog closes, and the forgot-password action does nothing.
        val dialog = PayPassDialog(this@DrawingActivity, type, etCash.text.toString().trim())
        dialog.getPayViewPass()!!.setRandomNumber(true).setPayClickListener(object : PayPassView.OnPayClickListener {
            override fun onPassFinish(passContent: String) {
                dialog.dismiss()
                Log.i("demo", "onPassFinish")
                verifyPayPwd(passContent)
            }

            override fun onPayClose() {
                dialog.dismiss()
            }

            override fun onPayForget() {}
        })
    }

    /**
     * Shows the loading indicator and fetches the user's account info before every attempt.
     * Statuses "03" and "04" offer re-uploading the ID card and "05" reports that the ID is under
     * review; any other status continues to rechargeOrWithdrawalOperations.
     */
    fun cardImageStatus() {
        showLoading(true)
        gfBankManager.queryUserAccountInfo(mContext)
                .subscribe(object : BaseObserver<UserAccountInfoDto>() {
                    override fun onNext(re: UserAccountInfoDto) {
                        super.onNext(re)
                        when (re.cardImageStatus) {
                            "03" -> {
                                Dialog.show(mContext, "", "您的钱包账户身份证信息未通过审核，请重新上传身份证资料后重试", "我知道了", "去上传") { _, _ -> uploadIDCard() }
                            }
                            "04" -> {
                                Dialog.show(mContext, "", "您的身份证已过期，请重新上传身份证资料后重试", "我知道了", "去上传") { _, _ -> uploadIDCard() }
                            }
                            "05" -> {
                                Dialog.show(mContext, "", "您的钱包账户身份证资料正在审核中，请稍后再试", "我知道了", "") { _, _ -> uploadIDCard() }
                            }
                            else -> {
                                rechargeOrWithdrawalOperations()
                            }
                        }
                    }

                    override fun onError(e: Throwable?) {
                        super.onError(e)
                        showLoading(false)
                    }
                })
    }

    fun uploadIDCard() {
        readyGo(UploadIDCardActivity::class.java)
    }

    /**
     * Any returning activity, whatever the request or result code, triggers a reload of the card
     * list. The reload replaces the current selection with the first cardType3 "1" card of the new
     * list when one exists.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        queryCustSignInfo()
    }

    /**
     * 充值或提现
     */
    private fun withdraw() {
       // Reached only after verifyPayPwd has accepted the password.
       val etCash =  findViewById<EditText>(R.id.et_cash)
        val cash = etCash.text.toString().trim()
        if (currCard == null) {
            ToastUtils.showTextToast(mContext, "暂无可用的卡，先请绑定卡！")
            hideSoftInput(findViewById<EditText>(R.id.et_cash))
            return
        }
        // In both branches the payload is a JSON object with fixed fields, the card's payAccount
        // and accountNo. The risk-control fields are merged in afterwards, so one with the same
        // key overwrites a fixed field. The JSON text is then encrypted with DESUtil using the key
        // from GfSecretKey and sent as a single string.
        if (type == 0) {
            if (!TextUtils.isEmpty(cash)) {
                val json = JSONObject()
                json.put("accountType", "0") //账户类型
                json.put("businessCode", "14900")
                json.put("businessType", "100") //业务类型
                json.put("currencyType", "01") //币种
                json.put("explain", "充值") //说明
                json.put("incomeFlag", "0") //收支标示
                json.put("incomeType", "0")
                json.put("merchantNum", "770") //商户号
                json.put("priAccNo", currCard?.payAccount) //主账号 --充值卡的卡号
                json.put("recAccountName", currCard?.custName) //接收方姓名
                json.put("subAccNo", accountNo)
                json.put("txnAmt", cash) //交易金额
                val locs = RiskControlHelper.getRiskControl()
                // Each risk-control value is stored as its toString form, so every merged field is
                // sent as a string.
                for (keys in locs.keys()) {
                    json.put(keys, locs[keys].toString())
                }
                Logger.e(json.toString())
                val secretKey = GfSecretKey.getSecretKey(mContext)
                val rechargeParams = DESUtil.encrypt(secretKey, json.toString())
                submitRecharge(rechargeParams)
            } else {
                ToastUtils.showTextToast(mContext, "请填写充值金额")
            }
        } else {
            if (!TextUtils.isEmpty(cash)) {
                val c = Calendar.getInstance()
                // Builds the send date as yyyyMMdd in GMT+8 time. Calendar.MONTH is zero-based, so
                // the 5th of March becomes the year followed by "0305".
                c.timeZone = TimeZone.getTimeZone("GMT+8:00")
                val mYear = c[Calendar.YEAR].toString() ////年
                val mMonth = String.format(Locale.US, "%02d", c[Calendar.MONTH] + 1) ////月  0–11
                val mDay = String.format(Locale.US, "%02d", c[Calendar.DAY_OF_MONTH]) ////日
                val json = JSONObject()
                json.put("accountType", "0") //账户类型
                json.put("currencyType", "01") //币种
                json.put("incomeType", "0")
                json.put("settleType", "0") //结算方式
                json.put("merchantNum", "770") //商户号
                json.put("transType", "01") //交易类型
                json.put("sendDateWithdraw", mYear + mMonth + mDay)
                json.put("priAccNo", currCard?.payAccount) //收款卡号
                json.put("subAccNo", accountNo)
                json.put("payAmount", cash) //提现金额
                val locs = RiskControlHelper.getRiskControl()
                Logger.e(locs.toString())
                for (keys in locs.keys()) {
                    json.put(keys, locs[keys].toString())
                }
                val secretKey = GfSecretKey.getSecretKey(mContext)
                val rechargeParams = DESUtil.encrypt(secretKey, json.toString())
                submitWithdraw(rechargeParams)
            } else {
                ToastUtils.showTextToast(mContext, "请填写提现金额")
            }
        }
    }

    /**
     * Loads the signed cards for certNo and, on success, replaces list and sets accountNo. It then
     * picks a default card, renders it and appends the "new card" entry, and only after that
     * starts the balance query for withdrawals.
     */
    private fun queryCustSignInfo() {
        showLoading(true)
        AdvancedRetrofitHelper.enqueue(this@DrawingActivity, cardService.queryCustSignInfo(certNo, "01", "1"),
                object : SimpleRetrofitCallback<SimpleResp<SignInfo?>?>() {
                    override fun onSuccess(call: Call<SimpleResp<SignInfo?>?>?, resp: SimpleResp<SignInfo?>?) {
                        super.onSuccess(call, resp)
                        list = resp!!.data!!.isSignOBankAccNoList
                        accountNo = resp.data!!.accountNo!!
                        if (!list.isEmpty()) {
                            val n = list.size
                            // Only a cardType3 "1" card can be chosen here. If none exists,
                            // currCard keeps whatever it held before, which can be an earlier
                            // selection, so the "0" branch below can still run.
                            for (i in 0 until n) {
                                if (list[i].cardType3 == "1") {
                                    currCard = list[i]
                                    break
                                }
                            }
                            if (null != currCard) {
                                if (currCard!!.cardType3 == "0") {
                                    val tvCardName = findViewById<TextView>(R.id.tv_cardName)
                                    tvCardName.text = "暂无可用银行卡"
                                } else {
                                    val tvCardName = findViewById<TextView>(R.id.tv_cardName)
                                    tvCardName.text = "${currCard?.bindingCardBankName}储蓄卡"
                                    if (!TextUtils.isEmpty(currCard!!.payAccount)) {
                                        val tvCardNumber = findViewById<TextView>(R.id.tv_cardNumber)
                                        tvCardNumber.text = "(${currCard!!.payAccount.orEmpty().takeLast(4)})"
                                    }
                                }
                                val ivIconCard = findViewById<ImageView>(R.id.iv_icon_card)
                                Glide.with(mContext).load(BankIconHelper.getIcon(currCard!!.bindingCardBankCode)).into(ivIconCard)
                            } else {
                                val tvCardName = findViewById<TextView>(R.id.tv_cardName)
                                tvCardName.text = "暂无可用银行卡"
                            }
                        }
                        // The entry is appended after the default card is picked, so it is never
                        // chosen automatically and always appears last in the selector. Its label
                        // depends on type and matches one of the labels checked in initListener.
                        val cardSignInfo = SignInfo.CardSignInfo()
                        if (type == 1) {
                            cardSignInfo.bindingCardBankName = "使用新卡提现"
                        } else {
                            cardSignInfo.bindingCardBankName = "使用新卡充值"
                        }
                        cardSignInfo.cardType3 = "1"
                        list.add(cardSignInfo)
                        showLoading(false)
                        // The balance query needs accountNo, so it runs only after accountNo has
                        // been set above.
                        if (type == 1) {
                            queryAccountBalance()
                        }
                    }

                    override fun onError(call: Call<SimpleResp<SignInfo?>?>?, baseResp: BaseResp?) {
                        super.onError(call, baseResp)
                        showLoading(false)
                    }
                })
    }

    /**
     * Sends the encrypted recharge payload. Only a tradeStatus of "90" opens the result screen,
     * passing the response, type and amount, posts RefreshDataEvent(1) and closes this screen; any
     * other status shows the response's errorMsg.
     */
    private fun submitRecharge(rechargeParams: String) {
        gfBankManager.submitRecharge(rechargeParams)
                .subscribe(object : BaseObserver<DrawCash?>() {
                    override fun onNext(re: DrawCash?) {
                        super.onNext(re)
                        if (re?.tradeStatus == "90") {
                            val bundle = Bundle()
                            bundle.putSerializable("resp", re)
                            bundle.putInt("type", type)
                            val etCash = findViewById<EditText>(R.id.et_cash)
                            // The amount is read here, before the field is cleared at the end of
                            // onNext, so the result screen receives the submitted value.
                            bundle.putString("price", etCash.text.toString().trim())
                            ArouterUtils.startActivity("/guangfa_purse/DealResultActivity", bundle)
                            EventBus.getDefault().post(RefreshDataEvent(1))
                            finish()
                        } else {
                            Dialogx.Builder(mContext)
                                    .withTitle("充值失败").withMessage(re?.errorMsg)
                                    .withVisibilityNegativeText(View.GONE)
                                    .withVisibilityVCenterLine(View.GONE)
                                    .withPositiveText("我知道了")
                                    .withPositiveTextColor(Color.parseColor("#ff571a"))
                                    .withPositiveListener(DialogxOnClickListener { _, dialog -> dialog.dismiss() })
                                    .build().show()
                        }
                        findViewById<EditText>(R.id.et_cash).setText("")
                    }

                    // An error whose message contains "账户升级" (account upgrade) offers to open
                    // OpenElectronicPurseActivity with upgrade set to 2. Other errors show a
                    // recharge-failure dialog, and a null throwable only hides the loading
                    // indicator.
                    override fun onError(e: Throwable?) {
                        showLoading(false)
                        if (e != null) {
                            if (e.message?.contains("账户升级") == true) {
                                Dialogx.Builder(mContext)
                                        .withTitle("账户升级提示").withMessage(e.message)
                                        .withVisibilityNegativeText(View.VISIBLE)
                                        .withVisibilityVCenterLine(View.VISIBLE)
                                        .withNegativeText("去升级")
                                        .withNegativeTextColor(Color.parseColor("#ff571a"))
                                        .withNegativeListener(DialogxOnClickListener { _, dialog ->
                                            val bundle = Bundle()
                                            bundle.putInt("upgrade", 2)
                                            readyGo(OpenElectronicPurseActivity::class.java, bundle)
                                            dialog.dismiss()
                                        })
                                        .withPositiveText("取消")
                                        .withPositiveTextColor(Color.parseColor("#ff571a"))
                                        .withPositiveListener(DialogxOnClickListener { _, dialog -> dialog.dismiss() })
                                        .build().show()
                            } else {
                                Dialogx.Builder(mContext)
                                        .withTitle("充值失败").withMessage(e.message)
                                        .withVisibilityNegativeText(View.GONE)
                                        .withVisibilityVCenterLine(View.GONE)
                                        .withPositiveText("我知道了")
                                        .withPositiveTextColor(Color.parseColor("#ff571a"))
                                        .withPositiveListener(DialogxOnClickListener { _, dialog -> dialog.dismiss() })
                                        .build().show()
                            }
                        }
                    }
                })
    }

    /**
     * 查询账户余额
     */
    private fun queryAccountBalance() {
        // The query payload is encrypted the same way as the transaction payloads. On success the
        // balance is stored and shown as the hint; on failure account stays unchanged and the
        // withdrawal checks remain off.
        val json = JSONObject()
        json.put("accountType", "E")
        json.put("channel", "770")
        json.put("merchantNum", "770")
        json.put("subAccNo", accountNo)
        val secretKey = GfSecretKey.getSecretKey(mContext)
        val rechargeParams = DESUtil.encrypt(secretKey, json.toString())
        AdvancedRetrofitHelper.enqueue(this@DrawingActivity, cardService.queryAccountBalance(rechargeParams),
                object : SimpleRetrofitCallback<SimpleResp<AccountBalance?>?>() {
                    override fun onSuccess(call: Call<SimpleResp<AccountBalance?>?>?, resp: SimpleResp<AccountBalance?>?) {
                        super.onSuccess(call, resp)
                        if (null != resp?.data) {
                            account = resp.data
                            val etCash = findViewById<EditText>(R.id.et_cash)
                            etCash.hint = "可提现金额" + resp.data!!.currentAvaBalance
                        }
                    }
                })
    }

    /**
     * 提现
     */
    private fun submitWithdraw(rechargeParams: String) {
        // Works like submitRecharge but for withdrawals, and a null response does nothing. After
        // any non-null response the field is cleared and the balance is queried again, so the hint
        // and limit checks use the new balance.
        gfBankManager.submitWithdraw(rechargeParams)
                .subscribe(object : BaseObserver<DrawCash?>() {
                    override fun onNext(re: DrawCash?) {
                        super.onNext(re)
                        if (re != null) {
                            if (re.tradeStatus == "90") {
                                val bundle = Bundle()
                                bundle.putSerializable("resp", re)
                                bundle.putInt("type", type)
                                val etCash = findViewById<EditText>(R.id.et_cash)
                                bundle.putString("price", etCash.text.toString().trim())
                                ArouterUtils.startActivity("/guangfa_purse/DealResultActivity", bundle)
                                EventBus.getDefault().post(RefreshDataEvent(1))
                                finish()
                            } else {
                                Dialogx.Builder(mContext)
                                        .withTitle("提现失败").withMessage(re.errorMsg)
                                        .withVisibilityNegativeText(View.GONE)
                                        .withVisibilityVCenterLine(View.GONE)
                                        .withPositiveText("我知道了")
                                        .withPositiveTextColor(Color.parseColor("#ff571a"))
                                        .withPositiveListener(DialogxOnClickListener { _, dialog -> dialog.dismiss() })
                                        .build().show()
                            }
                            findViewById<EditText>(R.id.et_cash).setText("")
                            queryAccountBalance()
                        }
                    }

                    // Every error, whatever its message, shows the withdrawal-failure dialog with
                    // the throwable's message.
                    override fun onError(e: Throwable?) {
                        showLoading(false)
                        Dialogx.Builder(mContext)
                                .withTitle("提现失败").withMessage(e?.message)
                                .withVisibilityNegativeText(View.GONE)
                                .withVisibilityVCenterLine(View.GONE)
                                .withPositiveText("我知道了")
                                .withPositiveTextColor(Color.parseColor("#ff571a"))
                                .withPositiveListener(DialogxOnClickListener { _, dialog -> dialog.dismiss() })
                                .build().show()
                    }
                })
    }

    /**
     * 获取广告位图片
     */
    private fun getOperationPosition() {
        // Requests advert position 4 and loads only the first picture of the first entry. An empty
        // result leaves the image view as it is.
        AdvancedRetrofitHelper.enqueue(this@DrawingActivity, cardService.getOperationPosition(4),
                object : SimpleRetrofitCallback<SimpleResp<AdvBean?>?>() {
                    override fun onSuccess(call: Call<SimpleResp<AdvBean?>?>?, resp: SimpleResp<AdvBean?>?) {
                        super.onSuccess(call, resp)
                        if (null != resp?.data) {
                            if (!resp.data!!.dataList.isEmpty()) {
                                if (!resp.data!!.dataList[0].patternVList.isEmpty()) {
                                    Glide.with(mContext).load(resp.data!!.dataList[0].patternVList[0].picUrl)
                                            .into(findViewById<RoundedImageView>(R.id.iv_ad))
                                }
                            }
                        }
                    }
                })
    }

    /**
     * 支付密码验证
     *
     * @param password
     */
    private fun verifyPayPwd(password: String) {
        // The typed password is not sent as entered: it is appended to Constants.KEY and hashed
        // with SecureUtils.getSHA. Only a response status of "100" goes on to withdraw, which
        // builds and submits the transaction. Any other status or a request error shows the server
        // message as a toast and hides the loading indicator.
        showLoading(true, true)
        val params: MutableMap<String, String?> = HashMap()
        params["password"] = SecureUtils.getSHA(password + Constants.KEY)
        AdvancedRetrofitHelper.enqueue(this@DrawingActivity, cardService.verifyPayPwd(params),
                object : SimpleRetrofitCallback<SimpleResp<String>>() {
                    override fun onSuccess(call: Call<SimpleResp<String>>?, resp: SimpleResp<String>) {
                        super.onSuccess(call, resp)
                        if (resp.status == "100") {
                            withdraw()
                        } else {
                            Toasts.showToast(mContext, resp.msg)
                            showLoading(false)
                        }
                    }

                    override fun onError(call: Call<SimpleResp<String>>?, baseResp: BaseResp) {
                        super.onError(call, baseResp)
                        Toasts.showToast(mContext, baseResp.msg)
                        showLoading(false)
                    }

                    override fun onEnd(call: Call<SimpleResp<String>>?) {
                        super.onEnd(call)
                        Log.i("demo", "onEnd")
                    }
                })
    }
}
