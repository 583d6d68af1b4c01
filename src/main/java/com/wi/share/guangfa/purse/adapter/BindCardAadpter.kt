/*
 * Binds bank entries into a list in which one special entry acts as the expand/collapse control.
 * An entry with an empty bankName and a bankCode of "-1" shows the "more" row instead of a bank
 * name. On every row the more text and arrow icon follow item.isShow. Taps on the more row report
 * the current isShow to the registered Click so the host can toggle the list. The bank icon always
 * loads from BankIconHelper by bankCode.
 */
package com.wi.share.guangfa.purse.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hx.communityforhkyn.model.domain.BankInfo
import com.wi.share.guangfa.purse.R
import com.wi.share.guangfa.purse.helper.BankIconHelper

class BindCardAadpter(data: MutableList<BankInfo>?) : BaseQuickAdapter<BankInfo>(R.layout.activity_bind_card_setup_one_item, data) {

    private var click: Click? = null
    override fun convert(helper: BaseViewHolder?, item: BankInfo?) {
        if (TextUtils.isEmpty(item?.bankName) && item?.bankCode.equals("-1")) {
            helper?.setVisible(R.id.ly_bank_name, false)?.setVisible(R.id.ly_more, true)
        } else {
            helper?.setVisible(R.id.ly_bank_name, true)?.setVisible(R.id.ly_more, false)
            helper?.setText(R.id.tv_bankName, item?.bankName)
        }

        // When isShow is false the row shows "展开" with the expand icon; when it is true it shows
        // "收起" with the collapse icon.
        when (item?.isShow!!) {
            false -> {
                helper?.setText(R.id.tv_more, "展开")
                helper?.getView<ImageView>(R.id.iv_state)?.setImageResource(R.mipmap.icon_card_more);
            }
            true -> {
                helper?.setText(R.id.tv_more, "收起")
                helper?.getView<ImageView>(R.id.iv_state)?.setImageResource(R.mipmap.icon_card_shou);
            }
        }

        helper?.getView<LinearLayout>(R.id.ly_more)!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View) {
                // The listener passes isShow as it is at bind time, and the adapter never flips
                // it, so the host must update the item and rebind for the label to change.
                click?.let { it1 -> it1.clickMore(item?.isShow!!) }
            }
        })

        Glide.with(mContext).load(BankIconHelper.getIcon(item!!.bankCode)).into(helper?.getView<ImageView>(R.id.iv_bank))

    }

    fun setClick(click: Click) {
        this.click = click

    }

    interface Click {
        fun clickMore(show: Boolean);
    }
}
