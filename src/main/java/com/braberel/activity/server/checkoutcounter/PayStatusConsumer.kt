/*
 * Consumes a pay-status response and reacts on the payment activity according to its success code.
 * Failure shows a single-button dialog, while success and pending each show a toast and then
 * notify the activity.
 */
package com.braberel.activity.server.checkoutcounter

import com.braberel.R
import com.braberel.domain.resp.PayStatusResp
import com.braberel.uamautil.common.ToastUtil
import com.braberel.view.MessageDialog

import io.reactivex.functions.Consumer

class PayStatusConsumer<T>(private val activity: OrderPaymentActivity) : Consumer<PayStatusResp> {
    override fun accept(result: PayStatusResp) {
        // Codes other than "0", "1" and "2" fall through silently, with no dialog, toast or
        // callback.
        when(result.success){
            "0" -> {
                MessageDialog.showSingleConfirmDialog(activity.mContext,"",
                        activity.getString(R.string.checkout_counter_pay_failed_dialog_message),
                        activity.mContext.getString(R.string.common_confirm),object : MessageDialog.DialogConfirmClickListener{
                    override fun confirm() {
                        // After a failed payment, confirming the dialog calls getWalletMoney on
                        // the activity.
                        activity.getWalletMoney()
                    }
                })
            }
            "1" -> {
                ToastUtil.show(activity.mContext, R.string.checkout_counter_pay_success)
                activity.onPaySuccessfully()
            }
            "2" -> {
                ToastUtil.show(activity.mContext, R.string.checkout_counter_pay_confirming)
                activity.onPayResultConfirming()
            }
        }
    }
}
