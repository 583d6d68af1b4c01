/*
 * Shows the agreement and server policy dialog for the IconBean passed in the intent, before
 * opening that item's target screen. On agree, ServerPolicyUtil records the current system time
 * against the item's sub code. next then starts the item through ServerJumpUtils and finishes this
 * activity. On reject, the activity just finishes. Checking the policy opens
 * ServerPolicyDetailActivity with the item's protocol URL, or with UrlConstants.PROTOCOL when that
 * is empty.
 */
package com.braberel.activity.login

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.text.TextUtils

import com.braberel.R
import com.braberel.uamautil.timetype.TimeUtils
import com.belvabex.common.constant.UrlConstants
import com.belvabex.common.entity.IconBean
import com.belvabex.common.utils.ServerJumpUtils
import com.belvabex.common.utils.ServerPolicyUtil
import com.belvabex.common.view.MessageDialog
import com.belvabex.log.LMLog

class ServerPolicyActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.privacy_policy_activity)
        // Requires a serializable IconBean extra under "iconBean"; the non-null cast throws if it
        // is absent.
        val item = intent.getSerializableExtra("iconBean") as IconBean
        popPrivacyPolicy(item)
    }

    private fun next(item: IconBean) {
        // finish follows the jump, so this screen does not stay on the back stack.
        ServerJumpUtils.qStartActivity(this, item)
        finish()
    }

    private fun popPrivacyPolicy(item: IconBean) {
        MessageDialog.ShowAgreeAndServerPolicyDialog(this, item,
                object : MessageDialog.PrivacyListener {
                    override fun agree() {
                        ServerPolicyUtil.update(this@ServerPolicyActivity,
                                TimeUtils.getSystemTime(), item.getSubCode())
                        next(item)
                    }

                    override fun reject() {
                        finish()
                    }

                    override fun checkPolicy() {
                        var intent = Intent(this@ServerPolicyActivity, ServerPolicyDetailActivity::class.java)
                        LMLog.i("item.userProtocolUrl-->" + item.getUserProtocolUrl())
                        if (TextUtils.isEmpty(item.getUserProtocolUrl())) {
                            intent.putExtra("userProtocolUrl", UrlConstants.PROTOCOL)
                        } else intent.putExtra("userProtocolUrl", item.getUserProtocolUrl())
                        startActivity(intent)
                    }
                });
    }

}
