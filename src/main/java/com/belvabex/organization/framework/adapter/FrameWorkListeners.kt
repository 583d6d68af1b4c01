package com.belvabex.organization.framework.adapter

import com.belvabex.organization.tree.INode
import com.belvabex.organization.tree.NodeInfo

/** A row of the chosen list asks to drop its node. */
interface InItemDelete {
    fun onItemDelete(nodeInfo: NodeInfo)
}

/** A chart row was ticked, or asks to open its level. */
interface InOnItemCheck {
    fun onItemCheckStateChange()

    fun onGoNextItem(iNode: INode)
}

/** A tag of the level path was tapped. */
interface InItemClickListener {
    fun onItemClick(iNode: INode)
}
