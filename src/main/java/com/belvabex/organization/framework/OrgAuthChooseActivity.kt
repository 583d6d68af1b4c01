/*
 * Shows the people list handed in by the caller and lets the user clear it. On back, it returns
 * the current list only when a clear happened. The companion starts it for result with request
 * code 1011 and puts the list under the "iPeopleList" key. initialized copies that extra into
 * iPeopleList, which the adapter reads directly. The clear action empties that same list and sets
 * isChanged, and onBackPressed checks isChanged before setting RESULT_OK. If nothing was cleared,
 * the activity finishes without setting a result.
 */
package com.belvabex.organization.framework

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import com.belvabex.common.commonAdapter.RecycleCommonAdapter
import com.belvabex.common.commonAdapter.RecycleCommonViewHolder
import com.belvabex.common.utils.StringUtils
import com.belvabex.common.view.TitleBar
import com.belvabex.organization.OrganizationBaseActivity
import com.belvabex.organization.R
import com.belvabex.organization.framework.di.UserInfo

import java.io.Serializable

class OrgAuthChooseActivity : OrganizationBaseActivity() {
    companion object {
        const val Request_Code = 1011

        /**
         * The extra key "iPeopleList" must match the key that initialized reads and onBackPressed
         * writes back. With no list passed, an empty one is sent.
         */
        fun startOrgChooseActivityForResult(activity: Activity, iPeopleList: List<UserInfo> = arrayListOf()) {
            val intent = Intent(activity, OrgAuthChooseActivity::class.java)
            intent.putExtra("iPeopleList", iPeopleList as Serializable)
            activity.startActivityForResult(intent, Request_Code)
        }
    }

    /**
     * Only the clear action sets this, and it decides whether onBackPressed sends a result.
     */
    private var isChanged = false
    /**
     * The adapter shares this instance by reference, so clearing it and calling
     * notifyDataSetChanged empties the rows on screen.
     */
    private var iPeopleList = mutableListOf<UserInfo>()

    override fun getLayoutId() = R.layout.org_choose_activity

    override fun initialized() {
        iPeopleList.addAll(intent.getSerializableExtra("iPeopleList") as List<UserInfo>)
        // The title starts with the passed-in count: with 3 people, org_has_choose_some is
        // formatted with 3. The right-side text triggers the clear.
        findViewById<TitleBar>(R.id.title_bar).customStyleWithRightText(this, String.format(getString(R.string.org_has_choose_some), iPeopleList.size), getString(R.string.org_clear), object : View.OnClickListener {
            override fun onClick(v: View?) {
                iPeopleList.clear()
                findViewById<RecyclerView>(R.id.recycler_view).adapter?.notifyDataSetChanged()
                // After clearing, the title switches to org_has_choose_number with no count
                // argument.
                findViewById<TitleBar>(R.id.title_bar).titleTv.text = getString(R.string.org_has_choose_number)
                isChanged = true
            }
        })
        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(this@OrgAuthChooseActivity)
        findViewById<RecyclerView>(R.id.recycler_view).adapter = object : RecycleCommonAdapter<UserInfo>(this@OrgAuthChooseActivity, iPeopleList, R.layout.org_choose_people_item) {
            override fun convert(helper: RecycleCommonViewHolder, item: UserInfo, position: Int) {
                helper.setText(R.id.tx_name, item.userName)
                helper.setText(R.id.tx_phone_number, StringUtils.phoneAsterisk(item.mobileNum))
                helper.setUamaImage(R.id.img_head, item.iconUrl)
                helper.setOnItemClickListener(OrgAuthChooseItemClickListener(this, item))
            }
        }
        // The back arrow is routed through onBackPressed, so it returns the same result as the
        // system back key.
        findViewById<TitleBar>(R.id.title_bar).leftLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onBackPressed()
            }
        })
    }

    override fun onBackPressed() {
        // Return the remaining list only when it was cleared here
        if (isChanged) {
            val intent = Intent()
            intent.putExtra("iPeopleList", iPeopleList as Serializable)
            setResult(Activity.RESULT_OK, intent)
        }
        finish()
    }
}
