/*
 * Binds one group row of the organization list in two modes: edit mode shows a checkbox and a
 * chosen/total count, and browse mode shows only the member count and an arrow. A checkbox tap
 * changes the node's choose state, passes the node to iTreeManager.updateNode and then notifies
 * InOnItemCheck. A row tap goes to onGoNextItem, except on a fully chosen group in edit mode.
 */
package com.belvabex.organization.framework.adapter

import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.belvabex.organization.R
import com.belvabex.organization.tree.INode
import com.belvabex.organization.tree.iTreeManager

class GroupHolder(
        itemView: View

        , private val inOnItemCheck: InOnItemCheck


) : RecyclerView.ViewHolder(itemView) {
    private val txName = itemView.findViewById(R.id.tx_name) as TextView
    private val txNumber = itemView.findViewById(R.id.tx_number) as TextView
    private val imgRight = itemView.findViewById(R.id.img_right) as ImageView

    /**
     * Runs on every bind of a recycled holder, so every view property and listener is set again
     * here rather than once in the constructor.
     */
    fun bind(iNode: INode, isEdit: Boolean) {
        val nodeInfo = iNode.nodeInfo
        txName.text = iNode.nodeInfo.name
        // Set before the clickable rules below, which setOnClickListener would otherwise undo.
        this.itemView.setOnClickListener {
            inOnItemCheck.onGoNextItem(iNode)
        }
        if (isEdit) {
            // With 3 of 5 children chosen, this shows （3/5）.
            txNumber.text = String.format("（%s/%s）", iNode.chooseNumber, nodeInfo.childNumber)
            // choose state 1 means checked, 0 means unchecked
            imgRight.setImageResource(if (iNode.chooseState != 1) R.mipmap.unchecked_icon_grey else R.mipmap.checked_icon)
            imgRight.isClickable = true
            imgRight.setOnClickListener {
                // Checking a group marks all its children as chosen by copying childNumber, and
                // unchecking resets the count to 0.
                if (iNode.chooseState != 1) {
                    iNode.chooseState = 1
                    iNode.chooseNumber = nodeInfo.childNumber
                } else {
                    iNode.chooseState = 0
                    iNode.chooseNumber = 0
                }
                iTreeManager.updateNode(iNode)
                inOnItemCheck.onItemCheckStateChange()
            }
            // A fully chosen group, for example 5 of 5, is marked not clickable.
            val flag = iNode.chooseNumber == nodeInfo.childNumber
            if (flag) {
                itemView.isClickable = false
            } else if (!flag) {
                itemView.isClickable = true
            }
        } else if (!isEdit) {
            txNumber.text = String.format("（%s）", nodeInfo.childNumber)
            imgRight.setImageResource(R.mipmap.arrow_icon_grey)
            imgRight.isClickable = false
            itemView.isClickable = true
        }
        // Rows without read access are disabled and greyed only in edit mode; in browse mode they
        // stay enabled with black text.
        val flag = !iNode.canRead && isEdit
        if (flag) {
            itemView.isEnabled = false
            txName.setTextColor(ContextCompat.getColor(txName.context, R.color.common_color_font_gray))
            txNumber.setTextColor(ContextCompat.getColor(txName.context, R.color.common_color_font_gray))
        } else if (!flag) {
            itemView.isEnabled = true
            txName.setTextColor(ContextCompat.getColor(txName.context, R.color.common_color_font_black))
            txNumber.setTextColor(ContextCompat.getColor(txName.context, R.color.common_color_font_black))
        }
    }
}
