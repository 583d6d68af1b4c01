/*
 * A text attribute row of step two: label, required mark and a field whose text goes straight into
 * the attribute's value.
 */
package com.belvabex.organization.mine.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.belvabex.common.kotlin.extension.dealVisible
import com.belvabex.organization.R
import com.belvabex.organization.mine.di.OrgTypeOtherInfo

class TextHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val tx_input: TextView = itemView.findViewById(R.id.tx_input)
    private val tx_must: TextView = itemView.findViewById(R.id.tx_must)
    private val edit_input: EditText = itemView.findViewById(R.id.edit_input)
    /**
     * Holds the watcher from the last bind, so that when the row is recycled it can be detached
     * from the EditText.
     */
    private var watcher: OtherTypeTextWatcher? = null

    fun bind(otherType: OrgTypeOtherInfo) {
        tx_input.text = otherType.attributeName
        tx_must.dealVisible("1" == otherType.required)
        // The old watcher must come off before setText; otherwise setText would fire it and write
        // this attribute's text into the previously bound attribute.
        watcher?.let { edit_input.removeTextChangedListener(it) }
        edit_input.setText(otherType.attributeValue)
        // The new watcher is added only after setText, so filling the field does not echo back
        // into attributeValue; from now on each edit changes this otherType.
        watcher = OtherTypeTextWatcher(otherType).also { edit_input.addTextChangedListener(it) }
    }
}
