/*
 * Payment-password menu screen, reachable through the ARouter path on the class. It offers two
 * routes: changing the password starting from the current one, or resetting a forgotten one.
 * getContentViewLayoutID supplies the layout. initViewsAndEvents sets the title and binds each
 * row's tap to a readyGo call that opens the matching screen.
 */
package com.wi.share.guangfa.purse.activity.password

import android.os.Bundle

import com.alibaba.android.arouter.facade.annotation.Route
import com.hx.communityforhkyn.model.domain.PayPwdDto
import com.ray.common.ui.activity.BaseActivity
import com.wi.share.guangfa.purse.R
import com.wi.share.guangfa.purse.activity.password.forget.ForgetPasswordActivity
import com.wi.share.guangfa.purse.activity.password.modify.OriginalPasswordActivity

import kotlinx.android.synthetic.main.activity_password.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 支付密码界面
 */
@Route(path = "/guangfa_purse/PasswordActivity")
public class PasswordActivity : BaseActivity() {

    override fun getContentViewLayoutID(): Int =R.layout.activity_password

    override fun initViewsAndEvents(savedInstanceState: Bundle?) {
        setTitle("支付密码")
       tvChangePaymentPassword.setOnClickListener {
           readyGo(OriginalPasswordActivity::class.java)
       }
       tvForgotPaymentPassword.setOnClickListener {
           readyGo(ForgetPasswordActivity::class.java)
       }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun passwordChange(info: PayPwdDto?) {
    }

}
