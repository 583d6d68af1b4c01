/*
 * A tap on a house found by the house search: opens the management of that house's users, for the
 * organisation the search was opened with.
 */
package com.belvabex.organization.framework

import com.belvabex.common.commonAdapter.OnRecycleItemClickListener
import com.belvabex.organization.framework.di.AuthHouseData

class HouseItemClickListener(val activity: OrgAuthHouseSearchActivity, val item: AuthHouseData) : OnRecycleItemClickListener {
    override fun itemClick() {
        OrgHouseAuthManagerActivity.startOrgHouseAuthManagerActivity(activity, activity.intent.getStringExtra("orgId") ?: "",
                activity.intent.getStringExtra("orgName") ?: "", item)
    }
}
