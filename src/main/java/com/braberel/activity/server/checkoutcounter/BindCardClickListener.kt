/*
 * Handles the bind-card tap after checking whether the e-wallet is opened. With a wallet, it
 * starts the bind-card screen for a result, passing the holder's certificate details. Otherwise it
 * starts the account-opening privacy screen.
 */
package com.braberel.activity.server.checkoutcounter

import android.app.Activity
import android.os.Bundle
import android.view.View

import com.ray.common.ui.activity.BaseActivity
import com.tiger.guangfa.helper.GfInfoHelper
import com.belvabex.common.utils.ArouterUtils

class BindCardClickListener(private val activity: OrderPaymentActivity) : View.OnClickListener {
    override fun onClick(view: View?) {
        activity.gfBankManager.isOpenEWallet(activity.mContext).subscribe(object : BaseActivity.BaseObserver<Boolean>() {
            override fun onNext(openedEwallet: Boolean?) {
                super.onNext(openedEwallet)
                // A null or false result is treated as not opened.
                if (openedEwallet == true) {
                    val userAccountInfo = GfInfoHelper.getUserAccountInfo(activity.mContext)
                    val bundle = Bundle()
                    bundle.putInt("type", 1)
                    bundle.putString("certNo", userAccountInfo.certNo)
                    bundle.putString("certName", userAccountInfo.custName)
                    // Uses the same route, type 1 extras and request code 21046 as the new-card
                    // path in CardSelectClickListener, so the activity sees one request code from
                    // either path.
                    ArouterUtils.startActivityForResult("/guangfa_purse/BindCardActivity", bundle, (activity.mContext as Activity), 21046)
                } else {
                    ArouterUtils.startActivity("/guangfa_purse/OpenAccountPrivacyActivity")
                }
            }
        })
    }
}
