/*
 * Searches, by address, a list of authorized houses that the caller passes in, and shows the
 * matches. The companion starter puts the house list, orgId and orgName into the Intent, and
 * initialized reads them back under the same keys. authHouseList keeps the full input, while
 * authHouseSearchList holds only what the adapter shows and is refilled on each search. Each
 * result card shows the address and linked user count and hands its item to
 * HouseItemClickListener, and the cancel button closes the screen.
 */
package com.belvabex.organization.framework

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.inputmethod.EditorInfo

import com.braberel.uamautil.common.ToastUtil
import com.belvabex.common.commonAdapter.RecycleCommonAdapter
import com.belvabex.common.commonAdapter.RecycleCommonViewHolder
import com.belvabex.common.utils.ConvertUtils
import com.belvabex.common.utils.EditTextUtils
import com.belvabex.common.view.mannger.RefreshLinearLayoutManager
import com.belvabex.organization.OrganizationBaseActivity
import com.belvabex.organization.R
import com.belvabex.organization.framework.di.AuthHouseData
import kotlinx.android.synthetic.main.org_search_common_activity.*

import java.io.Serializable

class OrgAuthHouseSearchActivity : OrganizationBaseActivity() {
    private lateinit var orgId: String
    private lateinit var orgName: String
    private val authHouseList = mutableListOf<AuthHouseData>()
    /**
     * The adapter is bound to this exact list instance, so it is only changed in place with clear
     * and addAll, never reassigned.
     */
    private val authHouseSearchList = mutableListOf<AuthHouseData>()
    private var searchStr: String = ""

    override fun getLayoutId(): Int {
        return R.layout.org_search_common_activity;
    }

    override fun initialized() {
        orgId = intent.getStringExtra("orgId") ?: ""
        orgName = intent.getStringExtra("orgName") ?: ""
        // The list arrives as the Serializable extra written by startOrgAuthHouseSearchActivity,
        // and its elements are added to the local list once at startup.
        authHouseList.addAll(intent.getSerializableExtra("authHouseList") as List<AuthHouseData>)
        tx_search.hint = getString(R.string.org_search_house_auth)
        recycler_view.layoutManager = RefreshLinearLayoutManager(this)
        recycler_view.setCanLoadMore(false)
        recycler_view.adapter = object : RecycleCommonAdapter<AuthHouseData>(this, authHouseSearchList, R.layout.org_auth_house_item) {
            override fun convert(helper: RecycleCommonViewHolder, item: AuthHouseData, position: Int) {
                helper.setText(R.id.tx_address, item.address)
                helper.setText(R.id.tx_link_number, String.format(getString(R.string.org_house_link_number), item.userCount))
                helper.setOnItemClickListener(HouseItemClickListener(this@OrgAuthHouseSearchActivity, item))
            }
        }
        recycler_view.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                // Puts a 10dp gap above every row, the first one included.
                outRect.top = ConvertUtils.dip2px(this@OrgAuthHouseSearchActivity, 10f)
            }
        })
        // Filters the loaded houses by address when the keyboard search action is pressed
        tx_search.setOnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                searchStr = v.text.toString().trim()
                if (searchStr.isEmpty()) {
                    ToastUtil.show(mContext, getString(R.string.org_search_hint_common))
                    // Empty or whitespace-only input only shows a toast, and the previous results
                    // stay on screen.
                    return@setOnEditorActionListener false
                } else {
                    EditTextUtils.closeKeyboard(this@OrgAuthHouseSearchActivity)
                    val searchList = authHouseList.filter {
                        // The match is a case-sensitive substring test, and houses with a null
                        // address never match. For example, "Bldg 3" matches "Bldg 3 Unit 2" but
                        // not "bldg 3 unit 2".
                        it.address?.contains(searchStr) ?: false
                    }
                    // The list is cleared before branching, so a search with no matches also
                    // removes the results shown before.
                    authHouseSearchList.clear()
                    if (searchList.isEmpty()) {
                        load_view.loadCompleteNoData(getString(R.string.org_no_data))
                    } else {
                        load_view.loadComplete()
                        authHouseSearchList.addAll(searchList)
                    }
                    // The refresh runs in both branches, so the view shows either the new matches
                    // or an empty list.
                    recycler_view.notifyData()
                }
            }
            return@setOnEditorActionListener false
        }
        tx_cancel.setOnClickListener {
            finish()
        }
    }

    companion object {
        fun startOrgAuthHouseSearchActivity(activity: Activity, orgId: String, orgName: String, authHouseList: List<AuthHouseData>) {
            val intent = Intent(activity, OrgAuthHouseSearchActivity::class.java)
            // The keys used here must match the ones read back in initialized.
            intent.putExtra("authHouseList", authHouseList as Serializable)
            intent.putExtra("orgId", orgId)
            intent.putExtra("orgName", orgName)
            activity.startActivity(intent)
        }
    }
}
