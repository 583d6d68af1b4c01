/*
 * Asks in which identity the user joins an organisation: owner, family member, tenant, partner or
 * guest. The chosen label goes to the KeyEvent; the window behind is dimmed while it shows (the
 * caller brings it back on dismiss).
 */
package com.belvabex.organization.mine

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.belvabex.organization.R

class IdentityPopupWindow(context: Context, private val keyEvent: KeyEvent, companyName: String) :
        PopupWindow(LayoutInflater.from(context).inflate(R.layout.org_identity_popup, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true) {

    interface KeyEvent {
        fun clickOK(it: String)
    }

    init {
        contentView.findViewById<TextView>(R.id.tx_company).text = companyName
        listOf(R.id.tx_owner, R.id.tx_family, R.id.tx_tenant, R.id.tx_partner, R.id.tx_guest).forEach { id ->
            contentView.findViewById<TextView>(id).setOnClickListener { view ->
                dismiss()
                keyEvent.clickOK((view as TextView).text.toString())
            }
        }
        if (context is Activity) {
            val attributes = context.window.attributes
            attributes.alpha = 0.5f
            context.window.attributes = attributes
        }
    }
}
