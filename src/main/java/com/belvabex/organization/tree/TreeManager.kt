/*
 * The tree of an organisation's chart: nodes are cached by path (root = the organisation name,
 * then "/" + id per level), so a level loaded once keeps its choices while the user moves about.
 */
package com.belvabex.organization.tree

class RealTreeManager {

    companion object {
        @JvmField
        val treeCaches: MutableMap<String, INode> = mutableMapOf()
    }

    fun getChildNodes(iNode: INode): List<INode> = iNode.childNames.mapNotNull { treeCaches[it] }

    /** Chosen groups (their members are not listed again) and chosen members elsewhere. */
    fun getAllChooseNodes(iNode: INode): List<INode> {
        val list = mutableListOf<INode>()
        getChildNodes(iNode).forEach {
            if (it.chooseState == 1) list.add(it) else if (it.isGroup) list.addAll(getAllChooseNodes(it))
        }
        return list
    }

    fun getAllNodes(iNode: INode): List<INode> {
        val list = mutableListOf<INode>()
        getChildNodes(iNode).forEach {
            list.add(it)
            list.addAll(getAllNodes(it))
        }
        return list
    }

    fun getAllChooseStructOnlyStrut(iNode: INode): List<INode> =
            getAllNodes(iNode).filter { it.isGroup && it.chooseState == 1 }

    /** The root first, the node itself last. */
    fun getParentNodeGroupList(iNode: INode): List<INode> {
        val list = mutableListOf<INode>()
        var node: INode? = iNode
        while (node != null) {
            list.add(0, node)
            node = node.parent
        }
        return list
    }

    /** A group was ticked or unticked: its loaded levels follow it, then its ancestors are recounted. */
    fun updateNode(iNode: INode) {
        setDown(iNode, iNode.chooseState)
        updateNodeParent(iNode)
    }

    private fun setDown(iNode: INode, state: Int) {
        getChildNodes(iNode).forEach {
            it.chooseState = state
            it.chooseNumber = if (state == 1 && it.isGroup) it.nodeInfo.childNumber else 0
            setDown(it, state)
        }
    }

    /** Recounts the chosen members of every ancestor; a chosen group that lost a member is no longer chosen. */
    fun updateNodeParent(iNode: INode) {
        var node = iNode.parent
        while (node != null) {
            node.chooseNumber = getChildNodes(node).sumBy {
                if (it.isGroup) it.chooseNumber else if (it.chooseState == 1) 1 else 0
            }
            if (node.chooseState == 1 && node.chooseNumber < node.nodeInfo.childNumber) {
                node.chooseState = 0
            }
            node = node.parent
        }
    }

    /** On the edit-structure screen a structure is chosen alone, without its members or levels. */
    fun updateNodeFrame(iNode: INode) {
        treeCaches[iNode.nodeInfo.path] = iNode
    }

    fun removeChooseState(iNode: INode) {
        iNode.chooseState = 0
        iNode.chooseNumber = 0
        setDown(iNode, 0)
    }

    fun cleanTree() {
        treeCaches.clear()
    }
}

/**
 * The child of this node for nodeInfo: the cached one when the level was loaded before, otherwise a
 * new node that takes its parent's choice.
 */
fun INode.createNode(nodeInfo: NodeInfo): INode {
    val path = this.nodeInfo.path + "/" + (if (nodeInfo.isGroup) "s" else "u") + nodeInfo.id
    RealTreeManager.treeCaches[path]?.let { return it }
    nodeInfo.path = path
    val node = Node(nodeInfo, this)
    if (chooseState == 1) {
        node.chooseState = 1
        node.chooseNumber = if (nodeInfo.isGroup) nodeInfo.childNumber else 0
    }
    childNames.add(path)
    RealTreeManager.treeCaches[path] = node
    return node
}
