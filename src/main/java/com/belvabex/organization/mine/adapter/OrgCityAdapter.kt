/*
 * The city list with a sticky header over each letter group (groupId, titled by groupName).
 */
package com.belvabex.organization.mine.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.belvabex.organization.R
import com.belvabex.organization.mine.di.CityInfo
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter

/**
 * Rows, row clicks and mDatas all come from OrgCityItemAdapter; this subclass only adds the sticky
 * headers, which it reads from that same list by position.
 */
class OrgCityAdapter(context: Context, mDatas: MutableList<CityInfo>, onCityAdapterItemClick: OnCityAdapterItemClick) :
        OrgCityItemAdapter(context, mDatas, onCityAdapterItemClick), StickyRecyclerHeadersAdapter<OrgHeaderViewHolder> {

    /**
     * Rows that share a groupId share one header, so the rows of a letter group must sit next to
     * each other in mDatas.
     */
    override fun getHeaderId(position: Int): Long = mDatas[position].groupId

    override fun onCreateHeaderViewHolder(parent: ViewGroup): OrgHeaderViewHolder =
            OrgHeaderViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.org_house_head, parent, false))

    override fun onBindHeaderViewHolder(holder: OrgHeaderViewHolder, position: Int) {
        // Any row of a group may be the one asked for the title, so all rows with one groupId
        // should carry the same groupName.
        holder.itemView.findViewById<TextView>(R.id.tx_org_head).text = mDatas[position].groupName
    }
}
