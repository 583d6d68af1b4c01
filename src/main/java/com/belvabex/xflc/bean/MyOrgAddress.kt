package com.belvabex.xflc.bean

import com.belvabex.organization.mine.di.OrgAddress

/**
 * One of my organisations with the houses I hold in it; currentOrg marks the current organisation.
 */
data class MyOrgAddress(
    val orgId: String,
    val orgName: String,
    var currentOrg: Boolean,
    val addressList: MutableList<OrgAddress>
)
