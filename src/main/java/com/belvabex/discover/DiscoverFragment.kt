/*
 * Builds a discover screen from a header view whose layout comes from a subclass, above a paged
 * list of information items. onActivityCreated wires the list, swipe refresh and load-more, then
 * calls childConfig so the subclass can bind its header views, and then starts the first load.
 * Each load runs three requests: a latest-entry marker, which goes to showPoint, the discover
 * summary, which toggles the activity and circle sections, and the information page. curPage is
 * shared by every path that loads the list. An EventBus subscription is held from onCreate to
 * onDestroy and reloads the list when the user's address changes.
 */
package com.belvabex.discover

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View

import cn.com.uama.retrofitmanager.AdvancedRetrofitHelper
import cn.com.uama.retrofitmanager.RetrofitManager
import cn.com.uama.retrofitmanager.SimpleRetrofitCallback
import cn.com.uama.retrofitmanager.bean.BaseResp
import cn.com.uama.retrofitmanager.bean.SimplePagedListResp
import cn.com.uama.retrofitmanager.rx.ErrorConsumer

import com.braberel.R
import com.belvabex.common.base.BaseFragment
import com.belvabex.common.entity.MyActivityInfo
import com.belvabex.common.event.EventUtils
import com.belvabex.common.kotlin.extension.trans
import com.belvabex.common.rx.ErrorHandler
import com.belvabex.common.utils.ArouterUtils
import com.belvabex.common.view.mannger.RefreshLinearLayoutManager
import com.belvabex.discover.adapter.ActivityAdapter
import com.belvabex.discover.adapter.DiscoverMsgAdapter
import com.belvabex.discover.api.DiscoverService
import com.belvabex.discover.bean.DiscoverBean
import com.belvabex.discover.bean.DiscoverLastBean
import com.belvabex.life.home.finance.entity.RuleBean
import com.belvabex.life.services.LifeService

import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.butler_service_fragment.*

