package com.belvabex.common.entity

import java.io.Serializable

/**
 * A house of a community; isChecked (also read as isDefault) marks the organisation's default house,
 * isCheck a house ticked in a house picker, groupName/groupId its building in the picker's list.
 */
data class HouseInfo(
        var houseName: String = "",
        var houseId: String = "",
        var isChecked: Boolean = false,
        var projectName: String = "",
        var houseAddress: String = "") : Serializable {
    var isCheck: Boolean = false
    var isDefault: Boolean
        get() = isChecked
        set(value) {
            isChecked = value
        }
    var groupName: String = ""
    var groupId: Long = 0
}

/** Numbers the runs of equal groupName in list order: the names A, A, B, A get ids 1, 1, 2, 3. */
fun List<HouseInfo>.setGroupId() {
    var groupName: String? = null
    var groupId = 0L
    forEach {
        if (it.groupName != groupName) {
            groupName = it.groupName
            groupId++
        }
        it.groupId = groupId
    }
}

/** The chosen houses in one line: "1幢101、1幢102". */
fun List<HouseInfo>.getShowStr(): String = joinToString("、") { it.houseAddress }
