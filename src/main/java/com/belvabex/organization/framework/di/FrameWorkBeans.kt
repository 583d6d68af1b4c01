package com.belvabex.organization.framework.di

import com.belvabex.organization.tree.NodeInfo
import java.io.Serializable

/** A structure of the chart: its name and the members at or under it. */
data class StructInfo(val structId: String = "", val structName: String = "", val userCount: Int = 0) : Serializable {
    fun transToNodeInfo(): NodeInfo = NodeInfo(structName, userCount, true, id = structId)
}

/** One level of the chart on the grant screen: its structures and members. */
data class OrgStruct(val structList: List<StructInfo> = ArrayList(), val structUserList: List<UserInfo> = ArrayList())

/** The structures and members (structUserIds) to delete or move, and where to move them. */
data class OrgNodeUpLoadBean(val orgId: String, val structList: List<String>, val userList: List<String>,
                             val destStructId: String? = null)
