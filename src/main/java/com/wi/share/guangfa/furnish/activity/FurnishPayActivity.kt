/*
 * Runs a payment screen for a deposit amount passed in by the launching screen, paid either from
 * the wallet balance or from a bound bank card. On start it shows the first saved address and
 * fires three independent requests: wallet state and balance, the account detail record, and the
 * user's bound cards. The row taps set payMethod and currCard. The pay button then runs a fixed
 * chain: the wallet-open label check, the ID-card status check, the balance comparison, the
 * password dialog, password verification, and finally the submission in gfAddAccount. The async
 * callbacks fill fields such as walletMoney, accountId, currCard and houseId, and the submission
 * reads them later, so it depends on those earlier responses having arrived.
 */
package com.wi.share.guangfa.furnish.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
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

import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.hx.communityforhkyn.model.body.AddAccountBody
import com.hx.communityforhkyn.model.domain.AccountBalanceDto
import com.hx.communityforhkyn.model.domain.AccountDetailDto
import com.hx.communityforhkyn.model.domain.AddAccountDto
import com.hx.communityforhkyn.model.domain.SignInfo
import com.hx.communityforhkyn.model.event.PayEvent
import com.hx.communityforhkyn.model.manager.FurnishManager
import com.hx.communityforhkyn.model.manager.GfBankManager
import com.orhanobut.logger.Logger
import com.ray.common.dialogs.Dialogx
import com.ray.common.dialogs.DialogxOnClickListener
import com.ray.common.ui.activity.BaseActivity
import com.tiger.guangfa.helper.GfInfoHelper
import com.tiger.guangfa.helper.UserAccountInfoDto
import com.tomtaw.common.lang.Strings
import com.tomtaw.common.utlis.CollectionVerify
import com.tomtaw.common.utlis.Toasts
import com.tomtaw.model.base.event.ModelEventBus
import com.belvabex.common.constant.Constants
import com.belvabex.common.constant.DataConstants
import com.belvabex.common.utils.ArouterUtils
import com.belvabex.common.utils.PreferenceUtils
import com.belvabex.common.utils.SecureUtils
import com.wi.share.guangfa.furnish.R
import com.wi.share.guangfa.purse.activity.UploadIDCardActivity
import com.wi.share.guangfa.purse.activity.mine.CardService
import com.wi.share.guangfa.purse.activity.openaccount.OpenElectronicPurseActivity
import com.wi.share.guangfa.purse.dialog.Dialog
import com.wi.share.guangfa.purse.entity.OpenWalletEvent
import com.wi.share.guangfa.purse.helper.BankIconHelper
import com.wi.share.guangfa.purse.widget.DialogUtils
import com.wi.share.guangfa.purse.widget.PayPassDialog
import com.wi.share.guangfa.purse.widget.PayPassView

import java.math.BigDecimal
import java.math.RoundingMode

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import retrofit2.Call

import rx.Observer

/**
 * Screen state lives in fields that network callbacks write and click handlers read; results of
 * the bind-card and recharge screens come back through onActivityResult and trigger the matching
 * reload.
 */
class FurnishPayActivity : BaseActivity() {
    /**
     * Sent unchanged as decorationId in the submission body.
     */
    private var decorationId = ""
    /**
     * Assigned only in address(), and only when the address history is non-empty; gfAddAccount
     * reads it when building the body.
     */
    private var houseId: String = ""
    private var earnestMoney = ""
    /**
     * -1 means nothing chosen yet, 0 the wallet balance, 1 the current card; pay() stops with a
     * message while it is -1.
     */
    private var payMethod = -1
    private var shouldPayMoney: BigDecimal? = null//应支付金额
    private var walletMoney: BigDecimal? = null//我的钱包金额
    /**
     * Both stay empty until gfAccountDetail returns a record; an empty accountId makes
     * gfAddAccount send isOpenAccount "2" instead of "3".
     */
    private var accountId: String = ""
    private var accountNo: String = ""
    /**
     * Choices for the card dialog; after loadBankList it always ends with a synthetic "使用新卡支付"
     * entry that opens card binding instead of being selectable.
     */
    var list = ArrayList<SignInfo.CardSignInfo>()

    override fun getContentViewLayoutID(): Int = R.layout.activity_furnish_pay

