/*
 * PLACEHOLDER (compile only): a shell of the first-commit file of the same path, which another issue
 * brings into the build. app/pom.xml copies it only while that file is still excluded; it then drops
 * out by itself. It opens nothing.
 */
package com.belvabex.organization.framework.di

import java.io.Serializable

data class UserInfo(
        val iconUrl: String = "",
        val mobileNum: String = "",
        val structUserId: String = "0",
        val userId: String = "0",
        val userName: String = "",
        var isChoose: Boolean = false,
        val isAuth: Boolean = false) : Serializable
