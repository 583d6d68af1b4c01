/*
 * Row holders for the list of chosen chart entries. One shows a structure's name with its member
 * count; the other shows a member's name, masked phone and avatar. Both look up their views on
 * every bind and give the delete icon a listener that carries the node and the InItemDelete
 * callback.
 */
package com.belvabex.organization.framework.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.belvabex.common.utils.StringUtils
import com.belvabex.common.view.UamaImageView
import com.belvabex.organization.R
import com.belvabex.organization.tree.NodeInfo

/** A chosen structure with its member count; the delete icon drops it. */
class ChooseGroupHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    fun bind(nodeInfo: NodeInfo, inItemDelete: InItemDelete) {
        // Full-width brackets wrap the count; for example, a name Sales with 12 members shows
        // Sales（12）.
        itemView.findViewById<TextView>(R.id.tx_name).text = String.format("%s（%s）", nodeInfo.name, nodeInfo.childNumber)
        // A new listener is made on each bind, so a recycled row deletes the node it was last
        // bound to.
        itemView.findViewById<View>(R.id.img_right).setOnClickListener(ChooseGroupItemDeleteListener(inItemDelete, nodeInfo))
    }
}

/** A chosen member; the delete icon drops them. */
class ChoosePeopleHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    fun bind(nodeInfo: NodeInfo, inItemDelete: InItemDelete) {
        itemView.findViewById<TextView>(R.id.tx_name).text = nodeInfo.name
        itemView.findViewById<TextView>(R.id.tx_phone_number).text = StringUtils.phoneAsterisk(nodeInfo.phoneNumber)
        itemView.findViewById<UamaImageView>(R.id.img_head).setImage(nodeInfo.imgUrl)
        itemView.findViewById<View>(R.id.img_right).setOnClickListener(ChoosePeopleItemDeleteListener(inItemDelete, nodeInfo))
    }
}
