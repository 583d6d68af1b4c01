/*
 * Takes the wallet user's account info and checks the review status of its ID-card images: a
 * blocking status shows a dialog on the payment activity, and any other status calls the
 * activity's pay(). The dialogs use the activity's context, and their button callbacks call its
 * uploadIDCard(). On error the activity's loading indicator is cleared.
 */
package com.braberel.activity.server.checkoutcounter

import com.ray.common.ui.activity.BaseActivity
import com.tiger.guangfa.helper.UserAccountInfoDto
import com.wi.share.guangfa.purse.dialog.Dialog

/**
 * 根据钱包账户身份证资料的审核状态进行提示，其余情况直接支付
 */
class CardImageStatusObserver(private val activity: OrderPaymentActivity) : BaseActivity.BaseObserver<UserAccountInfoDto>() {

    override fun onNext(t: UserAccountInfoDto) {
        super.onNext(t)
        // Only "03" (failed review), "04" (expired ID card) and "05" (still under review) stop the
        // payment. Any other value falls through to pay(), and so does null, since it matches none
        // of the string literals.
        when (t.cardImageStatus) {
            "03" -> {
                Dialog.show(activity.mContext, "", "您的钱包账户身份证信息未通过审核，请重新上传身份证资料后重试", "我知道了", "去上传", object : Dialog.OnItemClickListener {
                    override fun onItemClickListener(item: String, selected: Boolean) {
                        activity.uploadIDCard()
                    }
                })
            }
            "04" -> {
                Dialog.show(activity.mContext, "", "您的身份证已过期，请重新上传身份证资料后重试", "我知道了", "去上传", object : Dialog.OnItemClickListener {
                    override fun onItemClickListener(item: String, selected: Boolean) {
                        activity.uploadIDCard()
                    }
                })
            }
            "05" -> {
                Dialog.show(activity.mContext, "", "您的钱包账户身份证资料正在审核中，请稍后再试", "我知道了", "", object : Dialog.OnItemClickListener {
                    override fun onItemClickListener(item: String, selected: Boolean) {
                        activity.uploadIDCard()
                    }
                })
            }
            else -> activity.pay()
        }
    }

    /**
     * The error path only hides the loading indicator. No dialog is shown and no payment is
     * attempted.
     */
    override fun onError(e: Throwable?) {
        super.onError(e)
        activity.showLoading(false)
    }
}
