/*
 * When editing is enabled, collects every row of the tapped row's community and opens the address
 * editor with them; otherwise it shows the audit toast.
 */
package com.belvabex.organization.mine

import android.app.Activity
import android.view.View
import com.braberel.uamautil.common.ToastUtil
import com.belvabex.organization.R
import com.belvabex.organization.mine.di.OrgAddress
import com.belvabex.organization.mine.di.transToOrgInfoAddress

internal class AddressEditClickListener(private val adapter: MineOrgAddressAdapter, private val item: OrgAddress) : View.OnClickListener {

    override fun onClick(v: View?) {
        if (adapter.fragment.isEnable) {
            // All rows of the community are merged by `transToOrgInfoAddress` into one value. The
            // cast of the fragment's context means the host must be `MineOrgAddressActivity`,
            // which also supplies `orgTag`.
            OrgAddressActivity.startOrgAddressActivityForResult(adapter.fragment.activity as Activity, adapter.fragment.orgAddressList.filter { oIt -> oIt.communityId == item.communityId }.transToOrgInfoAddress(), true, orgTag = (adapter.fragment.context as MineOrgAddressActivity).orgTag)
        } else {
            ToastUtil.show(adapter.adapterContext, adapter.fragment.getString(R.string.org_audit_in_explain))
        }
    }
}
