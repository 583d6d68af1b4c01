/*
 * Adapter for the organization tree list that creates a GroupHolder or a PeopleHolder by node type
 * and gives both the same InOnItemCheck. The isEdit and isAuthorization flags are read only while
 * binding, so after either one changes, rows show the new mode only once they are bound again.
 */
package com.belvabex.organization.framework.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup

import com.belvabex.organization.R
import com.belvabex.organization.tree.INode

class OrgFrameWorkAdapter(
        private val iNodeList: List<INode>

        , private val inOnItemCheck: InOnItemCheck


) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var isEdit: Boolean = false

    /**
     * Only people rows receive this flag; group rows ignore it.
     */
    var isAuthorization: Boolean = false


    // view type 1: group item, 2: people item
    override fun getItemViewType(position: Int): Int {
        val isGroup = iNodeList[position].isGroup
        return when (isGroup) {
            true -> 1
            false-> 2
        }

    }

    override fun getItemCount(): Int {
        return iNodeList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (viewType) {
            1 -> return GroupHolder(LayoutInflater.from(parent.context).inflate(R.layout.org_frame_group_item, parent, false), inOnItemCheck)
            2 -> return PeopleHolder(LayoutInflater.from(parent.context).inflate(R.layout.org_frame_people_item, parent, false), inOnItemCheck)
            else -> return GroupHolder(LayoutInflater.from(parent.context).inflate(R.layout.org_frame_group_item, parent, false), inOnItemCheck)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder.itemViewType) {
            1 -> (holder as GroupHolder).bind(iNodeList[position], isEdit)
            2 -> {
                val peopleHolder = holder as PeopleHolder
                // The top margin shows only for a person that directly follows a group. For
                // [group, group, person, person], position 2 gets it, while position 3, and a
                // person at position 0, do not.
                val flag = position == 0 || !iNodeList[position - 1].isGroup
                peopleHolder.setTopMarginVisible(!flag)
                peopleHolder.bind(iNodeList[position], isEdit, isAuthorization)
            }
        }
    }


}
