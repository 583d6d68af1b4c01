/*
 * Lets the user fill in or edit a personal invoice and hands the result to the host activity. On
 * view creation the form is pre-filled from the current user, the paper flag and any saved invoice
 * are read from the arguments, and the host activity is taken as the NewInvoiceInterface that
 * receives the submission. The submit button builds a fresh LifeOrderInvoice from the fields and
 * checks it in a fixed order, stopping at the first failure with a toast. A paper invoice is
 * submitted at once, while an electronic one first goes through a confirmation dialog that submits
 * the same bean.
 */
package com.belvabex.invoice.fragment

import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.text.InputType
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.braberel.R
import com.braberel.uamautil.common.ToastUtil
import com.braberel.utils.Utils
import com.belvabex.common.base.BaseFragment
import com.belvabex.common.constant.DataConstants
import com.belvabex.common.entity.LifeOrderInvoice
import com.belvabex.common.view.FusionTextView
import com.belvabex.invoice.NewInvoiceActivity
import com.belvabex.invoice.ViewInvoiceInfoActivity
import com.belvabex.invoice.interfaces.NewInvoiceInterface

class PersonalInvoiceFragment : BaseFragment() {

    /**
     * Chosen once from the arguments; paper invoices require a postal address, and the others
     * require an e-mail.
     */
    private var isPaper: Boolean = false
    /**
     * Set later in onViewCreated than the click listener that uses it, which is fine because it is
     * only read when the button is clicked.
     */
    private lateinit var newInvoiceInterface: NewInvoiceInterface
    /**
     * Replaced on every submit click; the confirmation dialog reads this field, so it submits the
     * bean from the latest click.
     */
    lateinit var bean: LifeOrderInvoice

    override fun getLayoutId(): Int = R.layout.fragment_personal_invoice

    override fun initialized() {

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val user = DataConstants.getCurrentUser()
        // Requires a logged-in user, since the non-null assertion throws otherwise; the user name
        // fills both the invoice title and the receiver name.
        if (!TextUtils.isEmpty(user!!.userName)) {
            (getView()!!.findViewById(R.id.personal_invoice_name) as EditText).setText(DataConstants.getCurrentUser()!!.userName)
            (getView()!!.findViewById(R.id.edit_name) as EditText).setText(DataConstants.getCurrentUser()!!.userName)
        }
        if (!TextUtils.isEmpty(DataConstants.getCurrentUser()!!.mobileNum)) {
            (getView()!!.findViewById(R.id.personal_invoice_phoneNum) as EditText).setText(DataConstants.getCurrentUser()!!.mobileNum)
        }
        getView()!!.findViewById<FusionTextView>(R.id.personal_submit_btn).setOnClickListener {
            // A new bean per click keeps values from an earlier rejected attempt from leaking into
            // this one.
            bean = LifeOrderInvoice()
            bean.userPhone = (getView()!!.findViewById(R.id.personal_invoice_phoneNum) as EditText).text.toString()
            bean.userEmail = (getView()!!.findViewById(R.id.personal_invoice_email) as EditText).text.toString()
            bean.invoiceTitle = (getView()!!.findViewById(R.id.personal_invoice_name) as EditText).text.toString()
            bean.userAddress = (getView()!!.findViewById(R.id.edit_address) as EditText).text.trim().toString()
            bean.userName = (getView()!!.findViewById(R.id.edit_name) as EditText).text.toString()
            // Every invoice built here gets this same type value.
            bean.invoiceType = "1"
            if (TextUtils.isEmpty(bean.invoiceTitle)) {
                ToastUtil.show(mContext, R.string.please_fill_in_invoice_title)
            } else if (TextUtils.isEmpty(bean.userName)) {
                ToastUtil.show(mContext, getString(R.string.input_invoice_take_name))
            } else if (TextUtils.isEmpty(bean.userPhone) || bean.userPhone.length != 11) {
                ToastUtil.show(mContext, R.string.please_input_11_digit_invoice_receiver_phone_number)
            } else if (TextUtils.isEmpty(bean.userEmail) && !isPaper) {
                ToastUtil.show(mContext, "请完善收票人邮箱")
            } else if (TextUtils.isEmpty(bean.userAddress) && isPaper) {
                ToastUtil.show(mContext, "请完善邮寄地址")
            } else if (!TextUtils.isEmpty(bean.userEmail) && !Utils.isEmail(bean.userEmail)) {
                ToastUtil.show(mContext, R.string.please_input_correct_invoice_receiver_email)
            } else {
                // Paper invoices skip the confirmation dialog.
                if (isPaper) {
                    newInvoiceInterface.submission(bean)
                } else {
                    createDialog()
                }
            }
        }
        // With no arguments or no flag this is false, so the form acts as an electronic invoice.
        isPaper = arguments?.getBoolean("isPaper") ?: false
        // Saved invoice data means an edit opened from ViewInvoiceInfoActivity; without it the
        // host must be NewInvoiceActivity, and either cast throws if the host differs.
        if (arguments?.getSerializable("data") != null) {
            newInvoiceInterface = activity as ViewInvoiceInfoActivity
            // Runs after the user defaults, so saved values overwrite them, while blank saved
            // fields keep the defaults.
            fillData(arguments!!["data"] as LifeOrderInvoice)

        } else {
            newInvoiceInterface = activity as NewInvoiceActivity

        }
        // Let the title and e-mail fields wrap onto several lines
        (getView()!!.findViewById(R.id.personal_invoice_name) as EditText).inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
        (getView()!!.findViewById(R.id.personal_invoice_name) as EditText).gravity = Gravity.TOP
        (getView()!!.findViewById(R.id.personal_invoice_name) as EditText).setSingleLine(false)
        (getView()!!.findViewById(R.id.personal_invoice_name) as EditText).setHorizontallyScrolling(false)

        (getView()!!.findViewById(R.id.personal_invoice_email) as EditText).inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
        (getView()!!.findViewById(R.id.personal_invoice_email) as EditText).gravity = Gravity.TOP
        (getView()!!.findViewById(R.id.personal_invoice_email) as EditText).setSingleLine(false)
        (getView()!!.findViewById(R.id.personal_invoice_email) as EditText).setHorizontallyScrolling(false)

    }


