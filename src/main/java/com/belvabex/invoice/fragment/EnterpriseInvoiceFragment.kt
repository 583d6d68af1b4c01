/*
 * Collects enterprise invoice details from a form and hands the filled LifeOrderInvoice to the
 * host activity through NewInvoiceInterface.submission. On view creation the form is seeded from
 * the current user, then optionally overwritten by an invoice passed in the "data" argument, which
 * also decides which host activity the interface is cast from. The submit click copies every field
 * into the shared bean and runs an ordered chain of checks. Paper invoices are submitted straight
 * away, while electronic ones first pass through a confirmation dialog.
 */
package com.belvabex.invoice.fragment

import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.text.InputType
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import com.braberel.R
import com.braberel.uamautil.common.ToastUtil
import com.braberel.utils.Utils
import com.belvabex.common.base.BaseFragment
import com.belvabex.common.constant.DataConstants
import com.belvabex.common.entity.LifeOrderInvoice
import com.belvabex.invoice.NewInvoiceActivity
import com.belvabex.invoice.ViewInvoiceInfoActivity
import com.belvabex.invoice.interfaces.NewInvoiceInterface
import kotlinx.android.synthetic.main.fragment_enterprise_invoice.*

class EnterpriseInvoiceFragment : BaseFragment() {

    // A single instance reused across every click, so each press overwrites its fields and the
    // dialog callback submits whatever the latest click stored.
    private lateinit var bean:LifeOrderInvoice
    // Paper mode requires a mailing address and submits at once; electronic mode requires an email
    // and asks for confirmation first.
    private var isPaper = false
    // Assigned after the click listener is registered but still inside onViewCreated, so it is set
    // before any click can run.
    private lateinit var newInvoiceInterface: NewInvoiceInterface

