/*
 * Adapter for the list of chosen nodes that shows groups and people with separate layouts and
 * holders. Each holder's bind receives the NodeInfo and the shared InItemDelete, so deletions are
 * reported back through that one callback.
 */
package com.belvabex.organization.framework.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup

import com.belvabex.organization.R
import com.belvabex.organization.tree.NodeInfo

class OrgChooseAdapter(
        private val iNodeList: List<NodeInfo>




        , private val inItemDelete: InItemDelete


) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // view type 1: group item, 2: people item
    override fun getItemViewType(position: Int): Int {
        val isGroup = iNodeList[position].isGroup
        return when (isGroup) {
            true -> 1
            false -> 2
        }

    }

    override fun getItemCount(): Int {
        return iNodeList.size
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (viewType) {
            // getItemViewType only returns 1 or 2, so the else branch is a fallback to the group
            // layout.
            1 -> return ChooseGroupHolder(LayoutInflater.from(parent.context).inflate(R.layout.org_choose_group_item,parent,false))
            2 -> return ChoosePeopleHolder(LayoutInflater.from(parent.context).inflate(R.layout.org_choose_people_item,parent,false))
            else -> return ChooseGroupHolder(LayoutInflater.from(parent.context).inflate(R.layout.org_choose_group_item,parent,false))
        }

    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast follows itemViewType, which matches the holder class created in
        // onCreateViewHolder for the same type.
        when (holder.itemViewType) {
            1 -> (holder as ChooseGroupHolder).bind(iNodeList[position], inItemDelete)
            2 -> (holder as ChoosePeopleHolder).bind(iNodeList[position], inItemDelete)
        }
    }

}
