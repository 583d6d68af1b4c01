/*
 * Runs a checkout screen for one order. It reads the order id, business, category, amount due and
 * allowed online methods from the launching Bundle, builds a radio button for each supported
 * online method, and can show a wallet option with a balance fetched from the server. Only one
 * payment button stays checked, tracked in checkedId, and confirmPayment dispatches on that id to
 * the offline, Alipay, WeChat Pay or wallet path. Alipay and WeChat Pay outcomes are confirmed
 * through getPayStatus, and every path ends in onPaySuccessfully, onPayResultConfirming or
 * onPayFailed. Paying sets RESULT_OK, paying later sets RESULT_FIRST_USER, and all requests are
 * held in compositeDisposable.
 */
package com.braberel.activity.server.checkoutcounter

import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.util.Log
import android.view.View
import android.widget.LinearLayout

import cn.com.uama.retrofitmanager.RetrofitManager
import cn.com.uama.retrofitmanager.bean.BaseResp
import cn.com.uama.retrofitmanager.rx.ErrorConsumer

import com.alibaba.android.arouter.facade.annotation.Route
import com.google.gson.Gson
import com.braberel.R
import com.braberel.activity.server.checkoutcounter.api.CheckoutCounterService
import com.braberel.activity.server.checkoutcounter.bean.CommonPayBodyBean
import com.braberel.activity.server.checkoutcounter.bean.WalletPaymentResult
import com.braberel.activity.server.checkoutcounter.widget.PaymentRadioButton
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
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.belvabex.common.base.BaseActivity
import com.belvabex.common.business.BusinessValueUtil
import com.belvabex.common.constant.Constants
import com.belvabex.common.constant.DataConstants
import com.belvabex.common.kotlin.extension.gone
import com.belvabex.common.kotlin.extension.inn
import com.belvabex.common.kotlin.extension.trans
import com.belvabex.common.kotlin.extension.visible
import com.belvabex.common.utils.AppUtils
import com.belvabex.common.utils.ArouterUtils
import com.belvabex.common.utils.Tool
import com.belvabex.wxapi.WXPayUtils
import com.belvabex.wxapi.WXResultBroadcast

import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.service_activity_checkout_counter.*

import java.math.BigDecimal
import java.math.RoundingMode
import java.util.concurrent.TimeUnit

/**
 * Callers should build the launch extras with createParamBundle so that the keys written there
 * match the ones initialized reads back.
 */
