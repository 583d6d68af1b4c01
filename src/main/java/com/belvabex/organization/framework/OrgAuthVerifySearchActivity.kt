/*
 * Searches, on the device, the members a list screen passed in (name or phone holds the text); with
 * isEdit a row tap ticks or unticks the member. tx_move_to returns the whole list, ticks included,
 * under "iPeopleList".
 */
package com.belvabex.organization.framework

import android.app.Activity
import android.content.Intent
import android.view.inputmethod.EditorInfo
import com.belvabex.common.commonAdapter.OnRecycleItemClickListener
import com.belvabex.common.commonAdapter.RecycleCommonAdapter
import com.belvabex.common.commonAdapter.RecycleCommonViewHolder
import com.belvabex.common.kotlin.extension.gone
import com.belvabex.common.kotlin.extension.visible
import com.belvabex.common.utils.StringUtils
import com.belvabex.common.view.mannger.RefreshLinearLayoutManager
import com.belvabex.organization.OrganizationBaseActivity
import com.belvabex.organization.R
import com.belvabex.organization.framework.di.UserInfo
import kotlinx.android.synthetic.main.org_search_common_activity.*
import java.io.Serializable

/**
 * Ticks are stored on the UserInfo objects themselves. searchList holds the same objects as
 * userList, so ticking a search result also marks the member in the list sent back.
 */
class OrgAuthVerifySearchActivity : OrganizationBaseActivity() {
    /**
     * The full member list: it comes in through the intent and is returned unfiltered.
     */
    private val userList = arrayListOf<UserInfo>()
    /**
     * Holds only the last search's matches and is the adapter's data.
     */
    private val searchList = arrayListOf<UserInfo>()
    private var isEdit = false

    override fun getLayoutId() = R.layout.org_search_common_activity

    override fun initialized() {
        // An unchecked cast. The companion starter always puts an ArrayList, and a missing extra
        // makes this cast throw.
        userList.addAll(intent.getSerializableExtra("iPeopleList") as List<UserInfo>)
        isEdit = intent.getBooleanExtra("isEdit", false)
        tx_cancel.setOnClickListener { finish() }
        // Without isEdit the confirm button is hidden, so the screen can only be cancelled and
        // sets no result.
        if (isEdit) bottom_layout.visible() else bottom_layout.gone()
        tx_move_to.text = getString(R.string.org_sure_choose)
        tx_move_to.setOnClickListener {
            // Returns userList, not searchList, so members no search showed come back unchanged.
            setResult(Activity.RESULT_OK, Intent().putExtra("iPeopleList", userList as Serializable))
            finish()
        }
        recycler_view.layoutManager = RefreshLinearLayoutManager(this)
        recycler_view.setCanLoadMore(false)
        recycler_view.adapter = object : RecycleCommonAdapter<UserInfo>(this, searchList, R.layout.org_frame_people_item) {
            override fun convert(helper: RecycleCommonViewHolder, item: UserInfo, position: Int) {
                helper.setText(R.id.tx_name, item.userName)
                helper.setText(R.id.tx_phone_number, StringUtils.phoneAsterisk(item.mobileNum))
                helper.setUamaImage(R.id.img_head, item.iconUrl)
                // Check icons show only in edit mode, matching itemClick, which ignores taps
                // otherwise.
                helper.setViewVisible(R.id.img_right, isEdit)
                helper.setImageResource(R.id.img_right, if (item.isChoose) R.mipmap.checked_icon else R.mipmap.unchecked_icon_grey)
                helper.setOnItemClickListener(object : OnRecycleItemClickListener {
                    override fun itemClick() {
                        if (!isEdit) return
                        item.isChoose = !item.isChoose
                        // The redraw updates the tapped icon. onChooseChange then counts ticks
                        // across all of userList, not only the results.
                        notifyDataSetChanged()
                        onChooseChange()
                    }
                })
            }
        }
        // Shows the count once before any search, from ticks already set on the passed-in members.
        onChooseChange()
        tx_search.setOnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val str = v.text.toString().trim()
                searchList.clear()
                // Blank text matches nothing rather than everything. For example, "13" keeps
                // members whose name or full, unmasked number contains 13. The match is
                // case-sensitive.
                searchList.addAll(userList.filter { str.isNotEmpty() && (it.userName.contains(str) || it.mobileNum.contains(str)) })
                recycler_view.notifyData()
                if (searchList.isEmpty()) load_view.loadCompleteNoData(getString(R.string.org_no_data)) else load_view.loadComplete()
            }
            // Returning false leaves the action to the editor's default handling.
            false
        }
    }

    private fun onChooseChange() {
        // The count is passed as a string; for example, three ticked members give "3".
        tx_has_choose.text = String.format(getString(R.string.org_has_choose_some), userList.count { it.isChoose }.toString())
    }

    companion object {
        /**
         * Request code for startActivityForResult; the caller matches its onActivityResult against
         * it.
         */
        const val Request_Code = 1007

        fun startOrgAuthVerifySearchActivityForResult(activity: Activity, list: MutableList<UserInfo>, isEdit: Boolean) {
            val intent = Intent(activity, OrgAuthVerifySearchActivity::class.java)
            // Copied into a new ArrayList, so the intent does not carry the caller's own list
            // object.
            intent.putExtra("iPeopleList", ArrayList(list) as Serializable)
            intent.putExtra("isEdit", isEdit)
            activity.startActivityForResult(intent, Request_Code)
        }
    }
}
