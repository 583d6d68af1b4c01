package com.belvabex.organization.mine.di

import java.io.Serializable

/**
 * A house of an organisation's address list; defaultHouse (or isDefault "1") marks the organisation's
 * default house, addressStatusCode "1" (added) or "2" (moved) a house under audit.
 */
data class OrgAddress(
    val houseId: String = "",
    val houseName: String = "",
    val communityId: String = "",
    val communityName: String = "",
    val communityAddress: String = "",
    var defaultHouse: Boolean = false,
    var isDefault: String = "0",
    val houseAddress: String = "",
    val addressStatusCode: String = "",
    var needShowProject: Boolean = false,
    val orgId: String = ""
) : Serializable
