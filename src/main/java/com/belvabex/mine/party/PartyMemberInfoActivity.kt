/*
 * Displays the member fields of the PartyOrgInfo passed under the "mPartyOrgInfo" extra, as
 * forwarded by PartyIntroActivity, with one text view per field.
 */
package com.belvabex.mine.party

import com.alibaba.android.arouter.facade.annotation.Route
import com.belvabex.common.base.BaseActivity
import com.belvabex.mine.R
import com.belvabex.mine.bean.PartyOrgInfo

import kotlinx.android.synthetic.main.party_member_info.*

@Route(path = "/uama_mine/PartyMemberInfoActivity")
class PartyMemberInfoActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.party_member_info
    }

    override fun initialized() {
        back.setOnClickListener { onBackPressed() }

        // The cast needs the extra to be present and to be a PartyOrgInfo. Each field is then
        // copied straight into its text view without formatting.
        val mPartyOrgInfo = intent.getSerializableExtra("mPartyOrgInfo") as PartyOrgInfo
        name_tv.text = mPartyOrgInfo.userName
        sex_tv.text = mPartyOrgInfo.sex
        time_tv.text = mPartyOrgInfo.partyTime
        org_tv.text = mPartyOrgInfo.partyOrgName
        duty_tv.text = mPartyOrgInfo.partyDutyStr
        member_tv.text = mPartyOrgInfo.memberTypeStr

    }
}
