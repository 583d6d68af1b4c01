/*
 * Lets the user tick any number of houses from a list passed in by the caller and send the whole
 * list back. A keyboard search fills the recycler with the houses whose houseAddress contains the
 * trimmed query. The rows shown are the same objects held in houseInfoList, so toggling a row
 * flips the flag on the full list, and ticks survive later searches. setChooseNumber recounts
 * ticks across the full list after every toggle. tx_move_to returns that full list with RESULT_OK
 * under "houseInfoList".
 */
package com.belvabex.organization.mine

import android.app.Activity
import android.content.Intent
import android.view.inputmethod.EditorInfo
import com.braberel.uamautil.common.ToastUtil
import com.belvabex.common.commonAdapter.OnRecycleItemClickListener
import com.belvabex.common.commonAdapter.RecycleCommonAdapter
import com.belvabex.common.commonAdapter.RecycleCommonViewHolder
import com.belvabex.common.entity.HouseInfo
import com.belvabex.common.kotlin.extension.visible
import com.belvabex.common.utils.EditTextUtils
import com.belvabex.common.view.mannger.RefreshLinearLayoutManager
import com.belvabex.organization.OrganizationBaseActivity
import com.belvabex.organization.R
import kotlinx.android.synthetic.main.org_search_common_activity.*
import java.io.Serializable

class OrgSearchHouseActivity : OrganizationBaseActivity() {
    /**
     * Every house from the caller, each carrying its own isCheck flag; this list, not the search
     * results, is the one counted and returned.
     */
    private val houseInfoList = arrayListOf<HouseInfo>()
    /**
     * Current search results, shared by reference with the adapter; empty until the first search.
     */
    private val searchMList = arrayListOf<HouseInfo>()
    private var searchStr = ""
    override fun getLayoutId() = R.layout.org_search_common_activity

    override fun initialized() {
        // The caller must supply this extra as a List<HouseInfo>; the flags it arrives with are
        // the starting ticks.
        houseInfoList.addAll(intent.getSerializableExtra("houseInfoList") as List<HouseInfo>)
        recycler_view.layoutManager = RefreshLinearLayoutManager(this)
        recycler_view.setCanLoadMore(false)
        recycler_view.adapter = object : RecycleCommonAdapter<HouseInfo>(
                this@OrgSearchHouseActivity, searchMList,
                R.layout.org_house_item) {
            override fun convert(helper: RecycleCommonViewHolder, item: HouseInfo, position: Int) {
                helper.setText(R.id.tx_name, item.houseAddress)
                if (item.isCheck) {
                    helper.setImageResource(R.id.img_check, R.mipmap.checked_icon)
                }else {
                    helper.setImageResource(R.id.img_check, R.mipmap.unchecked_icon_grey)
                }
                helper.setOnItemClickListener(object : OnRecycleItemClickListener{
                    override fun itemClick() {
                        // Toggles the shared object, so the change also lands in houseInfoList
                        // even though only a filtered row was tapped.
                        item.isCheck = !item.isCheck
                        recycler_view.notifyData()
                        // Recounted after every tap so the bottom label stays in step with the
                        // flags.
                        setChooseNumber()
                    }
                })
            }
        }
        tx_search.setHint(R.string.org_search_house)
        tx_search.setOnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                searchStr = v.text.toString().trim()
                // An empty query only shows a toast; the previous results and ticks stay as they
                // were.
                if (searchStr.isEmpty()) {
                    ToastUtil.show(mContext, getString(R.string.org_search_hint_common))
                } else {
                    EditTextUtils.closeKeyboard(this@OrgSearchHouseActivity)
                    // Case-sensitive substring match on houseAddress; the filtered list keeps
                    // references to the original objects rather than copies.
                    val searchList = houseInfoList.filter { it.houseAddress.contains(searchStr)}
                    // Cleared before the branch, so a search with no match shows the no-data view
                    // over an empty list.
                    searchMList.clear()
                    if (searchList.isEmpty()) {
                        load_view.loadCompleteNoData(getString(R.string.org_no_data))
                    } else {
                        load_view.loadComplete()
                        searchMList.addAll(searchList)
                    }
                    recycler_view.notifyData()
                }
                return@setOnEditorActionListener false
            }
            false
        }
        tx_cancel.setOnClickListener { finish() }
        bottom_layout.visible()
        // The first count reflects flags already set on the houses the caller passed in.
        setChooseNumber()
        tx_move_to.setOnClickListener {
            val intent = Intent()
            // Returns the full list, including houses no search ever showed, so the caller sees
            // every flag, ticked or not.
            intent.putExtra("houseInfoList", houseInfoList as Serializable)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    /**
     * Counts checked houses over the full list, not just the visible rows. For example, with five
     * houses, two ticked on arrival and a search showing three, tapping one unticked result makes
     * the label read three.
     */
    fun setChooseNumber() {
        var chooseNumber = 0
        houseInfoList.forEach {
            if (it.isCheck) {
                chooseNumber++
            }
        }
        tx_has_choose.text = String.format(getString(R.string.org_has_choose_some), chooseNumber)
    }

    companion object {
        const val Request_Code_Choose_House = 1014
        /**
         * The list is sent as Serializable, so this activity edits a deserialized copy, and the
         * caller only sees the ticks through the returned extra.
         */
        fun startOrgSearchHouseActivityForResult(activity: Activity, houseInfoList: List<HouseInfo>) {
            activity.startActivityForResult(
                    Intent(activity, OrgSearchHouseActivity::class.java).apply {
                        putExtra("houseInfoList", houseInfoList as Serializable)
                    },
                    Request_Code_Choose_House)
        }
    }
}
