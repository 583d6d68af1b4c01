/*
 * Copies text typed into a field into an OrgTypeOtherInfo entry.
 */
package com.belvabex.organization.mine.adapter

import android.text.Editable
import android.text.TextWatcher

import com.belvabex.organization.mine.di.OrgTypeOtherInfo

class OtherTypeTextWatcher(private val otherType: OrgTypeOtherInfo) : TextWatcher{
    override fun afterTextChanged(s: Editable?) {
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    /**
     * Each change stores the whole current text, so attributeValue always matches the field; the
     * other two callbacks do nothing.
     */
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        otherType.attributeValue = s.toString()
    }

}