@Route(path = "/uama_main/CheckoutCounterActivity")
class CheckoutCounterActivity : BaseActivity() {
    companion object {
        /**
         * Bundle keys shared by createParamBundle, which writes them, and initialized, which reads
         * them; renaming one side alone breaks the hand-off.
         */
        private const val EXTRA_ORDER_ID = "orderId"
        private const val EXTRA_PAY_BUSINESS = "payBusiness"
        private const val EXTRA_PAY_CATEGORY = "payCategory"
        private const val EXTRA_SHOULD_PAY_MONEY = "shouldPayMoney"
        private const val EXTRA_ONLINE_PAY_METHODS = "onlinePayMethods"
        private const val EXTRA_SHOW_OFFLINE_PAY = "showOfflinePay"
        private const val EXTRA_SHOW_ALERT_WHEN_PAY_LATER = "showAlertWhenPayLater"

        /**
         * Request code for the recharge screen. onActivityResult reloads the balance when that
         * screen returns, whatever its result code.
         */
        private const val REQUEST_CODE_RECHARGE = 1

        /**
         * Values compared against WalletPaymentResult.status by the two wallet result handlers; a
         * status matching none of them is ignored without any message.
         */
        private const val WALLET_PAYMENT_STATUS_SUCCESS = "1"
        private const val WALLET_PAYMENT_STATUS_MONEY_CHANGED = "2"
        private const val WALLET_PAYMENT_STATUS_MONEY_NOT_ENOUGH = "3"
        private const val WALLET_PAYMENT_STATUS_WRONG_PASSWORD = "10"
        private const val WALLET_PAYMENT_STATUS_WRONG_PASSWORD_OVER_5_TIMES = "13"

        /**
         * Used only by the per-business wallet path. A reported wrong-password count of 5 or more,
         * or a count that cannot be parsed, stops further password re-entry.
         */
        private const val MAX_WRONG_PAYMENT_PASSWORD_INPUT_COUNT = 5

        /**
         * The amount travels as a string and is parsed with BigDecimal later, so "12.5" is shown
         * as ¥ 12.50 and a non-numeric value leaves the amount unset.
         */
        fun createParamBundle(
                orderId: String,
                payBusiness: String,
                payCategory: String,
                shouldPayMoney: String,
                onlinePayMethods: ArrayList<Int>,
                showOfflinePay: Boolean,
                showAlertWhenPayLater: Boolean): Bundle {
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

    /**
     * Raw id string that may hold several ids joined by ';', ',' or a full-width comma;
     * getOrderList splits it for the common pay body.
     */
    private var orderId: String? = null
    private var payBusiness: String? = null
    private var payCategory: String? = null
    /**
     * True only when payCategory is the string "1". In that case the organisation wallet, the
     * organisation password flag and organisation-specific dialogs are used instead of the user's
     * own.
     */
    private var isCompanyPay = false
    /**
     * Stays null until a balance response parses. Selecting the wallet and paying with it both
     * refuse to proceed while it is null.
     */
    private var walletMoney: BigDecimal? = null
    private var shouldPayMoney: BigDecimal? = null
    /**
     * First button built by setupOnlinePayMethods. It is the fallback selection when the wallet
     * balance turns out to be too low.
     */
    private var firstOnlinePaymentRadioButton: PaymentRadioButton? = null
    /**
     * Holds the registered WeChat result receiver so that onDestroy can unregister it.
     */
    private var wechatPayResultBroadcastReceiver: WXResultBroadcast? = null
    private var showAlertWhenPayLater = false

    /**
     * Read once when the activity object is constructed; the org id and the org password flag both
     * come from this snapshot.
     */
    private val currentOrgInfo = DataConstants.getCurrentUser().currentOrgInfo

    /**
     * Id of the PaymentRadioButton that is currently checked, or NO_ID when none is;
     * confirmPayment dispatches on it.
     */
    private var checkedId = View.NO_ID

    /**
     * Changes the state only when the id resolves to a PaymentRadioButton; an id that finds no
     * view, or finds another view type, is ignored.
     */
    private fun setCheckedStateForView(viewId: Int, checked: Boolean) {
        val checkedView = findViewById<View>(viewId)
        if (checkedView != null && checkedView is PaymentRadioButton) {
            checkedView.checked = checked
        }
    }

    /**
     * Makes the separate buttons act as a single radio group. When a button is checked, the
     * previously recorded button is unchecked and replaced in checkedId. A wallet check is vetoed
     * first if no balance is loaded or the balance is below the amount due, for example 30.00
     * against 45.00. In that case the wallet button is unchecked again and checkedId keeps its old
     * value. Uncheck events do nothing here.
     */
    private val paymentRadioButtonOnCheckedChangeListener: (PaymentRadioButton, Boolean) -> Unit = listener@{ buttonView: PaymentRadioButton, isChecked: Boolean ->
        if (isChecked) {
            // 如果是钱包支付，检查钱包余额
            if (buttonView.id == R.id.walletPaymentRadioButton) {
                if (walletMoney == null) {
                    ToastUtil.show(mContext, R.string.checkout_counter_wallet_money_not_got)
                    buttonView.checked = false
                    return@listener
                }

                // The < operator uses BigDecimal.compareTo, which ignores scale, so a balance of
                // 50 against a due amount of 50.00 counts as enough.
                if (shouldPayMoney != null && walletMoney!! < shouldPayMoney!!) {
                    showWalletMoneyNotEnoughDialog()
                    buttonView.checked = false
                    return@listener
                }
            }

            // Unchecking the old button fires this listener again with isChecked false, which
            // returns without touching checkedId.
            if (checkedId != View.NO_ID) {
                setCheckedStateForView(checkedId, false)
            }
            // 记录被选中的RadioButton
            checkedId = buttonView.id
        }
    }

    /**
     * Built on first use, so the Retrofit service is created only when the first request is made.
     */
    private val checkoutCounterApiService by lazy {
        RetrofitManager.createService(CheckoutCounterService::class.java)
    }

    override fun getLayoutId(): Int {
        return R.layout.service_activity_checkout_counter
    }

    /**
     * Wires the buttons first, then reads the extras. The amount is parsed before the online
     * methods are built so that the first method can start out checked. The balance request starts
     * last, and when it returns it may move the selection to the wallet.
     */
    override fun initialized() {

        Log.e("支付", "initialized: ")

        payLaterButton.setOnClickListener { payLater() }

        walletPaymentRadioButton.setOnCheckedChangeListener(paymentRadioButtonOnCheckedChangeListener)

        confirmPaymentButton.setOnClickListener { confirmPayment() }

        // All setup below runs only when the intent carries extras; without them no amount,
        // methods or wallet visibility is set.
        intent.extras?.run {
            orderId = getString(EXTRA_ORDER_ID)
            payBusiness = getString(EXTRA_PAY_BUSINESS)

            payCategory = getString(EXTRA_PAY_CATEGORY)
            // Any category other than the string "1" means a personal payment, including a missing
            // category.
            isCompanyPay = (payCategory == 1.toString())

            showAlertWhenPayLater = getBoolean(EXTRA_SHOW_ALERT_WHEN_PAY_LATER)

            // A missing amount defaults to "0". An amount that cannot be parsed leaves
            // shouldPayMoney null and shows a toast.
            setShouldPayMoney(getString(EXTRA_SHOULD_PAY_MONEY, "0"))
            (getIntegerArrayList(EXTRA_ONLINE_PAY_METHODS) ?: listOf<Int>()).run {
                setupOnlinePayMethods(this)
            }
            //需要显示余额
            if (BusinessValueUtil.hasWalletCharge()) {
                getWalletMoney()
                walletPaymentRadioButton.visibility = View.VISIBLE
            } else {
                findViewById<PaymentRadioButton>(R.id.walletPaymentRadioButton).visibility = View.GONE
            }
        }
    }

    /**
     * Shared by the pay-later button and the back key. With the alert enabled, only the negative
     * button leaves the screen; the positive button just closes the dialog, and
     * setCancelable(false) stops back from dismissing it.
     */
    private fun payLater() {
        // When Tool.isFastDoubleClick reports a repeated tap, the call returns without doing
        // anything.
        if (Tool.isFastDoubleClick()) {
            return
        }

        if (showAlertWhenPayLater) {
            AlertDialog.Builder(this).setTitle(R.string.checkout_counter_pay_later_dialog_title)
                    .setMessage(R.string.checkout_counter_pay_later_dialog_message)
                    .setPositiveButton(R.string.checkout_counter_pay_later_dialog_positive_button, null)
                    .setNegativeButton(R.string.checkout_counter_pay_later_dialog_negative_button) { _, _ ->
                        setResult(RESULT_FIRST_USER)
                        finish()
                    }.setCancelable(false)
                    .show()
        } else {
            setResult(RESULT_FIRST_USER)
            finish()
        }
    }

    /**
     * Rebuilds the online section from scratch. Duplicates are dropped with toSet, which keeps
     * first-seen order. For example, [12, 1, 12] becomes WeChat Pay first, and checked, then
     * Alipay last with no divider after it. The first and last positions come from the
     * de-duplicated set.
     */
    private fun setupOnlinePayMethods(methods: List<Int>) {
        Log.e("设置在线支付方式", "setupOnlinePayMethods: " + methods)
        // Clearing first means a repeated call does not stack old buttons and dividers under the
        // new ones.
        onlinePaymentMethodsLayout.removeAllViews()
        if (methods.isEmpty()) {
            onlinePaymentMethodsLayout.gone()
        } else {
            onlinePaymentMethodsLayout.visible()
            methods.toSet().apply {
                forEachIndexed { i, item ->
                    setPaymentMethod(item, i == 0, i == size - 1)
                }
            }
        }
    }

    /**
     * Maps a method code to its name, hint, icon and view id, then adds a PaymentRadioButton;
     * codes with no branch add nothing. The view id matters because confirmPayment recognises a
     * button only by it. Codes 12 and 3 both show the WeChat Pay name and icon but get different
     * ids, and each one registers the WeChat result receiver.
     */
    private fun setPaymentMethod(type: Int, isFirst: Boolean, isLast: Boolean) {
        var isValidPayment = true
        var viewId = View.NO_ID
        var paymentNameRes = View.NO_ID
        var paymentIconRes = View.NO_ID
        var paymentHintRes = View.NO_ID
        when (type) {
            1 -> {
                paymentNameRes = R.string.checkout_counter_payment_name_alipay
                paymentHintRes = R.string.checkout_counter_payment_hint_alipay
                paymentIconRes = R.drawable.pay_style_alipay
                viewId = R.id.payment_radio_button_alipay
            }
            12 -> {
                paymentNameRes = R.string.checkout_counter_payment_name_wechatpay
                paymentHintRes = R.string.checkout_counter_payment_hint_wechatpay
                paymentIconRes = R.drawable.order_pay_wx
                viewId = R.id.payment_radio_button_wechatpay
                registerWechatPayResultBroadcastReceiver()
            }
            3 -> {
                paymentNameRes = R.string.checkout_counter_payment_name_wechatpay
                paymentHintRes = R.string.checkout_counter_payment_hint_wechatpay
                paymentIconRes = R.drawable.order_pay_wx
                viewId = R.id.payment_radio_button_abc_wechatpay
                registerWechatPayResultBroadcastReceiver()
            }
            6 -> {
                paymentNameRes = R.string.checkout_counter_payment_name_allinpay
                paymentHintRes = R.string.checkout_counter_payment_hint_allinpay
                paymentIconRes = R.drawable.order_pay_tl
                viewId = R.id.payment_radio_button_allinpay
            }
            7 -> {
                paymentNameRes = R.string.checkout_counter_payment_name_abcpay
                paymentHintRes = R.string.checkout_counter_payment_hint_abcpay
                paymentIconRes = R.drawable.order_pay_nl
                viewId = R.id.payment_radio_button_abcpay
            }

            //显示广发
            22->{

                Log.e("显示广发", "setPaymentMethod: ")
                isValidPayment = false
            }

            else -> {
                isValidPayment = false
            }
        }

        if (isValidPayment) {
            val paymentRadioButton = PaymentRadioButton(this@CheckoutCounterActivity)
            paymentRadioButton.run {
                id = viewId
                setPaymentIcon(ContextCompat.getDrawable(this@CheckoutCounterActivity, paymentIconRes))
                setPaymentName(getString(paymentNameRes))
                setPaymentHint(getString(paymentHintRes))
                // The new button joins the shared listener, which keeps it mutually exclusive with
                // the wallet button and with the other online buttons.
                setOnCheckedChangeListener(paymentRadioButtonOnCheckedChangeListener)
                onlinePaymentMethodsLayout.addView(this, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            }

            // Every button except the last is followed by a divider line with common_margin_middle
            // margins on both sides.
            if (!isLast) {
                onlinePaymentMethodsLayout.addView(View(this).apply {
                    setBackgroundColor(ContextCompat.getColor(this@CheckoutCounterActivity, R.color.common_divide_line))
                    layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, resources.getDimensionPixelSize(R.dimen.common_divide_line))
                    val horizontalMarginSize = resources.getDimensionPixelSize(R.dimen.common_margin_middle)
                    // The params are read back, given margins and reassigned so that the margins
                    // reach the view.
                    val lp = layoutParams as LinearLayout.LayoutParams
                    lp.leftMargin = horizontalMarginSize
                    lp.rightMargin = horizontalMarginSize
                    layoutParams = lp
                })
            }

            // Checking the first button fires the shared listener, which records it in checkedId.
            // It also becomes the fallback used by onWalletMoneyNotEnough.
            if (isFirst) {
                paymentRadioButton.run {
                    checked = true
                    firstOnlinePaymentRadioButton = this
                }
            }
        }
    }

    /**
     * Listens for the WXRESULT_ACTION broadcast. A success broadcast does not finish the screen on
     * its own; it starts getPayStatus so the server decides the outcome. A failure broadcast runs
     * an empty callback.
     */
    private fun registerWechatPayResultBroadcastReceiver() {
        if (wechatPayResultBroadcastReceiver != null) return
        wechatPayResultBroadcastReceiver = WXResultBroadcast()
        wechatPayResultBroadcastReceiver?.run {
            setWxResultListener(object : WXResultBroadcast.WXResultListener {
                override fun onSuccessed() {
                    getPayStatus()
                }

                override fun onFail() {

                }

            })
        }
        registerReceiver(wechatPayResultBroadcastReceiver, IntentFilter("WXRESULT_ACTION"))
    }

    /**
     * Loads the personal or the organisation balance, depending on isCompanyPay. On success it
     * stores and shows the balance, then checks the wallet button if the balance covers the amount
     * due. Otherwise it falls back to the first online method if the wallet was already checked. A
     * non-numeric balance only shows a toast and leaves walletMoney unchanged.
     */
    internal fun getWalletMoney() {
        val observable = if (isCompanyPay) checkoutCounterApiService.getMyOrgWalletMoney(currentOrgInfo.orgId) else checkoutCounterApiService.getMyWalletMoney()

        compositeDisposable.add(trans(observable)
                .subscribe(Consumer<String> {
                    try {
                        setWalletMoney(it)

                        // Without a parsed amount due there is nothing to compare against, so the
                        // current selection is left alone.
                        if (shouldPayMoney == null) {
                            return@Consumer
                        }

                        // Checking the wallet goes through the shared listener, which checks the
                        // balance again and unchecks the previous button. Example: a balance of
                        // 100.00 against 45.00 due selects the wallet, while 20.00 keeps the
                        // current choice.
                        if (walletMoney!! >= shouldPayMoney!!) {
                            walletPaymentRadioButton.checked = true
                        } else {
                            onWalletMoneyNotEnough()
                        }
                    } catch (e: NumberFormatException) {
                        ToastUtil.show(mContext, R.string.checkout_counter_wallet_money_conversion_exception)
                    }
                }, object : ErrorConsumer() {
                    override fun onError(resp: BaseResp?) {
                        ToastUtil.show(mContext, resp?.msg)
                    }
                }))
    }

    /**
     * The BigDecimal is parsed before the label is updated, so a bad string changes neither the
     * field nor the label.
     */
    @Throws(NumberFormatException::class)
    private fun setWalletMoney(money: String) {
        walletMoney = BigDecimal(money)
        walletPaymentRadioButton.setWalletMoney(formatMoney(money))
    }

    /**
     * Acts only while the wallet is checked. It shows a toast and checks the first online button,
     * whose listener then unchecks the wallet. When there are no online methods, the wallet stays
     * checked.
     */
    private fun onWalletMoneyNotEnough() {
        if (walletPaymentRadioButton.checked) {
            ToastUtil.show(this, R.string.checkout_counter_wallet_money_not_enough)
            firstOnlinePaymentRadioButton?.checked = true
        }
    }

    /**
     * Company payers get a notice only. Personal payers can open the recharge screen for a result,
     * and onActivityResult then reloads the balance.
     */
    private fun showWalletMoneyNotEnoughDialog() {
        if (isCompanyPay) {
            MessageDialog.showSingleConfirmDialog(this, "",
                    AppUtils.getStrByResId(R.string.resume_pay_no_money),
                    mContext.getString(R.string.has_know), null)
        } else {
            MessageDialog.showConfirmDialog(this, "", getString(R.string.wallet_deficiency_please_charge), getString(R.string.goto_charge), getString(R.string.not_charge_moment), 1) {
                val param = Bundle()
                param.putInt("from", 11113)
                ArouterUtils.startActivityForResult("/uama_lift/RechargeActivity", param, this@CheckoutCounterActivity, REQUEST_CODE_RECHARGE)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_RECHARGE) {
            getWalletMoney()
        }
    }

    /**
     * Parses the amount due and shows it with the currency sign. The span covers only the first
     * character, the ¥ sign, and sets it to 15dp while the digits keep the view's own size.
     */
    private fun setShouldPayMoney(money: String) {
        try {
            shouldPayMoney = BigDecimal(money)
            val moneyWithSymbol = formatMoney(money)
            val ss = SpannableString(moneyWithSymbol)
            ss.setSpan(AbsoluteSizeSpan(15, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            shouldPayMoneyView.text = ss
        } catch (e: NumberFormatException) {
            ToastUtil.show(this, R.string.checkout_counter_exception_with_should_pay_money)
        }
    }

    /**
     * Rounds to two decimals with HALF_UP and adds the "¥ " prefix. For example, "3" gives ¥ 3.00,
     * "2.345" gives ¥ 2.35, "1E+3" gives ¥ 1000.00 through toPlainString, and a non-number gives ¥
     * 0.00 instead of throwing.
     */
    private fun formatMoney(money: String): String {
        val amount: BigDecimal
        var scaledMoney: String
        try {
            amount = BigDecimal(money)
            scaledMoney = amount.setScale(2, RoundingMode.HALF_UP).toPlainString()
        } catch (e: NumberFormatException) {
            scaledMoney = "0.00"
        }
        return "¥ $scaledMoney"
    }

    /**
     * Dispatches on checkedId. The offline, Alipay, WeChat Pay and wallet ids start a payment, and
     * WeChat Pay also requires the WeChat app to be installed. An id with no branch, including
     * NO_ID, asks the user to choose a payment method.
     */
    private fun confirmPayment() {
        if (Tool.isFastDoubleClick()) {
            return
        }

        if (shouldPayMoney == null) {
            ToastUtil.show(this, R.string.checkout_counter_exception_with_should_pay_money)
        }

        when (checkedId) {
            R.id.offlinePaymentRadioButton -> payOffline()
            R.id.payment_radio_button_alipay -> payWithAlipay()
            R.id.payment_radio_button_wechatpay -> if (isWXAppInstalledAndSupported) {
                payWithWechatPay()
            }
            R.id.payment_radio_button_allinpay -> {
            }
            R.id.walletPaymentRadioButton -> payWithWallet()
            R.id.payment_radio_button_abc_wechatpay -> {
            }
            R.id.payment_radio_button_abcpay -> {

            }
            R.id.payment_radio_button_cmb_allinonenet -> {
            }
            else -> {
                ToastUtil.show(this, R.string.business_choose_pay_style)
            }
        }
    }

    /**
     * The WeChat Pay parameters arrive AES-encrypted. They are decrypted, parsed into WXEntity
     * with Gson and handed to WXPayUtils; a later success broadcast seen by the receiver is what
     * starts getPayStatus.
     */
    private fun handWechatResult(wechatPayStr: String?) {
        if (null == wechatPayStr) return
        val wechatPayResult = Gson().fromJson(AESOperator.getInstance().decrypt(wechatPayStr), WXEntity::class.java)
        WXPayUtils.onWxPay(wechatPayResult, mContext)

    }

    /**
     * Product orders go through the common pay endpoint with money type 12. Other businesses use
     * the per-business WeChat endpoint with the business, category and order id. Both paths end in
     * handWechatResult, and request errors only show the server message.
     */
    private fun payWithWechatPay() {
        if (payBusiness == "product") {
            payWithCommon("12")
        } else {
            compositeDisposable.add(trans(checkoutCounterApiService.payWithWechatPay(payBusiness, payCategory, orderId))
                    .subscribe(Consumer<String> { wechatPayStr -> handWechatResult(wechatPayStr) },
                            object : ErrorConsumer() {
                                override fun onError(resp: BaseResp?) {
                                    ToastUtil.show(mContext, resp?.msg)
                                }
                            }))
        }
    }

    /**
     * Starts the Alipay flow with the decrypted order string. Success and the waiting state both
     * ask the server through getPayStatus. Failure and cancel only show a toast and leave the user
     * on this screen to choose again.
     */
    private fun handAliResult(aliPayStr: String?) {
        if (null == aliPayStr) return
        var aliPayResult = AliPayResult()
        aliPayResult.setAliPayResultListener(object : AliPayResult.AliPayResultListener {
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
        AliPayUtils.onAliPay(this, aliPayResult, AESOperator.getInstance().decrypt(aliPayStr))
    }

    /**
     * Same split as WeChat Pay: product orders use the common endpoint with money type 1, and
     * every other business uses the per-business Alipay endpoint.
     */
    private fun payWithAlipay() {
        if (payBusiness == "product") {
            payWithCommon("1")
        } else {
            compositeDisposable.add(trans(checkoutCounterApiService.payWithAlipay(payBusiness, payCategory, orderId))
                    .subscribe(Consumer<String> { aliPayStr -> handAliResult(aliPayStr) },
                            object : ErrorConsumer() {
                                override fun onError(resp: BaseResp?) {
                                    ToastUtil.show(mContext, resp?.msg)
                                }
                            }))
        }

    }

    /**
     * Splits orderId on the first separator found, tried in the order ';', ',', then the
     * full-width comma. For example, "a;b,c" splits on ';' only and gives [a, b,c], "a,b" gives
     * [a, b], and a null id gives an empty list. Empty pieces, as in "a;;b" or a trailing
     * separator, are kept in the list.
     */
    private fun getOrderList(): ArrayList<String> {
        //多个订单：xx，yy，或 aa;cc格式orderid 传回来一个跟一个（分号 中文 英文逗号）
        val orderList = ArrayList<String>()
        if (orderId != null) {
            var temp = ""
            if (orderId!!.contains(";")) {
                temp = ";"
            } else if (orderId!!.contains(",")) {
                temp = ","
            } else if (orderId!!.contains("，")) {
                temp = "，"
            }

            if (temp.isEmpty()) {
                orderList.add(orderId!!)
            } else {
                val split = orderId!!.split(temp)
                for (str in split) {
                    orderList.add(str)
                }
            }
        }
        return orderList
    }

    /**
     * Builds the single request body used for product orders, with business type "2" and the given
     * money type. The success string is routed by that same type: WeChat and Alipay strings go to
     * their handlers, and the wallet string is parsed as WalletPaymentResult JSON.
     */
    private fun payWithCommon(payMoneyNewType: String) {
        //12 微信，1 支付宝，5 钱包支付
        val commonPayBodyBean = CommonPayBodyBean()
        commonPayBodyBean.businessType = "2"
        commonPayBodyBean.moneyType = payMoneyNewType
        commonPayBodyBean.orderIds = getOrderList()
        commonPayBodyBean.payCategory = payCategory
        if (payMoneyNewType == "5") {//钱包支付要加下面
            // strPwd is set by doPayWithWallet just before this call. The password is sent as the
            // SHA of that string joined with Constants.KEY, and the balance is sent as plain text,
            // empty when unknown.
            commonPayBodyBean.password = SecureUtils.getSHA(strPwd + Constants.KEY)
            commonPayBodyBean.accountBalance = walletMoney?.toPlainString() ?: ""
        }

        compositeDisposable.add(trans(checkoutCounterApiService.payWithCommon(commonPayBodyBean))
                .subscribe(Consumer<String> {
                    when (payMoneyNewType) {
                        "12" -> {
                            //调微信支付
                            handWechatResult(it)
                        }
                        "1" -> {
                            //调阿里支付
                            handAliResult(it)
                        }
                        "5" -> {
                            if (null == it) return@Consumer
                            val resp = Gson().fromJson<WalletPaymentResult>(it, WalletPaymentResult::class.java)
                            onWalletPaymentNewResult(resp)
                        }
                    }
                }, object : ErrorConsumer() {
                    override fun onError(resp: BaseResp?) {
                        // Wallet errors go through onPayFailed so that status 106 gets a result
                        // dialog; errors for the other types only show a toast.
                        if (payMoneyNewType == "5") {
                            onPayFailed(resp?.status, resp?.msg)
                        } else {
                            ToastUtil.show(mContext, resp?.msg)
                        }
                    }
                }))

    }


    /**
     * Asks the server for the order status, with a progress dialog that is dismissed once the
     * request ends, whether it succeeds or fails. "2" opens the confirming dialog and "1" finishes
     * with RESULT_OK. "0" shows a failure dialog whose confirm closes the screen without setting a
     * result here. Any other value does nothing.
     */
    private fun getPayStatus() {
        val getPayStatusProgressDialog = XProgressDialog(this,
                getString(R.string.checkout_counter_get_pay_status_progress_message),
                2)
        getPayStatusProgressDialog.show()

        // delaySubscription holds back the request itself, not only its result, for one second
        // after subscribing.
        val observable = checkoutCounterApiService.getPayStatus(payBusiness, orderId)
                .delaySubscription(1, TimeUnit.SECONDS)

        compositeDisposable.add(trans(observable).doAfterTerminate { getPayStatusProgressDialog.dismiss() }
                .subscribe(Consumer<PayStatusResp> {
                    when (it.success) {
                        "2" -> {// 支付结果确认中
                            ToastUtil.show(mContext, R.string.checkout_counter_pay_confirming)
                            onPayResultConfirming()
                        }
                        "1" -> {// 支付成功
                            ToastUtil.show(mContext, R.string.checkout_counter_pay_success)
                            onPaySuccessfully()
                        }
                        "0" -> {// 支付失败
                            MessageDialog.showSingleConfirmDialog(mContext, "",
                                    getString(R.string.checkout_counter_pay_failed_dialog_message),
                                    mContext.getString(R.string.common_confirm)) { finish() }
                        }
                    }
                },
                        object : ErrorConsumer() {
                            override fun onError(resp: BaseResp?) {
                                onPayFailed(resp?.status, resp?.msg)
                            }
                        }))

    }

    /**
     * Refuses while the balance is unknown, then requires a payment password, checked against the
     * org flag for company pay and the user flag otherwise. Without one, a company payer only sees
     * a notice and a personal payer is offered the password settings screen. With one, the
     * password dialog opens.
     */
    private fun payWithWallet() {
        if (walletMoney == null) {
            ToastUtil.show(this, R.string.checkout_counter_wallet_money_not_got)
        } else {
            if (isCompanyPay) {
                if (!currentOrgInfo.isOrgSetPaymentPassword) {
                    MessageDialog.showSingleConfirmDialog(mContext, "", AppUtils.getStrByResId(R.string.resume_pay_no_password),
                            mContext.getString(R.string.has_know), null)
                    return
                }
            } else {
                val currentUser = DataConstants.getCurrentUser()
                if (!currentUser.isIsSetPaymentPassword) {
                    MessageDialog.showConfirmDialog(mContext, "", getString(R.string.mine_tip_no_pay_password_newline),
                            mContext.getString(R.string.setting_permission),
                            mContext.getString(R.string.common_cancel),
                            1) { goSettingPaymentPassword() }
                    return
                }
            }

            showPaymentPasswordInputDialog()
        }
    }

    /**
     * A flag of 0 passes the entered string on to doPayWithWallet. Any other flag points company
     * payers to their org admin and opens the password settings for personal payers.
     */
    private fun showPaymentPasswordInputDialog() {
        MessageDialog.showPasswordDialog(mContext, "") { flag, resultStr ->
            if (flag == 0) {
                doPayWithWallet(resultStr!!)
            } else {
                if (isCompanyPay) {
                    MessageDialog.showSingleConfirmDialog(mContext, "", getString(R.string.connect_org_admin),
                            mContext.getString(R.string.has_know), null)
                } else {
                    goSettingPaymentPassword()
                }
            }
        }
    }


    private var strPwd: String? = null //记录输入的支付密码


    /**
     * Product orders use the common endpoint. Other businesses send a map holding the hashed
     * password, the balance and the amount as plain strings, plus the raw orderId. Missing values
     * are sent as empty strings rather than left out.
     */
    private fun doPayWithWallet(resultStr: String) {
        strPwd = resultStr
        if (payBusiness == "product") {
            payWithCommon("5")
        } else {

            var requestBody = mapOf(
                    "payCategory" to (payCategory ?: ""),
                    "pwd" to SecureUtils.getSHA(resultStr + Constants.KEY),
                    "myMoney" to (walletMoney?.toPlainString() ?: ""),
                    "orderMoney" to (shouldPayMoney?.toPlainString() ?: ""),
                    "orderIds" to (orderId ?: "")
            )
            compositeDisposable.add(trans(checkoutCounterApiService.payWithWallet(payBusiness, requestBody))
                    .subscribe(Consumer<WalletPaymentResult>(::onWalletPaymentResult),
                            object : ErrorConsumer() {
                                override fun onError(resp: BaseResp?) {
                                    onPayFailed(resp?.status, resp?.msg)
                                }
                            }))
        }
    }

    /**
     * Handles results from the per-business wallet endpoint. On money changed it shows a notice
     * and reloads the balance on confirm. On not enough it falls back to the first online method
     * and updates the shown balance, keeping the old one without a message if the new value is not
     * a number.
     */
    private fun onWalletPaymentResult(result: WalletPaymentResult) {
        when (result.status) {
            WALLET_PAYMENT_STATUS_SUCCESS -> {
                ToastUtil.show(mContext, R.string.checkout_counter_pay_success)
                onPaySuccessfully()
            }
            WALLET_PAYMENT_STATUS_MONEY_CHANGED -> {
                MessageDialog.showSingleConfirmDialog(mContext, "",
                        getString(R.string.order_confirm_fail_smomebody_else_handle),
                        mContext.getString(R.string.common_confirm), { getWalletMoney() })
            }
            WALLET_PAYMENT_STATUS_MONEY_NOT_ENOUGH -> {
                onWalletMoneyNotEnough()
                try {
                    setWalletMoney(result.userAccountMoney)
                } catch (e: NumberFormatException) {
                }
            }
            WALLET_PAYMENT_STATUS_WRONG_PASSWORD -> {
                // Example: a count of "3" gives false, so the user can try again, while "5", "7"
                // or a count that cannot be parsed gives true.
                val reachMaxCount = (result.passwordWrongCount.toIntOrNull() ?: MAX_WRONG_PAYMENT_PASSWORD_INPUT_COUNT) >= MAX_WRONG_PAYMENT_PASSWORD_INPUT_COUNT
                if (isCompanyPay) {
                    MessageDialog.showSingleConfirmDialog(mContext,
                            "",
                            result.message,
                            mContext.getString(R.string.has_know),
                            {
                                if (!reachMaxCount) {
                                    showPaymentPasswordInputDialog()
                                }
                            })
                } else {
                    // A which of 0 reopens the password dialog only below the limit; any other
                    // value opens the password settings. The button labels switch between find and
                    // forget, and between cancel and re-enter, according to reachMaxCount.
                    MessageDialog.showDoubleConfirmDialog(mContext,
                            "",
                            result.message,
                            getString(if (reachMaxCount) R.string.uama_mine_find_password else R.string.uama_mine_forget_password),
                            getString(if (reachMaxCount) R.string.common_cancel else R.string.uama_mine_re_input)) { which ->
                        if (which == 0) {
                            if (!reachMaxCount) {
                                showPaymentPasswordInputDialog()
                            }
                        } else {
                            goSettingPaymentPassword()
                        }
                    }
                }
            }
        }
    }


    /**
     * 新钱包支付密码回调
     */
    private fun onWalletPaymentNewResult(result: WalletPaymentResult) {
        // Same handling as onWalletPaymentResult, except that the server reports the limit
        // directly: status 10 allows another try and status 13 does not, with no count to parse.
        when (result.status) {
            WALLET_PAYMENT_STATUS_SUCCESS -> {
                ToastUtil.show(mContext, R.string.checkout_counter_pay_success)
                onPaySuccessfully()
            }
            WALLET_PAYMENT_STATUS_MONEY_CHANGED -> {
                MessageDialog.showSingleConfirmDialog(mContext, "",
                        getString(R.string.order_confirm_fail_smomebody_else_handle),
                        mContext.getString(R.string.common_confirm), { getWalletMoney() })
            }
            WALLET_PAYMENT_STATUS_MONEY_NOT_ENOUGH -> {
                onWalletMoneyNotEnough()
                try {
                    setWalletMoney(result.userAccountMoney)
                } catch (e: NumberFormatException) {
                }
            }
            WALLET_PAYMENT_STATUS_WRONG_PASSWORD -> {
                dealWrongPwd(false, result)
            }
            WALLET_PAYMENT_STATUS_WRONG_PASSWORD_OVER_5_TIMES -> {
                dealWrongPwd(true, result)
            }
        }
    }

    /**
     * Company payers get a single notice whose confirm reopens the password dialog only below the
     * limit. Personal payers get the two-button dialog, where which 0 retries and any other value
     * opens the password settings.
     */
    private fun dealWrongPwd(reachMaxCount: Boolean, result: WalletPaymentResult) {
        if (isCompanyPay) {
            MessageDialog.showSingleConfirmDialog(mContext,
                    "",
                    result.message,
                    mContext.getString(R.string.has_know),
                    {
                        if (!reachMaxCount) {
                            showPaymentPasswordInputDialog()
                        }
                    })
        } else {
            MessageDialog.showDoubleConfirmDialog(mContext,
                    "",
                    result.message,
                    getString(if (reachMaxCount) R.string.uama_mine_find_password else R.string.uama_mine_forget_password),
                    getString(if (reachMaxCount) R.string.common_cancel else R.string.uama_mine_re_input)) { which ->
                if (which == 0) {
                    if (!reachMaxCount) {
                        showPaymentPasswordInputDialog()
                    }
                } else {
                    goSettingPaymentPassword()
                }
            }
        }
    }

    /**
     * Opens the payment-password settings without waiting for a result, so this screen stays
     * underneath unchanged.
     */
    private fun goSettingPaymentPassword() {
        val param = Bundle()
        param.putInt("from", 1)
        ArouterUtils.startActivity("/uama_lift/SetPhoneKeepActivity", param)
    }

    /**
     * Offline payment only informs the server. Any success response finishes with RESULT_OK, with
     * no status check.
     */
    private fun payOffline() {
        compositeDisposable.add(inn(checkoutCounterApiService.payOffline(orderId))
                .subscribe(Consumer<BaseResp> { onPaySuccessfully() },
                        object : ErrorConsumer() {
                            override fun onError(resp: BaseResp?) {
                                onPayFailed(resp?.status, resp?.msg)
                            }
                        }))
    }

    /**
     * Shared endpoint of every successful path: the caller receives RESULT_OK.
     */
    internal fun onPaySuccessfully() {
        setResult(RESULT_OK)
        finish()
    }

    /**
     * Chooses a message, based on payBusiness, that tells the user where the status can be checked
     * later, then reuses the result dialog.
     */
    internal fun onPayResultConfirming() {
        val dialogTitle = getString(R.string.checkout_counter_payment_result_confirming_dialog_title)
        val dialogMessage =
                when (payBusiness) {
                    "reservation" -> getString(R.string.order_confirming_goto_apply_record_check_status)
                    "carParking" -> getString(R.string.order_confirming_goto_apply_record_check_status)
                    "chargeOrder" -> getString(R.string.order_confirming_goto_apply_payment_record_check_status)
                    else -> getString(R.string.order_confirming_goto_myorder_check_status)
                }

        showPaymentResultDialog(dialogTitle, dialogMessage)
    }

    /**
     * Only status 106 gets the result dialog showing the server message; every other status, null
     * included, just shows the message as a toast.
     */
    private fun onPayFailed(errorCode: String?, errorMessage: String?) {
        if (errorCode == "106") {
            val dialogTitle = getString(R.string.checkout_counter_payment_result_failed_dialog_title)
            showPaymentResultDialog(dialogTitle, errorMessage)
        } else {
            ToastUtil.show(mContext, errorMessage)
        }
    }

    /**
     * Shows a two-button result dialog. The positive button goes to the main screen, or reopens
     * SSWebView with goOrder false for chargeOrder, and then finishes. The negative button,
     * labelled per business, goes to the related screen through actionBasedOnPayBusiness.
     */
    private fun showPaymentResultDialog(title: String, message: String?) {
        val negativeBtnText =
                when (payBusiness) {
                    "reservation" -> getString(R.string.reback_app)
                    "carParking" -> getString(R.string.reback_app)
                    "chargeOrder" -> getString(R.string.payment_history)
                    else -> getString(R.string.my_order)
                }

        DialogBuilder.showDialog(this, title, message, getString(R.string.checkout_counter_payment_result_dialog_positive_button),
                DialogInterface.OnClickListener { _, _ ->
                    // 跳转回首页
                    if ("chargeOrder" == payBusiness) {
                        goPayment(false)
                    } else {
                        ArouterUtils.startActivity("/uama_main/MainActivity")
                    }
                    finish()
                }, negativeBtnText,
                DialogInterface.OnClickListener { _, _ -> actionBasedOnPayBusiness() }, false)
    }

    private fun goPayment(isOrder: Boolean) {
        val bundle = Bundle()
        bundle.putBoolean("goOrder", isOrder)
        bundle.putBoolean("isPayment", true)
        // With CLEAR_TOP and SINGLE_TOP, if an SSWebView is already in the task, the screens above
        // it are cleared and that instance receives the new intent.
        ArouterUtils.startActivity(this, "/uama_main/SSWebView", bundle, Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
    }

    /**
     * Navigates by payBusiness and then finishes; any unlisted business goes to MyOrderActivity.
     */
    private fun actionBasedOnPayBusiness() {
        if (payBusiness == "carParking") {
            ArouterUtils.startActivity("/uama_main/ParkingCardActivity", Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        } else if (payBusiness == "reservation") {
            ArouterUtils.startActivity("/uama_main/MeetRoomSearchActivity")
        } else if ("chargeOrder" == payBusiness) {
            goPayment(true)
        } else {
            ArouterUtils.startActivity("/uama_main/MyOrderActivity", Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        finish()

    }

    /**
     * Back goes through payLater instead of the default finish, so it either shows the pay-later
     * alert or finishes with RESULT_FIRST_USER.
     */
    override fun onBackPressed() {
        payLater()
    }

    /**
     * Unregisters the receiver held in the field; nothing happens when no WeChat method was set
     * up.
     */
    override fun onDestroy() {
        super.onDestroy()
        wechatPayResultBroadcastReceiver?.run { unregisterReceiver(this) }
    }

    /**
     * Creates the WeChat API object each time the property is read. When WeChat is not installed
     * it shows a toast and returns false, so confirmPayment starts no WeChat Pay request.
     */
    private val isWXAppInstalledAndSupported: Boolean
        get() {
            val msgApi = WXAPIFactory.createWXAPI(this, null)
            msgApi.registerApp("YOUR_WECHAT_APP_ID")
            if (!msgApi.isWXAppInstalled) {
                ToastUtil.show(this, R.string.tips_install_wechat)
                return false
            }
            return true
        }
}
