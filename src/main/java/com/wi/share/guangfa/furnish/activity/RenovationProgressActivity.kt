/*
 * Shows a paged list of renovation progress entries for the current asset's room.
 * initViewsAndEvents builds a BaseLoadMoreHelper whose load callback asks FurnishManager for one
 * page, then starts the first load. Pull-to-refresh reloads through the same helper, and scrolling
 * to the end fetches the next page. A scroll listener keeps the refresh gesture available only
 * while the top of the list is showing.
 */
package com.wi.share.guangfa.furnish.activity

import android.os.Bundle
import android.support.annotation.NonNull
import android.support.v7.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Route
import com.hx.communityforhkyn.model.domain.DecorationProgressDto
import com.hx.communityforhkyn.model.manager.FurnishManager
import com.ray.common.ui.activity.BaseLoadMoreActivity
import com.ray.common.ui.adapter.BaseLoadMoreRecyclerAdapter
import com.ray.common.ui.utils.BaseLoadMoreHelper
import com.belvabex.common.constant.DataConstants
import com.wi.share.guangfa.furnish.R
import com.wi.share.guangfa.furnish.adapter.RenovationProgressAdapter

import rx.Observable

@Route(path = "/guangfa_furnish/RenovationProgressActivity")
class RenovationProgressActivity : BaseLoadMoreActivity<DecorationProgressDto>() {
    override fun getContentViewLayoutID(): Int = R.layout.activity_renovation_progress

    /**
     * Set in initViewsAndEvents, and scrollLoadMore and pullLoad cast it directly, so both depend
     * on that setup having already run.
     */
    private var also: BaseLoadMoreHelper<DecorationProgressDto>? = null

    override fun initViewsAndEvents(savedInstanceState: Bundle?) {
        super.initViewsAndEvents(savedInstanceState)
        val furnishManager = FurnishManager()
        setTitle("装修进度")
        also = object : BaseLoadMoreHelper<DecorationProgressDto>(this, this) {
            override fun load(pageIndex: Int, pageSize: Int): Observable<out MutableCollection<DecorationProgressDto>> {
                // The room id is read again on every page request rather than being captured once.
                return furnishManager.decorationProgressList(DataConstants.getCurrentAssetBean().roomId, pageIndex, pageSize)
            }
        }
        (also as BaseLoadMoreHelper<DecorationProgressDto?>).loadData()
        listRV.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(@NonNull recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                //列表滚动到顶部时才允许下拉刷新
                refreshLayout.isEnabled =recyclerView.childCount == 0 || recyclerView.getChildAt(0).top >= 0
            }
        })
    }

    override fun getAdapter(): BaseLoadMoreRecyclerAdapter<DecorationProgressDto> = RenovationProgressAdapter(mContext)

    override fun scrollLoadMore() {
        (also as BaseLoadMoreHelper<DecorationProgressDto?>).loadDataMore()
    }

    override fun pullLoad() {
        (also as BaseLoadMoreHelper<DecorationProgressDto?>).loadData()
    }
}
