package com.belvabex.common.entity

import java.io.Serializable

/**
 * A community (project) the user can choose.
 */
data class ProjectInfo(
        var communityId: String = "",
        var communityName: String = "") : Serializable