    override fun getBundleExtras(extras: Bundle?) {
        super.getBundleExtras(extras)
        // When extras is null the safe call yields null, and toString turns that into the text
        // "null" instead of the default.
        decorationId = extras?.getString("decorationId", "").toString()
        earnestMoney = extras?.getString("earnestMoney", "0.00").toString()
        // The amount is kept as text for the labels and as a BigDecimal for the balance
        // comparison; for example "150.00" becomes 150.00 with scale 2.
        shouldPayMoney = BigDecimal(earnestMoney)
        Logger.e(earnestMoney)
    }

    /**
     * Uses the first entry of the stored address history as this payment's house; with no history
     * the labels keep their layout text and houseId stays empty.
     */
    fun address() {
        val historyAddress = PreferenceUtils.getOrgAddressHistory()

        if (historyAddress != null && historyAddress.isNotEmpty()) {
            Logger.e(Gson().toJson(historyAddress))

            val defaultAddress = historyAddress[0]
            houseId = defaultAddress.houseId
            findViewById<TextView>(R.id.tvName).text = defaultAddress.orgName
            findViewById<TextView>(R.id.tvAddress).text = defaultAddress.detailAddr
            findViewById<TextView>(R.id.tvFurnishStatus).visibility = View.GONE
            findViewById<TextView>(R.id.tvFurnishStatus).text = "未装修"
        }
    }

    /**
     * Requests the account detail list with argument "2" and keeps only the first record's id and
     * accountCode; an empty or failed result leaves both fields empty.
     */
    fun gfAccountDetail(){
        gfBankManager.gfAccountDetail("2").subscribe(object : BaseObserver<List<AccountDetailDto>>() {
            override fun onNext(data: List<AccountDetailDto>?) {
                super.onNext(data)
                Log.e("我的预存", Gson().toJson(data))
                if (CollectionVerify.isEffective(data)) {
                    var d = data?.get(0)
                    if (d != null) {
                        accountId = d.id
                        accountNo = d.accountCode
                    }
                }
            }
        })
    }

