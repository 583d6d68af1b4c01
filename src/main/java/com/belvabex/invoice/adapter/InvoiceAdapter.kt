/*
 * Binds saved invoice records into list rows that show a title, delivery address, email, taker
 * name and phone, plus a check icon. Clicking the icon first runs a completeness check that
 * depends on the paper flag, and only hands the record to the registered listener if the check
 * passes. The adapter never changes isChecked itself. Both the paper flag and the listener are
 * read at click time, not bind time.
 */
package com.belvabex.invoice.adapter

import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.braberel.R
import com.braberel.uamautil.common.ToastUtil
import com.belvabex.common.entity.LifeOrderInvoice

class InvoiceAdapter : BaseQuickAdapter<LifeOrderInvoice>(R.layout.item_invoice_info, null) {
    private var invoiceCheckBoxCheckLinseter: InvoiceCheckBoxCheckLinseter? = null
    /**
     * Defaults to false, so until setIsPaper is called, the click check requires an email instead
     * of an address.
     */
    private var isPaper: Boolean = false

    fun setInvoiceAdapterLinseter(invoiceCheckBoxCheckLinseter: InvoiceCheckBoxCheckLinseter) {
        this.invoiceCheckBoxCheckLinseter = invoiceCheckBoxCheckLinseter
    }

    override fun convert(holder: BaseViewHolder?, bean: LifeOrderInvoice?) {
        // Type "1" titles the row with invoiceTitle; any other type uses companyName.
        if (bean!!.invoiceType == "1") {
            holder!!.setText(R.id.title, bean.invoiceTitle)
        } else {
            holder!!.setText(R.id.title, bean.companyName)
        }
        val txAddress = holder.getView<TextView>(R.id.address)
        // An empty address is shown as the un_input text, and setEnableUnInput grays it out.
        val addressValue = if (TextUtils.isEmpty(bean.userAddress)) mContext.getString(R.string.un_input) else bean.userAddress
        val addressStr = String.format("%s%s", mContext.getString(R.string.delivery_address_colon), addressValue)
        setEnableUnInput(txAddress, addressStr, TextUtils.isEmpty(bean.userAddress))

        val email = holder.getView<TextView>(R.id.email)
        val emailValue = if (TextUtils.isEmpty(bean.userEmail)) mContext.getString(R.string.un_input) else bean.userEmail
        val emailStr = String.format("%s%s", mContext.getString(R.string.taker_email_colon), emailValue)
        setEnableUnInput(email, emailStr, TextUtils.isEmpty(bean.userEmail))
        holder.setVisible(R.id.taker_people, true)
        // Type "3" rows hide the email section.
        holder.setVisible(R.id.email_layout, bean.invoiceType != "3")
        holder.setText(R.id.get_name, bean.userName)
        holder.setText(R.id.phoneNum, bean.userPhone)

        val img = holder.getView<ImageView>(R.id.item_invoice_info_cb)
        val checked = bean.isChecked
        val checkIcon = if (checked) R.mipmap.checked_icon else R.mipmap.unchecked_icon_grey
        img.setImageResource(checkIcon)

        // The listener is set again on every bind, so a recycled view always carries the bean it
        // is currently bound to.
        img.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (!checkLegal(bean))
                    return
                if (invoiceCheckBoxCheckLinseter != null) {
                    invoiceCheckBoxCheckLinseter!!.click(bean)
                }
            }
        })
    }

    fun setIsPaper(isPaper: Boolean) {
        this.isPaper = isPaper
    }

    private fun setEnableUnInput(textView: TextView, str: String, isEmpty: Boolean) {
        textView.text = str
        val color = if (isEmpty) ContextCompat.getColor(mContext, R.color.font_color_gray) else ContextCompat.getColor(mContext, R.color.font_color_black)
        textView.setTextColor(color)
    }

    private fun checkLegal(bean: LifeOrderInvoice): Boolean {
        // Type "3" passes without any address or email check.
        if (bean.invoiceType == "3") {
            return true
        } else {
            // Paper invoices need an address; all others need an email. For example, with isPaper
            // false and userEmail empty, the email_invoice_empty toast shows, false is returned,
            // and the listener is not called.
            if (isPaper) {//纸质发票，需要地址
                if (TextUtils.isEmpty(bean.userAddress)) {
                    ToastUtil.show(mContext, R.string.address_invoice_empty)
                    return false
                }
            } else {
                if (TextUtils.isEmpty(bean.userEmail)) {
                    ToastUtil.show(mContext, R.string.email_invoice_empty)
                    return false
                }
            }
        }
        return true
    }

    interface InvoiceCheckBoxCheckLinseter {
        fun click(bean: LifeOrderInvoice)
    }
}
