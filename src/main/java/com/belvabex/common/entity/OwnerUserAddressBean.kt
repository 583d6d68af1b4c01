package com.belvabex.common.entity

/**
 * A house the user lived in, with its community and organisation, as the address history keeps it.
 */
data class OwnerUserAddressBean(
    val communityId: String,
    val communityName: String,
    val orgId: String,
    val orgName: String,
    val houseId: String,
    val houseName: String
) {
    /** The house's full address: its community and the house. */
    val detailAddr: String
        get() = communityName + houseName
}
