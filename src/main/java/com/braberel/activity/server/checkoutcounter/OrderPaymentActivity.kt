/*
 * Runs the order checkout screen. It reads the order id, business type, amount due and offered
 * pay-method codes from the launch extras, shows only the matching payment rows, and records the
 * user's choice in payMethod. The pay button sends the order to one of several paths: Alipay,
 * WeChat Pay, a WeChat mini program, or a password-checked wallet-balance or bank-card payment
 * through the checkout service. Balance, card list and the tvPay label are shared state that
 * earlier calls must fill before a wallet or card payment can run. Every path ends in
 * onPaySuccessfully, onPayResultConfirming or onPayFailed. Rx subscriptions are collected in
 * compositeDisposable and released, along with the countdown timer and receiver, in onDestroy.
 */
package com.braberel.activity.server.checkoutcounter

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.com.uama.retrofitmanager.AdvancedRetrofitHelper
import cn.com.uama.retrofitmanager.RetrofitManager
import cn.com.uama.retrofitmanager.SimpleRetrofitCallback
import cn.com.uama.retrofitmanager.bean.BaseResp
import cn.com.uama.retrofitmanager.bean.SimpleResp
import cn.com.uama.retrofitmanager.rx.ErrorConsumer
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.hx.communityforhkyn.model.domain.AccountBalanceDto
import com.hx.communityforhkyn.model.domain.GfHzfPayInfoDto
import com.hx.communityforhkyn.model.domain.SignInfo
import com.hx.communityforhkyn.model.manager.GfBankManager
import com.braberel.BuildConfig
import com.braberel.R
import com.braberel.activity.server.checkoutcounter.api.CheckoutCounterService
import com.braberel.activity.server.checkoutcounter.bean.CommonPayBodyBean
import com.braberel.activity.server.checkoutcounter.bean.WalletPaymentResult
import com.braberel.alipay.AliPayResult
import com.braberel.alipay.AliPayUtils
import com.braberel.domain.WXEntity
import com.braberel.domain.resp.PayStatusResp
import com.braberel.uamautil.common.ToastUtil
import com.braberel.utils.AESOperator
import com.belvabex.common.utils.SecureUtils
import com.braberel.utils.dlg.DialogBuilder
import com.braberel.view.MessageDialog
import com.braberel.view.myprogress.XProgressDialog
import com.orhanobut.logger.Logger
import com.ray.common.dialogs.Dialogx
import com.ray.common.dialogs.DialogxOnClickListener
import com.ray.common.ui.activity.BaseActivity
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tiger.guangfa.helper.GfInfoHelper
import com.tiger.guangfa.helper.UserAccountInfoDto
import com.tomtaw.common.utlis.CollectionVerify
import com.tomtaw.common.utlis.countdowntimer.CountDownTimerSupport
import com.tomtaw.common.utlis.countdowntimer.OnCountDownTimerListener
import com.belvabex.common.constant.Constants
import com.belvabex.common.constant.DataConstants
import com.belvabex.common.entity.CurrentOrgInfo
import com.belvabex.common.kotlin.extension.gone
import com.belvabex.common.kotlin.extension.inn
import com.belvabex.common.kotlin.extension.trans
import com.belvabex.common.utils.AppUtils
import com.belvabex.common.utils.ArouterUtils
import com.belvabex.common.utils.Tool
import com.belvabex.wxapi.WXPayUtils
import com.belvabex.wxapi.WXResultBroadcast
import com.wi.share.guangfa.purse.activity.UploadIDCardActivity
import com.wi.share.guangfa.purse.activity.mine.CardService
import com.wi.share.guangfa.purse.activity.openaccount.OpenElectronicPurseActivity
import com.wi.share.guangfa.purse.activity.password.forget.ForgetPasswordActivity
import com.wi.share.guangfa.purse.entity.OpenWalletEvent
import com.wi.share.guangfa.purse.helper.BankIconHelper
import com.wi.share.guangfa.purse.helper.PhoneUtils
import com.wi.share.guangfa.purse.helper.RiskControlHelper
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.HashMap
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.activity_order_payment.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import retrofit2.Call

/**
 * Extends BaseActivity, which supplies the layout hook, the title helpers, showLoading, readyGo,
 * mContext and the BaseObserver used by every gfBankManager subscription below.
 */
class OrderPaymentActivity : BaseActivity() {
    /**
     * Pay-method codes from the launch extra, assigned in initialized; getWalletMoney and
     * accountBalance read it, so they must not run before initialized has set it, or the lateinit
     * access throws.
     */
    private lateinit var methodsPays: List<Int>
    /**
     * Delay before the pay-status request is subscribed, giving the payment channel a moment to
     * settle before the server is asked.
     */
    private val walletPaymentResultProgressDialogDelaySeconds = 1L
    /**
     * Account number copied from the sign-info response in bankList.
     */
    private lateinit var accountNo: String
    /**
     * Card used for bank-card payment, set to the first returned card by bankList;
     * payWithCommon("22") and doPayWithWallet1 read it, so a card payment needs a successful
     * bankList first or the lateinit access throws.
     */
    lateinit var currCard: SignInfo.CardSignInfo
    /**
     * Cards returned by the server, followed by one extra "new card" entry that bankList always
     * appends after a successful response.
     */
    lateinit var list: MutableList<SignInfo.CardSignInfo>
    /**
     * Selected payment route as set by the click handlers: -1 none chosen, 1 wallet balance, 2
     * bank card, 3 Alipay, 4 WeChat Pay, 5 mini-program pay.
     */
    internal var payMethod = -1

    /**
     * Created on first use and shared by every balance, account, remain-time and mini-program
     * request on this screen.
     */
    internal val gfBankManager: GfBankManager by lazy {
        GfBankManager()
    }

    override fun getContentViewLayoutID(): Int {
        return R.layout.activity_order_payment
    }
    private var payBusiness: String? = null
    private var payCategory: String? = null
    /**
     * True only when the payCategory extra equals "1"; it switches the payment-password checks to
     * the organisation's setting and changes which dialogs are shown.
     */
    private var isCompanyPay:Boolean = false
    private var orderId: String? = null
    private var compositeDisposable: CompositeDisposable? = null
    /**
     * Stays null when the amount extra fails to parse; accountBalance then skips the
     * balance-versus-amount comparison.
     */
    private var shouldPayMoney: BigDecimal? = null
    private var showAlertWhenPayLater: Boolean = false
    private var walletMoney: BigDecimal? = null
    /**
     * Filled from the extra in initialized and overwritten in payRemainTime for every known
     * payBusiness value before it is sent with the remain-time query.
     */
    private lateinit var isChargeOrder: String
    /**
     * Replaced on every countDownTimerStart call; onDestroy stops it only if it is still running.
     */
    private var mTimer: CountDownTimerSupport? =null
    /**
     * Created lazily so the Retrofit service exists only once a payment or status call needs it.
     */
    private val checkoutCounterApiService: CheckoutCounterService by lazy {
        RetrofitManager.createService(CheckoutCounterService::class.java)
    }
    /**
     * The left title text acts as the "pay later" exit.
     */
    override fun onTitleLeftTextClick(v: View) {
        payLater()
    }

    /**
     * Leaves checkout without paying and reports REQUEST_CODE_RECHARGE (1) as the result code,
     * which differs from the RESULT_OK that onPaySuccessfully sets, so the caller can tell the two
     * apart.
     */
    private fun payLater() {
        // Ignores rapid repeated taps so two dialogs or two finish calls cannot stack.
        if (Tool.isFastDoubleClick()) {
            return
        }
        // The positive button has no listener, so it only closes the dialog and keeps the user on
        // this page; only the negative button leaves. The dialog cannot be cancelled by tapping
        // outside it.
        if (showAlertWhenPayLater) {
            AlertDialog.Builder(this)
                    .setTitle(R.string.checkout_counter_pay_later_dialog_title)
                    .setMessage(R.string.checkout_counter_pay_later_dialog_message)
                    .setPositiveButton(R.string.checkout_counter_pay_later_dialog_positive_button, null)
                    .setNegativeButton(R.string.checkout_counter_pay_later_dialog_negative_button) { _, _ ->
                        setResult(REQUEST_CODE_RECHARGE)
                        finish()
                    }
                    .setCancelable(false)
                    .show()
        } else {
            setResult(REQUEST_CODE_RECHARGE)
            finish()
        }
    }

    /**
     * Sets up the title bar, then builds the screen from the extras.
     */
    override fun initViewsAndEvents(savedInstanceState: Bundle?) {
        title = "订单支付"
        initTitleLeftText("稍后付款")
        val tv_title_left = findViewById<TextView>(R.id.title_left_tv)
        tv_title_left.setTextSize(15F)
        // Must exist before any payment call, because the pay methods and onDestroy dereference it
        // with !!.
        compositeDisposable = CompositeDisposable()
        initialized()
    }

