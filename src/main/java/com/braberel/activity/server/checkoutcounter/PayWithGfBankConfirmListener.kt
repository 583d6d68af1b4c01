/*
 * A stateless dialog confirm listener that opens the wallet's payment-password setup screen when
 * the user confirms.
 */
package com.braberel.activity.server.checkoutcounter

import com.braberel.view.MessageDialog
import com.belvabex.common.utils.ArouterUtils

object PayWithGfBankConfirmListener : MessageDialog.DialogConfirmClickListener {
    override fun confirm() {
        ArouterUtils.startActivity("/guangfa_purse/SetUpPaymentPasswordActivity")
    }
}