    /**
     * Hides the phone and e-mail labels first and shows each again only when the saved invoice has
     * that value; the address hint is only ever made visible here.
     */
    private fun fillData(mBean: LifeOrderInvoice) {
        getView()!!.findViewById<TextView>(R.id.showPhoneTv).visibility = View.GONE
        getView()!!.findViewById<TextView>(R.id.showEmailTv).visibility = View.GONE
        if (mBean.userName != null && !TextUtils.isEmpty(mBean.userName)) {
            (getView()!!.findViewById(R.id.edit_name) as EditText).setText(mBean.userName)
        }
        if (mBean.userPhone != null && !TextUtils.isEmpty(mBean.userPhone)) {
            getView()!!.findViewById<TextView>(R.id.showPhoneTv).visibility = View.VISIBLE
            (getView()!!.findViewById(R.id.personal_invoice_phoneNum) as EditText).setText(mBean.userPhone)
        }
        if (mBean.userEmail != null && !TextUtils.isEmpty(mBean.userEmail)) {
            getView()!!.findViewById<TextView>(R.id.showEmailTv).visibility = View.VISIBLE
            (getView()!!.findViewById(R.id.personal_invoice_email) as EditText).setText(mBean.userEmail)
        }
        if (mBean.userAddress != null && !TextUtils.isEmpty(mBean.userAddress)) {
            getView()!!.findViewById<TextView>(R.id.address_hint).visibility = View.VISIBLE
            (getView()!!.findViewById(R.id.edit_address) as EditText).setText(mBean.userAddress)
        }
        if (mBean.invoiceTitle != null && !TextUtils.isEmpty(mBean.invoiceTitle)) {
            (getView()!!.findViewById(R.id.personal_invoice_name) as EditText).setText(mBean.invoiceTitle)
        }

        // Switches the button label to save, as this path edits an existing invoice.
        getView()!!.findViewById<FusionTextView>(R.id.personal_submit_btn).setText(R.string.save)
    }

    /**
     * Asks the user to confirm the electronic invoice details; only the positive button submits,
     * and cancel just dismisses.
     */
    private fun createDialog() {
        val localBuilder = AlertDialog.Builder(mContext)
        localBuilder.setMessage(R.string.confirm_e_invoice_info_hint)
        localBuilder.setPositiveButton(R.string.common_confirm) { _, _ -> newInvoiceInterface.submission(bean) }
        localBuilder.setNegativeButton(R.string.common_cancel) { paramAnonymousDialogInterface, _ -> paramAnonymousDialogInterface.dismiss() }
        localBuilder.create()
        localBuilder.show()
    }

}
