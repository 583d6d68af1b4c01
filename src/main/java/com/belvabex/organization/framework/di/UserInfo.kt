/*
 * Holds one member of an organization structure, with a mutable isChoose flag for selection, and
 * converts itself into a NodeInfo tree node.
 */
package com.belvabex.organization.framework.di

import com.belvabex.organization.tree.NodeInfo
import java.io.Serializable

/**
 * 当前用户架构对象
 */
data class UserInfo(
        val iconUrl: String = "",
        val mobileNum: String = "",
        val structUserId: String = "0",
        val userId: String = "0",
        val userName: String = "",
        var isChoose: Boolean = false,
        val isAuth: Boolean = false) : Serializable {

    /**
     * The node's id is the structUserId (the id the chart's requests and the search match on), its
     * userId the userId; isAuth is passed as authed; the 0, false and empty-string arguments are fixed.
     */
    fun transToNodeInfo(): NodeInfo {
        return NodeInfo(userName, 0, false,
                iconUrl,
                userId,
                "",
                mobileNum,
                authed = isAuth,
                id = structUserId)
    }
}
