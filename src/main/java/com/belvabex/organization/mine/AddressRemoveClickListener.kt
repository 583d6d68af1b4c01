/*
 * Removes a whole community from the organization after a confirmation dialog. Removal is refused
 * when at most one community remains, and a notice dialog is shown instead.
 */
package com.belvabex.organization.mine

import android.content.DialogInterface
import android.support.v7.app.AlertDialog
import android.view.View
import com.braberel.uamautil.common.ToastUtil
import com.belvabex.organization.R
import com.belvabex.organization.mine.di.OrgAddress

internal class AddressRemoveClickListener(private val adapter: MineOrgAddressAdapter, private val item: OrgAddress) : View.OnClickListener {

    override fun onClick(v: View) {
        if (adapter.fragment.isEnable) {
            // Counts distinct communities, not rows; for rows A1, A2 the size is 1 and removal is
            // refused.
            val communities = adapter.fragment.orgAddressList.map { it.communityId }.toSet()
            // 如果移除该地址后，组织机构没有可用的地址，则不能进行删除。
            if (communities.size <= 1) {
                if (adapter.fragment.context != null) {
                    AlertDialog.Builder(adapter.fragment.context!!)
                        .setTitle(adapter.fragment.getString(R.string.org_move_failed))
                        .setMessage(adapter.fragment.getString(R.string.org_question_ask_manager))
                        .setPositiveButton(adapter.fragment.getString(R.string.org_know), KnowDialogListener)
                        .create().show()
                }
                return
            }
            // Both dialogs are skipped without any message when the fragment has no context.
            if (adapter.fragment.context != null) {
                AlertDialog.Builder(adapter.fragment.context!!).setMessage(String.format(adapter.fragment.getString(R.string.org_move_hint), item.communityName))
                    .setPositiveButton(adapter.fragment.getString(R.string.org_sure), object : DialogInterface.OnClickListener {
                        override fun onClick(dialogInterface: DialogInterface, i: Int) {

                            // Drops every row of the tapped row's community, not just the tapped
                            // house.
                            val changeData = adapter.fragment.orgAddressList.filter {
                                it.communityId != item.communityId
                            }
                            (adapter.fragment.context as MineOrgAddressActivity).updateAddress(changeData.toMutableList())
                            adapter.notifyDataSetChanged()
                        }
                    })
                    .setNegativeButton(adapter.fragment.getString(R.string.org_cancel), CancelDialogListener).create().show()
            }
        } else {
            ToastUtil.show(adapter.adapterContext, adapter.fragment.getString(R.string.org_audit_in_explain))
        }
    }
}
