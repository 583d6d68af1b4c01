/*
 * Shows each INode row by name. A click sets the activity's parentNode to that item and calls
 * onGoNextItem, which loads or reads its children and refills the list this adapter shares with
 * the activity.
 */
package com.belvabex.organization.framework

import android.content.Context
import com.belvabex.common.commonAdapter.OnRecycleItemClickListener
import com.belvabex.common.commonAdapter.RecycleCommonAdapter
import com.belvabex.common.commonAdapter.RecycleCommonViewHolder
import com.belvabex.organization.R
import com.belvabex.organization.tree.INode

class OrgMoveToAdapter(val activity: OrgMoveToActivity, context: Context, list: List<INode>, layoutId: Int) : RecycleCommonAdapter<INode>(context, list, layoutId) {

    override fun convert(helper: RecycleCommonViewHolder, item: INode, position: Int) {
        helper.setText(R.id.tx_name, item.name)
        // Clicking a node descends into it
        helper.setOnItemClickListener(object : OnRecycleItemClickListener { override fun itemClick() {
            activity.parentNode = item
            activity.onGoNextItem()
        }})
    }
}