import retrofit2.Call

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class DiscoverFragment: BaseFragment(){
    /**
     * Next page to request; it is reset to 1 before a reload and moves forward only after a page
     * with data arrives.
     */
    var curPage = 1
    abstract fun childConfig()
    abstract fun getHeadLayoutId(): Int
    abstract fun activityLayoutVisible(visible: Boolean)
    abstract fun circleLayoutVisible(visible: Boolean)
    abstract fun showPoint(bean: DiscoverLastBean?)

    override fun getLayoutId(): Int {
        return R.layout.butler_service_fragment
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        mContext = context
    }

    override fun initialized() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        curPage = 1
        mInfoRecyclerView.layoutManager = RefreshLinearLayoutManager(mContext)
        mInfoRecyclerView.adapter = msgAdapter
        mInfoRecyclerView.isFocusable = false
        // Assigned before childConfig runs, so subclasses can look up their header views there.
        headView = LayoutInflater.from(context).inflate(getHeadLayoutId(), null)
        msgAdapter.addHeaderView(headView)
        // The threshold of 20 matches the page size that getInfoData requests.
        msgAdapter.openLoadMore(20, true)
        msgAdapter.setOnLoadMoreListener {
            getInfoData()
        }
        // Unlike loadData, this does not set the refreshing flag, because the swipe gesture has
        // already shown the indicator.
        mSwipeLayout.setOnRefreshListener {
            getDiscoverLast()
            getDiscover()
            curPage = 1
            getInfoData()
        }
        childConfig()
        loadData()
    }

    /**
     * The refresh indicator is cleared only by getDiscover's success or error callback; the list
     * request never touches it.
     */
    private fun loadData() {
        mSwipeLayout.isRefreshing = true
        getDiscoverLast()
        getDiscover()
        curPage = 1
        getInfoData()
    }

    private val api: DiscoverService by lazy {
        RetrofitManager.createService(DiscoverService::class.java)
    }

    /**
     * These backing lists are handed to the lazily built adapters, so they are edited in place and
     * never reassigned.
     */
    private var msgList: MutableList<RuleBean> = ArrayList()
    private val msgAdapter: DiscoverMsgAdapter by lazy {
        DiscoverMsgAdapter(context, msgList)
    }
    private var actList: MutableList<MyActivityInfo> = ArrayList()
    /**
     * This is public so that a subclass can attach it to a RecyclerView inside its header.
     */
    val activityAdapter: ActivityAdapter by lazy {
        ActivityAdapter(context, actList)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Runs on the main thread and reloads only the information list from page 1; the header data
     * is left as it is.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun changeAddressSuccess(event: EventUtils.ChangeUserOrgAddress) {
        curPage = 1
        getInfoData()
    }

    fun goActivityList() {
        ArouterUtils.startActivity("/uama_main/ActivityActivity")
    }

    fun goMsgList() {
        val bundle = Bundle()
        bundle.putString("type", "5")
        bundle.putString("title", getString(R.string.choiceness_infomation))
        ArouterUtils.startActivity("/uama_life/LifeBlueberryListActivity", bundle)
    }

    private fun getDiscover() {
        api.discover.trans().subscribe(object : Consumer<DiscoverBean> {
            override fun accept(bean: DiscoverBean?) {
                mSwipeLayout.isRefreshing = false
                showActivityList(bean)
            }
        }, object : ErrorConsumer() {
            override fun onError(resp: BaseResp?) {
                mSwipeLayout.isRefreshing = false
            }
        })
    }

    /**
     * This takes a page of 20 items of type "5". Example: with curPage at 1, a response replaces
     * the list and curPage becomes 2, and a later load-more fetches page 2, appends it and sets
     * curPage to 3.
     */
    fun getInfoData() {
        AdvancedRetrofitHelper.enqueue(
            this,
            RetrofitManager.createService(LifeService::class.java).getBlueberryList("5", "", curPage, 20),
            object: SimpleRetrofitCallback<SimplePagedListResp<RuleBean>>() {
                override fun onSuccess(
                    call: Call<SimplePagedListResp<RuleBean>>?,
                    resp: SimplePagedListResp<RuleBean>?
                ) {
                    super.onSuccess(call, resp)
                    try {
                        // If the response has no result list, curPage stays the same, so the next
                        // load asks for the same page again.
                        if (resp != null && resp.getData() != null && resp.getData().resultList != null) {
                            // The first page replaces the list, later pages are appended
                            if (curPage == 1) {
                                msgAdapter.setNewData(resp.data.resultList)
                            } else{
                                // The response's hasMore flag tells the adapter whether to keep
                                // offering load-more.
                                msgAdapter.notifyDataChangedAfterLoadMore(resp.data.resultList, resp.data.pageResult.isHasMore)
                            }
                            curPage++
                        }
                    } catch (e: Exception) {
                        // An exception thrown while updating the adapter is only printed, so the
                        // list keeps what it already showed.
                        e.printStackTrace()
                    }

                }
            }
        )
    }

    private fun getDiscoverLast() {
        if(null != api){
            api.discoverLast.trans().subscribe(object : Consumer<DiscoverLastBean> {
                override fun accept(bean: DiscoverLastBean?) {
                    showPoint(bean)
                }
            }, ErrorHandler())
        }

    }

    /**
     * This can be called before the fragment is attached, so the context check keeps the requests
     * from running with no host.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if(isVisibleToUser && context != null){
            getDiscoverLast()
            getDiscover()
        }
    }

    /**
     * Gives outside callers the same full reload that a swipe does, but the refresh indicator is
     * not shown.
     */
    fun refreshLast(){
        if(context != null) {
            getDiscoverLast()
            getDiscover()
            curPage = 1
            getInfoData()
        }
    }

    /**
     * The list holds at most one activity. When socialActivityInfo is null, the old item stays in
     * the list and only the section is hidden.
     */
    private fun showActivityList(bean: DiscoverBean?){
        if(bean != null) {
            if(bean.socialActivityInfo != null){
                actList.clear()
                actList.add(bean.socialActivityInfo)
                activityAdapter.notifyDataSetChanged()
            }
            activityLayoutVisible(bean.socialActivityInfo != null)
            circleLayoutVisible(bean.isShow)
        }
    }
    lateinit var headView: View
}