    /**
     * Maps payBusiness to the order-type code the remain-time query expects, then starts the
     * countdown from the server's answer. For a business value not listed here, the code passed in
     * the launch extra is kept.
     */
    private fun payRemainTime() {
        when (payBusiness) {
            "product" -> isChargeOrder = "2"
            "chargeOrder" -> isChargeOrder = "11"
            "parkingFee"-> isChargeOrder = "9"
            "groupOrder"-> isChargeOrder = "5"
            "carParking"-> isChargeOrder = "9"
            "reservation"-> isChargeOrder = "8"
            "partyDues"-> isChargeOrder = "13"
        }
        // The server returns whole seconds, which are turned into milliseconds for the timer; for
        // example 900 becomes 900000 ms, shown as 15 minutes 0 seconds.
        gfBankManager.getPayRemainTime(isChargeOrder,
                orderId)
                .subscribe(object : BaseActivity.BaseObserver<Int>(){
            override fun onNext(it: Int?) {
                super.onNext(it)
                Log.e("payRemainTime", "onNext: $it", )
                // A null answer starts no timer, so the page stays open with no countdown.
                if (it!=null)countDownTimerStart(it*1000L)
            }

            // On failure the error flag is set before starting a zero-length timer, so the timer
            // finishes at once but onFinish keeps the page open.
            override fun onError(e: Throwable?) {
                super.onError(e)
                e?.printStackTrace()
                isTimeError=true
                countDownTimerStart(0)
            }
        })
    }
    /**
     * Set only by a failed remain-time request; it tells onFinish not to close the page.
     */
    private var isTimeError = false
    /**
     * Reads the extras and wires every click listener. When the intent has no extras, nothing here
     * runs: no fields are set, no rows are configured and no listeners are attached.
     */
    fun initialized() {
        val bundle = intent.extras
        if (null != bundle) {
            orderId = bundle.getString(EXTRA_ORDER_ID)
            payBusiness = bundle.getString(EXTRA_PAY_BUSINESS)
            payCategory = bundle.getString(EXTRA_PAY_CATEGORY)
            // Company payment is decided purely from the category string, so any value other than
            // "1", including null, means personal payment.
            isCompanyPay = (payCategory == "1")
            // Falls back to an empty string so the lateinit field is always initialised before
            // payRemainTime runs.
            isChargeOrder = bundle.getString(ISCHARGEORDER,"")
            showAlertWhenPayLater = bundle.getBoolean(EXTRA_SHOW_ALERT_WHEN_PAY_LATER)
            Log.e("支付页面", "orderId: $orderId", )
            Log.e("支付页面", "payBusiness: $payBusiness", )
            Log.e("支付页面", "payCategory: $payCategory", )
            Log.e("支付页面", "showAlertWhenPayLater: $showAlertWhenPayLater", )
            // A missing amount is treated as "0", which still parses and shows as ¥ 0.00.
            setShouldPayMoney(bundle.getString(EXTRA_SHOULD_PAY_MONEY) ?: "0")
            // A missing list becomes empty, which makes setupOnlinePayMethods hide every online
            // option.
            methodsPays = bundle.getIntegerArrayList(EXTRA_ONLINE_PAY_METHODS).orEmpty()
            setupOnlinePayMethods(methodsPays)
            // Code 22 enables the wallet and bank-card section, so its balance and card list are
            // fetched right away; without 22 the switch toggle stays hidden.
            if (methodsPays.isNotEmpty()){
                if (methodsPays.toSet().contains(22)){
                    val tvQieHuanYinHangKa = findViewById<TextView>(R.id.tvQieHuanYinHangKa)
                    tvQieHuanYinHangKa.visibility = View.VISIBLE
                    getWalletMoney()
                    queryCustSignInfo()
                }else{
                    val tvQieHuanYinHangKa = findViewById<TextView>(R.id.tvQieHuanYinHangKa)
                    tvQieHuanYinHangKa.visibility = View.GONE
                }
            }
            // When the wallet is offered it is preselected as method 1, with its icon ticked and
            // all others cleared. The tvPay label is left to setupOnlinePayMethods and the balance
            // check to decide.
            if (methodsPays.contains(22)){
                payMethod = 1
                val ivBalance = findViewById<ImageView>(R.id.ivBalance)
                ivBalance.setImageResource(R.mipmap.ic_pay_common_icon_multiselect_selected)
                val ivBankSelect = findViewById<ImageView>(R.id.iv_bank_select)
                ivBankSelect.setImageResource(R.mipmap.ic_pay_common_icon_multiselect_unselected)
                val ivAliPay = findViewById<ImageView>(R.id.iv_alipay)
                ivAliPay.setImageResource(R.mipmap.ic_pay_common_icon_multiselect_unselected)
                val ivWeiXinPay = findViewById<ImageView>(R.id.iv_weixin_pay)
                ivWeiXinPay.setImageResource(R.mipmap.ic_pay_common_icon_multiselect_unselected)
                val ivHuiPay = findViewById<ImageView>(R.id.iv_hui_pay)
                ivHuiPay.setImageResource(R.mipmap.ic_pay_common_icon_multiselect_unselected)
            }
            // Choosing the balance row refetches the balance every time, so the tvPay label that
            // pay() reads reflects the current wallet state.
            val llYuE = findViewById<LinearLayout>(R.id.llYuE)
            llYuE.setOnClickListener {
                getWalletMoney()
                payMethod = 1
                val ivBalance = findViewById<ImageView>(R.id.ivBalance)
                ivBalance.setImageResource(R.mipmap.ic_pay_common_icon_multiselect_selected)
                val ivBankSelect = findViewById<ImageView>(R.id.iv_bank_select)
                ivBankSelect.setImageResource(R.mipmap.ic_pay_common_icon_multiselect_unselected)
                val ivAliPay = findViewById<ImageView>(R.id.iv_alipay)
                ivAliPay.setImageResource(R.mipmap.ic_pay_common_icon_multiselect_unselected)
                val ivWeiXinPay = findViewById<ImageView>(R.id.iv_weixin_pay)
                ivWeiXinPay.setImageResource(R.mipmap.ic_pay_common_icon_multiselect_unselected)
                val ivHuiPay = findViewById<ImageView>(R.id.iv_hui_pay)
                ivHuiPay.setImageResource(R.mipmap.ic_pay_common_icon_multiselect_unselected)
            }
            // Runs after isChargeOrder has been read from the extras, because payRemainTime may
            // keep that value.
            payRemainTime()
            val tv = findViewById<TextView>(R.id.tvQieHuanYinHangKa)
            // This toggle works in two states, chosen by its current text. The first tap selects
            // method 2, ticks the iv_hui_pay icon, changes the label to the switch-back text and
            // removes the right-hand drawable from the bank name. Any later tap, while that text
            // is shown, only reloads the card list.
            tv.setOnClickListener {
                if (tv.text.toString() == "切换微众银行台"){
                    queryCustSignInfo()
                }else{
                    payMethod = 2
                    val tvPay = findViewById<TextView>(R.id.tvPay)
                    tvPay.setText("立即支付")
                    val ivBalance = findViewById<ImageView>(R.id.ivBalance)
                    ivBalance.setImageResource(R.mipmap.ic_pay_common_icon_multiselect_unselected)
                    val ivBankSelect = findViewById<ImageView>(R.id.iv_bank_select)
                    ivBankSelect.setImageResource(R.mipmap.ic_pay_common_icon_multiselect_unselected)
                    val ivAliPay = findViewById<ImageView>(R.id.iv_alipay)
                    ivAliPay.setImageResource(R.mipmap.ic_pay_common_icon_multiselect_unselected)
                    val ivWeiXinPay = findViewById<ImageView>(R.id.iv_weixin_pay)
                    ivWeiXinPay.setImageResource(R.mipmap.ic_pay_common_icon_multiselect_unselected)
                    val ivHuiPay = findViewById<ImageView>(R.id.iv_hui_pay)
                    ivHuiPay.setImageResource(R.mipmap.ic_pay_common_icon_multiselect_selected)
                    tv.text = "切换微众银行台"
                    val drawables = tv_bank_name_select.compoundDrawables
                    // The compound drawables array is ordered left, top, right, bottom, so only
                    // the right-hand drawable is dropped.
                    tv_bank_name_select.setCompoundDrawables(drawables[0],drawables[1],null,drawables[3])
                }
            }
            // Selects the saved bank card as method 2 and ticks only its icon.
            ll_gf_first.setOnClickListener {
                payMethod = 2
                val tvPay = findViewById<TextView>(R.id.tvPay)
                tvPay.setText("立即支付")
                val ivBalance = findViewById<ImageView>(R.id.ivBalance)
                ivBalance.setImageResource(R.mipmap.ic_pay_common_icon_multiselect_unselected)
                val ivBankSelect = findViewById<ImageView>(R.id.iv_bank_select)
                ivBankSelect.setImageResource(R.mipmap.ic_pay_common_icon_multiselect_selected)
                val ivAliPay = findViewById<ImageView>(R.id.iv_alipay)
                ivAliPay.setImageResource(R.mipmap.ic_pay_common_icon_multiselect_unselected)
                val ivWeiXinPay = findViewById<ImageView>(R.id.iv_weixin_pay)
                ivWeiXinPay.setImageResource(R.mipmap.ic_pay_common_icon_multiselect_unselected)
                val ivHuiPay = findViewById<ImageView>(R.id.iv_hui_pay)
                ivHuiPay.setImageResource(R.mipmap.ic_pay_common_icon_multiselect_unselected)
            }
            // Opens the purse flow with flags that ask it to go straight to adding a bank card and
            // to treat this page as the caller.
            ll_add.setOnClickListener {
                val bundle = Bundle()
                bundle.putString("isNeedJumpAddBankCardPage","1")
                bundle.putString("fromOrderPaymentPage","1")
                startActivityForResult(Intent(this@OrderPaymentActivity, OpenElectronicPurseActivity::class.java).putExtras(bundle), REQUEST_CODE_BIND_CARD)
            }
            val llAlipay = findViewById<LinearLayout>(R.id.llAlipay)
            // Selects Alipay as method 3; the pay button label is reset to pay-now because an
            // earlier wallet check may have changed it.
            llAlipay.setOnClickListener {
                payMethod = 3
                val tvPay = findViewById<TextView>(R.id.tvPay)
                tvPay.setText("立即支付")
                val ivBalance = findViewById<ImageView>(R.id.ivBalance)
                ivBalance.setImageResource(R.mipmap.ic_pay_common_icon_multiselect_unselected)
                val ivBankSelect = findViewById<ImageView>(R.id.iv_bank_select)
                ivBankSelect.setImageResource(R.mipmap.ic_pay_common_icon_multiselect_unselected)
                val ivAliPay = findViewById<ImageView>(R.id.iv_alipay)
                ivAliPay.setImageResource(R.mipmap.ic_pay_common_icon_multiselect_selected)
                val ivWeiXinPay = findViewById<ImageView>(R.id.iv_weixin_pay)
                ivWeiXinPay.setImageResource(R.mipmap.ic_pay_common_icon_multiselect_unselected)
                val ivHuiPay = findViewById<ImageView>(R.id.iv_hui_pay)
                ivHuiPay.setImageResource(R.mipmap.ic_pay_common_icon_multiselect_unselected)
            }
            val llWeixin = findViewById<LinearLayout>(R.id.llWeixin)
            // Selects WeChat Pay as method 4, resetting the label for the same reason.
            llWeixin.setOnClickListener {
                payMethod = 4
                val tvPay = findViewById<TextView>(R.id.tvPay)
                tvPay.setText("立即支付")

                val ivBalance = findViewById<ImageView>(R.id.ivBalance)
                ivBalance.setImageResource(R.mipmap.ic_pay_common_icon_multiselect_unselected)
                val ivBankSelect = findViewById<ImageView>(R.id.iv_bank_select)
                ivBankSelect.setImageResource(R.mipmap.ic_pay_common_icon_multiselect_unselected)
                val ivAliPay = findViewById<ImageView>(R.id.iv_alipay)
                ivAliPay.setImageResource(R.mipmap.ic_pay_common_icon_multiselect_unselected)
                val ivWeiXinPay = findViewById<ImageView>(R.id.iv_weixin_pay)
                ivWeiXinPay.setImageResource(R.mipmap.ic_pay_common_icon_multiselect_selected)
                val ivHuiPay = findViewById<ImageView>(R.id.iv_hui_pay)
                ivHuiPay.setImageResource(R.mipmap.ic_pay_common_icon_multiselect_unselected)
            }
            val llHuiPay = findViewById<LinearLayout>(R.id.llHuiPay)
            // Selects mini-program pay as method 5.
            llHuiPay.setOnClickListener {
                payMethod = 5
                val tvPay = findViewById<TextView>(R.id.tvPay)
                tvPay.setText("立即支付")

                val ivBalance = findViewById<ImageView>(R.id.ivBalance)
                ivBalance.setImageResource(R.mipmap.ic_pay_common_icon_multiselect_unselected)
                val ivBankSelect = findViewById<ImageView>(R.id.iv_bank_select)
                ivBankSelect.setImageResource(R.mipmap.ic_pay_common_icon_multiselect_unselected)
                val ivAliPay = findViewById<ImageView>(R.id.iv_alipay)
                ivAliPay.setImageResource(R.mipmap.ic_pay_common_icon_multiselect_unselected)
                val ivWeiXinPay = findViewById<ImageView>(R.id.iv_weixin_pay)
                ivWeiXinPay.setImageResource(R.mipmap.ic_pay_common_icon_multiselect_unselected)
                val ivHuiPay = findViewById<ImageView>(R.id.iv_hui_pay)
                ivHuiPay.setImageResource(R.mipmap.ic_pay_common_icon_multiselect_selected)
            }
            val tvPay = findViewById<TextView>(R.id.tvPay)
            // The pay button sends the order to the chosen method. Methods 1 and 2 go through
            // cardImageStatus first, which checks the ID-card photos and only then calls pay().
            // With nothing selected it shows a toast and stops.
            tvPay.setOnClickListener {
                if (payMethod == -1){
                    ToastUtil.show(mContext,"请选择支付方式")
                    return@setOnClickListener
                }else if (payMethod == 3){
                    payWithAlipay()
                }else if (payMethod == 4){
                    // WeChat Pay starts only when the WeChat app is installed; otherwise the check
                    // itself shows a toast.
                    if(isWXAppInstalledAndSupported()) {
                        payWithWechatPay()
                    }
                }else if (payMethod == 5){
                    payWithHuiPay()
                }else{
                    cardImageStatus()
                }

            }
        }
    }
    /**
     * Final dispatch, reached from cardImageStatus. For the wallet (method 1) the action is
     * decided by the tvPay label text that getWalletMoney and accountBalance set: the open-account
     * label starts account opening, the pay-now label pays from the balance, and the recharge
     * label starts a top-up. Any other label does nothing.
     */
    fun pay(){
        if (payMethod == -1){
            ToastUtil.show(mContext,"请选择支付方式")
            return
        }
        // The separate if blocks are exclusive in practice, because payMethod holds only one value
        // at a time.
        if (payMethod == 1){
            if (tvPay.text.toString() == "去开通"){
                ToastUtil.show(this,"去开通")
                ArouterUtils.startActivity("/guangfa_purse/OpenAccountPrivacyActivity")
            }else
            if (tvPay.text.toString() == "立即支付"){
                payWithWallet()
            }else if (tvPay.text.toString() == "去充值"){
                ToastUtil.show(this,"去充值")
                recharge()
            }
        }
        // Card payment goes through the payment-password checks in payWithGfBank.
        if (payMethod == 2){
            payWithGfBank()
        }
        if (payMethod == 3){
            payWithAlipay()
        }
        if (payMethod == 4){
            if(isWXAppInstalledAndSupported()) {
                payWithWechatPay()
            }
        }
        if (payMethod == 5){
            payWithHuiPay()
        }
    }

