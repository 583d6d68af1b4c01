/*
 * The building index beside the single-house picker: one row a building, the building shown
 * highlighted (isCheck); a tap reports the row's view and position.
 */
package com.belvabex.organization.mine.adapter

import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.belvabex.common.entity.HourseTitleInfo
import com.belvabex.organization.R

/**
 * The adapter reads titleList at bind time and never copies it, so changing an entry's isCheck
 * shows only after the owner notifies the adapter that the row changed.
 */
class ChooseTitleAdapter(private val titleList: MutableList<HourseTitleInfo>) : RecyclerView.Adapter<ChooseTitleAdapter.TitleHolder>() {
    /**
     * Stays null until setOnRecyclerViewItemClickListener is called; a tap before then does
     * nothing.
     */
    private var onItemClick: ((View, Int) -> Unit)? = null

    fun setOnRecyclerViewItemClickListener(listener: (View, Int) -> Unit) {
        onItemClick = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            TitleHolder(LayoutInflater.from(parent.context).inflate(R.layout.org_house_title_item, parent, false))

    override fun getItemCount() = titleList.size

    override fun onBindViewHolder(holder: TitleHolder, position: Int) {
        // The TextView is looked up on every bind because TitleHolder keeps no references to its
        // views.
        val title = holder.itemView.findViewById<TextView>(R.id.tx_title)
        title.text = titleList[position].name
        title.setTextColor(ContextCompat.getColor(title.context,
                if (titleList[position].isCheck) R.color.common_color_blue else R.color.common_color_font_black))
        // adapterPosition is read when the tap happens, not captured at bind, so a row that moved
        // since binding reports its current index; while the row is being removed it can be
        // RecyclerView.NO_POSITION (-1), which the listener receives as is.
        holder.itemView.setOnClickListener { onItemClick?.invoke(it, holder.adapterPosition) }
    }

    class TitleHolder(view: View) : RecyclerView.ViewHolder(view)
}
