/*
 * A shared stateless click listener that only dismisses the dialog whose view was tapped.
 */
package com.braberel.activity.server.checkoutcounter

import android.app.Dialog
import android.view.View

import com.ray.common.dialogs.DialogxOnClickListener

object DismissDialogClickListener : DialogxOnClickListener {
    override fun onClick(v: View?, dialog: Dialog) {
        dialog.dismiss()
    }
}