    /**
     * Delivered on the main thread; reloading the wallet state here lets the balance label change
     * from "(未开通)" to the real balance once the wallet is opened elsewhere.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onOpenWalletEvent(event: OpenWalletEvent?) {
        getWalletMoney()
    }

    @SuppressLint("SetTextI18n")
    override fun initViewsAndEvents(savedInstanceState: Bundle?) {
        setTitle("支付")
        // address() needs no manager, but queryCustSignInfo, getWalletMoney and gfAccountDetail
        // below all call gfBankManager, so the lateinit assignment has to come before them or they
        // throw UninitializedPropertyAccessException.
        address()
        //初始化
        gfBankManager = GfBankManager()
        furnishManager = FurnishManager()
        findViewById<TextView>(R.id.tvEarnestMoney).text = "¥$earnestMoney"
        findViewById<TextView>(R.id.tvTotalEarnestMoney).text = "¥$earnestMoney"
        findViewById<TextView>(R.id.tvAmount).text = earnestMoney
        // These three requests run independently and may complete in any order; each writes its
        // own fields.
        queryCustSignInfo()

        getWalletMoney()

        gfAccountDetail()

        //电子钱包余额
        findViewById<LinearLayout>(R.id.llYuE).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Choosing the balance only switches the two check icons; whether the balance
                // covers the amount is decided later in pay().
                payMethod = 0
                findViewById<ImageView>(R.id.ivBalance).setImageResource(R.mipmap.icon_ktycjf_common_icon_multiselect_selected)
                findViewById<ImageView>(R.id.iv_bank_select).setImageResource(R.mipmap.icon_ktycjf_common_icon_multiselect_unselected)
            }
        })
        //默认卡
        findViewById<LinearLayout>(R.id.ll_gf_first).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // The default-card row can only be picked once loadBankList has found a savings
                // card for currCard.
                if (this@FurnishPayActivity.currCard == null) {
                    showMsg("暂无可用银行卡")
                    return
                }
                payMethod = 1
                findViewById<ImageView>(R.id.iv_bank_select).setImageResource(R.mipmap.icon_ktycjf_common_icon_multiselect_selected)
                findViewById<ImageView>(R.id.ivBalance).setImageResource(R.mipmap.icon_ktycjf_common_icon_multiselect_unselected)
            }
        })
        //选择其他卡
        findViewById<LinearLayout>(R.id.ll_SwitchBankCard).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Before the card dialog opens, the wallet must be open; otherwise the user goes
                // to the account privacy page instead.
                showLoading(true)
                gfBankManager.isOpenEWallet(mContext)
                    .subscribe(object :BaseObserver<Boolean>(){
                        override fun onNext(isOpen: Boolean?) {
                            super.onNext(isOpen)
                            if (isOpen == true){
                                // The dialog gets the full list, including the synthetic new-card
                                // entry, and the current card so it can mark it.
                                DialogUtils.selectCardDialog(mContext, list, currCard, false,
                                    object : DialogUtils.SelectCardDialogOnItemClickListener {
                                        override fun onItemClick(scurr: SignInfo.CardSignInfo) {

                                            //选中刷新数据
                                            if (scurr.bindingCardBankName == "使用新卡支付" || scurr.bindingCardBankName == "使用新卡提现" || scurr.bindingCardBankName == "使用新卡充值"){
                                                // Picking any of the three new-card labels starts
                                                // card binding with type 1 and the user's
                                                // certificate number and name; request code 21046
                                                // makes onActivityResult reload the card list
                                                // afterwards.
                                                var userInfo = GfInfoHelper.getUserAccountInfo(mContext)
                                                val bundle = Bundle()
                                                bundle.putInt("type", 1)
                                                bundle.putString("certNo", userInfo.certNo)
                                                bundle.putString("certName", userInfo.custName)
                                                ArouterUtils.startActivityForResult("/guangfa_purse/BindCardActivity", bundle, this@FurnishPayActivity, 21046)
                                            }else{
                                                currCard = scurr
                                                payMethod = 1
                                                // cardType3 "1" is shown as a savings card; any
                                                // other value is shown as a credit card.
                                                val cardType = if (currCard!!.cardType3 == "1") "储蓄卡" else "信用卡"
                                                val accountNo = currCard!!.payAccount
                                                // Keeps the last four characters of the account; for
                                                // example a payAccount of "12345678" gives "5678",
                                                // shown as bank name, card type, then "(5678)".
                                                val cardNo = accountNo.substring(currCard!!.payAccount.length -4)
                                                findViewById<TextView>(R.id.tv_bank_name_select).text = currCard!!.bindingCardBankName + cardType + "(" + cardNo + ")"
                                                findViewById<ImageView>(R.id.iv_bank_select).setImageResource(R.mipmap.icon_ktycjf_common_icon_multiselect_selected)
                                                setBankImg()

                                                findViewById<ImageView>(R.id.ivBalance).setImageResource(R.mipmap.icon_ktycjf_common_icon_multiselect_unselected)
                                            }
                                        }
                                    })
                            }else{
                                ArouterUtils.startActivity("/guangfa_purse/OpenAccountPrivacyActivity")
                            }
                        }
                    })
            }
        })
        //绑定新卡
        findViewById<LinearLayout>(R.id.ll_add).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                showLoading(true)
                // The same wallet-open gate as card switching guards binding a new card.
                gfBankManager.isOpenEWallet(mContext)
                    .subscribe(object :BaseObserver<Boolean?>(){
                        override fun onNext(isOpen: Boolean?) {
                            super.onNext(isOpen)
                            if (isOpen == true){
                                var userInfo = GfInfoHelper.getUserAccountInfo(mContext)
                                val bundle = Bundle()
                                bundle.putInt("type", 1)
                                bundle.putString("certNo", userInfo.certNo)
                                bundle.putString("certName", userInfo.custName)
                                ArouterUtils.startActivityForResult("/guangfa_purse/BindCardActivity", bundle, this@FurnishPayActivity, 21046)
                            }else{
                                ArouterUtils.startActivity("/guangfa_purse/OpenAccountPrivacyActivity")
                            }

                        }
                    })
            }
        })

        //立即支付
        findViewById<TextView>(R.id.tvPay).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // The pay button only starts the check chain; pay() runs only if every check
                // passes.
                cardImageStatus()
            }
        })
    }

    /**
     * 上传身份证图片
     */
    fun uploadIDCard(){
        // Used by the ID-card status dialogs to send the user to re-upload documents.
        readyGo(UploadIDCardActivity::class.java)
    }

