/*
 * Resetting a forgotten payment password. The screen's content is not in the first commit: it shows
 * its title only.
 */
package com.wi.share.guangfa.purse.activity.password.forget

import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route
import com.ray.common.ui.activity.BaseActivity
import com.wi.share.guangfa.purse.R

@Route(path = "/guangfa_purse/ForgetPasswordActivity")
class ForgetPasswordActivity : BaseActivity() {
    override fun getContentViewLayoutID(): Int = R.layout.purse_activity_blank

    override fun initViewsAndEvents(savedInstanceState: Bundle?) {
        setTitle("忘记支付密码")
    }
}
