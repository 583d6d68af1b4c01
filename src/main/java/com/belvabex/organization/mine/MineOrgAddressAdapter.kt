/*
 * Binds each address row. The project header, top view, edit and remove controls are shown only
 * when `needShowProject` is set. The house name gets a coloured bracketed tag chosen by status or
 * default flag. Each row's controls get new listeners that hold this adapter and the row's item,
 * and they reach the fragment through `fragment`.
 */
package com.belvabex.organization.mine

import android.content.Context
import android.support.v4.content.ContextCompat
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.widget.TextView
import com.belvabex.common.commonAdapter.RecycleCommonAdapter
import com.belvabex.common.commonAdapter.RecycleCommonViewHolder
import com.belvabex.organization.R
import com.belvabex.organization.mine.di.OrgAddress

/**
 * The listeners use `fragment` to read `isEnable`, `orgAddressList`, `orgId` and the view model.
 */
class MineOrgAddressAdapter(internal val fragment: MineOrgAddressFragment, context: Context?, list: MutableList<OrgAddress>, layoutId: Int) : RecycleCommonAdapter<OrgAddress>(context, list, layoutId) {

    // Exposes the adapter's context to the click listeners
    internal val adapterContext: Context?
        get() = mContext

    override fun convert(helper: RecycleCommonViewHolder, item: OrgAddress, position: Int) {
        val txAddress = helper.getView<TextView>(R.id.tx_address)

        helper.setText(R.id.tx_address_project, item.communityName)

        // One flag drives the header, the top view, and the edit and remove buttons together.
        helper.setViewVisible(R.id.tx_address_project, item.needShowProject)
        helper.setViewVisible(R.id.view_top, item.needShowProject)
        helper.setViewVisible(R.id.tx_edit, item.needShowProject)
        helper.setViewVisible(R.id.tx_remove, item.needShowProject)

        // New listeners are made on every bind, so each one captures the item now shown in that
        // row.
        helper.getView<TextView>(R.id.tx_edit).setOnClickListener(AddressEditClickListener(this, item))
        helper.getView<TextView>(R.id.tx_remove).setOnClickListener(AddressRemoveClickListener(this, item))

        // A status code of "1" or "2" adds a tag that replaces the default tag; only other codes
        // look at `isDefault`.
        when (item.addressStatusCode) {
            "1" -> {
                val moveTag = String.format("[%s]", fragment.getString(R.string.org_add))
                val text = SpannableString(moveTag + item.houseName)
                val color = ContextCompat.getColor(fragment.context!!, R.color.common_color_money)
                // Colours characters 0 to 4, which covers the whole tag only when the label inside
                // the brackets is two characters long.
                text.setSpan(ForegroundColorSpan(color), 0, 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                txAddress.text = text
            }

            "2" -> {
                val moveTag = String.format("[%s]", fragment.getString(R.string.org_move))
                val text = SpannableString(moveTag + item.houseName)
                val color = ContextCompat.getColor(fragment.context!!, R.color.common_color_money)
                text.setSpan(ForegroundColorSpan(color), 0, 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                txAddress.text = text
            }
            else -> {
                when (item.isDefault) {
                    "1" -> {
                        val defaultTag = String.format("[%s]", fragment.getString(R.string.org_default))
                        val text = SpannableString(defaultTag + item.houseName)
                        val color = ContextCompat.getColor(fragment.context!!, R.color.common_color_money)
                        // Only three characters are coloured here: the two brackets plus one label
                        // character.
                        text.setSpan(ForegroundColorSpan(color), 0, 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                        txAddress.text = text
                    }

                    else -> {
                        // Rows with no status tag that are not the default show the bare house
                        // name.
                        txAddress.text = item.houseName
                    }
                }
            }
        }

        txAddress.setOnClickListener(AddressItemClickListener(this, item))

    }

}
