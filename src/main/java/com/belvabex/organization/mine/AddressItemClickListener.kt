/*
 * Opens the default-house menu for a tapped address. A non-default row is offered "set default". A
 * default row is offered "cancel default" only if another house in the same community is also
 * default. Rows whose flag is neither "0" nor "1" get no response.
 */
package com.belvabex.organization.mine

import android.support.v7.app.AlertDialog
import android.view.View
import com.braberel.uamautil.common.ToastUtil
import com.belvabex.organization.R
import com.belvabex.organization.mine.di.OrgAddress

internal class AddressItemClickListener(val adapter: MineOrgAddressAdapter, val item: OrgAddress) : View.OnClickListener {

    override fun onClick(v: View) {
        val isEnable = adapter.fragment.isEnable
        if (!isEnable) {
            ToastUtil.show(adapter.adapterContext, adapter.fragment.getString(R.string.org_audit_in_explain))
            return
        }

        // The dialog builders need a context, so a detached fragment does nothing here.
        if(adapter.fragment.context == null){
            return
        }

        when(item.isDefault){
            "0" -> {
                // A `checkedItem` of -1 means nothing is preselected; index 0 is "set default" and
                // index 1 is cancel.
                AlertDialog.Builder(adapter.fragment.context!!)
                    .setSingleChoiceItems(arrayOf<CharSequence>(adapter.fragment.getString(R.string.org_set_default), adapter.fragment.getString(R.string.org_cancel)), -1, SetDefaultChoiceListener(this)).create().show()
            }
            "1" -> {
                val communityId = item.communityId
                // Example: community A with A1 default and A2 not default; tapping A1 finds no
                // other default, so the toast is shown and no menu opens.
                val otherDefault = adapter.fragment.orgAddressList.any { it.communityId == communityId &&"1" == it.isDefault && item.houseId != it.houseId}
                if (!otherDefault) {
                    ToastUtil.show(adapter.fragment.context,adapter.fragment.getString(R.string.org_cancel_at_least_project_default))
                    return
                }
                AlertDialog.Builder(adapter.fragment.context!!)
                    .setSingleChoiceItems(arrayOf<CharSequence>(adapter.fragment.getString(R.string.org_cancel_default), adapter.fragment.getString(R.string.org_cancel)), -1, CancelDefaultChoiceListener(this)).create().show()
            }
        }

    }
}
