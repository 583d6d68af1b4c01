/*
 * Shows a list of cities and highlights the checked city. Tapping a row makes that city the only
 * checked one, refreshes the list and passes the city to onCityAdapterItemClick. The class is
 * open, so subclasses may override its behaviour.
 */
package com.belvabex.organization.mine.adapter

import android.content.Context

import com.belvabex.common.commonAdapter.OnRecycleItemClickListener
import com.belvabex.common.commonAdapter.RecycleCommonAdapter
import com.belvabex.common.commonAdapter.RecycleCommonViewHolder
import com.belvabex.organization.R
import com.belvabex.organization.mine.di.CityInfo

open class OrgCityItemAdapter(context: Context, mDatas: MutableList<CityInfo>, val onCityAdapterItemClick: OnCityAdapterItemClick) : RecycleCommonAdapter<CityInfo>(context, mDatas, R.layout.org_city_item) {

    override fun convert(helper: RecycleCommonViewHolder, item: CityInfo, position: Int) {
        helper.setText(R.id.tx_name, item.value)
        // The checked city is drawn in blue and every other city in black, and the color is set on
        // every bind because views are recycled.
        if (item.isCheck) {
            helper.setTextColor(mContext, R.id.tx_name, R.color.common_color_blue)
        } else {
            helper.setTextColor(mContext, R.id.tx_name, R.color.common_color_font_black)
        }
        helper.setOnItemClickListener(object :OnRecycleItemClickListener{
            override fun itemClick() {
                // Every flag is cleared before the tapped one is set, so at most one city is
                // checked at a time.
                mDatas.forEach { it.isCheck = false }
                item.isCheck = true
                notifyDataSetChanged()
                // The listener runs after the refresh and receives the same item object that is
                // now marked as checked.
                onCityAdapterItemClick.onItemClick(item)
            }
        })
    }


}
