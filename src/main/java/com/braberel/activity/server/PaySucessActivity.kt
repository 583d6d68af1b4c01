/*
 * The page after a payment went through: the amount paid (extra REAL_PAY; isParkOrder / isPartyOrder
 * tell the business). The rest of the screen is not in the first commit.
 */
package com.braberel.activity.server

import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.braberel.R
import com.belvabex.common.base.BaseActivity

@Route(path = "/uama_main/PaySucessActivity")
class PaySucessActivity : BaseActivity() {
    companion object {
        const val REAL_PAY = "REAL_PAY"
    }

    override fun getLayoutId(): Int = R.layout.server_activity_blank

    override fun initialized() {
        title = getString(R.string.checkout_counter_pay_success)
        findViewById<TextView>(R.id.server_blank_text).text =
                getString(R.string.checkout_counter_pay_success) + " ¥" + (intent.getStringExtra(REAL_PAY) ?: "")
    }
}
