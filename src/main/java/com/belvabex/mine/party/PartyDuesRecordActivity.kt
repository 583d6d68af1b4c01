/*
 * Lists the user's party dues payment records in a single scrolling list, grouped under year
 * headers. `loadData` fetches the records from PartyDuesService. `dealData` then flags each record
 * that begins a new year, and the adapter uses that flag to show or hide the year label on the
 * row. If the response is null or has no records, a placeholder shown through `mLoadView` replaces
 * the list.
 */
package com.belvabex.mine.party

import android.support.v7.widget.LinearLayoutManager

import cn.com.uama.retrofitmanager.AdvancedRetrofitHelper
import cn.com.uama.retrofitmanager.RetrofitManager
import cn.com.uama.retrofitmanager.SimpleRetrofitCallback
import cn.com.uama.retrofitmanager.bean.SimpleListResp

import com.alibaba.android.arouter.facade.annotation.Route
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.belvabex.common.base.BaseActivity
import com.belvabex.common.utils.ProductUtils
import com.belvabex.mine.R
import com.belvabex.mine.party.service.PartyDuesService
import com.belvabex.mine.party.service.PartyDuesUtils
import com.belvabex.mine.party.service.PartyRecordBean

import kotlinx.android.synthetic.main.party_dues_record_activity.*

import retrofit2.Call

@Route(path = "/uama_mine/PartyDuesRecordActivity")
class PartyDuesRecordActivity : BaseActivity() {
    private lateinit var mAdapter: BaseQuickAdapter<PartyRecordBean>
    private val mService = RetrofitManager.createService(PartyDuesService::class.java)

    override fun getLayoutId(): Int {
        return R.layout.party_dues_record_activity
    }

    override fun initialized() {
        back_view.setOnClickListener { onBackPressed() }
        mRecyclerView.layoutManager = LinearLayoutManager(mContext)
        mAdapter = object : BaseQuickAdapter<PartyRecordBean>(R.layout.party_dues_record_item, arrayListOf()) {
            override fun convert(helper: BaseViewHolder, item: PartyRecordBean?) {
                item?.run {
                    // Each row shows the formatted real amount, the month, the status text, the
                    // organisation name and the year. BaseViewHolder setters return the holder,
                    // which lets them be chained.
                    helper.setText(R.id.price_view, ProductUtils.getPriceStyle(orderMoneyReal, ""))
                        .setText(R.id.date_view, PartyDuesUtils.getMonth(payMonth) + "月")
                        .setText(R.id.state_view, orderStatusStr)
                        .setText(R.id.year_view, PartyDuesUtils.getYear(payMonth))
                        .setVisible(R.id.year_view, isHasTitle)
                        .setText(R.id.org_view,partyOrgName)
                }
            }
        }
        mRecyclerView.adapter = mAdapter
        // The load-more callback runs the same request again, and its result replaces the list
        // through `setNewData`.
        mAdapter.setOnLoadMoreListener { loadData() }
        loadData()
    }

    private fun loadData() {
        AdvancedRetrofitHelper.enqueue(
                this, mService.partyDuesRecord(), object : SimpleRetrofitCallback<SimpleListResp<PartyRecordBean>>() {
            override fun onSuccess(call: Call<SimpleListResp<PartyRecordBean>>?, resp: SimpleListResp<PartyRecordBean>?) {
                super.onSuccess(call, resp)
                // When `data` is non-null and non-empty the rows are replaced; otherwise the
                // no-records placeholder is shown.
                if(resp?.data != null && resp!!.data.isNotEmpty())
                {
                    mAdapter.setNewData(dealData(resp.data))
                }
                else{
                    mLoadView.loadCompleteNoData(R.mipmap.no_order_view,"暂无缴纳记录")
                }
            }
        }
        )
    }

    // Marks the first record of each year so its year header is shown
    private fun dealData(dataList: List<PartyRecordBean>): List<PartyRecordBean> {
        var title = ""
        for (item in dataList)
        {
            // The year of each record is compared with the year of the record before it. If years
            // come in as 2020, 2020, 2019, the second record gets no header and the third does.
            // The items are changed in place, so the list that is returned is the same list that
            // was passed in.
            item.isHasTitle = title != PartyDuesUtils.getYear(item.payMonth)
            title = PartyDuesUtils.getYear(item.payMonth)
        }
        return dataList
    }
}
