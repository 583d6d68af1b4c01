/*
 * A file attribute row of step two: label, required mark and the chosen file's name; the adapter
 * makes tx_file_choose open the file picker.
 */
package com.belvabex.organization.mine.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.belvabex.common.kotlin.extension.dealVisible
import com.belvabex.common.kotlin.extension.getFileName
import com.belvabex.organization.R
import com.belvabex.organization.mine.di.OrgTypeOtherInfo

class FileHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val tx_input: TextView = itemView.findViewById(R.id.tx_input)
    private val tx_must: TextView = itemView.findViewById(R.id.tx_must)
    val tx_file_choose: TextView = itemView.findViewById(R.id.tx_file_choose)

    fun bind(otherType: OrgTypeOtherInfo) {
        tx_input.text = otherType.attributeName
        tx_must.dealVisible("1" == otherType.required)
        tx_file_choose.text = otherType.filePath.getFileName()
    }
}
