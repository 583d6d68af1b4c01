/*
 * Fetches the user's score records twenty at a time and passes them to a MyScoreListContract.View.
 * The filter argument is passed to the API unchanged. page is kept between calls: a refresh resets
 * it to 1, and each successful answer moves it on by one, so a non-refresh call fetches the next
 * page. The callback routes errors to showMessage and hides the loading indicator in onEnd.
 */
package com.belvabex.mine.score.myscore;

import com.belvabex.common.base.BasePresenter;
import com.belvabex.mine.api.ApiService;
import com.belvabex.mine.bean.MineMyScoreInfo;

import java.util.List;

import javax.inject.Inject;

import cn.com.uama.retrofitmanager.AdvancedRetrofitHelper;
import cn.com.uama.retrofitmanager.RetrofitManager;
import cn.com.uama.retrofitmanager.SimpleRetrofitCallback;
import cn.com.uama.retrofitmanager.bean.PagedBean;
import cn.com.uama.retrofitmanager.bean.SimplePagedListResp;
import retrofit2.Call;

/**
 * Loads the user's score records page by page: a refresh starts again at page 1 and replaces the
 * list (or shows the empty state), a load-more appends the next page.
 */
public class MyScoreListPresenter extends BasePresenter<MyScoreListContract.View> {
    private static final int PAGE_SIZE = 20;

    private final ApiService apiService = RetrofitManager.createService(ApiService.class);
    /**
     * This is the next page to request. Only onSuccess moves it on, so a failed load-more asks for
     * the same page again.
     */
    private int page = 1;

    @Inject
    public MyScoreListPresenter() {
    }

    public void getMyScoreInfo(String filter, final boolean isRefresh) {
        // Only a refresh shows the loading indicator. A load-more still gets hideLoading from
        // onEnd.
        if (isRefresh) {
            page = 1;
            mView.showLoading();
        }
        AdvancedRetrofitHelper.enqueue(mView, apiService.getMyScoreInfo(filter, page, PAGE_SIZE),
                new SimpleRetrofitCallback<SimplePagedListResp<MineMyScoreInfo>>() {
                    @Override
                    public void onSuccess(Call<SimplePagedListResp<MineMyScoreInfo>> call, SimplePagedListResp<MineMyScoreInfo> resp) {
                        PagedBean<MineMyScoreInfo> data = resp.getData();
                        List<MineMyScoreInfo> list = data == null ? null : data.getResultList();
                        // A load-more appends the list even when it is null or empty. Only a
                        // refresh chooses between setData and showNoData; for example, a refresh
                        // whose first page is empty shows the empty state.
                        if (!isRefresh) {
                            mView.addData(list);
                        } else if (list == null || list.isEmpty()) {
                            mView.showNoData();
                        } else {
                            mView.setData(list);
                        }
                        // Load-more is switched off when the answer has no data or no page result,
                        // as well as when hasMore is false.
                        mView.setCanLoadMore(data != null && data.getPageResult() != null && data.getPageResult().isHasMore());
                        // The page advances even after an empty page; for example, a refresh loads
                        // page 1 and page becomes 2.
                        page++;
                    }

                    @Override
                    public void onError(Call<SimplePagedListResp<MineMyScoreInfo>> call, String errorCode, String msg) {
                        mView.showMessage(msg);
                    }

                    @Override
                    public void onEnd(Call<SimplePagedListResp<MineMyScoreInfo>> call) {
                        mView.hideLoading();
                    }
                });
    }
}
