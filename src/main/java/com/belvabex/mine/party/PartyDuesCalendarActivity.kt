/*
 * Shows a yearly calendar of party dues months fetched from PartyDuesService and lets the user
 * pick one month. `initialized` builds a vertical list with one row per year, and each row holds a
 * four-column grid of that year's months, labelled by the status from PartyDuesUtils. `loadData`
 * then requests the calendar, and `dealData` regroups the flat month list into per-year
 * PartyCalendarBean entries before handing them to the outer adapter. Tapping a month posts a
 * ChangeDateEvent with that month on the default EventBus and closes the screen.
 */
package com.belvabex.mine.party

import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.RelativeLayout
import android.widget.TextView

import cn.com.uama.retrofitmanager.AdvancedRetrofitHelper
import cn.com.uama.retrofitmanager.RetrofitManager
import cn.com.uama.retrofitmanager.SimpleRetrofitCallback
import cn.com.uama.retrofitmanager.bean.SimpleListResp

import com.alibaba.android.arouter.facade.annotation.Route
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.belvabex.common.base.BaseActivity
import com.belvabex.mine.R
import com.belvabex.mine.party.service.ChangeDateEvent
import com.belvabex.mine.party.service.PartyBean
import com.belvabex.mine.party.service.PartyCalendarBean
import com.belvabex.mine.party.service.PartyDuesService
import com.belvabex.mine.party.service.PartyDuesUtils

import kotlinx.android.synthetic.main.party_dues_calendar_activity.*

import org.greenrobot.eventbus.EventBus

import retrofit2.Call

@Route(path = "/uama_mine/PartyDuesCalendarActivity")
class PartyDuesCalendarActivity : BaseActivity() {
    /**
     * Assigned in `initialized` before `loadData` runs, so the network callback can always reach
     * it.
     */
    private lateinit var mAdapter: BaseQuickAdapter<PartyCalendarBean>
    private val mService = RetrofitManager.createService(PartyDuesService::class.java)
    override fun getLayoutId(): Int {
        return R.layout.party_dues_calendar_activity
    }

    override fun initialized() {
        back_view.setOnClickListener { onBackPressed() }
        mRecyclerView.layoutManager = LinearLayoutManager(mContext)
        // The outer adapter starts empty and gets one PartyCalendarBean per year row once the
        // response arrives.
        mAdapter = object : BaseQuickAdapter<PartyCalendarBean>(R.layout.party_dues_calendar_item, arrayListOf()) {
            override fun convert(helper: BaseViewHolder, item: PartyCalendarBean?) {
                item?.run {
                    helper.setText(R.id.mYearView, year)
                    helper.getView<RecyclerView>(R.id.mItemRecyclerView).run {
                        // Scrolling is disabled in both directions, so the nested four-column grid
                        // never scrolls by itself and the outer list does all the scrolling.
                        layoutManager = object : GridLayoutManager(mContext, 4) {
                            override fun canScrollVertically(): Boolean {
                                return false
                            }

                            override fun canScrollHorizontally(): Boolean {
                                return false
                            }
                        }
                        // The inner adapter is given the bean's own `yearList` as its data.
                        val mItemAdapter = object : BaseQuickAdapter<PartyBean>(R.layout.party_dues_calendar_item_item, yearList) {
                            override fun convert(helper: BaseViewHolder, childItem: PartyBean?) {
                                childItem?.run {
                                    helper.setText(R.id.mItemMonthView, PartyDuesUtils.getMonth(payMonth) + "月")
                                    var stateView = helper.getView<TextView>(R.id.mStatus)
                                    // The four handled codes each set both a label and a coloured
                                    // background.
                                    val status = PartyDuesUtils.getStatus(currentMonth,payMonth,orderStatus,isOverCollectionTime)
                                    when (status)
                                    {
                                        1->{
                                            stateView.text = "已缴"
                                            stateView.setBackgroundResource(R.drawable.party_grey_95dp)
                                        }
                                        2->{
                                            stateView.text = "未缴"
                                            stateView.setBackgroundResource(R.drawable.party_red_95dp)
                                        }
                                        3->{
                                            stateView.text = "待缴"
                                            stateView.setBackgroundResource(R.drawable.party_orange_95dp)
                                        }
                                        4->{
                                            stateView.text = "预缴"
                                            stateView.setBackgroundResource(R.drawable.party_blue_95dp)
                                        }

                                    }
                                    helper.getView<RelativeLayout>(R.id.layout).setOnClickListener {
                                        // The event is posted before `finish()` so that
                                        // subscribers get the chosen `payMonth` while this screen
                                        // is still open.
                                        EventBus.getDefault().post(ChangeDateEvent(payMonth))
                                        finish()
                                    }
                                }
                            }
                        }
                        adapter = mItemAdapter
                    }
                }
            }
        }
        mRecyclerView.adapter = mAdapter
        loadData()
    }

    private fun loadData() {
        AdvancedRetrofitHelper.enqueue(
            this, mService.partyDuesCalendar(), object : SimpleRetrofitCallback<SimpleListResp<PartyBean>>() {
                override fun onSuccess(call: Call<SimpleListResp<PartyBean>>?, resp: SimpleListResp<PartyBean>?) {
                    super.onSuccess(call, resp)
                    // A null or empty `data` list leaves the adapter with its current rows, which
                    // are empty on first load.
                    resp?.data?.run {
                        if (this.isNotEmpty()) {
                            mAdapter.setNewData(dealData(this))
                        }
                    }
                }
            }
        )
    }

    // Groups consecutive months of the same year into one calendar entry
    private fun dealData(dataList: List<PartyBean>): List<PartyCalendarBean> {
        // `index` points at the last entry in `resultList`, and `title` holds that entry's year.
        var resultList = arrayListOf<PartyCalendarBean>()
        var title = ""
        var index = -1
        for (item in dataList)
        {
            // Only the most recent entry's year is checked. If years come back as 2019, 2019,
            // 2020, the second item joins entry 0 and the third opens entry 1. A year that appears
            // again after a different one starts a separate entry.
            if(index != -1 && title == PartyDuesUtils.getYear(item.payMonth)){
                resultList[index].yearList.add(item)
                continue
            }
            // With `index` at -1 no entry exists yet, so the first item always starts a new year
            // entry.
            resultList.add(PartyCalendarBean(PartyDuesUtils.getYear(item.payMonth),item))
            title = PartyDuesUtils.getYear(item.payMonth)
            index++
        }
        return resultList
    }
}
