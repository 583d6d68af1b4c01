/*
 * Lists HouseInfo addresses with a check icon that flips when a row is clicked, and draws a
 * divider only between rows of the same group.
 */
package com.belvabex.organization.mine.adapter

import android.content.Context

import com.belvabex.common.commonAdapter.OnRecycleItemClickListener
import com.belvabex.common.commonAdapter.RecycleCommonAdapter
import com.belvabex.common.commonAdapter.RecycleCommonViewHolder
import com.belvabex.common.entity.HouseInfo
import com.belvabex.organization.R

open class OrgItemHouseAdapter(context: Context, mDatas: List<HouseInfo>) : RecycleCommonAdapter<HouseInfo>(context, mDatas, R.layout.org_house_item) {

    override fun convert(helper: RecycleCommonViewHolder, item: HouseInfo, position: Int) {
        helper.setText(R.id.tx_name, item.houseAddress)
        if (item.isCheck){
            helper.setImageResource(R.id.img_check, R.mipmap.checked_icon)
        }else{
            helper.setImageResource(R.id.img_check, R.mipmap.unchecked_icon_grey)
        }
        // The click toggles the flag on the item object itself and then redraws every row, so the
        // selection lives in the data list rather than in the views.
        helper.setOnItemClickListener(object : OnRecycleItemClickListener {
            override fun itemClick() {
                item.isCheck = !item.isCheck
                this@OrgItemHouseAdapter.notifyDataSetChanged()
            }
        })
        // Hide the divider when the next item belongs to another group
        val misLine = position != mDatas.size - 1 && mDatas[position + 1].groupId != item.groupId
        helper.setViewVisible(R.id.view_line, !misLine)

    }
}
