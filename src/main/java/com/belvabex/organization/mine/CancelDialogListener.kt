/*
 * Cancelling the removal confirmation leaves the list unchanged.
 */
package com.belvabex.organization.mine

import android.content.DialogInterface

internal object CancelDialogListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {

    }
}
