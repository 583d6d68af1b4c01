/*
 * Shows ProjectInfo entries with name, distance and address, colours the name blue when the entry
 * is checked and black otherwise, and forwards every row click to OnProjectItemClickListener.
 */
package com.belvabex.organization.mine.adapter

import android.content.Context

import com.belvabex.common.commonAdapter.OnRecycleItemClickListener
import com.belvabex.common.commonAdapter.RecycleCommonAdapter
import com.belvabex.common.commonAdapter.RecycleCommonViewHolder
import com.belvabex.common.entity.ProjectInfo
import com.belvabex.organization.R

class OrgProjectAdapter(val context: Context,
                        val projectInfoList: List<ProjectInfo>,
                        private val onProjectItemClickListener: OnProjectItemClickListener,
                        private val needCheck: Boolean
) : RecycleCommonAdapter<ProjectInfo>(context, projectInfoList, R.layout.org_project_item) {

    override fun convert(helper: RecycleCommonViewHolder, item: ProjectInfo, position: Int) {
        helper.setText(R.id.tx_name, item.communityName)
        helper.setText(R.id.tx_range, item.distance)
        helper.setText(R.id.tx_address, item.address)
        if (item.isCheck) {
            helper.setTextColor(context, R.id.tx_name, R.color.common_color_blue)
        } else if (!item.isCheck) {
            helper.setTextColor(context, R.id.tx_name, R.color.common_color_font_black)
        }
        helper.setOnItemClickListener(object : OnRecycleItemClickListener {
            override fun itemClick() {
                // When needCheck is true, a click makes a single selection: every flag in the list
                // is cleared and only the clicked entry is set. For example, clicking row 2 after
                // row 0 leaves only row 2 checked. When needCheck is false, the flags are left as
                // they are.
                if (needCheck){
                    projectInfoList.forEach {
                        it.isCheck = false
                    }
                    item.isCheck = true
                }
                // The listener is called in both modes, after the flags are updated, so it sees
                // the new selection.
                onProjectItemClickListener.onItemClick(item)
            }
        })
    }
}
