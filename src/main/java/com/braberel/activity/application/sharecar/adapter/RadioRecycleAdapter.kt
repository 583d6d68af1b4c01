/*
 * Shows strings as selectable text views, keeping the chosen index in selected and redrawing every
 * row on each change. A tap stores that row's position, rebinds the list and gives the optional
 * listener the label and its index.
 */
package com.braberel.activity.application.sharecar.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.braberel.R

/**
 * Single-choice list of labels: one item is selected at a time, the first by default.
 */
class RadioRecycleAdapter(private val context: Context, private val items: MutableList<String>) :
        RecyclerView.Adapter<RadioRecycleAdapter.Holder>() {
    private var selected = 0
    private var listener: OnItemClickListener? = null

    interface OnItemClickListener {
        fun onItemClick(holder: String, pos: Int)
    }

    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    /** Back to the default selection, the first item. */
    fun notifyItemChanged() {
        // Unlike RecyclerView's notifyItemChanged(Int), this takes no position: it resets the
        // selection to index 0 and redraws all rows without telling the listener.
        selected = 0
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(LayoutInflater.from(context).inflate(R.layout.item_radio_recycle, parent, false) as TextView)

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.text.text = items[position]
        holder.text.isSelected = position == selected
        holder.text.setOnClickListener {
            // adapterPosition is read at tap time rather than the position captured at bind time,
            // so a row that has moved reports its current index.
            selected = holder.adapterPosition
            notifyDataSetChanged()
            listener?.onItemClick(items[selected], selected)
        }
    }
}
