/*
 * Changing the payment password, starting from the current one. The screen's content is not in the
 * first commit: it shows its title only.
 */
package com.wi.share.guangfa.purse.activity.password.modify

import android.os.Bundle
import com.ray.common.ui.activity.BaseActivity
import com.wi.share.guangfa.purse.R

class OriginalPasswordActivity : BaseActivity() {
    override fun getContentViewLayoutID(): Int = R.layout.purse_activity_blank

    override fun initViewsAndEvents(savedInstanceState: Bundle?) {
        setTitle("修改支付密码")
    }
}
