/*
 * The negative button has nothing to do; the dialog closes itself.
 */
package com.belvabex.organization.mine

import android.content.DialogInterface

internal object SetDefaultCancelListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {

    }
}