    /**
     * Pays only once both ID-card photo URLs on the account are present; otherwise it sends the
     * user to upload them. On error the loading state is cleared and nothing else happens.
     */
    fun cardImageStatus() {
        showLoading(true)
        gfBankManager.queryUserAccountInfo(mContext)
                .subscribe(object : BaseObserver<UserAccountInfoDto>() {
                    override fun onNext(it: UserAccountInfoDto) {
                        super.onNext(it)
                        showLoading(false)
                        // Paying needs both sides of the ID card on file
                        if (it.ocrCertPhotoUrl1.isNullOrBlank()
                                || it.ocrCertPhotoUrl2.isNullOrBlank()) {
                            uploadIDCard()
                        } else {
                            pay()
                        }
                    }

                    override fun onError(e: Throwable?) {
                        super.onError(e)
                        showLoading(false)
                    }
                })
    }

    /**
     * Opens the ID-card upload screen; the payment is not resumed automatically afterwards.
     */
    fun uploadIDCard() {
        readyGo(UploadIDCardActivity::class.java)
    }

    /**
     * Asks the server for the mini-program id and page path for this order, then launches it. A
     * null response launches nothing, and errors fall through to BaseObserver's own handling.
     */
    fun payWithHuiPay() {
        gfBankManager.getGfHzfPayInfo(payBusiness,orderId).subscribe(object : BaseActivity.BaseObserver<GfHzfPayInfoDto>() {
            override fun onNext(it: GfHzfPayInfoDto?) {
                super.onNext(it)
                if (it!=null){
                    wxLaunchMiniProgram(it.appletId,it.path)
                }
            }
        })
    }

