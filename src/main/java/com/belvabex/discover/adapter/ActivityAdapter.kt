/*
 * Binds each MyActivityInfo to one row of the activity feed layout. It fills in the avatar,
 * picture, organiser name, end tag, times, place, sign-up count and fee, then attaches a click
 * listener built from the same bean.
 */
package com.belvabex.discover.adapter

import android.content.Context
import com.braberel.R
import com.belvabex.common.commonAdapter.RecycleCommonAdapter
import com.belvabex.common.commonAdapter.RecycleCommonViewHolder
import com.belvabex.common.entity.MyActivityInfo

class ActivityAdapter(private val context: Context?,
                      private val mDatas: MutableList<MyActivityInfo>) : RecycleCommonAdapter<MyActivityInfo>(context, mDatas,
        R.layout.fragment_discover_activity_item) {



    override fun convert(helper: RecycleCommonViewHolder?, bean: MyActivityInfo?, position: Int) {
        helper?.apply {
            bean?.apply {
                // Null nested or optional fields fall back to an empty string, so no null is
                // handed to the image or text setters.
                setUamaImage(R.id.user_img, userInfo?.headPicName?:"")
                setUamaImage(R.id.uiv_activity_item,activityPicture?:"")
                helper!!.setText(R.id.user_name, userInfo?.userName?:"")
                helper!!.setText(R.id.neighbour_activity_end_tag,endTimeTag?:"")
                helper!!.setText(R.id.publish_time, intime)
                helper!!.setText(R.id.comment_count, commentCount)
                helper!!.setText(R.id.neighbour_content, activityName?:"")

                helper!!.setText(R.id.neighbour_time, mContext.getString(R.string.neighbours_activity_start_time,startDate?:""))
                helper!!.setText(R.id.neighbour_address, mContext.getString(R.string.neighbours_activity_place, activityAddress?:""))
                helper!!.setText(R.id.tv_join, applyUserCount?:"")
                // The fee template gets the currency sign and the amount as two arguments, so a
                // joinMoney of "20" fills it with ¥ and 20.
                helper!!.setText(R.id.neighbour_money, mContext.getString(R.string.neighbours_activity_fee,"¥", joinMoney?:""))
                // The fee view is shown only when joinType is 1. Any other value hides it, even
                // though its text was set just above.
                helper!!.setViewVisible(R.id.neighbour_money, joinType == 1)
                        .setOnItemClickListener(ActivityAdapterItemClickListener(bean))
            }

        }

    }
}
