/*
 * Handles a pick in the "cancel default" menu. Index 0 opens a confirmation naming the community;
 * any other pick only closes the menu.
 */
package com.belvabex.organization.mine

import android.content.DialogInterface
import android.support.v7.app.AlertDialog
import com.belvabex.organization.R

internal class CancelDefaultChoiceListener(val itemListener: AddressItemClickListener) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, witch: Int) {
        // The menu is closed before anything else, so it closes even on cancel.
        dialog.cancel()
        if (witch == 0) {
            AlertDialog.Builder(itemListener.adapter.fragment.context!!).setMessage(String.format(itemListener.adapter.fragment.getString(R.string.org_cancel_default_hint), itemListener.item.communityName))
                .setPositiveButton(itemListener.adapter.fragment.getString(R.string.org_sure), CancelDefaultConfirmListener(this))
                .setNegativeButton(itemListener.adapter.fragment.getString(R.string.org_cancel), CancelDefaultCancelListener).create().show()
        }
    }
}
