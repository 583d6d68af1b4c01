/*
 * On confirmation, shows progress, records the item in the fragment and asks the view model to set
 * the house's default flag to "1". The fragment's observers dismiss the progress and update the
 * list.
 */
package com.belvabex.organization.mine

import android.content.DialogInterface
import com.belvabex.common.utils.ProgressDialogUtils

internal class SetDefaultConfirmListener(private val choiceListener: SetDefaultChoiceListener) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        ProgressDialogUtils.showProgress(choiceListener.itemListener.adapter.fragment.context)
        choiceListener.itemListener.adapter.fragment.run {
            // This must be set before the request, or the success handler returns without flipping
            // any row.
            this.changeAddressItem = choiceListener.itemListener.item
            this.mineOrgViewModel.changeOrgDefaultHouse(this.orgId, choiceListener.itemListener.item.houseId, "1")
        }
    }
}
