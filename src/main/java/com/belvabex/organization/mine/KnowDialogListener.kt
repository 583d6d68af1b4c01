/*
 * The "know" button only closes the refusal notice; it changes nothing.
 */
package com.belvabex.organization.mine

import android.content.DialogInterface

internal object KnowDialogListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {

    }
}
