/*
 * Shows a stored value-added invoice read-only by copying the enterprise and recipient fields of
 * the LifeOrderInvoice passed as the "invoice" extra into the matching text views.
 */
package com.belvabex.invoice

import com.braberel.R
import com.belvabex.common.base.BaseActivity
import com.belvabex.common.entity.LifeOrderInvoice
import kotlinx.android.synthetic.main.activity_view_special_invoice.*

/**
 * 需求说明 查看专票
 */
class ViewSpecialInvoiceActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_view_special_invoice
    }

    override fun initialized() {
        title_bar.setTitle(R.string.value_added_invoice_information)
        // The cast throws if the "invoice" extra is absent or of another type, so callers must
        // always supply it.
        val special = intent.getSerializableExtra("invoice") as LifeOrderInvoice
        // Null fields display as empty text.
        special_enterprise_name.text = special.companyName
        special_enterprise_recognitionNumber.text = special.taxpayerNumber
        special_enterprise_address.text = special.registeredAddress
        special_enterprise_phoneNum.text = special.registeredPhone
        special_enterprise_ticketOpeningBank.text = special.bank
        special_enterprise_bankAccount.text = special.bankAccount
        special_enterprise_peopleName.text = special.userName
        special_enterprise_peoplePhoneNum.text = special.userPhone
        special_enterprise_peopleAddress.text = special.userAddress
    }
}
