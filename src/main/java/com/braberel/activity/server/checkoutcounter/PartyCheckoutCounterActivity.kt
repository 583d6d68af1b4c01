/*
 * Runs a checkout screen that takes an order id, business code, amount due and a list of online
 * payment method codes from its launch bundle, then builds one selectable row for each recognized
 * code. Confirming routes on the checked row's view id to Alipay or WeChat Pay. Each of these asks
 * the server for an AES-encrypted payload, decrypts it and hands it to the payment SDK. When the
 * SDK reports success, or Alipay reports waiting, getPayStatus asks the server for the real
 * outcome and either finishes with RESULT_OK or shows a result dialog. A wallet flow sends a
 * hashed password and handles wrong-password counts. Requests are tracked in compositeDisposable,
 * and the WeChat receiver is released in onDestroy.
 */
package com.braberel.activity.server.checkoutcounter

import android.app.Activity
import android.content.DialogInterface
import android.content.IntentFilter
import android.os.Bundle
import android.support.annotation.IdRes
import android.support.annotation.StringRes
import android.support.v4.content.ContextCompat
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.com.uama.retrofitmanager.bean.BaseResp
import cn.com.uama.retrofitmanager.rx.ErrorConsumer

import com.alibaba.android.arouter.facade.annotation.Route
import com.google.gson.Gson
import com.braberel.R
import com.braberel.activity.server.checkoutcounter.api.CheckoutCounterService
import com.braberel.activity.server.checkoutcounter.bean.WalletPaymentResult
import com.braberel.activity.server.checkoutcounter.widget.PaymentRadioButton
import com.braberel.alipay.AliPayResult
import com.braberel.alipay.AliPayUtils
import com.braberel.domain.WXEntity
import com.braberel.uamautil.common.ToastUtil
import com.braberel.utils.AESOperator
import com.belvabex.common.utils.SecureUtils
import com.braberel.utils.dlg.DialogBuilder
import com.braberel.view.MessageDialog
import com.braberel.view.myprogress.XProgressDialog
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.belvabex.common.base.BaseActivity
import com.belvabex.common.constant.Constants
import com.belvabex.common.kotlin.extension.gone
import com.belvabex.common.kotlin.extension.trans
import com.belvabex.common.kotlin.extension.visible
import com.belvabex.common.utils.ArouterUtils
import com.belvabex.common.utils.Tool
import com.belvabex.wxapi.WXPayUtils
import com.belvabex.wxapi.WXResultBroadcast

import io.reactivex.functions.Consumer

import java.math.BigDecimal
import java.math.RoundingMode
import java.util.ArrayList
import java.util.concurrent.TimeUnit

import kotlin.text.toIntOrNull

/**
 * State is filled once by initialized() and then read by every payment request. checkedId is the
 * only record of which row the user picked.
 */
@Route(path = "/uama_main/PartyCheckoutCounterActivity")
class PartyCheckoutCounterActivity : BaseActivity() {

    companion object {
        /**
         * These keys are shared by createParamBundle and initialized, so a caller that builds its
         * own Bundle must use the same names for the extras to be read.
         */
        private const val EXTRA_ORDER_ID = "orderId"
        private const val EXTRA_PAY_BUSINESS = "payBusiness"
        private const val EXTRA_SHOULD_PAY_MONEY = "shouldPayMoney"
        private const val EXTRA_ONLINE_PAY_METHODS = "onlinePayMethods"

        //支付状态：1钱包支付成功,10密码输入错误
        private const val WALLET_PAYMENT_STATUS_SUCCESS = "1"
        /**
         * Statuses are compared as exact strings, so a value such as "01" matches neither constant
         * and onWalletPaymentResult ignores it.
         */
        private const val WALLET_PAYMENT_STATUS_WRONG_PASSWORD = "10"

        /**
         * This also serves as the fallback when the server's wrong-count cannot be parsed, so a
         * missing or non-numeric count is treated as having reached the limit.
         */
        private const val MAX_WRONG_PAYMENT_PASSWORD_INPUT_COUNT = 5

        /**
         * Builds the launch extras for this screen. Method codes that setPaymentMethod does not
         * handle are accepted here but produce no row.
         */
        fun createParamBundle(
            orderId: String,
            payBusiness: String,
            shouldPayMoney: String,
            onlinePayMethods: ArrayList<Int>
        ): Bundle {
            return Bundle().apply {
                putString(EXTRA_ORDER_ID, orderId)
                putString(EXTRA_PAY_BUSINESS, payBusiness)
                putString(EXTRA_SHOULD_PAY_MONEY, shouldPayMoney)
                putIntegerArrayList(EXTRA_ONLINE_PAY_METHODS, onlinePayMethods)
            }
        }
    }

