/*
 * Extension helpers split a list of tree nodes into groups and users by each node's isGroup flag,
 * either keeping the nodes or mapping them to their ids; the INode id helpers reuse the node
 * filters, while the NodeInfo versions filter directly.
 */
package com.belvabex.organization.tree

val iTreeManager = RealTreeManager()

fun List<INode>.getGroupList(): MutableList<INode> {
    return this.filter {
        it.isGroup
    }.toMutableList()
}

/**
 * 给定含有多个Node对象的list，筛选出其中的用户们
 */
fun List<INode>.getUserListByNodeList(): MutableList<INode> {
    return this.filter {
        // Every node not flagged as a group counts as a user.
        !it.isGroup
    }.toMutableList()
}

/**
 * 给定含有多个Node对象的list，筛选出其中的组织id列表
 */
fun List<INode>.getStructList(): List<String> {
    return this.getGroupList().map { it.nodeInfo.id }
}

/**
 * 给定含有多个NodeInfo对象的list，筛选出其中的组织id列表
 */
fun List<NodeInfo>.getNodeInfoStructList(): List<String> {
    return this.filter {
        it.isGroup
    }.map { it.id }
}


/**
 * 给定含有多个Node对象的list，筛选出其中的用户id列表
 */
fun List<INode>.getUserList(): List<String> {
    return this.getUserListByNodeList().map { it.nodeInfo.id }
}

/**
 * 给定含有多个NodeInfo对象的list，筛选出其中的用户id列表
 */
fun List<NodeInfo>.getNodeInfoUserList(): List<String> {
    return this.filter {
        !it.isGroup
    }.map { it.id }
}