    fun cardImageStatus(){
        // The gate compares the exact label text that getWalletMoney writes when the wallet is not
        // open, so both methods must use the same string.
        if (findViewById<TextView>(R.id.tvBalanceAmount).text == "(未开通)") {
            Dialogx.Builder(mContext)
                .withMessage("未开通电子钱包，请开通之后才能继续支付")
                .withVisibilityNegativeText(View.GONE)
                .withVisibilityVCenterLine(View.GONE)
                .withPositiveText("去开通")
                .withPositiveTextColor(Color.parseColor("#ff571a"))
                .withPositiveListener(object : DialogxOnClickListener{
                    override fun onClick(v: View?, dialog: android.app.Dialog) {
                        ArouterUtils.startActivity("/guangfa_purse/OpenAccountPrivacyActivity")
                        dialog.dismiss()
                    }

                })
                .build().show()
            return
        }

        // Fetches the account again to read cardImageStatus: "03" and "04" offer a re-upload, "05"
        // reports the review is still pending, and any other value goes on to pay().
        showLoading(true)
        gfBankManager.queryUserAccountInfo(mContext)
            .subscribe(object :BaseObserver<UserAccountInfoDto>(){
                override fun onNext(data: UserAccountInfoDto) {
                    super.onNext(data)
                    if (data.cardImageStatus == "03") {
                        Dialog.show(mContext, "","您的钱包账户身份证信息未通过审核，请重新上传身份证资料后重试", "我知道了", "去上传", object : Dialog.OnItemClickListener{
                            override fun onItemClickListener(s: String, b: Boolean) {
                                uploadIDCard()
                            }

                        })
                    }else if(data.cardImageStatus == "04")
                    {
                        Dialog.show(mContext, "","您的身份证已过期，请重新上传身份证资料后重试", "我知道了", "去上传", object : Dialog.OnItemClickListener{
                            override fun onItemClickListener(s: String, b: Boolean) {
                                uploadIDCard()
                            }

                        })
                    } else if(data.cardImageStatus == "05"){
                        Dialog.show(mContext, "","您的钱包账户身份证资料正在审核中，请稍后再试", "我知道了", "", object : Dialog.OnItemClickListener{
                            override fun onItemClickListener(s: String, b: Boolean) {
                                uploadIDCard()
                            }

                        })
                    }else{
                        pay()
                    }
                }

                // Only the error path clears the loading indicator here; the success branches
                // leave it to the dialogs or to later steps.
                override fun onError(e: Throwable?) {
                    super.onError(e)
                    showLoading(false)
                }

            })
    }
    /**
     * The wallet path checks the balance before asking for the password; the card path asks for
     * the password directly.
     */
    private fun pay() {
        if (payMethod == -1) {
            showMsg("请选择支付方式")
            return
        }
        when (payMethod) {
            //电子钱包余额
            0 -> {
                // While either amount is still unloaded, tapping pay does nothing and shows no
                // message.
                if (walletMoney == null || shouldPayMoney == null) return
                // BigDecimal.compareTo ignores scale and returns -1, 0 or 1; for example a balance
                // of 80.50 against 100.00 gives -1 and the top-up prompt, while 100.0 against
                // 100.00 gives 0 and goes on to the password.
                when (walletMoney!!.compareTo(shouldPayMoney!!)) {
                    0 -> {
                        Logger.e("说明walletMoney=shouldPayMoney")
                        paymentPassword()
                    }//支付密码
                    -1 -> {
                        Logger.e("walletMoney<shouldPayMoney")
                        Dialog.show(mContext, null, "钱包余额不足\n请充值后再使用", "暂不充值", "去充值", object : Dialog.OnItemClickListener {
                            override fun onItemClickListener(s: String?, b: Boolean) = recharge()
                        })
                    }

                    1 -> {
                        Logger.e("walletMoney>shouldPayMoney")
                        paymentPassword()//支付密码
                    }

                }
            }
            else -> {
                // No amount check is made for card payments in this method.
                Logger.e("银行卡支付 开始支付密码页面")
                paymentPassword()//支付密码
            }
        }
    }
    /**
     * A top-up needs a payment password, so without one the user is offered the setup page
     * instead. Otherwise the top-up screen opens with type 0 and the certificate number under
     * request code 1, and onActivityResult then reloads the balance.
     */
    private fun recharge() {
        //充值
        val user = DataConstants.getCurrentUser()
        if (!user.isIsSetPaymentPassword) {
            Dialog.show(mContext, null, "您尚未设置支付密码\n请先去设置", "取消", "设置", object : Dialog.OnItemClickListener {
                override fun onItemClickListener(s: String?, b: Boolean) {
                    ArouterUtils.startActivity("/guangfa_purse/SetUpPaymentPasswordActivity")
                }
            })
            return
        }
        //获取证件号
        val userInfo = GfInfoHelper.getUserAccountInfo(mContext)
        val bundle = Bundle()
        bundle.putInt("type", 0)
        bundle.putString("certNo", userInfo.certNo)
        ArouterUtils.startActivityForResult("/guangfa_purse/DrawingActivity", bundle, this, 1)
    }

