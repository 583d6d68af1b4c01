package com.belvabex.common.entity

import java.io.Serializable

/**
 * A community (project) the user can choose: where it is (address, coordinates, area code), how far
 * from the user, and whether it is the one ticked in the list.
 */
data class ProjectInfo(
        var communityId: String = "",
        var communityName: String = "",
        var address: String = "",
        var distance: String = "",
        var latitude: String = "",
        var longitude: String = "",
        var areaCode: String = "") : Serializable {
    var isCheck: Boolean = false
}
