/*
 * Card picker for payment: each SignInfo.CardSignInfo row shows either an add-card entry or a
 * bound card with its bank, card type and last four digits. curr, set through setCurrCard, decides
 * which bound card shows the check mark, matched by payAccount. clickCreditCard decides whether
 * credit cards are usable. Taps on usable rows go to the Click set by setClickLin. The host must
 * call setCurrCard and rebind for the check mark to move.
 */
package com.wi.share.guangfa.purse.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hx.communityforhkyn.model.domain.SignInfo
import com.wi.share.guangfa.purse.R
import com.wi.share.guangfa.purse.helper.BankIconHelper

/**
 * 选择银行卡
 */
class CardListAadpter(data: MutableList<SignInfo.CardSignInfo>?, private var clickCreditCard: Boolean) : BaseQuickAdapter<SignInfo.CardSignInfo>(R.layout.item_pay_select_bank, data) {
    private var click: Click? = null
    /**
     * The currently selected card; while it is null, no bound-card row shows the check mark.
     */
    private var curr: SignInfo.CardSignInfo? = null
    override fun convert(helper: BaseViewHolder?, item: SignInfo.CardSignInfo?) {
        val iv_item_icon_card = helper?.getView<ImageView>(R.id.iv_item_icon_card)
        val iv_select = helper?.getView<ImageView>(R.id.iv_select)
        val ivBankIcon = helper?.getView<ImageView>(R.id.iv_item_icon_card)
        val tv_cardName = helper?.getView<TextView>(R.id.tv_cardName)

        // A row without bindingCardBankCode is the add-card entry: it gets the arrow icon, the add
        // icon and its name unchanged, and iv_select is always visible.
        if (TextUtils.isEmpty(item?.bindingCardBankCode)) {
            iv_select?.setImageResource(R.mipmap.icon_card_item_arrow)
            iv_item_icon_card?.setImageResource(R.mipmap.ic_add_bank_dd)
            helper?.setText(R.id.tv_cardName, item?.bindingCardBankName)
            helper?.setVisible(R.id.iv_select, true)
        } else {
            if (this.curr != null) {
                if (item?.payAccount == curr?.payAccount) {
                    helper?.setVisible(R.id.iv_select, true)
                } else {
                    helper?.setVisible(R.id.iv_select, false)
                }
            } else {
                helper?.setVisible(R.id.iv_select, false)
            }

            iv_select?.setImageResource(R.mipmap.icon_card_select)
            val resId: Any = BankIconHelper.getIcon(item!!.bindingCardBankCode)
            ivBankIcon?.let { Glide.with(mContext).load(resId).into(it) }
            // cardType3 "0" is labelled as a credit card and any other value as a debit card; for
            // example, payAccount "6222001234" adds "储蓄卡(1234)" after the bank name.
            helper?.setText(R.id.tv_cardName, item.bindingCardBankName + (if (item.cardType3 == "0") "信用卡" else "储蓄卡") + '(' + item.payAccount.orEmpty().takeLast(4) + ')')
        }
        // When credit cards are not allowed, rows with cardType3 "0" show tv_cardTip and are
        // dimmed to 0.5 alpha. All other rows are fully opaque with the tip hidden.
        if (clickCreditCard) {//支持信用卡支付
            helper?.setVisible(R.id.tv_cardTip, false)
            ivBankIcon?.alpha = 1.0f
            tv_cardName?.alpha = 1.0f
        } else if (item?.cardType3 == "0") {
            helper?.setVisible(R.id.tv_cardTip, true)
            ivBankIcon?.alpha = 0.5f
            tv_cardName?.alpha = 0.5f
        } else {
            helper?.setVisible(R.id.tv_cardTip, false)
            ivBankIcon?.alpha = 1.0f
            tv_cardName?.alpha = 1.0f
        }

        helper?.getView<LinearLayout>(R.id.cardItem)!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View?) {
                // Taps get through for debit cards (cardType3 "1") or for any row when credit
                // cards are allowed; other cardType3 values are ignored unless clickCreditCard is
                // true.
                if ((item?.cardType3 == "1" || clickCreditCard)) {
                    click?.let {
                        click?.selectCard(item!!)
                    }
                }
            }
        })
    }

    fun setClickLin(click: Click?) {
        this.click = click
    }

    fun setCurrCard(curr1: SignInfo.CardSignInfo?) {
        this.curr = curr1
    }


    interface Click {
        fun selectCard(card: SignInfo.CardSignInfo);
    }


}
