/*
 * Lets the user pick one city from a list handed in by the caller. The list arrives as a
 * serializable extra and stays hidden until a search is submitted. The keyboard's search action
 * then fills the recycler with the cities whose value contains the trimmed query. Tapping a row
 * marks it as the only checked entry, returns it under the "cityInfo" extra with RESULT_OK and
 * closes the screen, so the caller reads it in onActivityResult for request code 1014. The cancel
 * button finishes without setting a result.
 */
package com.belvabex.organization.mine

import android.app.Activity
import android.content.Intent
import android.view.inputmethod.EditorInfo
import com.braberel.uamautil.common.ToastUtil
import com.belvabex.common.commonAdapter.OnRecycleItemClickListener
import com.belvabex.common.commonAdapter.RecycleCommonAdapter
import com.belvabex.common.commonAdapter.RecycleCommonViewHolder
import com.belvabex.common.utils.EditTextUtils
import com.belvabex.common.view.mannger.RefreshLinearLayoutManager
import com.belvabex.organization.OrganizationBaseActivity
import com.belvabex.organization.R
import com.belvabex.organization.mine.di.CityInfo
import kotlinx.android.synthetic.main.org_search_common_activity.*
import java.io.Serializable

class OrgSearchCityActivity : OrganizationBaseActivity() {
    /**
     * Full list from the caller; it is never changed after initialized and is the source every
     * search filters.
     */
    private val cityInfoMList = arrayListOf<CityInfo>()
    /**
     * Rows the adapter shows; starts empty, so nothing is listed before the first search.
     */
    private val cityInfoSearchList = arrayListOf<CityInfo>()
    private var searchStr = ""
    override fun getLayoutId() = R.layout.org_search_common_activity

    override fun initialized() {
        // The caller must put this extra as a List<CityInfo>;
        // startOrgSearchProjectActivityForResult below does so.
        cityInfoMList.addAll(intent.getSerializableExtra("cityInfoMList") as List<CityInfo>)
        tx_search.hint = getString(R.string.org_search_city)
        recycler_view.layoutManager = RefreshLinearLayoutManager(this)
        recycler_view.setCanLoadMore(false)
        recycler_view.adapter = object : RecycleCommonAdapter<CityInfo>(
                this@OrgSearchCityActivity, cityInfoSearchList, R.layout.org_city_item) {
            override fun convert(helper: RecycleCommonViewHolder, item: CityInfo, position: Int) {
                helper.setText(R.id.tx_name, item.value)
                if (item.isCheck) {
                    helper.setTextColor(mContext,R.id.tx_name, R.color.common_color_blue)
                }else {
                    helper.setTextColor(mContext,R.id.tx_name, R.color.common_color_font_black)
                }
                helper.setOnItemClickListener(object : OnRecycleItemClickListener{
                    override fun itemClick() {
                        // Clears the flag on every row in the adapter's data first, so only the
                        // tapped city ends up checked.
                        mDatas.map { it.isCheck = false }
                        item.isCheck = true
                        recycler_view.notifyData()
                        val intent = Intent()
                        // The chosen object travels back through the result intent, so the caller
                        // gets its own deserialized copy with isCheck already set to true.
                        intent.putExtra("cityInfo", item)
                        setResult(Activity.RESULT_OK, intent)
                        finish()
                    }
                })
            }
        }
        tx_search.setOnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                searchStr = v.text.toString().trim()
                // A blank or whitespace-only query only shows a toast and leaves the current
                // results on screen.
                if (searchStr.isEmpty()) {
                    ToastUtil.show(mContext, getString(R.string.org_search_hint_common))
                } else {
                    EditTextUtils.closeKeyboard(this@OrgSearchCityActivity)
                    // Case-sensitive substring match: the query "zhou" matches a value "Hangzhou",
                    // but "hang" does not.
                    val searchList = cityInfoMList.filter { it.value.contains(searchStr)}
                    // Clearing before the branch means a search with no match leaves an empty list
                    // behind the no-data view instead of the previous results.
                    cityInfoSearchList.clear()
                    if (searchList.isEmpty()) {
                        load_view.loadCompleteNoData(getString(R.string.org_no_data))
                    } else {
                        load_view.loadComplete()
                        cityInfoSearchList.addAll(searchList)
                    }
                    recycler_view.notifyData()
                }
                // Returning false leaves the editor action unconsumed, the same as for any other
                // action.
                return@setOnEditorActionListener false
            }
            false
        }
        tx_cancel.setOnClickListener { finish() }
    }
    companion object {
        const val Request_Code_Choose_City = 1014
        /**
         * The list goes in as Serializable, so this activity works on a deserialized copy and flag
         * changes here never reach the caller's objects.
         */
        fun startOrgSearchProjectActivityForResult(activity: Activity, cityInfoMList: List<CityInfo>) {
            activity.startActivityForResult(
                    Intent(activity, OrgSearchCityActivity::class.java).apply {
                        putExtra("cityInfoMList", cityInfoMList as Serializable)
                    }, Request_Code_Choose_City)
        }
    }
}