    /**
     * 支付密码
     */
    private fun paymentPassword() {
        // The loading indicator stays on while the password dialog is open; closing the dialog or
        // choosing forgot-password turns it off, and completing the entry hands the password to
        // verification.
        showLoading(true)
        // The dialog gets the amount as text from shouldPayMoney.toString().
        val dialog = PayPassDialog(this@FurnishPayActivity, 0,shouldPayMoney.toString())
        dialog.payViewPass.setRandomNumber(true).setPayClickListener(object : PayPassView.OnPayClickListener {
            override fun onPassFinish(password: String) {
                dialog.dismiss()
                Logger.e("onPassFinish")
                verifyPayPwd(password)
            }

            override fun onPayClose() {
                dialog.dismiss()
                showLoading(false)
            }

            override fun onPayForget() {
                showLoading(false)
            }
        })
    }

    /**
     * 验证支付密码
     */
    private fun verifyPayPwd(password: String) {
        // Only the SHA digest of the password joined with Constants.KEY goes into the request
        // parameters; the entered text itself is not put in params.
        val cardService = RetrofitManager.createService(CardService::class.java)
        showLoading(true, false)
        val params = HashMap<String, String>()
        val psw = SecureUtils.getSHA(password + Constants.KEY)
        params["password"] = psw
        AdvancedRetrofitHelper.enqueue(this, cardService.verifyPayPwd(params),
                object : SimpleRetrofitCallback<SimpleResp<String>>() {
                    override fun onSuccess(call: Call<SimpleResp<String>>, resp: SimpleResp<String>) {
                        super.onSuccess(call, resp)
                        // Status "100" counts as a correct password and moves on to submission;
                        // any other status shows the server message and clears the loading
                        // indicator.
                        if (resp.status == "100") {
                            Logger.e("密码验证通过")
                            gfAddAccount()
                        } else {
                            Toasts.showToast(mContext, resp.msg)
                            showLoading(false)
                        }
                    }

                    override fun onError(call: Call<SimpleResp<String>>, baseResp: BaseResp) {
                        super.onError(call, baseResp)
                        showLoading(false)
                        Toasts.showToast(mContext, baseResp.msg)
                    }

                })
    }