    private var orderId: String? = null
    private var payBusiness: String? = null
    private var payCategory: String? = null  //已知的支付类型是0
    /**
     * Stays null if the amount string fails to parse, because the BigDecimal constructor throws
     * before the assignment.
     */
    private var shouldPayMoney: BigDecimal? = null
    private var wechatPayResultBroadcastReceiver: WXResultBroadcast? = null

    /**
     * Set only when the first distinct code is recognized; if that code is unknown, no row is
     * pre-selected.
     */
    private var firstOnlinePaymentRadioButton: PaymentRadioButton? = null  //所有在线支付方式中的第一个支付方式
    /**
     * Holds a row's view id, not a method code. The value -1 means nothing is selected, and
     * confirmPayment then shows the choose-a-method toast.
     */
    private var checkedId: Int = -1  //已选在线支付方式的Id

    override fun getLayoutId(): Int {
        return R.layout.service_activity_party_checkout_counter
    }

    /**
     * The click listeners are attached even when the intent has no extras; in that case no rows
     * are built, checkedId stays -1, and confirming only shows a toast.
     */
    override fun initialized() {
        // 点击【稍后支付】 返回上一页
        findViewById<ImageView>(R.id.payLaterButton).setOnClickListener { onBackPressed() }

        // 点击 【确认缴纳】 调用相应的支付方式
        findViewById<TextView>(R.id.confirmPaymentButton).setOnClickListener { confirmPayment() }

        intent.extras?.let { bundle ->
            // 1、初始化参数
            orderId = bundle.getString(EXTRA_ORDER_ID)
            payBusiness = bundle.getString(EXTRA_PAY_BUSINESS)
            payCategory = "0" //当前已知的支付类型值为“0”
            //需要支付的总额
            setShouldPayMoney(bundle.getString(EXTRA_SHOULD_PAY_MONEY) ?: "0")
            //在线支付的支付方式
            setupOnlinePayMethods(bundle.getIntegerArrayList(EXTRA_ONLINE_PAY_METHODS) ?: emptyList())
            // 2、设置在线支付的默认选中项
            firstOnlinePaymentRadioButton?.isChecked = true
        }
    }

    // 1.支付方式的UI展示 2.支付方式是否选中的监听事件  3.已选中的支付方式的id赋值
    private fun setupOnlinePayMethods(onlinePayMethods: List<Int>) {
        // Clearing first keeps rows from being duplicated if this runs again.
        findViewById<LinearLayout>(R.id.onlinePaymentMethodsLayout).removeAllViews()
        when (onlinePayMethods.isEmpty()) {
            true -> findViewById<LinearLayout>(R.id.onlinePaymentMethodsLayout).gone()
            false -> {
                findViewById<LinearLayout>(R.id.onlinePaymentMethodsLayout).visible()
                // toSet removes duplicates but keeps first-seen order, e.g. [12, 1, 12] gives rows
                // for 12 then 1, with index 1 as the last, so the divider test uses the set size,
                // not the list size.
                onlinePayMethods.toSet().forEachIndexed { index, it ->
                    setPaymentMethod(
                        paymentMethodId = it,
                        isFirstInList = index == 0,
                        isLastInList = index == onlinePayMethods.toSet().size - 1
                    )
                }
            }
        }
    }

