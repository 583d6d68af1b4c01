/*
 * One party organisation found by the search: its name (read from the server), and a button that
 * picks it for the party-member form (a PartyMemberInfoEvent of type 3) and closes this page.
 */
package com.belvabex.organization.party

import android.app.Activity
import android.content.Intent
import android.widget.TextView
import cn.com.uama.retrofitmanager.AdvancedRetrofitHelper
import cn.com.uama.retrofitmanager.RetrofitManager
import cn.com.uama.retrofitmanager.SimpleRetrofitCallback
import cn.com.uama.retrofitmanager.bean.SimpleResp
import com.belvabex.common.base.BaseActivity
import com.belvabex.organization.R
import com.belvabex.organization.mine.di.MineOrganizationApi
import com.belvabex.organization.mine.di.Organization
import org.greenrobot.eventbus.EventBus
import retrofit2.Call

/**
 * The title and orgName are set only in onSuccess. A tap on the button before the answer arrives
 * hands back an empty name along with the id.
 */
class PartyOrgDetailActivity : BaseActivity() {
    private var orgName = ""

    override fun getLayoutId() = R.layout.party_org_detail_activity

    override fun initialized() {
        // A missing "orgId" extra becomes an empty string, which is still sent to getOrgInfoById
        // and still posted back in the event.
        val orgId = intent.getStringExtra("orgId") ?: ""
        findViewById<TextView>(R.id.back).setOnClickListener { finish() }
        AdvancedRetrofitHelper.enqueue(this, RetrofitManager.createService(MineOrganizationApi::class.java).getOrgInfoById(orgId),
                object : SimpleRetrofitCallback<SimpleResp<Organization>>() {
                    override fun onSuccess(call: Call<SimpleResp<Organization>>?, resp: SimpleResp<Organization>?) {
                        // A null response or null data leaves both the name and the title empty.
                        orgName = resp?.data?.orgName ?: ""
                        findViewById<TextView>(R.id.title_tv).text = orgName
                    }
                })
        findViewById<TextView>(R.id.btn_go).setOnClickListener {
            // Type 3 tells the form that the choice is an organisation. The index is -1 because
            // the choice comes from no list position.
            EventBus.getDefault().post(PartyMemberInfoEvent(3, -1, orgName, orgId))
            finish()
        }
    }

    companion object {
        /**
         * Only "orgId" is read back by initialized. "communityId" travels in the intent alongside
         * it.
         */
        fun startPartyOrgDetailActivity(activity: Activity, communityId: String, orgId: String) {
            activity.startActivity(Intent(activity, PartyOrgDetailActivity::class.java)
                    .putExtra("communityId", communityId).putExtra("orgId", orgId))
        }
    }
}
