/*
 * Shows one personal or enterprise invoice profile from the chooser in its form (extras "type" 1 or 2,
 * "isPaper", "invoice", and "isEditChoose" when it is the profile attached to the order). Saving hands the
 * edited profile, with its id, to the chooser as an InvoiceEventEdit when it is the attached one.
 */
package com.belvabex.invoice

import com.belvabex.common.base.BaseActivity
import com.belvabex.common.entity.LifeOrderInvoice
import com.belvabex.common.event.EventUtils
import com.belvabex.invoice.fragment.EnterpriseInvoiceFragment
import com.belvabex.invoice.fragment.PersonalInvoiceFragment
import com.belvabex.invoice.interfaces.NewInvoiceInterface
import com.braberel.R
import kotlinx.android.synthetic.main.activity_view_invoice_info.*
import org.greenrobot.eventbus.EventBus

class ViewInvoiceInfoActivity : BaseActivity(), NewInvoiceInterface {
    private lateinit var invoice: LifeOrderInvoice

    override fun getLayoutId(): Int = R.layout.activity_view_invoice_info

    override fun initialized() {
        title_bar.setTitle(R.string.invoice_view_title)
        invoice = intent.getSerializableExtra("invoice") as LifeOrderInvoice
        val fragment = if (intent.getSerializableExtra("type") == InvoiceInfoActivity.PERSONAL_INVOICE)
            PersonalInvoiceFragment() else EnterpriseInvoiceFragment()
        fragment.arguments = intent.extras?.apply { putSerializable("data", invoice) }
        supportFragmentManager.beginTransaction().add(R.id.container, fragment).commitAllowingStateLoss()
    }

    override fun submission(bean: LifeOrderInvoice) {
        bean.id = invoice.id
        if (intent.getBooleanExtra("isEditChoose", false)) {
            EventBus.getDefault().post(EventUtils.InvoiceEventEdit(bean))
        }
        finish()
    }
}
