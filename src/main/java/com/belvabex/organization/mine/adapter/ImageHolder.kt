/*
 * Binds a form row for an image attribute, showing its label, a required marker and a photo grid
 * driven by a PhotoChoose. The PhotoChoose is created once for each holder, and bind reuses it.
 * setItemClick forwards grid taps to a ChooseImageInter together with the row position, so the
 * owner can tell which attribute the tap belongs to.
 */
package com.belvabex.organization.mine.adapter

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View
import android.widget.TextView

import com.belvabex.common.kotlin.extension.dealVisible
import com.belvabex.organization.R
import com.belvabex.organization.mine.di.OrgTypeOtherInfo

import uama.hangzhou.image.photochoose.PhotoChoose
import uama.hangzhou.image.widget.MyGridView

class ImageHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val tx_input: TextView = itemView.findViewById(R.id.tx_input) as TextView
    private val tx_must: TextView = itemView.findViewById(R.id.tx_must) as TextView
    private val myGridView = itemView.findViewById<MyGridView>(R.id.grid_view_publish_photo)
    /**
     * The grid's context is cast to Activity, so the cast throws a ClassCastException if the row
     * is inflated from a context that is not an Activity.
     */
    private val photoChoose: PhotoChoose = PhotoChoose(myGridView.context as Activity, myGridView, 9, 3)

    fun bind(otherType: OrgTypeOtherInfo) {
        tx_input.text = otherType.attributeName
        // The marker is shown only when required equals "1".
        tx_must.dealVisible("1" == otherType.required)
        if (!otherType.imgPath.isEmpty()) {
            photoChoose.setChooseImageList(otherType.imgPath)
            Log.i("ImageHolder", otherType.imgPath.toString())
        }
    }

    fun setItemClick(chooseImageInter: ChooseImageInter, position: Int) {
        // The tapped grid index p is ignored; the callback receives the shared PhotoChoose and the
        // position given here.
        photoChoose.setItemClickListener({ p -> chooseImageInter.chooseImage(photoChoose, position) })
    }
}
