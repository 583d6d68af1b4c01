/*
 * Hosts the payment screen: initialized sets a title bar with right-hand text, and
 * setTownTitleInfo fills two header text views from login and organization state. That state comes
 * from RolesUtil and DataConstants.
 */
package com.belvabex.bulter.tenement

import android.text.TextUtils
import android.view.View
import com.belvabex.common.base.BaseActivity
import com.belvabex.common.constant.DataConstants
import com.belvabex.common.kotlin.extension.gone
import com.belvabex.common.utils.RolesUtil
import kotlinx.android.synthetic.main.butler_payment_main_activity.*

class PaymentMainActivity : BaseActivity() {
    override fun getLayoutId() = R.layout.butler_payment_main_activity

    override fun initialized() {
        var activityTitle = intent.getStringExtra("subjectName")
        // TextUtils.isEmpty is true for both null and "", so a missing or blank extra falls back
        // to the string resource.
        activityTitle = if (TextUtils.isEmpty(activityTitle)) getString(R.string.butler_tenement_title) else activityTitle
        title_bar.customStyleWithRightText(this, activityTitle
                , getString(R.string.butler_tenement_record_)) {
        }
    }

    fun setTownTitleInfo() {
        // There are three cases. A logged-out user sees a login prompt with the content hidden. A
        // logged-in user without an organization sees only the community name. A user with an
        // organization sees the org name as content and the community name as head.
        if (!RolesUtil.isLogin()) {
            tx_head.setText(R.string.please_log_in)
            tx_content.gone()
        } else {
            if (!RolesUtil.hasOrg()) {
                tx_head.gone()
                // Text is assigned only when non-empty, so otherwise the view keeps whatever text
                // it already had.
                if (!TextUtils.isEmpty(DataConstants.getCommunityName())) {
                    tx_content.text = DataConstants.getCommunityName()
                }
            } else {
                tx_head.visibility = View.VISIBLE
                if (!TextUtils.isEmpty(DataConstants.getCurrentUser().currentOrgInfo.orgName)) {
                    tx_content.text = DataConstants.getCurrentUser().currentOrgInfo.orgName
                }
                if (!TextUtils.isEmpty(DataConstants.getCommunityName())) {
                    tx_head.text = DataConstants.getCommunityName()
                }
            }
        }
    }
}
