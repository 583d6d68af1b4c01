/*
 * Lists the user's bound cards; an entry with neither a bank name nor an account shows the
 * add-card layout instead. Card rows show the bank name, the debit label for cardType3 "1" (credit
 * for anything else), a masked number that keeps the last four digits of payAccount, and the bank
 * icon. Tapping any row, including the add entry, passes its item to the Click given to
 * setClickLin.
 */
package com.wi.share.guangfa.purse.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hx.communityforhkyn.model.domain.SignInfo
import com.wi.share.guangfa.purse.R
import com.wi.share.guangfa.purse.helper.BankIconHelper

/**
 * Description: 我的卡列表
 */
class MyCardAadpter(data: MutableList<SignInfo.CardSignInfo>?) : BaseQuickAdapter<SignInfo.CardSignInfo>(R.layout.activity_my_card_item, data) {
    private var click: Click? = null

    override fun convert(helper: BaseViewHolder?, item: SignInfo.CardSignInfo?) {
        // Both fields must be empty for the add layout; an entry with only one of them set still
        // takes the card branch.
        if (TextUtils.isEmpty(item?.bindingCardBankName) && TextUtils.isEmpty(item?.payAccount)) {
            helper?.setVisible(R.id.cardLayout, false)?.setVisible(R.id.addLayout, true)
        } else {
            helper?.setVisible(R.id.cardLayout, true)?.setVisible(R.id.addLayout, false)
            helper?.setText(R.id.tv_cardName, item?.bindingCardBankName)
            helper?.setText(R.id.tv_cardType, if (item?.cardType3 == "1") "借记卡" else "贷记卡")
            // For example, payAccount "6222021234567890" is shown as "**** **** **** 7890".
            helper?.setText(R.id.tv_card_Num, "**** **** **** " + item?.payAccount.orEmpty().takeLast(4))
            val img = helper?.getView<ImageView>(R.id.iv_bank)
            var resId: Any
            resId = BankIconHelper.getIcon(item?.bindingCardBankCode)
            img?.let { Glide.with(mContext).load(resId).into(it) }
        }

        helper?.getView<LinearLayout>(R.id.root)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View?) {
                // Until a Click is registered, taps on rows do nothing.
                click?.let {
                    click?.selectCard(item!!)
                }
            }
        })
    }

    fun setClickLin(click: Click?) {
        this.click = click
    }


    interface Click {
        fun selectCard(card: SignInfo.CardSignInfo);
    }


}
