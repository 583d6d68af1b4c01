/*
 * On confirmation, shows progress, records the item in the fragment and asks the view model to set
 * the house's default flag to "0". The fragment's observers dismiss the progress and flip the row.
 */
package com.belvabex.organization.mine

import android.content.DialogInterface
import com.belvabex.common.utils.ProgressDialogUtils

internal class CancelDefaultConfirmListener(private val choiceListener: CancelDefaultChoiceListener) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        ProgressDialogUtils.showProgress(choiceListener.itemListener.adapter.fragment.context)
        choiceListener.itemListener.adapter.fragment.run {
            // This must be set before the request, or the success handler leaves every row
            // unchanged.
            this.changeAddressItem = choiceListener.itemListener.item
            this.mineOrgViewModel.changeOrgDefaultHouse(this.orgId, choiceListener.itemListener.item.houseId, "0")
        }
    }
}
