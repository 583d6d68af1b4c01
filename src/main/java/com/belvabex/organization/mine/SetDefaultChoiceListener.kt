/*
 * Handles a pick in the "set default" menu. Index 0 opens a confirmation naming the community; any
 * other pick only closes the menu.
 */
package com.belvabex.organization.mine

import android.content.DialogInterface
import android.support.v7.app.AlertDialog
import com.belvabex.organization.R

internal class SetDefaultChoiceListener(val itemListener: AddressItemClickListener) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, witch: Int) {
        // The menu is closed first, so it closes on every pick, including cancel.
        dialog.cancel()
        if (witch == 0) {
            AlertDialog.Builder(itemListener.adapter.fragment.context!!).setMessage(String.format(itemListener.adapter.fragment.getString(R.string.org_set_default_hint), itemListener.item.communityName))
                .setPositiveButton(itemListener.adapter.fragment.getString(R.string.org_sure), SetDefaultConfirmListener(this))
                .setNegativeButton(itemListener.adapter.fragment.getString(R.string.org_cancel), SetDefaultCancelListener).create().show()
        }
    }
}
