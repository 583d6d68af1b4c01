package com.belvabex.organization.framework.di

import com.belvabex.organization.mine.di.OrgStructMenu

/**
 * 顶层组织结构信息
 * 它代表当前请求架构下的头部数据
 * 它包含模块权限menu列表，以及本级包含的子结构列表及成员列表
 */
data class TopOrgStruct(
        val menuList: List<OrgStructMenu> = ArrayList(),
        val structList: List<StructInfo> = ArrayList(),
        val userList: List<UserInfo> = ArrayList(),
        val currentStructUserId: String)
