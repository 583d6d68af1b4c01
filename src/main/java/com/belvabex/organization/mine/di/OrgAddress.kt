package com.belvabex.organization.mine.di

import com.belvabex.common.entity.OwnerUserAddressBean
import java.io.Serializable

/**
 * A house of an organisation's address list; defaultHouse marks the organisation's default house.
 */
data class OrgAddress(
    val houseId: String,
    val houseName: String,
    val communityId: String,
    val communityName: String,
    val communityAddress: String,
    var defaultHouse: Boolean
) : Serializable

/**
 * 组织机构地址转住户地址 (the same as OrganizationData.kt's, which is not compiled yet: drop this one
 * when that file comes into the build)
 */
fun OrgAddress.transToOwnerUserAddressBean(
    orgId: String,
    orgName: String
) = OwnerUserAddressBean(
    communityId = communityId,
    communityName = communityName,
    orgId = orgId,
    orgName = orgName,
    houseId = houseId,
    houseName = houseName
)
