/*
 * Shows one row per INode name, styles the last row differently from the rest and reports taps
 * through the listener set by setOnItemClick.
 */
package com.belvabex.organization.framework.adapter

import android.content.Context
import android.support.v4.content.ContextCompat
import android.widget.TextView

import com.belvabex.common.commonAdapter.RecycleCommonAdapter
import com.belvabex.common.commonAdapter.RecycleCommonViewHolder
import com.belvabex.organization.R
import com.belvabex.organization.tree.INode

class OrgTagAdapter(
        val context: Context

        , private val nodeList : MutableList<INode> = mutableListOf()



) : RecycleCommonAdapter<INode>(context, nodeList, R.layout.org_tag_item) {
    /**
     * This must be set through setOnItemClick before any item is tapped, because reading a
     * lateinit property before it is set throws.
     */
    private lateinit var inItemClickListener: InItemClickListener

    override fun convert(helper: RecycleCommonViewHolder, item: INode, position: Int) {
        val textView = helper.getView<TextView>(R.id.tx_name)
        textView.text = item.name
        // With three nodes, positions 0 and 1 are blue with tx_right shown, and position 2 is
        // black with tx_right hidden.
        if (position == nodeList.size - 1) {
            textView.setTextColor(ContextCompat.getColor(context, R.color.common_color_font_black))
            helper.setViewVisible(R.id.tx_right, false)
        } else {
            textView.setTextColor(ContextCompat.getColor(context, R.color.common_color_blue))
            helper.setViewVisible(R.id.tx_right, true)
        }
        helper.setOnItemClickListener { inItemClickListener.onItemClick(item) }
    }

    fun setOnItemClick(inItemClickListener: InItemClickListener) {
        this.inItemClickListener = inItemClickListener
    }

    fun setData(nodeList: List<INode>) {
        // This clears and refills the same list object that was given to the base class
        // constructor instead of assigning a new one, then redraws every row.
        this.nodeList.clear()
        this.nodeList.addAll(nodeList)
        notifyDataSetChanged()
    }
}
