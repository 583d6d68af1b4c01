package com.belvabex.organization.tree

import java.io.Serializable

/**
 * What a tree node shows and sends: a structure (isGroup, id = structure id, childNumber = its
 * members) or a member (id = structUserId); path is the node's key in RealTreeManager.treeCaches.
 */
data class NodeInfo(
        val name: String,
        val childNumber: Int,
        val isGroup: Boolean,
        val imgUrl: String = "",
        val userId: String = "",
        var path: String = "",
        val phoneNumber: String = "",
        var hasChildGroup: Boolean = false,
        val authed: Boolean = false,
        val id: String) : Serializable