    /**
     * Hands off to a WeChat mini program. The outcome comes back through the broadcast registered
     * for code 23, not through this method.
     */
    private fun wxLaunchMiniProgram(appletId: String, path: String) {
        val wxAppId = AppUtils.getInstance().wxAppId
        val api = WXAPIFactory.createWXAPI(this, wxAppId)
        val req = WXLaunchMiniProgram.Req()
        req.userName = appletId
        req.path = path
        // In the WeChat SDK, 0 opens the mini program's release build and 2 opens its preview
        // build, so debug builds of the app reach the preview.
        req.miniprogramType = if (BuildConfig.DEBUG) 2 else 0
        api.sendReq(req)
    }

    /**
     * Refreshes the balance and the tvPay label when an EventBus OpenWalletEvent arrives on the
     * main thread after the wallet has been opened.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onOpenWalletEvent(event: OpenWalletEvent){
        getWalletMoney()
    }
    /**
     * Shows the remaining pay time once per second and closes the page when the time runs out,
     * unless the time request had failed.
     */
    fun countDownTimerStart(millisInFuture: Long){
        // The timer value is formatted as a clock time in GMT+0, so the formatted time equals the
        // elapsed duration. For example, 125000 ms becomes 00:02:05:000, which shows 02 minutes
        // and 05 seconds; the hour field is not displayed.
        val mDateFormat = SimpleDateFormat("HH:mm:ss:SSS")
        mDateFormat.timeZone = TimeZone.getTimeZone("GMT+0")
        mTimer = CountDownTimerSupport(millisInFuture, 1000)
        mTimer!!.setOnCountDownTimerListener(object : OnCountDownTimerListener {
            override fun onTick(time: Long) {
                Log.e("倒计时间隔", "onTick: $time", )
                val dateDisplayStr = mDateFormat.format(time)
                val listStr = dateDisplayStr.split(":")
                var minutes = listStr[1]
                val seconds = listStr[2]
                this@OrderPaymentActivity.tvShengYuShiJian.text = "支付剩余时间:"+minutes+"分"+seconds+"秒"
            }

            // Reaching zero closes the page. After a failed remain-time request the zero-length
            // timer lands here too, but the flag keeps the page open.
            override fun onFinish() {
                if (isTimeError){
                    println("时间请求异常")
                }else{
                    finish()
                }
            }

            override fun onCancel(){
            }
        })
        mTimer!!.start()
    }
    /**
     * Loads the user's account. Only when both the account number and certificate number are
     * present does it go on to fetch the signed cards. With no account number the card row is
     * hidden.
     */
    private fun queryCustSignInfo(){
        showLoading(true)
        gfBankManager.queryUserAccountInfo(mContext).subscribe(object : BaseActivity.BaseObserver<UserAccountInfoDto>(){
            override fun onNext(accountInfo: UserAccountInfoDto) {
                super.onNext(accountInfo)
                if (accountInfo.accountNo.isNotEmpty()){
                    if (accountInfo.certNo.isNotEmpty()){
                        bankList(accountInfo.certNo)
                    }
                }else{
                    ll_gf_first.visibility = View.GONE
                }
            }

            override fun onError(e: Throwable?) {
                super.onError(e)
                showLoading(false)
            }
        })
    }
    /**
     * Fetches the signed cards for the certificate number, shows the first one as the default card
     * and appends the "new card" placeholder. Loading is cleared on both success and error.
     */
    fun bankList(certNo:String) {
        AdvancedRetrofitHelper.enqueue(this, cardService.queryCustSignInfo(certNo,"01","1"), object : SimpleRetrofitCallback<SimpleResp<SignInfo>>() {
            override fun onSuccess(call: Call<SimpleResp<SignInfo>>, resp: SimpleResp<SignInfo>?) {
                super.onSuccess(call, resp)
                // The response data is dereferenced with !!, so a success with no body throws
                // here.
                list =resp?.data!!.isSignOBankAccNoList
                accountNo = resp.data!!.accountNo
                if (list.isNotEmpty()){
                    ll_gf_first.visibility = View.VISIBLE
                    // The first returned card becomes the default, and the placeholder is added
                    // only after this choice, so it can never be the default.
                    currCard = list[0]
                    val cardType = currCard.cardType3
                    var typeName=""
                    // cardType3 "1" is labelled as a debit card; every other value, including
                    // null, is labelled as a credit card.
                    if (cardType == "1"){
                        typeName="储蓄卡"
                    }else{
                        typeName = "信用卡"
                    }
                    // The label joins the bank name, card type and the last four characters of
                    // payAccount; for example, an account ending in 1234 shows "(1234)".
                    tv_bank_name_select.text = "${list[0].bindingCardBankName}${typeName}(${list[0].payAccount.orEmpty().takeLast(4)})"
                    val bankCode = currCard.bindingCardBankCode
                    val icon = BankIconHelper.getIcon(bankCode)
                    Glide.with(this@OrderPaymentActivity.mContext).load(icon)
                            .into(iv_bank)

                }else{
                    ll_gf_first.visibility = View.GONE
                }
                // This synthetic entry carries only a type and a display name and no payAccount,
                // so it always sits last in the list.
                val weixiong = SignInfo.CardSignInfo()
                    weixiong.cardType3 = "1"
                    weixiong.bindingCardBankName = "使用新卡支付"
                    list.add(weixiong)
                showLoading(false)
            }

            override fun onError(call: Call<SimpleResp<SignInfo>>, baseResp: BaseResp?) {
                super.onError(call, baseResp)
                showLoading(false)
            }
        })

    }

    /**
     * Checks whether the e-wallet is open. If it is, it shows the switch toggle and loads the
     * balance. If not, it marks the balance as not opened and, when code 22 is offered, sets the
     * tvPay label that pay() treats as "start account opening".
     */
    internal fun getWalletMoney() {
        gfBankManager.isOpenEWallet(mContext)
                .subscribe(object : BaseActivity.BaseObserver<Boolean>() {
                    override fun onNext(isOpen: Boolean?) {
                        super.onNext(isOpen)
                        if (isOpen == true) {
                            val tvQieHuanYinHangKa = findViewById<TextView>(R.id.tvQieHuanYinHangKa)
                            tvQieHuanYinHangKa.visibility = View.VISIBLE
                            accountBalance()
                        } else {
                            val tvBalanceAmount = findViewById<TextView>(R.id.tvBalanceAmount)
                            tvBalanceAmount.text = "(未开通)"
                            if (methodsPays.contains(22)){
                                tvPay.setText("去开通")
                            }
                            val tvQieHuanYinHangKa = findViewById<TextView>(R.id.tvQieHuanYinHangKa)
                            tvQieHuanYinHangKa.visibility = View.GONE
                        }
                    }
                })
    }

    /**
     * Loads the available balance and sets the tvPay label by comparing it with the amount due.
     * pay() later acts on that label.
     */
    private fun accountBalance() {
        gfBankManager.queryAccountBalance1(mContext)
                .subscribe(object : BaseActivity.BaseObserver<AccountBalanceDto>() {
                    override fun onNext(it: AccountBalanceDto?) {
                        super.onNext(it)
                        print("获取钱包余额: $it")
                        Log.e("获取钱包余额", "onNext: $it", )
                        // Only a NumberFormatException from setWalletMoney is caught here; it
                        // shows a conversion-error toast.
                        try {
                            if (it != null) {
                                setWalletMoney(it.currentAvaBalance)
                            }
                            // For example, a balance of 50.00 against 80.00 due gives the recharge
                            // label when code 22 is offered, while 80.00 against 80.00 gives
                            // pay-now because the test is >=.
                            if (shouldPayMoney != null) {
                                if (walletMoney!! >= shouldPayMoney!!) {
                                    tvPay.setText("立即支付")
                                } else {
                                    if (methodsPays.contains(22)){
                                        tvPay.setText("去充值")
                                    }
                                    onWalletMoneyNotEnough()
                                }
                            }
                        } catch (e: NumberFormatException) {
                            e.printStackTrace()
                            ToastUtil.show(mContext, R.string.checkout_counter_wallet_money_conversion_exception)
                        }

                    }

                    override fun onError(e: Throwable?) {
                        super.onError(e)
                        print("获取钱包余额onNext: ${e?.message}")
                        e?.printStackTrace()
                    }
                })
    }

    private fun onWalletMoneyNotEnough() {
    }

    /**
     * Parses the balance before touching the UI, so unparseable input throws and leaves both
     * walletMoney and the label unchanged.
     */
    @Throws(NumberFormatException::class)
    private fun setWalletMoney(moneyStr: String) {
        walletMoney = BigDecimal(moneyStr)
        val moneyWithSymbol = formatMoney(moneyStr)
        tvBalanceAmount.text = "可用 ($moneyWithSymbol)"
    }

