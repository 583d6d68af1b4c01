package com.belvabex.organization.framework.di

import java.io.Serializable

/**
 * 用户对象
 */

data class AuthUserData(val userName: String?, val mobileNum: String?, val headPicName: String?,
                        val assetId: String?,
                        var isChoose: Boolean = false,
                        val realnameExamine: Int = 0,
                        val id: String? = "",
                        val isAuth: String = "0") : Serializable