    /**
     * Maps a method code to its name, hint and icon resources and to a fixed view id; that id
     * later drives confirmPayment's routing. Codes 12 and 3 share the same texts and icon but get
     * different ids.
     */
    private fun setPaymentMethod(paymentMethodId: Int, isFirstInList: Boolean, isLastInList: Boolean) {
        var isValidPayment = true
        var paymentIconId = -1
        @StringRes var paymentNameId = -1
        @StringRes var paymentHintId = -1
        // The -1 defaults survive only for unknown codes, and isValidPayment=false keeps them from
        // ever being used.
        var componentId = -1

        //判断支付类型： 支付宝、微信支付、农行支付、通联支付、农行微信支付
        when (paymentMethodId) {
            1 -> {
                paymentNameId = R.string.checkout_counter_payment_name_alipay
                paymentHintId = R.string.checkout_counter_payment_hint_alipay
                paymentIconId = R.drawable.pay_style_alipay
                componentId = R.id.payment_radio_button_alipay
            }
            12 -> {
                paymentNameId = R.string.checkout_counter_payment_name_wechatpay
                paymentHintId = R.string.checkout_counter_payment_hint_wechatpay
                paymentIconId = R.drawable.order_pay_wx
                componentId = R.id.payment_radio_button_wechatpay
                // The WeChat result receiver is registered only when a WeChat-type row is actually
                // shown, so onDestroy has something to unregister only in that case.
                registerWechatPayResultBroadcastReceiver()
            }
            7 -> {
                paymentNameId = R.string.checkout_counter_payment_name_abcpay
                paymentHintId = R.string.checkout_counter_payment_hint_abcpay
                paymentIconId = R.drawable.order_pay_nl
                componentId = R.id.payment_radio_button_abcpay
            }
            6 -> {
                paymentNameId = R.string.checkout_counter_payment_name_allinpay
                paymentHintId = R.string.checkout_counter_payment_hint_allinpay
                paymentIconId = R.drawable.order_pay_tl
                componentId = R.id.payment_radio_button_allinpay
            }
            3 -> {
                paymentNameId = R.string.checkout_counter_payment_name_wechatpay
                paymentHintId = R.string.checkout_counter_payment_hint_wechatpay
                paymentIconId = R.drawable.order_pay_wx
                componentId = R.id.payment_radio_button_abc_wechatpay
                registerWechatPayResultBroadcastReceiver()
            }
            else -> isValidPayment = false
        }

        if (isValidPayment) {
            PaymentRadioButton(this).apply {
                // 1、设置其样式
                setStyle(2)
                // The fixed id lets setCheckedStateForView find this row later and lets
                // confirmPayment switch on it.
                id = componentId
                setPaymentIcon(ContextCompat.getDrawable(this@PartyCheckoutCounterActivity, paymentIconId))  //支付类型图标
                setPaymentName(this@PartyCheckoutCounterActivity.getString(paymentNameId))  //名称
                setPaymentHint(this@PartyCheckoutCounterActivity.getString(paymentHintId))  //描述

                // 2、在线支付方式中每个控件的单选待用
                setOnCheckedChangeListener(paymentRadioButtonOnCheckedChangeListener)
            }.let {
                // 3、将以上在线支付方式容器的控件加入到其中
                findViewById<LinearLayout>(R.id.onlinePaymentMethodsLayout).addView(it, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)

                // 4、在每个控件之间添加分割线，最后一个分割线不显示
                if (!isLastInList) {
                    // The divider gets its layout params first so the cast below has LinearLayout
                    // params to add margins to.
                    val divider = View(this)
                    divider.setBackgroundColor(ContextCompat.getColor(this, R.color.common_divide_line))
                    divider.layoutParams = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        resources.getDimensionPixelSize(R.dimen.common_divide_line)
                    )
                    val horizontalMarginSize = resources.getDimensionPixelSize(R.dimen.common_margin_middle)
                    // The modified params are assigned back so the view applies the left and right
                    // margins.
                    divider.layoutParams = (divider.layoutParams as LinearLayout.LayoutParams).apply {
                        leftMargin = horizontalMarginSize
                        rightMargin = horizontalMarginSize
                    }
                    findViewById<LinearLayout>(R.id.onlinePaymentMethodsLayout).addView(divider)
                }

                // 5、设置已选中的支付方式最开始是哪一个（第一项）
                if (isFirstInList) {
                    //第一项作为初始化选中项
                    it.isChecked = true
                    //将其选中后赋值给全局的变量
                    firstOnlinePaymentRadioButton = it
                }
            }
        }
    }

    /**
     * Does nothing if the id is not in the layout or the view found is not a PaymentRadioButton.
     */
    private fun setCheckedStateForView(@IdRes id: Int, checked: Boolean) {
        findViewById<View>(id)?.let {
            if (it is PaymentRadioButton) {
                it.isChecked = checked
            }
        }
    }

    // 在线支付方式中的每个控件选中后的监听方法
    private val paymentRadioButtonOnCheckedChangeListener: (PaymentRadioButton, Boolean) -> Unit =
        { radioButton, b ->
            if (b) {
                // The rows sit in a plain LinearLayout, so single selection is enforced here. For
                // example, with Alipay checked, tapping WeChat unchecks the Alipay id and stores
                // the WeChat id; the resulting unchecked callback for Alipay arrives with false
                // and is ignored.
                if (checkedId != -1) {
                    setCheckedStateForView(checkedId, false)
                }
                checkedId = radioButton.id  //重新赋值选中的选项
            }
        }


    // Wechat Payment
    private fun registerWechatPayResultBroadcastReceiver() {
        if (wechatPayResultBroadcastReceiver != null) return
        // A success broadcast triggers a server status check rather than being treated as proof of
        // payment; a failure broadcast leaves the screen unchanged.
        wechatPayResultBroadcastReceiver = WXResultBroadcast().apply {
            setWxResultListener(object : WXResultBroadcast.WXResultListener {
                override fun onSuccessed() {
                    getPayStatus()
                }

                override fun onFail() {

                }
            })
        }
        // Only broadcasts carrying this exact action string reach the listener.
        registerReceiver(wechatPayResultBroadcastReceiver, IntentFilter("WXRESULT_ACTION"))
    }

    private fun setShouldPayMoney(shouldPayMoney: String) {
        try {
            // The assignment comes first, so a parse failure skips both the field and the text
            // update and goes straight to the toast.
            this.shouldPayMoney = BigDecimal(shouldPayMoney)
            formatMoney(shouldPayMoney).let {
                SpannableString(it).apply {
                    // Sets the first character, the "¥" from formatMoney, to 15dp, independent of
                    // the size of the digits.
                    setSpan(AbsoluteSizeSpan(15, true), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }.let {
                    findViewById<TextView>(R.id.shouldPayMoneyView).text = it
                }
            }
        } catch (e: NumberFormatException) {
            ToastUtil.show(this, R.string.checkout_counter_exception_with_should_pay_money)
        }
    }

    // 格式化需要支付的金额
    private fun formatMoney(money: String): String {
        // Rounds half-up to two places, e.g. "12.345" gives "¥ 12.35" and "3" gives "¥ 3.00";
        // toPlainString keeps large values from showing an exponent form such as 1E+3.
        return "¥ " + try {
            BigDecimal(money).setScale(2, RoundingMode.HALF_UP).toPlainString()
        } catch (e: NumberFormatException) {
            "0.00"
        }
    }

    private fun confirmPayment() {
        // 防止重复点击
        if (Tool.isFastDoubleClick()) {
            return
        }

        if (this.shouldPayMoney == null) {
            ToastUtil.show(this, R.string.checkout_counter_exception_with_should_pay_money)
        }

        // Routes on the stored view id, not the method code, so each id here must match the one
        // assigned in setPaymentMethod.
        when (checkedId) {
            R.id.payment_radio_button_alipay -> payWithAlipay()
            R.id.payment_radio_button_wechatpay -> {
                // checkIfWechatIsInstalled
                if (isWXAppInstalledAndSupported()) {
                    payWithWechatPay()
                }
            }
            R.id.payment_radio_button_abcpay -> {
                // 农行支付
            }
            R.id.payment_radio_button_abc_wechatpay -> {
                // 农行微信支付
            }
            R.id.payment_radio_button_allinpay -> {
                // 通联支付
            }
            R.id.payment_radio_button_cmb_allinonenet -> {
            }
            else -> ToastUtil.show(
                this, R.string.business_choose_pay_style
            )
        }
    }


    /**
     * Created on first use, so no service object exists until a payment or status call is made.
     */
    private val checkoutCounterApiService: CheckoutCounterService by lazy { createCheckoutCounterApiService() }

    private fun payWithWechatPay() {
        // The response string is AES-decrypted and then parsed by Gson into WXEntity before it is
        // handed to WXPayUtils.
        checkoutCounterApiService.payWithWechatPay(payBusiness, payCategory, orderId)
            .trans()
            .subscribe(
                {
                    val wechatPayResult: WXEntity? = Gson().fromJson(
                        AESOperator.getInstance().decrypt(it),
                        WXEntity::class.java
                    )
                    WXPayUtils.onWxPay(wechatPayResult, mContext)
                },
                object : ErrorConsumer() {
                    override fun onError(resp: BaseResp?) {
                        ToastUtil.show(mContext, resp?.msg)
                    }
                }
            )
            ?.let { compositeDisposable.add(it) }
    }

    // Alipay
    private fun payWithAlipay() {
        // The server returns an encrypted order string; the subscriber builds a result listener
        // and passes the decrypted string to the SDK.
        checkoutCounterApiService.payWithAlipay(payBusiness, payCategory, orderId)
            .trans()
            .subscribe(
                object : Consumer<String> {
                    override fun accept(it: String?) {
                        val alPayResult = AliPayResult()
                        alPayResult.setAliPayResultListener(object : AliPayResult.AliPayResultListener {
                            override fun onAliPayFailure() {
                                ToastUtil.show(mContext, R.string.checkout_counter_on_alipay_failure)
                            }

                            // SDK success is confirmed against the server instead of finishing
                            // right away.
                            override fun onAliPaySuccess() {
                                getPayStatus()
                            }

                            override fun onAlipayCancel() {
                                ToastUtil.show(mContext, R.string.checkout_counter_on_alipay_canceled)
                            }

                            // A waiting result is also polled, since only the server knows the
                            // final state.
                            override fun onAlipayWait() {
                                getPayStatus()
                            }
                        })
                        AliPayUtils.onAliPay(
                            this@PartyCheckoutCounterActivity,
                            alPayResult,
                            AESOperator.getInstance().decrypt(it)
                        )
                    }
                },
                object : ErrorConsumer() {
                    override fun onError(resp: BaseResp?) {
                        ToastUtil.show(mContext, resp?.msg)
                    }
                }
            )
            ?.let { compositeDisposable.add(it) }
    }


    // 主动获取支付显示
    fun getPayStatus() {
        // The progress dialog is shown before the request; doAfterTerminate dismisses it after
        // either success or error.
        XProgressDialog(
            this,
            getString(R.string.checkout_counter_get_pay_status_progress_message),
            2
        ).let {
            it.show()
            // The one-second delaySubscription gives the server a moment to record the SDK's
            // payment before the status is read.
            checkoutCounterApiService.getPayStatus(payBusiness, orderId)
                .delaySubscription(1, TimeUnit.SECONDS)
                .trans()
                .doAfterTerminate { it.dismiss() }
                .subscribe(
                    //支付状态： 0 失败，1 成功，2 处理中
                    {
                        // The string values are 0 failure, 1 success and 2 processing; any other
                        // value ends with the dialog dismissed and nothing shown.
                        when (it.success) {
                            "0" -> showPaymentResultDialog(
                                "支付失败",
                                "支付失败，请重新支付"
                            )
                            "1" -> {
                                ToastUtil.show(mContext, R.string.checkout_counter_pay_success)
                                onPaySuccessfully()
                            }
                            "2" -> showPaymentResultDialog(
                                "支付确认中",
                                "支付确认中，请稍后"
                            )
                            else -> {

                            }
                        }
                    },
                    object : ErrorConsumer() {
                        override fun onError(resp: BaseResp?) {
                            // Server errors go through onPayFailed, so only status "106" gets a
                            // dialog.
                            onPayFailed(resp?.status, resp?.msg)
                        }
                    }
                )
                ?.let { compositeDisposable.add(it) }
        }
    }

    //钱包支付时
    private fun showPaymentPasswordInputDialog() {
        // Index 0 means the user confirmed with a password; any other index opens the
        // payment-password setup screen. The password!! assertion throws if index 0 ever arrives
        // with a null password.
        MessageDialog.showPasswordDialog(
            mContext,
            "",
            object : MessageDialog.DialogPasswordCompeletedListener {
                override fun confirm(index: Int, password: String?) {
                    if (index == 0) {
                        doPayWithWallet(password!!)
                    } else {
                        goSettingPaymentPassword()
                    }
                }
            })
    }

    //钱包支付
    private fun doPayWithWallet(paymentPassword: String) {
        // The raw password is never sent; it is concatenated with Constants.KEY and hashed with
        // SecureUtils.getSHA. Null fields become empty strings in the request map.
        checkoutCounterApiService.payWithWallet(payBusiness, mapOf<String, String>(
            "payCategory" to (payCategory ?: ""),
            "pwd" to SecureUtils.getSHA(paymentPassword + Constants.KEY),
            "orderMoney" to (shouldPayMoney?.toPlainString() ?: ""),
            "orderIds" to (orderId ?: "")
        ))
            .trans()
            .subscribe(
                { onWalletPaymentResult(it) },
                object : ErrorConsumer() {
                    override fun onError(resp: BaseResp?) {
                        onPayFailed(resp?.status, resp?.msg)
                    }
                }
            )
            .let { compositeDisposable.add(it) }
    }

    private fun onWalletPaymentResult(result: WalletPaymentResult) {
        //支付成功 或 因为密码错误导致支付失败
        when (result.status) {
            WALLET_PAYMENT_STATUS_WRONG_PASSWORD -> {
                //错误次数 >= 5，不通过密码输入错误弹框再次输入密码
                val reachMaxCount = (result.passwordWrongCount.toIntOrNull()
                    ?: MAX_WRONG_PAYMENT_PASSWORD_INPUT_COUNT) >= MAX_WRONG_PAYMENT_PASSWORD_INPUT_COUNT
                // The button texts flip at the limit: the first becomes the find-password label
                // and the second a cancel label, instead of forget-password and re-enter.
                MessageDialog.showDoubleConfirmDialog(
                    mContext,
                    "",
                    result.message,
                    getString(if (reachMaxCount) R.string.uama_mine_find_password else R.string.uama_mine_forget_password),
                    if (reachMaxCount) mContext.getString(R.string.common_cancel) else getString(R.string.uama_mine_re_input),
                    object : MessageDialog.DialogDoubleConfirmClickListener {
                        override fun confirm(i: Int) {
                            // Index 0 reopens the password prompt only below the limit; at the
                            // limit it just closes. Any other index opens password setup.
                            if (i == 0) {
                                if (!reachMaxCount) {
                                    showPaymentPasswordInputDialog()
                                }
                            } else {
                                goSettingPaymentPassword()
                            }
                        }
                    })
            }
            // Statuses other than these two are silently ignored.
            WALLET_PAYMENT_STATUS_SUCCESS -> {
                ToastUtil.show(mContext, R.string.checkout_counter_pay_success)
                onPaySuccessfully()
            }
        }
    }

    // 设置密码
    private fun goSettingPaymentPassword() {
        // The target route receives "from" = 1 in its bundle.
        Bundle().apply {
            putInt("from", 1)
        }.let { ArouterUtils.startActivity("/uama_lift/SetPhoneKeepActivity", it) }
    }

    // 支付成功
    private fun onPaySuccessfully() {
        // RESULT_OK is set before finish so the launching screen receives it.
        setResult(Activity.RESULT_OK)
        finish()
    }

    // 支付失败
    private fun onPayFailed(errorCode: String?, errorMessage: String?) {
        // only status 106 prompts error dialog, others simply toast the error message
        if (errorCode == "106") {
            // Status 106 gets a blocking dialog whose buttons decide where the user goes next.
            showPaymentResultDialog(
                getString(R.string.checkout_counter_payment_result_failed_dialog_title),
                errorMessage
            )
        } else {
            ToastUtil.show(mContext, errorMessage)
        }
    }

    //支付结果弹框
    private fun showPaymentResultDialog(title: String, message: String?) {
        // The positive button opens the main activity and then closes this screen, while the
        // second button only closes it via actionBasedOnPayBusiness.
        DialogBuilder.showDialog(this, title, message, getString(R.string.checkout_counter_payment_result_dialog_positive_button), DialogInterface.OnClickListener { _, _ ->
            ArouterUtils.startActivity("/uama_main/MainActivity")
            finish()
        }, "回应用", DialogInterface.OnClickListener { _, _ ->
            actionBasedOnPayBusiness()
        }, false)
    }

    private fun actionBasedOnPayBusiness() {
        // Closes this screen without setting a result, so the caller keeps the default result.
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The receiver is non-null only if a WeChat-type row was built, which avoids unregistering
        // a receiver that was never registered.
        wechatPayResultBroadcastReceiver?.let { unregisterReceiver(it) }
    }

    private fun isWXAppInstalledAndSupported(): Boolean {
        // The API object is built with a null app id and registered afterwards. Only
        // isWXAppInstalled decides the result, and the false case shows its own toast.
        val msgApi = WXAPIFactory.createWXAPI(this, null)
        msgApi.registerApp("YOUR_WECHAT_APP_ID")

        return when (msgApi.isWXAppInstalled) {
            false -> {
                ToastUtil.show(this, R.string.tips_install_wechat)
                false
            }
            else -> true
        }
    }
}
