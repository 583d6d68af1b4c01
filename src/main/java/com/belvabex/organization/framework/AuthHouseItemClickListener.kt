/*
 * A tap on a house of the authorised-house list: opens the management of that house's users, for
 * the organisation the list was opened with.
 */
package com.belvabex.organization.framework

import android.app.Activity
import com.belvabex.common.commonAdapter.OnRecycleItemClickListener
import com.belvabex.common.commonAdapter.RecycleCommonAdapter
import com.belvabex.organization.framework.di.AuthHouseData

class AuthHouseItemClickListener(val adapter: RecycleCommonAdapter<AuthHouseData>, val item: AuthHouseData) : OnRecycleItemClickListener {
    override fun itemClick() {
        val activity = adapter.adapterContext as Activity
        OrgHouseAuthManagerActivity.startOrgHouseAuthManagerActivity(activity, activity.intent.getStringExtra("orgId") ?: "",
                activity.intent.getStringExtra("orgName") ?: "", item)
    }
}