    /**
     * Shows the payment rows for each offered code: 1 shows the Alipay row, 12 and 3 show the
     * WeChat row, 22 shows the wallet and bank section, and 23 shows the mini-program row. An
     * empty list hides all online options.
     */
    private fun setupOnlinePayMethods(methods: List<Int>) {
        Log.e("设置在线支付方式", "setupOnlinePayMethods: $methods", )
        if (methods.isEmpty()) {
            llGf.gone()
            vBalance.gone()
            llAliWeiPay.gone()
            tvQieHuanYinHangKa.gone()
            llYuE.gone()
        } else {
            // Converting to a set means a repeated code configures its row only once.
            methods.toSet().forEach {
                when (it) {
                    1 -> {
                        llAliWeiPay.visibility = View.VISIBLE
                        llAlipay.visibility = View.VISIBLE
                        tvPay.text = "立即支付"
                    }
                    12 -> {
                        tvPay.text = "立即支付"
                        llAliWeiPay.visibility = View.VISIBLE
                        llWeixin.visibility = View.VISIBLE
                        // WeChat Pay, and the mini program under code 23, report back by
                        // broadcast, so the receiver is registered here; it is registered only
                        // once, however many codes ask for it.
                        registerWechatPayResultBroadcastReceiver()
                    }
                    3 -> {
                        tvPay.text = "立即支付"
                        llAliWeiPay.visibility = View.VISIBLE
                        llWeixin.visibility = View.VISIBLE
                        registerWechatPayResultBroadcastReceiver()
                    }
                    22 -> {
                        tvQieHuanYinHangKa.visibility = View.VISIBLE
                        llYuE.visibility = View.VISIBLE
                        vBalance.visibility = View.VISIBLE
                        llGf.visibility = View.VISIBLE
                        Log.e("显示广发", "setPaymentMethod: ")
                    }
                    23 -> {
                        tvPay.text = "立即支付"
                        llAliWeiPay.visibility = View.VISIBLE
                        llHuiPay.visibility = View.VISIBLE
                        Log.e("汇支付", "setPaymentMethod: ")
                        registerWechatPayResultBroadcastReceiver()
                    }
                }
            }
        }
    }


    /**
     * Starts a pay-status query when a WeChat success broadcast arrives; a failure broadcast is
     * ignored.
     */
    private fun registerWechatPayResultBroadcastReceiver() {
        if (wechatPayResultBroadcastReceiver != null) {
            return
        }
        wechatPayResultBroadcastReceiver = WXResultBroadcast()
        wechatPayResultBroadcastReceiver?.setWxResultListener(object : WXResultBroadcast.WXResultListener {
            override fun onSuccessed() {
                getPayStatus()
            }

            override fun onFail() {
            }
        })
        // Listens for the "WXRESULT_ACTION" intent; onDestroy unregisters the receiver held in the
        // field.
        registerReceiver(wechatPayResultBroadcastReceiver, IntentFilter("WXRESULT_ACTION"))
    }


