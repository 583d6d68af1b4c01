package com.belvabex.common.entity

import java.io.Serializable

/**
 * A house of a community; isChecked marks the organisation's default house.
 */
data class HouseInfo(
        var houseName: String = "",
        var houseId: String = "",
        var isChecked: Boolean = false,
        var projectName: String = "",
        var houseAddress: String = "") : Serializable
