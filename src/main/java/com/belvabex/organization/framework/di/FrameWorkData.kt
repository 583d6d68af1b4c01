/*
 * Extension helpers for organization data: they clear the selection flags on a user list, find
 * where a permission menu sits, build the form map posted for an OrgNodeUpLoadBean, and map a type
 * string to its permission enum; each works only on its receiver.
 */
package com.belvabex.organization.framework.di

import android.text.TextUtils
import com.google.gson.Gson
import com.belvabex.organization.mine.di.OrgStructMenu
import com.belvabex.organization.mine.di.OrganizationMenu
import java.util.HashMap

/**
 * 清除选择状态
 */
fun List<UserInfo>.clearChooseState() {
    forEach { it.isChoose = false }
}

/**
 * 是否有某个特定权限
 */
fun List<OrgStructMenu>.hasPermission(orgStructMenu: OrganizationMenu): Int {
    forEach {
        if (it.organizationMenu == orgStructMenu) {
            // The result is the position indexOf finds for the matching entry, and it is -1 when
            // nothing matches, which includes an empty list.
            return indexOf(it)
        }
    }
    return -1
}

fun OrgNodeUpLoadBean.getPostParams(): Map<String, String> {
    val map = HashMap<String, String>()
    map["orgId"] = orgId
    // Both lists are serialized to JSON strings so the whole request fits one flat string map.
    map["structLists"] = Gson().toJson(structList)
    map["userLists"] = Gson().toJson(userList)
    // destStructId is sent only when it is non-empty and not "0"; for example, null or "0" leaves
    // the key out.
    if (!TextUtils.isEmpty(destStructId) && "0" != destStructId) {
        map["destStructId"] = destStructId!!
    }
    return map
}

/**
 * Any string that matches no type, including an empty one, falls back to UserManager.
 */
fun String.getOrganizationPermissionEnum(): OrganizationPermissionEnum {
    return when {
        this == OrganizationPermissionEnum.UserManager.type -> OrganizationPermissionEnum.UserManager
        this == OrganizationPermissionEnum.AccountUserManager.type -> OrganizationPermissionEnum.AccountUserManager
        this == OrganizationPermissionEnum.AccountManager.type -> OrganizationPermissionEnum.AccountManager
        this == OrganizationPermissionEnum.OutsideUserManager.type -> OrganizationPermissionEnum.OutsideUserManager
        this == OrganizationPermissionEnum.OutsideManager.type -> OrganizationPermissionEnum.OutsideManager
        else -> OrganizationPermissionEnum.UserManager
    }
}
