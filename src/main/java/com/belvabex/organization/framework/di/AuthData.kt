/*
 * The house-authorisation and hardware-access models: a house with its linked users, a device's
 * access summary, and the bodies of the requests that add, move or remove users and device access.
 */
package com.belvabex.organization.framework.di

import java.io.Serializable

data class AuthHouseData(val address: String? = null, val houseId: String? = null, val userCount: String? = "0",
                         var isChoose: Boolean = false) : Serializable

data class AuthHardWareData(val name: String? = null, val subCode: String? = null,
                            val authUserCount: String? = "0", val unauthUserCount: String? = "0",
                            val authUserHeadImgs: List<String>? = null,
                            val unauthUserHeadImgs: List<String>? = null) : Serializable

data class OperatorHardWareAuth(val assetId: String, val orgId: String, val subCode: String)

data class OperatorAddAuthUser(val ids: List<String>, val orgId: String, val houseId: String)

data class OperatorAuthUser(val assetIds: List<String>, val orgId: String, val houseIds: List<String> = emptyList())
