/*
 * A stateless confirm listener for wallet payment dialogs that routes the user to the
 * payment-password setup screen on confirm.
 */
package com.braberel.activity.server.checkoutcounter

import com.braberel.view.MessageDialog
import com.belvabex.common.utils.ArouterUtils

object PayWithWalletConfirmListener : MessageDialog.DialogConfirmClickListener{
    override fun confirm() {
        ArouterUtils.startActivity("/guangfa_purse/SetUpPaymentPasswordActivity")
    }
}
