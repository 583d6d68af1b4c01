/*
 * Shows the closure reason passed in under the "error" extra. The Next button simply closes the
 * screen. The screen also closes itself when a CancerAccountEvent arrives after a successful
 * closure.
 */
package com.wi.share.guangfa.purse.activity.account

import android.os.Bundle
import android.widget.TextView

import com.hx.communityforhkyn.model.manager.GfBankManager
import com.ray.common.ui.activity.BaseActivity
import com.tomtaw.model.base.event.CancerAccountEvent
import com.wi.share.guangfa.purse.R

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 自助销户
 */
class AccountCancellationActivity : BaseActivity() {
    override fun getContentViewLayoutID(): Int {
        return R.layout.activity_account_cancellation
    }
    private val gfBankManager: GfBankManager by lazy {
        GfBankManager()
    }
    private var error = ""

    override fun getBundleExtras(extras: Bundle?) {
        super.getBundleExtras(extras)
        // A missing bundle or key leaves the reason text empty.
        error = extras?.getString("error", "") ?: ""
    }

    override fun initViewsAndEvents(savedInstanceState: Bundle?) {
        setTitle("自助销户")
        val tvReason: TextView = findViewById(R.id.tvReason)
        tvReason.text = error

        findViewById<TextView>(R.id.tvNext).setOnClickListener {
            finish()
        }
    }

    /**
     * Runs on the main thread, so finish() is called safely from the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun cancerAccount(event: CancerAccountEvent?) {
        finish()
    }

}