    /**
     * 提交支付
     */
    private fun gfAddAccount() {
        GfInfoHelper.getUserAccountInfo(mContext)

        val model = AddAccountBody()
        model.preExistAgreement = "1"

        // With a known account the body carries isOpenAccount "3" plus its id and number; with
        // none it carries "2" and no account fields.
        if (accountId.isNotEmpty()) {
            model.isOpenAccount = "3"
            model.accountId = accountId
            model.accountNo = accountNo
        } else {
            model.isOpenAccount = "2"
        }
        // The BigDecimal amount is sent as a double; for example 150.00 is sent as 150.0.
        model.payAmt = shouldPayMoney!!.toDouble()

        // Only card payments carry a card number; wallet payments send no cardNo.
        if (payMethod == 1) {
            model.cardNo = currCard!!.payAccount
        }
        // freezeTime "12", preExistAgreement "1" and type "2" are fixed for every submission from
        // this screen.
        model.freezeTime = "12"
        model.decorationId = decorationId
        model.houseId = houseId
        model.type = "2"

        Logger.e(model.toString())
        gfBankManager.gfAddAccount1(model)
            .subscribe(object :Observer<AddAccountDto>{
                override fun onCompleted() {
                    showLoading(false)
                }

                // The exact message "请升级成为二类户" leads to an upgrade prompt whose "去升级" button opens
                // OpenElectronicPurseActivity with upgrade 2; any other error message is shown in
                // a payment-failed dialog.
                override fun onError(e: Throwable) {
                    showLoading(false)
                    if (e.message == "请升级成为二类户"){
                        Dialogx.Builder(mContext)
                            .withTitle("账户升级提示")
                            .withMessage(e.message)
                            .withVisibilityNegativeText(View.VISIBLE)
                            .withVisibilityVCenterLine(View.VISIBLE)
                            .withNegativeText("去升级")
                            .withNegativeTextColor(Color.parseColor("#ff571a"))
                            .withNegativeListener(object : DialogxOnClickListener{
                                override fun onClick(v: View?, dialog: android.app.Dialog) {
                                    val bundle = Bundle()
                                    bundle.putInt("upgrade", 2)
                                    readyGo(OpenElectronicPurseActivity::class.java, bundle)
                                    dialog.dismiss()
                                }

                            })
                            .withPositiveText("取消")
                            .withPositiveTextColor(Color.parseColor("#ff571a"))
                            .withPositiveListener(object : DialogxOnClickListener{
                                override fun onClick(v: View?, dialog: android.app.Dialog) {
                                    dialog.dismiss()
                                }

                            })
                            .build()
                            .show()
                    }else{
                        Dialogx.Builder(mContext)
                            .withTitle("支付失败")
                            .withMessage(e.message)
                            .withVisibilityNegativeText(View.GONE)
                            .withVisibilityVCenterLine(View.GONE)
                            .withPositiveText("我知道了")
                            .withPositiveTextColor(Color.parseColor("#ff571a"))
                            .withPositiveListener(object : DialogxOnClickListener{
                                override fun onClick(v: View?, dialog: android.app.Dialog) {
                                    dialog.dismiss()
                                }

                            })
                            .build()
                            .show()
                    }

                }

                // On success the screen closes and a PayEvent is posted on ModelEventBus so
                // subscribers elsewhere can react to the payment.
                override fun onNext(t: AddAccountDto) {
                    Toasts.success(mContext,"支付成功")
                    finish()
                    ModelEventBus.post(PayEvent())

                }
            })
    }

    /**
     * The bank list loads only when the account has a non-blank accountNo and certNo; otherwise
     * the card list and currCard are left as they were.
     */
    private fun queryCustSignInfo() {
        showLoading(true)
        gfBankManager.queryUserAccountInfo(mContext).subscribe(object : BaseObserver<UserAccountInfoDto>() {
            override fun onNext(data: UserAccountInfoDto?) {
                super.onNext(data)

                if (!Strings.isBlank(data?.accountNo)) {
                    val certNo = data?.certNo
                    if (certNo != null && certNo.isNotBlank()) {
                        loadBankList(certNo)
                    }
                }
            }
        })

    }

    /**
     * An open wallet leads to a balance query; a closed one writes "(未开通)", the text
     * cardImageStatus checks before allowing payment.
     */
    private fun getWalletMoney() {
        showLoading(true)
        gfBankManager.isOpenEWallet(mContext).subscribe(object : BaseObserver<Boolean?>() {
            override fun onNext(isOpen: Boolean?) {
                super.onNext(isOpen)

                if (isOpen == true){
                    accountBalance()
                }else{
                    findViewById<TextView>(R.id.tvBalanceAmount).text = "(未开通)"
                }
            }

        })
    }

    private fun accountBalance(){
        gfBankManager.queryAccountBalance1(mContext)
            .subscribe(object : BaseObserver<AccountBalanceDto>() {
                override fun onNext(data: AccountBalanceDto?) {
                    super.onNext(data)

                    // A null currentAvaBalance leaves walletMoney unchanged, so on first load a
                    // wallet payment stays blocked by the null check in pay().
                    val eAccAmt = data?.currentAvaBalance
                    if (eAccAmt != null) {
                        setWalletMoney(eAccAmt)
                    }
                }
            })
    }


    private fun setWalletMoney(moneyStr: String) {
        // walletMoney keeps the full precision and only the label is rounded; for example "12.345"
        // stores 12.345 and shows "可用 (¥12.35)".
        walletMoney = BigDecimal(moneyStr)
        val str = formatMoney(moneyStr)
        findViewById<TextView>(R.id.tvBalanceAmount).text = "可用 ($str)"
    }

