/*
 * Binds each ParkingData of the list into a card layout chosen by the caller, which must contain
 * the four ids that Holder looks up. A tap on a card's renew view hands that card's data to the
 * InParkContinue listener.
 */
package com.braberel.activity.server.park

import android.content.Context
import android.support.annotation.LayoutRes
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.braberel.R
import com.braberel.activity.server.park.di.ParkingData

/**
 * The parking cards: name, plates, validity, and the renew button that asks the listener.
 */
class ParkCardAdapter(private val context: Context, private val list: MutableList<ParkingData>,
                      @LayoutRes private val layoutId: Int, private val listener: InParkContinue) :
        RecyclerView.Adapter<ParkCardAdapter.Holder>() {

    /**
     * Views are looked up once per holder; because the properties are non-null, a layout missing
     * one of the ids fails when the holder is created.
     */
    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.tx_card_name)
        val plates: TextView = view.findViewById(R.id.tx_card_plates)
        val endTime: TextView = view.findViewById(R.id.tx_card_end_time)
        val renew: TextView = view.findViewById(R.id.tx_card_renew)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
            Holder(LayoutInflater.from(context).inflate(layoutId, parent, false))

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = list[position]
        holder.name.text = item.parkName
        // Plates are joined with two spaces, so [A1, B2] shows as "A1  B2"; a null list shows as
        // empty text.
        holder.plates.text = item.carNumList?.joinToString("  ") ?: ""
        // A null endTime still shows the resource's label, with an empty date.
        holder.endTime.text = context.getString(R.string.park_card_end_time, item.endTime ?: "")
        holder.renew.setOnClickListener { listener.continuePark(item) }
    }
}
