/*
 * Shows the party membership entry page, whose title comes from the "title" intent extra. If the
 * current user's approval status is "0", the texts switch to an under-review notice and the button
 * is hidden; otherwise the button opens the completion form.
 */
package com.belvabex.organization.party

import android.view.View

import com.alibaba.android.arouter.facade.annotation.Route
import com.belvabex.common.base.BaseActivity
import com.belvabex.common.constant.DataConstants
import com.belvabex.common.utils.ArouterUtils
import com.belvabex.organization.R

import kotlinx.android.synthetic.main.party_default_activity.*

@Route(path = "/uama_organization/PartyDefaultActivity")
class PartyDefaultActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.party_default_activity
    }

    override fun initialized() {
        title_tv.text = intent.getStringExtra("title")

        back.setOnClickListener {
            onBackPressed()
        }

        val currentUser = DataConstants.getCurrentUser()
        if("0" == currentUser.partyMemberAuthApproveStatus){
            party_default_tv1.text = "正在审核您的党员资料"
            party_default_tv2.text = "如有问题请联系所在党组织管理员"
            btn_go.visibility = View.GONE
        }
        // The listener is set even when the button is hidden, but a GONE view cannot be tapped.
        btn_go.setOnClickListener {
            ArouterUtils.startActivity("/uama_organization/PartyCompleteActivity")
        }


    }


}
