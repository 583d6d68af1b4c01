package com.belvabex.invoice.interfaces

import com.belvabex.common.entity.LifeOrderInvoice

/**
 * The screen hosting an invoice form: receives the profile the form made.
 */
interface NewInvoiceInterface {
    fun submission(bean: LifeOrderInvoice)
}
