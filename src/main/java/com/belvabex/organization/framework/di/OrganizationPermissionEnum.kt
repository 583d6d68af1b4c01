/*
 * The permissions an organisation hands out, each with its type code (the menu type of its row), its
 * display name and its help page on the server.
 */
package com.belvabex.organization.framework.di

enum class OrganizationPermissionEnum(val type: String, val htmlUrl: String, val htmlTitle: String,
                                      val permission: String) {
    UserManager("12", "h5/org/userManager.html", "成员管理授权说明", "成员管理员"),
    AccountUserManager("7", "h5/org/accountUserManager.html", "账户使用人说明", "账户使用人"),
    AccountManager("8", "h5/org/accountManager.html", "账户管理人说明", "账户管理人"),
    OutsideUserManager("9", "h5/org/outsideUserManager.html", "对外代表说明", "对外代表"),
    OutsideManager("10", "h5/org/outsideManager.html", "对外代表管理人说明", "对外代表管理人")
}
