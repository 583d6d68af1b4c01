/*
 * Click listener that hands the NodeInfo captured at construction to InItemDelete.onItemDelete,
 * whichever view was clicked.
 */
package com.belvabex.organization.framework.adapter

import android.view.View

import com.belvabex.organization.tree.NodeInfo

class ChoosePeopleItemDeleteListener(
        private val inItemDelete: InItemDelete, private val nodeInfo: NodeInfo



) : View.OnClickListener {

    override fun onClick(v: View) {
        inItemDelete.onItemDelete(nodeInfo)
    }

}