    private var wechatPayResultBroadcastReceiver: WXResultBroadcast? = null
    /**
     * Stores the amount due and displays it with a currency symbol. If the amount cannot be
     * parsed, shouldPayMoney stays null, a toast is shown and the amount text is not set.
     */
    private fun setShouldPayMoney(money: String) {
        try {
            shouldPayMoney = BigDecimal(money)
            val moneyWithSymbol: String = formatMoney(money)
            val ss = SpannableString(moneyWithSymbol)
            // Sets the first character, the ¥ sign, to 15 dip (the true flag means dip), while the
            // digits keep the view's own size.
            ss.setSpan(AbsoluteSizeSpan(15, true), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            tvZhiFuJinE.text = ss
        } catch (e: NumberFormatException) {
            ToastUtil.show(this, R.string.checkout_counter_exception_with_should_pay_money)
        }
    }

    private fun showWalletMoneyNotEnoughDialog() {
        if (isCompanyPay) {
            MessageDialog.showSingleConfirmDialog(this, "", AppUtils.getStrByResId(R.string.resume_pay_no_money), mContext.getString(R.string.has_know), null)
        } else {
            MessageDialog.showConfirmDialog(this, "", getString(R.string.wallet_deficiency_please_charge), getString(R.string.goto_charge), getString(R.string.not_charge_moment), 1,
                    object : MessageDialog.DialogConfirmClickListener {
                        override fun confirm() {
                            recharge()
                        }
                    })
        }
    }

    /**
     * Starts a wallet top-up, but only after the payment password is known to be set: the
     * organisation's setting for company payment, the user's own otherwise. The result returns to
     * onActivityResult, which refreshes the balance.
     */
    private fun recharge() {
        if (isCompanyPay) {
            if (!currentOrgInfo.isOrgSetPaymentPassword) {
                MessageDialog.showSingleConfirmDialog(mContext, "", AppUtils.getStrByResId(R.string.resume_pay_no_password), mContext.getString(R.string.has_know), null)
                return
            }
        } else {
            if (!DataConstants.getCurrentUser().isIsSetPaymentPassword) {
                MessageDialog.showConfirmDialog(mContext, "",
                        getString(R.string.mine_tip_no_pay_password_newline),
                        mContext.getString(R.string.setting_permission),
                        mContext.getString(R.string.common_cancel),
                        1, RechargeConfirmListener)
                return
            }
        }

        // The certificate number comes from GfInfoHelper's account info, not from the account
        // loaded in queryCustSignInfo.
        val userAccountInfo = GfInfoHelper.getUserAccountInfo(mContext)
        val bundle = Bundle()
        bundle.putInt("type",0)
        bundle.putString("certNo",userAccountInfo.certNo)
         ArouterUtils.startActivityForResult("/guangfa_purse/DrawingActivity",bundle,this,REQUEST_CODE_RECHARGE)
    }

    /**
     * A returning top-up triggers a balance refresh, and a returning card binding reloads the card
     * list. Both checks run regardless of resultCode.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (REQUEST_CODE_RECHARGE == requestCode) {
            getWalletMoney()
        }
        if (REQUEST_CODE_BIND_CARD == requestCode) {
            Log.i("绑定卡之后", "onActivityResult: ", )
            queryCustSignInfo()
        }
    }



    /**
     * Rounds to two decimals with HALF_UP and adds the currency sign; for example "12.345" becomes
     * "¥ 12.35". Unparseable input gives "¥ 0.00" instead of throwing.
     */
    private fun formatMoney(money: String): String {
        var formattedMoney = "0.00"
        try {
            formattedMoney = BigDecimal(money).setScale(2, RoundingMode.HALF_UP).toPlainString()
        } catch (e: NumberFormatException) {
        }
        return "¥ $formattedMoney"
    }

    /**
     * The server returns encrypted WeChat order data; it is decrypted with AESOperator, parsed
     * into WXEntity and passed to WXPayUtils to open WeChat. A null result does nothing.
     */
    private fun handWechatResult(result: String?) {
        result?.let {
            val wechatPayResult = Gson().fromJson(AESOperator.getInstance().decrypt(it), WXEntity::class.java)
            WXPayUtils.onWxPay(wechatPayResult, mContext)
        }
    }

    /**
     * Bank-card payment needs the same payment-password check as the wallet. The password dialog
     * then sends method 2 to doPayWithWallet1.
     */
    private fun payWithGfBank() {
        if (isCompanyPay) {
            if (!currentOrgInfo.isOrgSetPaymentPassword) {
                MessageDialog.showSingleConfirmDialog(mContext, "", AppUtils.getStrByResId(R.string.resume_pay_no_password), mContext.getString(R.string.has_know), null)
                return
            }
        } else {
            if (!DataConstants.getCurrentUser().isIsSetPaymentPassword) {
                MessageDialog.showConfirmDialog(mContext, "", getString(R.string.mine_tip_no_pay_password_newline),
                        mContext.getString(R.string.setting_permission),
                        mContext.getString(R.string.common_cancel),
                        1, PayWithGfBankConfirmListener)
                return
            }
        }
        showPaymentPasswordInputDialog()
    }

    /**
     * Product orders use the unified payWithCommon endpoint with type "12"; every other business
     * type uses its own WeChat endpoint, and errors are shown as toasts.
     */
    private fun payWithWechatPay() {
        if (payBusiness == "product"){
           payWithCommon("12")
        }else {
            val disposable = checkoutCounterApiService.payWithWechatPay(payBusiness, payCategory, orderId)
                    .trans()
                    .subscribe(Consumer<String> {
                        handWechatResult(it)
                    }, object : ErrorConsumer() {
                        override fun onError(resp: BaseResp?) {
                            ToastUtil.show(mContext, resp?.msg)
                        }
                    })
            compositeDisposable!!.add(disposable)
        }
    }

    /**
     * Hands the decrypted order string to the Alipay SDK helper. Success and a pending result both
     * query the server for the real status, while failure and cancel only show a toast.
     */
    private fun handAliResult(result: String?) {
        result?.let {
            val payResult = AliPayResult()
            payResult.setAliPayResultListener(object : AliPayResult.AliPayResultListener {
                override fun onAliPaySuccess() {
                    getPayStatus()
                }

                override fun onAliPayFailure() {
                    ToastUtil.show(mContext, R.string.checkout_counter_on_alipay_failure)
                }

                override fun onAlipayWait() {
                    getPayStatus()
                }

                override fun onAlipayCancel() {
                    ToastUtil.show(mContext, R.string.checkout_counter_on_alipay_canceled)
                }

            })
            AliPayUtils.onAliPay(this, payResult, AESOperator.getInstance().decrypt(it))
        }
    }
    /**
     * Product orders use payWithCommon with type "1"; other business types call the per-business
     * Alipay endpoint.
     */
    private fun payWithAlipay() {
        if (payBusiness == "product"){
            payWithCommon("1")
        }else {
            val disposable = checkoutCounterApiService.payWithAlipay(payBusiness, payCategory, orderId)
                    .trans()
                    .subscribe(Consumer<String> {
                        handAliResult(it)
                    }, object : ErrorConsumer() {
                        override fun onError(resp: BaseResp?) {
                            ToastUtil.show(mContext, resp?.msg)
                        }
                    })
            compositeDisposable!!.add(disposable)
        }
    }



    /**
     * Splits orderId into a list using the first separator found, checked in this order:
     * semicolon, comma, full-width comma. For example "a;b,c" gives ["a", "b,c"]. A null orderId
     * gives an empty list.
     */
    private fun getOrderList(): MutableList<String> {
        val strings: MutableList<String> = ArrayList()
        orderId?.let { orderId ->
            var separator = ""
            if (orderId.contains(";")) {
                separator = ";"
            } else if (orderId.contains(",")) {
                separator = ","
            } else if (orderId.contains("，")) {
                separator = "，"
            }

            if (separator.isEmpty()) {
                strings.add(orderId)
            } else {
                for (str in orderId.split(separator)) {
                    strings.add(str)
                }
            }
        }
        return strings
    }

    /**
     * Adds device details to the request. Any exception is swallowed, so the payment still goes
     * ahead with whatever fields were set before the failure.
     */
    private fun setRiskControl(bean: CommonPayBodyBean) {
        try {
            bean.deviceBankId = PhoneUtils.getUniquePsuedoID()
            val multiInfo = PhoneUtils.getSimMultiInfo()
            if (CollectionVerify.isEffective(multiInfo)) {
                bean.simCardNumber = multiInfo[0].mNumber.toString()
            } else {
                bean.simCardNumber = "0"
            }
            bean.simCardNum=(PhoneUtils.getSimUsedCount())
            bean.deviceType = "1"
            bean.deviceName=(PhoneUtils.getModel())
            // This second assignment replaces the value set from getUniquePsuedoID above.
            bean.deviceBankId=(PhoneUtils.getIMEI())
            bean.mac=(PhoneUtils.getMacAddress())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    /**
     * Builds the unified product-payment request. Type "5" pays from the wallet balance, "22" pays
     * by bank card, and any other code such as "1" or "12" is sent as the moneyType itself. Types
     * "5" and "22" read strPwd, so doPayWithWallet or doPayWithWallet1 must set it first.
     */
    private fun payWithCommon(payMoneyNewType: String) {
        val bean = CommonPayBodyBean()
        bean.businessType = "2"
        bean.orderIds=(getOrderList())
        bean.payCategory=(payCategory)
        if (payMoneyNewType == "5") {
            bean.moneyType=("22")
            // The password is hashed with Constants.KEY appended before SHA; the plain password is
            // never put into the request.
            bean.password=(SecureUtils.getSHA(strPwd + Constants.KEY))
            bean.accountBalance = walletMoney?.toPlainString() ?: ""
        } else if(payMoneyNewType == "22"){
            bean.moneyType = "22"
            bean.bankAccount = currCard.payAccount
            bean.password=(SecureUtils.getSHA(strPwd + Constants.KEY))
        }else {
            bean.moneyType=(payMoneyNewType)
        }
        setRiskControl(bean)
        val disposable = checkoutCounterApiService.payWithCommon(bean)
                .trans()
                .subscribe(Consumer<String> {
                    // Wallet and card responses are JSON parsed into WalletPaymentResult, while
                    // Alipay and WeChat responses are encrypted strings handed to their SDK
                    // helpers.
                    when (payMoneyNewType) {
                        "5" -> {
                            if (it != null) {
                                onWalletPaymentNewResult(Gson().fromJson(it, WalletPaymentResult::class.java))
                            }
                        }
                        "1" -> {
                            handAliResult(it)
                        }
                        "12" -> {
                            handWechatResult(it)
                        }
                        "22" -> {
                            if (it != null) {
                                onWalletPaymentNewResult(Gson().fromJson(it, WalletPaymentResult::class.java))
                            }
                        }
                    }
                }, object : ErrorConsumer() {
                    override fun onError(resp: BaseResp?) {
                        showLoading(false)
                        resp?.let {
                            // msgCode "100999" means the account must be upgraded and opens that
                            // dialog. Wallet and card failures go to onPayFailed, and any other
                            // failure becomes a toast.
                            if (it.msgCode == "100999") {
                                upgrade2(it.msg)
                            } else if (payMoneyNewType == "5" || payMoneyNewType == "22"){
                                onPayFailed(resp.status, resp.msg)
                            }else{
                                ToastUtil.show(mContext, resp.msg)
                            }
                        }
                    }
                })
        compositeDisposable!!.add(disposable)
    }
    /**
     * Plain payment password kept between the password dialog and payWithCommon; it is assigned
     * only in doPayWithWallet and doPayWithWallet1.
     */
    private lateinit var strPwd:String
    /**
     * Asks the server whether the order is paid, behind a blocking progress dialog, after a
     * one-second delay. A paid order closes the page with RESULT_OK; an unpaid one shows the
     * result-confirming dialog.
     */
    private fun getPayStatus() {
        val progressDialog = XProgressDialog(this, getString(R.string.checkout_counter_get_pay_status_progress_message), 2)
        progressDialog.show()
        val observable = checkoutCounterApiService.getPayStatus(payBusiness, orderId)
                .delaySubscription(walletPaymentResultProgressDialogDelaySeconds, TimeUnit.SECONDS)
        val disposable = observable.trans()
                .doAfterTerminate { progressDialog.dismiss() }
                .subscribe(Consumer<PayStatusResp> {
                    if (it.isPaySuccess) {
                        onPaySuccessfully()
                    } else {
                        onPayResultConfirming()
                    }
                }, object : ErrorConsumer() {
                    override fun onError(resp: BaseResp?) {
                        onPayFailed(resp?.status, resp?.msg)
                    }
                })
        compositeDisposable!!.add(disposable)
    }

    /**
     * Wallet payment needs a loaded balance and a payment password that has already been set
     * before the password dialog is shown.
     */
    private fun payWithWallet() {
        if (walletMoney == null) {
            ToastUtil.show(this, R.string.checkout_counter_wallet_money_not_got)
            return
        }

        if (isCompanyPay) {
            if (!currentOrgInfo.isOrgSetPaymentPassword) {
                MessageDialog.showSingleConfirmDialog(mContext, "", AppUtils.getStrByResId(R.string.resume_pay_no_password), mContext.getString(R.string.has_know), null)
                return
            }
        } else {
            if (!DataConstants.getCurrentUser().isIsSetPaymentPassword) {
                MessageDialog.showConfirmDialog(mContext, "", getString(R.string.mine_tip_no_pay_password_newline),
                        mContext.getString(R.string.setting_permission),
                        mContext.getString(R.string.common_cancel),
                        1, PayWithWalletConfirmListener)
                return
            }
        }

        showPaymentPasswordInputDialog()
    }

    /**
     * In the listener, which == 0 means a password was entered. Method 2 then pays by bank card
     * and any other method pays from the balance. Any other button sends a personal user to reset
     * the password and tells a company user to contact the administrator.
     */
    private fun showPaymentPasswordInputDialog() {
        MessageDialog.showPasswordDialog(mContext, "", object : MessageDialog.DialogPasswordCompeletedListener {
            override fun confirm(which: Int, password: String) {
                if (which == 0) {
                    if (payMethod == 2){
                        doPayWithWallet1(password)
                    }else{
                        doPayWithWallet(password)
                    }
                } else {
                    if (isCompanyPay) {
                        MessageDialog.showSingleConfirmDialog(mContext, "", getString(R.string.connect_org_admin), mContext.getString(R.string.has_know), null)
                    } else {
                        goSettingPaymentPassword()
                    }
                }
            }
        })
    }

    /**
     * Pays from the balance. Product orders go through payWithCommon("5"); other business types
     * post a parameter map with the hashed password, balance, amount, order ids and every
     * risk-control key.
     */
    private fun doPayWithWallet(password: String) {
        showLoading(true)
        strPwd =  password
        if (payBusiness == "product"){
            payWithCommon("5")
        }else {
            val params = HashMap<String, String>()
            params["payCategory"] = payCategory ?: ""
            params["password"] = SecureUtils.getSHA(password + Constants.KEY)
            params["myMoney"] = walletMoney?.toPlainString() ?: ""
            params["orderMoney"] = shouldPayMoney?.toPlainString() ?: ""
            params["orderIds"] = orderId ?: ""
            val riskContorl = RiskControlHelper.getRiskControl()
            val keys = riskContorl.keys()
            // Each key of the risk-control object is copied into the form as a string, so the
            // server gets the device fields alongside the order.
            while (keys.hasNext()) {
                val key = keys.next()
                params[key] = riskContorl.get(key).toString()
            }
            // The password entry is filtered out before the parameters are logged.
            Logger.e("${params.filterKeys { it != "password" }}")
            val observable = checkoutCounterApiService.payWithWallet1(payBusiness, params)
            val disposable = observable.trans()
                    .subscribe(Consumer { onWalletPaymentResult(it) }, object : ErrorConsumer() {
                        override fun onError(resp: BaseResp?) {
                            resp?.let {
                                if (it.msgCode == "100999") {
                                    upgrade2(it.msg)
                                } else {
                                    onPayFailed(resp.status, resp.msg)
                                }
                            }
                        }
                    })
            compositeDisposable!!.add(disposable)
        }
    }
    /**
     * Offers an account upgrade. The negative button, labelled "go upgrade", opens the purse flow
     * with upgrade=2, and the positive button only closes the dialog.
     */
    private fun upgrade2(message:String){
        showLoading(false)
        val dialogx = Dialogx.Builder(mContext)
        dialogx.withTitle("账户升级提示")
        dialogx.withMessage(message)
        dialogx.withVisibilityNegativeText(View.VISIBLE)
        dialogx.withVisibilityVCenterLine(View.VISIBLE)
        dialogx.withNegativeText("去升级")
        dialogx.withNegativeTextColor(Color.parseColor("#ff571a"))
        dialogx.withNegativeListener(object : DialogxOnClickListener {
            override fun onClick(v: View, dialog: Dialog) {
                val bundle = Bundle()
                bundle.putInt("upgrade",2)
                readyGo(OpenElectronicPurseActivity::class.java,bundle)
                dialog.dismiss()
            }
        })
        dialogx.withPositiveText("取消")
        dialogx.withPositiveTextColor(Color.parseColor("#ff571a"))
        dialogx.withPositiveListener(object : DialogxOnClickListener {
            override fun onClick(v: View, dialog: Dialog) {
                dialog.dismiss()
            }
        })
        dialogx.build().show()
    }
    /**
     * Same as doPayWithWallet but for the bank card: it adds currCard's account and routes product
     * orders to payWithCommon("22").
     */
    private fun doPayWithWallet1(password: String) {
        if (!::currCard.isInitialized) {
            ToastUtil.show(mContext,"请选择支付方式")
            return
        }
        showLoading(true)
        strPwd =  password
        if (payBusiness == "product"){
            payWithCommon("22")
        }else {
            val params = HashMap<String, String>()
            params["payCategory"] = payCategory ?: ""
            params["password"] = SecureUtils.getSHA(password + Constants.KEY)
            params["myMoney"] = walletMoney?.toPlainString() ?: ""
            params["orderMoney"] = shouldPayMoney?.toPlainString() ?: ""
            params["orderIds"] = orderId ?: ""
            params["bankAccount"] = currCard.payAccount ?: ""
            val riskContorl = RiskControlHelper.getRiskControl()
            val keys = riskContorl.keys()
            while (keys.hasNext()) {
                val key = keys.next()
                params[key] = riskContorl.get(key).toString()
            }
            Logger.e("${params.filterKeys { it != "password" }}")
            val observable = checkoutCounterApiService.payWithWallet1(payBusiness, params)
            val disposable = observable.trans()
                    .subscribe(Consumer { onWalletPaymentResult(it) }, object : ErrorConsumer() {
                        override fun onError(resp: BaseResp?) {
                            resp?.let {
                                if (it.msgCode == "100999") {
                                    upgrade2(it.msg)
                                } else {
                                    onPayFailed(resp.status, resp.msg)
                                }
                            }
                        }
                    })
            compositeDisposable!!.add(disposable)
        }
    }

    /**
     * Handles the wallet endpoint result. Success closes the page, a changed amount refreshes the
     * balance once confirmed, not enough money updates the displayed balance, and a wrong password
     * decides whether to offer another try.
     */
    private fun onWalletPaymentResult(result: WalletPaymentResult) {
        showLoading(false)
        when (result.status) {
            WALLET_PAYMENT_STATUS_SUCCESS -> {
                ToastUtil.show(mContext, R.string.checkout_counter_pay_success)
                onPaySuccessfully()
            }
            WALLET_PAYMENT_STATUS_MONEY_CHANGED -> {
                MessageDialog.showSingleConfirmDialog(mContext,
                        "",
                        getString(R.string.order_confirm_fail_smomebody_else_handle),
                        mContext.getString(R.string.common_confirm),
                        object : MessageDialog.DialogConfirmClickListener {
                            override fun confirm() {
                                getWalletMoney()
                            }
                        })
            }
            WALLET_PAYMENT_STATUS_MONEY_NOT_ENOUGH -> {
                onWalletMoneyNotEnough()
                try {
                    setWalletMoney(result.userAccountMoney)
                } catch (e: NumberFormatException) {

                }
            }
            WALLET_PAYMENT_STATUS_WRONG_PASSWORD -> {
                // A missing or non-numeric wrong-count falls back to 5, which counts as reaching
                // the limit. For example "3" gives 3 >= 5, which is false, so re-entry is offered.
                val reachMaxCount = (result.passwordWrongCount.toIntOrNull() ?: MAX_WRONG_PAYMENT_PASSWORD_INPUT_COUNT) >= MAX_WRONG_PAYMENT_PASSWORD_INPUT_COUNT
                if (isCompanyPay) {
                    MessageDialog.showSingleConfirmDialog(mContext, "",
                            result.message, mContext.getString(R.string.has_know)
                    ) {
                        if (!reachMaxCount) {
                            showPaymentPasswordInputDialog()
                        }
                    }
                } else {
                    MessageDialog.showDoubleConfirmDialog(mContext, "",
                            result.message, getString(if (reachMaxCount) R.string.uama_mine_find_password else R.string.uama_mine_forget_password),
                            if (reachMaxCount) mContext.getString(R.string.common_cancel)
                            else getString(R.string.uama_mine_re_input), object : MessageDialog.DialogDoubleConfirmClickListener {
                        override fun confirm(which: Int) {
                            if (which == 0) {
                                if (!reachMaxCount) {
                                    showPaymentPasswordInputDialog()
                                }
                            } else {
                                goSettingPaymentPassword()
                            }
                        }
                    })
                }
            }
        }
    }
    /**
     * Handles the unified endpoint's result. The server signals the retry limit directly: status
     * "10" still allows re-entry, while "13" means the limit has been reached.
     */
    private fun onWalletPaymentNewResult(result: WalletPaymentResult) {
        showLoading(false)
        when (result.status) {
            WALLET_PAYMENT_STATUS_SUCCESS -> {
                ToastUtil.show(mContext, R.string.checkout_counter_pay_success)
                onPaySuccessfully()
            }
            WALLET_PAYMENT_STATUS_MONEY_CHANGED -> {
                MessageDialog.showSingleConfirmDialog(mContext,
                        "",
                        getString(R.string.order_confirm_fail_smomebody_else_handle),
                        mContext.getString(R.string.common_confirm),
                        object : MessageDialog.DialogConfirmClickListener {
                            override fun confirm() {
                                getWalletMoney()
                            }
                        })
            }
            WALLET_PAYMENT_STATUS_MONEY_NOT_ENOUGH -> {
                onWalletMoneyNotEnough()
                try {
                    setWalletMoney(result.userAccountMoney)
                } catch (e: NumberFormatException) {
                    e.printStackTrace()
                }
            }
            WALLET_PAYMENT_STATUS_WRONG_PASSWORD -> {
                val reachMaxCount = false
                dealWrongPwd(reachMaxCount,result)
            }
            WALLET_PAYMENT_STATUS_WRONG_PASSWORD_OVER_5_TIMES -> {
                val reachMaxCount = true
                dealWrongPwd(reachMaxCount,result)
            }
        }
    }

    /**
     * Company payers get a single dialog that reopens password entry unless the limit is reached.
     * Personal payers choose between re-entering the password (which == 0, offered only below the
     * limit) and the password reset screen.
     */
    private fun dealWrongPwd(reachMaxCount:Boolean, result: WalletPaymentResult){
        if (isCompanyPay) {
            MessageDialog.showSingleConfirmDialog(mContext, "",
                    result.message, mContext.getString(R.string.has_know)
            ) {
                if (!reachMaxCount) {
                    showPaymentPasswordInputDialog()
                }
            }
        } else {
            MessageDialog.showDoubleConfirmDialog(mContext, "",
                    result.message, getString(if (reachMaxCount) R.string.uama_mine_find_password else R.string.uama_mine_forget_password),
                    if (reachMaxCount) mContext.getString(R.string.common_cancel)
                    else getString(R.string.uama_mine_re_input), object : MessageDialog.DialogDoubleConfirmClickListener {
                override fun confirm(which: Int) {
                    if (which == 0) {
                        if (!reachMaxCount) {
                            showPaymentPasswordInputDialog()
                        }
                    } else {
                        goSettingPaymentPassword()
                    }
                }
            })
        }
    }

    /**
     * Password setting and resetting both go through ForgetPasswordActivity.
     */
    private fun goSettingPaymentPassword() {
        readyGo(ForgetPasswordActivity::class.java)
    }

    private fun payOffline() {
        val disposable = checkoutCounterApiService.payOffline(orderId)
                .inn()
                .subscribe(Consumer {
                    onPaySuccessfully()
                }, object : ErrorConsumer() {
                    override fun onError(resp: BaseResp?) {
                        onPayFailed(resp?.status, resp?.msg)
                    }
                })
        compositeDisposable!!.add(disposable)
    }

    /**
     * RESULT_OK tells the caller the order was paid, unlike the code that payLater sets.
     */
    internal fun onPaySuccessfully() {
        setResult(Activity.RESULT_OK)
        finish()
    }

    /**
     * The message tells the user where to check the final status, depending on the business type.
     */
    internal fun onPayResultConfirming() {
        val dialogTitle = getString(R.string.checkout_counter_payment_result_confirming_dialog_title)
        val dialogMessage = when(payBusiness){
            "reservation"->
            getString(R.string.order_confirming_goto_apply_record_check_status)
            "carParking"->
            getString(R.string.order_confirming_goto_apply_record_check_status)
            "chargeOrder"->
            getString(R.string.order_confirming_goto_apply_payment_record_check_status)
            else ->getString(R.string.order_confirming_goto_myorder_check_status)
        }
        showPaymentResultDialog(dialogTitle, dialogMessage)
    }

    /**
     * Status "106" gets a blocking failure dialog with navigation choices; any other failure is
     * only a toast.
     */
    private fun onPayFailed(errorCode:String?, errorMessage: String?) {
        showLoading(false)
        if (errorCode == "106"){
            val dialogTitle = getString(R.string.checkout_counter_payment_result_failed_dialog_title)
            showPaymentResultDialog(dialogTitle, errorMessage)
        }else{
            ToastUtil.show(mContext,errorMessage)
        }

    }

    /**
     * Non-cancellable dialog. The positive button goes to the payment web page for charge orders
     * or to the main screen otherwise; the negative button, labelled per business type, opens the
     * related list. Both buttons close this page.
     */
    private fun showPaymentResultDialog(title: String, message: String?) {
        val dialogNegativeButtonText = when(payBusiness){
            "carParking"->
                getString(R.string.reback_app)
            "reservation"->
                getString(R.string.reback_app)
            "chargeOrder"->
                getString(R.string.payment_history)
            else ->getString(R.string.my_order)
        }
        DialogBuilder.showDialog(this, title,
                message,
                getString(R.string.checkout_counter_payment_result_dialog_positive_button),
                DialogInterface.OnClickListener { _, _ ->
                    if ("chargeOrder" == payBusiness) {
                        goPayment(false)
                    }else{
                        ArouterUtils.startActivity("/uama_main/MainActivity")
                    }
                    finish()
                },
                dialogNegativeButtonText,
                DialogInterface.OnClickListener { _, _ ->
                    actionBasedOnPayBusiness()
                },
                false)
    }

    /**
     * Opens the web page route; the CLEAR_TOP and SINGLE_TOP flags reuse an existing instance
     * instead of stacking a new one.
     */
    private fun goPayment(isOrder: Boolean) {
        val bundle = Bundle()
        bundle.putBoolean("goOrder",isOrder)
        bundle.putBoolean("isPayment",true)
        ArouterUtils.startActivity(this, "/uama_main/SSWebView", bundle, Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
    }

    /**
     * Opens the screen where the user can follow this kind of order, then closes checkout.
     */
    private fun actionBasedOnPayBusiness() {
        if (payBusiness == "carParking") {
            ArouterUtils.startActivity("/uama_main/ParkingCardActivity", Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        } else if (payBusiness == "reservation") {
            ArouterUtils.startActivity("/uama_main/MeetRoomSearchActivity")
        } else if (payBusiness == "chargeOrder"){
            goPayment(true)
        }else{
            ArouterUtils.startActivity("/uama_main/MyOrderActivity", Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        }
        finish()
    }

    /**
     * Stops a running countdown, releases pending Retrofit calls tied to this activity, disposes
     * the Rx subscriptions and unregisters the WeChat receiver, so no callback touches views after
     * the page is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        mTimer?.let {
            if (it.isStart){
                it.stop()
            }
        }
        AdvancedRetrofitHelper.releaseResourcesFor(this)
        if (!compositeDisposable!!.isDisposed) {
            compositeDisposable!!.dispose()
        }
        wechatPayResultBroadcastReceiver?.let { unregisterReceiver(it) }
    }

    /**
     * Checks only whether the WeChat app is installed; when it is missing, a toast is shown and
     * false is returned.
     */
    private fun isWXAppInstalledAndSupported(): Boolean {
        val msgApi = WXAPIFactory.createWXAPI(this, null)
        msgApi.registerApp("YOUR_WECHAT_APP_ID")
        val installed = msgApi.isWXAppInstalled
        if (!installed) {
            ToastUtil.show(this, R.string.tips_install_wechat)
            return false
        }
        return true
    }

    /**
     * Read once when the activity object is constructed, so organisation password settings changed
     * later are not seen until the page is reopened.
     */
    private val currentOrgInfo: CurrentOrgInfo = DataConstants.getCurrentUser().currentOrgInfo

    /**
     * Card service used only by bankList to query the signed cards.
     */
    private val cardService: CardService = RetrofitManager.createService(CardService::class.java)
    /**
     * Holds the extra keys that createParamBundle writes and initialized reads, the request codes,
     * and the server status strings that the result handlers match.
     */
    companion object {
        const val ISCHARGEORDER = "isChargeOrder"

        // Used as the top-up request code and also as the result code that payLater returns.
        private const val REQUEST_CODE_RECHARGE = 1
        // Request code whose return in onActivityResult reloads the card list.
        private const val REQUEST_CODE_BIND_CARD = 21046

        // Wrong-password count at which onWalletPaymentResult stops offering re-entry.
        private const val MAX_WRONG_PAYMENT_PASSWORD_INPUT_COUNT = 5

        // Status strings compared against WalletPaymentResult.status in the two result handlers.
        private const val WALLET_PAYMENT_STATUS_SUCCESS = "1"
        private const val WALLET_PAYMENT_STATUS_MONEY_CHANGED = "2"
        private const val WALLET_PAYMENT_STATUS_MONEY_NOT_ENOUGH = "3"
        private const val WALLET_PAYMENT_STATUS_WRONG_PASSWORD = "10"
        private const val WALLET_PAYMENT_STATUS_WRONG_PASSWORD_OVER_5_TIMES = "13"
        private const val WALLET_PAYMENT_STATUS_SUCCESS_100 = "100"

        private const val EXTRA_ORDER_ID = "orderId"
        private const val EXTRA_PAY_BUSINESS = "payBusiness"
        private const val EXTRA_PAY_CATEGORY = "payCategory"
        private const val EXTRA_SHOULD_PAY_MONEY = "shouldPayMoney"
        private const val EXTRA_ONLINE_PAY_METHODS = "onlinePayMethods"
        private const val EXTRA_SHOW_OFFLINE_PAY = "showOfflinePay"
        private const val EXTRA_SHOW_ALERT_WHEN_PAY_LATER = "showAlertWhenPayLater"

        // Builds the extras this page expects. Pay-method codes are 1, 3, 12, 22 and 23, as read
        // by setupOnlinePayMethods, and the amount is a decimal string that BigDecimal can parse.
        fun createParamBundle(orderId: String, payBusiness: String, payCategory: String, shouldPayMoney: String,
                              onlinePayMethods: ArrayList<Int>, showOfflinePay: Boolean, showAlertWhenPayLater: Boolean): Bundle {
            return Bundle().apply {
                putString(EXTRA_ORDER_ID, orderId)
                putString(EXTRA_PAY_BUSINESS, payBusiness)
                putString(EXTRA_PAY_CATEGORY, payCategory)
                putString(EXTRA_SHOULD_PAY_MONEY, shouldPayMoney)
                putIntegerArrayList(EXTRA_ONLINE_PAY_METHODS, onlinePayMethods)
                putBoolean(EXTRA_SHOW_OFFLINE_PAY, showOfflinePay)
                putBoolean(EXTRA_SHOW_ALERT_WHEN_PAY_LATER, showAlertWhenPayLater)
            }
        }
    }
}