    /**
     * 格式化
     * 金额四舍五入2位小数
     * 添加样式：¥
     */
    private  fun formatMoney(money: String): String {
        // Rounds half-up to two places and adds the ¥ sign, so "10.005" becomes "¥10.01" and "7"
        // becomes "¥7.00"; unparseable text returns "0.00" without the sign.
        return try {
            val bg = BigDecimal(money)
            val format = bg.setScale(2, RoundingMode.HALF_UP).toPlainString()
            "¥$format"
        } catch (e: NumberFormatException) {
            e.printStackTrace()
            "0.00"
        }
    }

    /**
     * Rebuilds the card list from the signed-account list, appends the new-card entry, and makes
     * the first savings card (cardType3 "1") current, skipping the synthetic entry.
     */
    private fun loadBankList(certNo: String?) {
        gfBankManager.queryCustSignInfo(certNo)
                .subscribe(object : BaseObserver<SignInfo>() {
                    override fun onNext(custSignInfoDto: SignInfo?) {
                        super.onNext(custSignInfoDto)
                        if (custSignInfoDto != null) {
                            val list = custSignInfoDto.isSignOBankAccNoList
                            custSignInfoDto.accountNo
                            if (CollectionVerify.isEffective(list)) {
                                // A new list replaces the old one, so repeated reloads after
                                // binding cards do not pile up entries or duplicate the new-card
                                // item.
                                this@FurnishPayActivity.list = ArrayList()
                                this@FurnishPayActivity.list.addAll(list)

                                val newCard = SignInfo.CardSignInfo()
                                newCard.cardType3 = "1"
                                newCard.bindingCardBankName = "使用新卡支付"


                                this@FurnishPayActivity.list.add(newCard)

                                //默认获取储蓄卡显示
                                for (card in this@FurnishPayActivity.list) {
                                    if (card.cardType3 == "1" && card.bindingCardBankName != "使用新卡支付") {
                                        this@FurnishPayActivity.currCard = card
                                        break
                                    }
                                }

                                // With no savings card found, the label says no card is available
                                // and the bank icon is not loaded.
                                if (currCard == null) {
                                    //没有可用储蓄卡时显示暂无可用银行卡
                                    findViewById<TextView>(R.id.tv_bank_name_select).text = "暂无可用银行卡"
                                    return
                                }

                                val cardType = if (currCard!!.cardType3 == "1") "储蓄卡" else "信用卡"
                                val accountNo = currCard!!.payAccount
                                val cardNo = accountNo.substring(currCard!!.payAccount.length -4)

                                //显示 银行名 类型 卡号
                                findViewById<TextView>(R.id.tv_bank_name_select).text = currCard!!.bindingCardBankName + cardType+"(" + cardNo + ")"
                                setBankImg()
                            } else {

                                // With no signed cards, the dialog offers only the new-card entry;
                                // currCard and the card label stay as they were.
                                this@FurnishPayActivity.list = ArrayList()
                                var signInfo = SignInfo.CardSignInfo()
                                signInfo.cardType3 = "1"
                                signInfo.bindingCardBankName = "使用新卡支付"
                                this@FurnishPayActivity.list.add(signInfo)


                            }
                        }
                    }
                })
    }

    /**
     * Looks up the icon from the current card's bank code and loads it with Glide; callers call it
     * only after currCard is set.
     */
    fun setBankImg(){
        var icon = BankIconHelper.getIcon(currCard!!.bindingCardBankCode)
        Glide.with(mContext)
            .load(icon)
            .into(findViewById<ImageView>(R.id.iv_bank))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 1 comes from recharge and reloads the balance; code 21046 comes from card
        // binding and reloads the card list. Both run whatever the resultCode is.
        if (requestCode == 1) {
            getWalletMoney()
        }

        if (requestCode == 21046){
            Log.i("绑定卡之后", "onActivityResult: ")

            queryCustSignInfo()
        }
    }

    /**
     * Assigned in initViewsAndEvents before any request is made.
     */
    lateinit var gfBankManager : GfBankManager
    /**
     * Null until loadBankList finds a savings card or the user picks one in the dialog; card
     * payments read it with !! in gfAddAccount and setBankImg.
     */
    var currCard: SignInfo.CardSignInfo? = null
    private var furnishManager: FurnishManager? = null
}
