/*
 * Binds a form row whose value is chosen elsewhere, showing the label, a required marker when
 * required is "1", and the chosen value in tx_file_choose. tx_file_choose is public, so the owning
 * adapter can reach the view.
 */
package com.belvabex.organization.mine.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import com.belvabex.common.kotlin.extension.dealVisible
import com.belvabex.common.kotlin.extension.getFileName
import com.belvabex.organization.R
import com.belvabex.organization.mine.di.OrgTypeOtherInfo

class ListHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val tx_input: TextView = itemView.findViewById(R.id.tx_input) as TextView
    private val tx_must: TextView = itemView.findViewById(R.id.tx_must) as TextView
    val tx_file_choose: TextView = itemView.findViewById(R.id.tx_file_choose) as TextView

    fun bind(otherType: OrgTypeOtherInfo) {
        tx_input.text = otherType.attributeName
        tx_must.dealVisible("1" == otherType.required)
        tx_file_choose.text = otherType.filePath.getFileName()
        // The formatted hint fills the attribute name into org_other_list_hint and shows only
        // while the text is empty.
        tx_file_choose.hint = String.format(itemView.context.getString(R.string.org_other_list_hint), otherType.attributeName)
        // This assignment runs last, so the row shows attributeValue rather than the file name set
        // above.
        tx_file_choose.text = otherType.attributeValue
    }
}
