/*
 * Handles a tap on the bank-card row of the payment screen by first asking gfBankManager whether
 * the user has opened the e-wallet, and starting the account-opening screen if not. With a wallet,
 * it shows the card picker over the activity's list and currCard. Choosing a new-card entry
 * launches card binding for a result. Choosing a bound card stores it in the activity's currCard,
 * sets payMethod to 2 and redraws the payment options so that only the bank option is ticked.
 */
package com.braberel.activity.server.checkoutcounter

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.hx.communityforhkyn.model.domain.SignInfo
import com.braberel.R
import com.ray.common.ui.activity.BaseActivity
import com.tiger.guangfa.helper.GfInfoHelper
import com.belvabex.common.utils.ArouterUtils
import com.wi.share.guangfa.purse.helper.BankIconHelper
import com.wi.share.guangfa.purse.widget.DialogUtils

/**
 * 选择支付银行卡
 */
class CardSelectClickListener(private val activity: OrderPaymentActivity) : View.OnClickListener {
    override fun onClick(view: View?) {
        //如果未开通钱包则进入开通流程
        activity.showLoading(true)
        activity.gfBankManager.isOpenEWallet(activity.mContext).subscribe(object : BaseActivity.BaseObserver<Boolean>() {
            override fun onNext(openedEwallet: Boolean?) {
                super.onNext(openedEwallet)
                // A null result counts as not opened and leads to the account-opening screen.
                if (openedEwallet == true) {
                    DialogUtils.selectCardDialog(activity.mContext, activity.list,
                            activity.currCard, true,
                            object : DialogUtils.SelectCardDialogOnItemClickListener {
                                override fun onItemClick(scurr: SignInfo.CardSignInfo) {
                                    // New-card entries are recognised only by their display name.
                                    // The pay, withdraw and top-up variants all lead to card
                                    // binding.
                                    if (scurr.bindingCardBankName == "使用新卡支付" || scurr.bindingCardBankName == "使用新卡提现" ||
                                            scurr.bindingCardBankName == "使用新卡充值") {
                                        // The bind screen is started with type 1 and the wallet
                                        // holder's certificate number and name, for a result under
                                        // request code 21046.
                                        val userAccountInfo = GfInfoHelper.getUserAccountInfo(activity.mContext)
                                        val bundle = Bundle()
                                        bundle.putInt("type", 1)
                                        bundle.putString("certNo", userAccountInfo.certNo)
                                        bundle.putString("certName", userAccountInfo.custName)
                                        ArouterUtils.startActivityForResult("/guangfa_purse/BindCardActivity", bundle, (activity.mContext as Activity), 21046)
                                    } else {
                                        activity.currCard = scurr
                                        // A cardType3 of "1" labels the card as a debit card, and
                                        // any other value labels it as a credit card.
                                        val accountType = if (activity.currCard.cardType3 == "1") "储蓄卡" else "信用卡"
                                        // The label is bank name, card type and the last four
                                        // digits. For example, payAccount 6222020012345678 ends
                                        // the label with (5678).
                                        activity.findViewById<TextView>(R.id.tv_bank_name_select).text = activity.currCard.bindingCardBankName + accountType + "(" + activity.currCard.payAccount.orEmpty().takeLast(4) + ")"
                                        activity.findViewById<ImageView>(R.id.iv_bank_select).setImageResource(R.mipmap.ic_pay_common_icon_multiselect_selected)
                                        Glide.with(activity.mContext).load(BankIconHelper.getIcon(activity.currCard.bindingCardBankCode)).into(activity.findViewById<ImageView>(R.id.iv_bank))
                                        // payMethod 2 is set only in this bank-card branch. The
                                        // lines below tick the bank option and untick the balance,
                                        // Alipay, WeChat and iv_hui_pay options.
                                        activity.payMethod = 2
                                        activity.findViewById<TextView>(R.id.tvPay).text = "立即支付"
                                        activity.findViewById<ImageView>(R.id.ivBalance).setImageResource(R.mipmap.ic_pay_common_icon_multiselect_unselected)
                                        activity.findViewById<ImageView>(R.id.iv_bank_select).setImageResource(R.mipmap.ic_pay_common_icon_multiselect_selected)
                                        activity.findViewById<ImageView>(R.id.iv_alipay).setImageResource(R.mipmap.ic_pay_common_icon_multiselect_unselected)
                                        activity.findViewById<ImageView>(R.id.iv_weixin_pay).setImageResource(R.mipmap.ic_pay_common_icon_multiselect_unselected)
                                        activity.findViewById<ImageView>(R.id.iv_hui_pay).setImageResource(R.mipmap.ic_pay_common_icon_multiselect_unselected)
                                    }
                                }
                            })
                } else {
                    ArouterUtils.startActivity("/guangfa_purse/OpenAccountPrivacyActivity")
                }
            }
        })
    }
}
