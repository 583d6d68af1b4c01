/*
 * Shows a party organization's introduction. The activity reads a serialized PartyOrgInfo from its
 * launching intent and puts its name in the title. It passes the same object on to the member-info
 * screen when mine_info is tapped. It then asks ApiService for the introduction of the intent's
 * orgId and renders the returned HTML. The content layout or the empty-content layout is shown
 * depending on whether any text came back.
 */
package com.belvabex.mine.party

import android.os.Bundle
import android.text.Html
import android.view.View

import cn.com.uama.retrofitmanager.AdvancedRetrofitHelper
import cn.com.uama.retrofitmanager.RetrofitManager
import cn.com.uama.retrofitmanager.SimpleRetrofitCallback
import cn.com.uama.retrofitmanager.bean.SimpleResp

import com.alibaba.android.arouter.facade.annotation.Route
import com.belvabex.common.base.BaseActivity
import com.belvabex.common.utils.ArouterUtils
import com.belvabex.mine.R
import com.belvabex.mine.api.ApiService
import com.belvabex.mine.bean.PartyOrgInfo

import kotlinx.android.synthetic.main.party_intro_activity.*

import retrofit2.Call

@Route(path = "/uama_mine/PartyIntroActivity")
class PartyIntroActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.party_intro_activity
    }

    override fun initialized() {
        val apiService = RetrofitManager.createService(ApiService::class.java)
        back.setOnClickListener { onBackPressed() }
        // The cast yields null when the extra is absent or is not a PartyOrgInfo. The same
        // "mPartyOrgInfo" key is reused below when forwarding it, and PartyMemberInfoActivity
        // reads it back under that key.
        val mPartyOrgInfo = intent.getSerializableExtra("mPartyOrgInfo") as? PartyOrgInfo
        mine_info.setOnClickListener {
            if (mPartyOrgInfo == null) return@setOnClickListener
            val bundle = Bundle()
            bundle.putSerializable("mPartyOrgInfo", mPartyOrgInfo)
            ArouterUtils.startActivity(
                    "/uama_mine/PartyMemberInfoActivity",  bundle)
        }
        mPartyOrgInfo?.let {
            title_view.text = it.partyOrgName
        }
        val orgId = intent.getStringExtra("orgId")
        AdvancedRetrofitHelper.enqueue(mContext,
                apiService.getOrgIntroduce(orgId),
                object : SimpleRetrofitCallback<SimpleResp<String>>() {
                    override fun onSuccess(call: Call<SimpleResp<String>>?,
                        resp: SimpleResp<String>?) {
                        // A non-empty string shows the content and hides the placeholder. An empty
                        // string does the reverse, and content still gets the empty rendered text.
                        if (resp != null && resp.data != null) {
                            val hasData = resp.data!!.isNotEmpty()
                            mContentLayout.visibility = if (hasData) View.VISIBLE else View.GONE
                            //为空显示
                            mNullContentLayout.visibility = if (hasData) View.GONE else View.VISIBLE

                            content.text = Html.fromHtml(resp.data)
                        } else {
                            // resp或resp.data为null，显示暂无
                            mNullContentLayout.visibility = View.VISIBLE
                        }
                    }
                })
    }

}