    override fun getLayoutId(): Int {
        return R.layout.fragment_enterprise_invoice
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bean = LifeOrderInvoice()
        // Defaults from the logged-in user; fillData runs later and replaces them when an existing
        // invoice supplies values.
        if (!TextUtils.isEmpty(DataConstants.getCurrentUser().userName)) {
            edit_name.setText(DataConstants.getCurrentUser().userName)
        }
        if (!TextUtils.isEmpty(DataConstants.getCurrentUser().mobileNum)) {
            enterprise_phoneNum.setText(DataConstants.getCurrentUser().mobileNum)
        }
        enterprise_submit_btn.setOnClickListener {
            bean.userName = edit_name.text.toString()
            bean.userPhone = enterprise_phoneNum.text.toString()
            bean.userEmail = enterprise_email.text.toString()
            bean.userAddress = edit_address.text.trim().toString()
            bean.companyName = enterprise_enterpriseName.text.toString()
            bean.taxpayerNumber = enterprise_recognitionNumber.text.toString()
            bean.registeredAddress = enterprise_address.text.toString()
            bean.registeredPhone = enterprise_enterprisePhoneNum.text.toString()
            bean.bankAccount = enterprise_bankAccount.text.toString()
            bean.bank = enterprise_ticketOpeningBank.text.toString()
            bean.invoiceTitle = enterprise_enterpriseName.text.toString()
            // Overwrites the untrimmed name set above, so a name of only spaces becomes empty and
            // is rejected below.
            bean.userName = edit_name.text.trim().toString()
            // The "2" is a fixed value sent with every invoice built here, whatever the paper or
            // electronic mode.
            bean.invoiceType = "2"
            // Only the first failing check shows a toast, in this order: company, taxpayer number,
            // name, phone, email or address by mode, then email format.
            if (TextUtils.isEmpty(bean.companyName)) {
                ToastUtil.show(mContext, R.string.please_input_company_name)
            } else if (TextUtils.isEmpty(bean.taxpayerNumber)) {
                ToastUtil.show(mContext, R.string.input_taxpayer_registration_number_tips)
            } else if (TextUtils.isEmpty(bean.userName)) {
                ToastUtil.show(mContext, R.string.input_invoice_take_name)
            } else if (TextUtils.isEmpty(bean.userPhone) || bean.userPhone.length != 11) {
                ToastUtil.show(mContext, R.string.please_input_11_digit_invoice_receiver_phone_number)
            } else if (TextUtils.isEmpty(bean.userEmail) && !isPaper) {
                ToastUtil.show(mContext, "请完善收票人邮箱")
            } else if (TextUtils.isEmpty(bean.userAddress) && isPaper) {
                ToastUtil.show(mContext, "请完善邮寄地址")
            } else if (!TextUtils.isEmpty(bean.userEmail) && !Utils.isEmail(bean.userEmail)) {
                ToastUtil.show(
                    mContext,
                    getString(R.string.please_input_correct_invoice_receiver_email)
                )
            } else if (isPaper) {
                newInvoiceInterface.submission(bean)
            } else {
                createDialog()
            }
        }
        // With no arguments this falls back to electronic mode.
        isPaper = arguments?.getBoolean("isPaper") ?: false
        // A serialized "data" argument means an existing invoice is being edited, and the host
        // must then be ViewInvoiceInfoActivity or the cast throws.
        if (arguments?.getSerializable("data") != null) {
            newInvoiceInterface = (activity as ViewInvoiceInfoActivity)
            fillData(arguments!!.get("data") as LifeOrderInvoice)
        } else {
            newInvoiceInterface = (activity as NewInvoiceActivity)
        }
        // Let the long enterprise fields wrap onto several lines
        enterprise_enterpriseName.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE)
        enterprise_enterpriseName.setGravity(Gravity.TOP)
        enterprise_enterpriseName.isSingleLine = false
        enterprise_enterpriseName.setHorizontallyScrolling(false)
        enterprise_address.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE)
        enterprise_address.setGravity(Gravity.TOP)
        enterprise_address.isSingleLine = false
        enterprise_address.setHorizontallyScrolling(false)
        enterprise_bankAccount.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE)
        enterprise_bankAccount.setGravity(Gravity.TOP)
        enterprise_bankAccount.isSingleLine = false
        enterprise_bankAccount.setHorizontallyScrolling(false)
        enterprise_recognitionNumber.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE)
        enterprise_recognitionNumber.setGravity(Gravity.TOP)
        enterprise_recognitionNumber.isSingleLine = false
        enterprise_recognitionNumber.setHorizontallyScrolling(false)
        enterprise_ticketOpeningBank.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE)
        enterprise_ticketOpeningBank.setGravity(Gravity.TOP)
        enterprise_ticketOpeningBank.isSingleLine = false
        enterprise_ticketOpeningBank.setHorizontallyScrolling(false)
        enterprise_email.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
        enterprise_email.setGravity(Gravity.TOP)
        enterprise_email.isSingleLine = true
        enterprise_email.setHorizontallyScrolling(false)
    }

    override fun initialized() {

    }

    // Copies only non-empty values into the form, so blank fields in the passed invoice keep the
    // user defaults set earlier.
    private fun fillData(mBean: LifeOrderInvoice?) {
        // The phone and email labels start hidden and reappear only when the invoice carries that
        // value.
        enterprise_showPhoneTv.visibility = View.GONE
        enterprise_showEmailTv.visibility = View.GONE
        if (!TextUtils.isEmpty(mBean?.userPhone)) {
            enterprise_showPhoneTv.visibility = View.VISIBLE
            enterprise_phoneNum.setText(mBean?.userPhone)
        }
        if (!TextUtils.isEmpty(mBean?.userEmail)) {
            enterprise_showEmailTv.visibility = View.VISIBLE
            enterprise_email.setText(mBean?.userEmail)
        }
        if (!TextUtils.isEmpty(mBean?.userAddress)) {
            address_hint.visibility = View.VISIBLE
            edit_address.setText(mBean?.userAddress)
        }
        if (!TextUtils.isEmpty(mBean?.companyName)) {
            enterprise_enterpriseName.setText(mBean?.companyName)
        }
        if (!TextUtils.isEmpty(mBean?.taxpayerNumber)) {
            enterprise_recognitionNumber.setText(mBean?.taxpayerNumber)
        }
        if (!TextUtils.isEmpty(mBean?.registeredAddress)) {
            enterprise_address.setText(mBean?.registeredAddress)
        }
        if (!TextUtils.isEmpty(mBean?.registeredPhone)) {
            enterprise_enterprisePhoneNum.setText(mBean?.registeredPhone)
        }
        if (!TextUtils.isEmpty(mBean?.bankAccount)) {
            enterprise_bankAccount.setText(mBean?.bankAccount)
        }
        if (!TextUtils.isEmpty(mBean?.bank)) {
            enterprise_ticketOpeningBank.setText(mBean?.bank)
        }
        if (!TextUtils.isEmpty(mBean?.userName)) {
            edit_name.setText(mBean?.userName)
        }
        // Relabels the submit button as save, because this path edits an existing invoice.
        enterprise_submit_btn.setText(R.string.save)
    }

    // Reached only for electronic invoices that passed every check, and the user must confirm
    // before anything is submitted.
    private fun createDialog() {
        val localBuilder = AlertDialog.Builder(mContext)
        localBuilder.setMessage(R.string.confirm_e_invoice_info_hint)
        // Reads the bean when confirm is pressed, so it submits the values stored by the click
        // that opened this dialog.
        localBuilder.setPositiveButton(R.string.common_confirm) { dialog, which ->
            newInvoiceInterface.submission(bean)
        }
        // Cancelling only closes the dialog; the bean keeps its values and a new click rebuilds
        // it.
        localBuilder.setNegativeButton(R.string.common_cancel) { dialog, which -> dialog.dismiss() }
        localBuilder.create()
        localBuilder.show()
    }
}
