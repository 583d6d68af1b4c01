/*
 * Displays one list of score records, either all records or exchange records only, depending on
 * the filter argument, and pages through them with pull-to-refresh and load-more. initialized
 * reads the filter, builds the adapter over dataList and asks the presenter for the first page.
 * The presenter answers through the view methods: setData replaces the list, addData appends to
 * it, and showNoData swaps in the empty view. dataList is the single list the adapter renders, so
 * every change goes through it and is followed by notifyData.
 */
package com.belvabex.mine.score.myscore;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.braberel.uamautil.common.ToastUtil;
import com.braberel.utils.LotuseeAndUmengUtils;
import com.belvabex.common.base.MBaseFragment;
import com.belvabex.common.commonAdapter.RecycleCommonAdapter;
import com.belvabex.common.commonAdapter.RecycleCommonViewHolder;
import com.belvabex.common.utils.ArouterUtils;
import com.belvabex.common.utils.Tool;
import com.belvabex.common.view.LoadView;
import com.belvabex.common.view.RefreshRecyclerView;
import com.belvabex.common.view.UamaRefreshView;
import com.belvabex.common.view.mannger.RefreshLinearLayoutManager;
import com.belvabex.mine.R;
import com.belvabex.mine.bean.MineMyScoreInfo;
import com.belvabex.mine.di.DaggerMineComponent;

import java.util.ArrayList;
import java.util.List;

public class MyScoreListFragment extends MBaseFragment<MyScoreListContract.View, MyScoreListPresenter>
        implements MyScoreListContract.View {

    /**
     * The argument key and the two filter values. newInstance stores the filter under this key,
     * and initialized reads it back.
     */
    private static final String ARG_FILTER = "filter";
    private static final String FILTER_ALL = "0";
    private static final String FILTER_EXCHANGE = "1";

    @BindView(R.id.umRefreshView)
    UamaRefreshView umRefreshView;
    @BindView(R.id.recyclerView)
    RefreshRecyclerView recyclerView;
    @BindView(R.id.noDataView)
    LoadView noDataView;

    private String filter;
    private List<MineMyScoreInfo> dataList;

    public static MyScoreListFragment newInstance(String filter) {
        MyScoreListFragment fragment = new MyScoreListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_FILTER, filter);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initInject() {
        DaggerMineComponent.builder()
                .build()
                .inject(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.mine_fragment_my_score_list;
    }

    @Override
    protected void initialized() {
        // Without arguments, filter stays null and is passed to the presenter as it is.
        if (getArguments() != null) {
            filter = getArguments().getString(ARG_FILTER);
        }
        dataList = new ArrayList<>();
        recyclerView.setLayoutManager(new RefreshLinearLayoutManager(getContext()));
        // The adapter is built over dataList itself. This is why setData and addData change that
        // list in place instead of replacing it.
        recyclerView.setAdapter(new RecycleCommonAdapter<MineMyScoreInfo>(getContext(), dataList,
                R.layout.mine_item_myscore) {
            @Override
            public void convert(RecycleCommonViewHolder helper, final MineMyScoreInfo item, int position) {
                helper.setText(R.id.score_desc_tv, item.getRemark());
                helper.setText(R.id.time_tv, item.getIntime());
                final TextView scoreTv = helper.getView(R.id.score_tv);
                // Type 0 is shown as a gain and type 1 as a spend. For example, an intNum of 20
                // gives +20 in the money colour for type 0, and -20 in the pay colour for type 1.
                if (item.getType() == 0) {
                    scoreTv.setText("+".concat(String.valueOf(item.getIntNum())));
                    scoreTv.setTextColor(ContextCompat.getColor(mContext, R.color.common_color_money));
                } else if (item.getType() == 1) {
                    scoreTv.setText("-".concat(String.valueOf(item.getIntNum())));
                    scoreTv.setTextColor(ContextCompat.getColor(mContext, R.color.mine_score_pay));
                }
                // A row links somewhere only when it has a redeem id, is of type 1 and carries a
                // non-empty order id. Every other path shows no arrow and leaves the row
                // unclickable.
                if (TextUtils.isEmpty(item.getRedeemId())) {
                    helper.itemView.setClickable(false);
                    scoreTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                } else {
                    if (item.getType() == 1) {
                        helper.itemView.setClickable(true);
                        scoreTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, com.belvabex.common.R.drawable.common_arrow_right, 0);
                        if (item.getOrderId() != null && !item.getOrderId().equalsIgnoreCase("")) {
                            helper.itemView.setClickable(true);
                            helper.itemView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (item.getOrderId() != null) {
                                        // A second tap in quick succession returns early, so
                                        // neither the exchange screen nor the analytics event
                                        // fires twice.
                                        if (Tool.isFastDoubleClick()) {
                                            return;
                                        }
                                        // Opens the exchange detail route and passes the order id
                                        // as its orderId extra.
                                        ArouterUtils.
                                                startActivity("/uama_mine_app/MyExchangeActivity", "orderId", item.getOrderId());

                                        LotuseeAndUmengUtils.onV40MapEvent(mContext,
                                                "mine_score_detail_exchange_detail_click", "exchangeOrderId", item.getOrderId());
                                    }
                                }
                            });
                        } else {
                            helper.itemView.setClickable(false);
                            scoreTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        }
                    } else {
                        helper.itemView.setClickable(false);
                        scoreTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    }
                }
            }
        });
        // Load-more asks with false and refresh asks with true. The initial request below also
        // uses true, so the first page is loaded the same way as a refresh.
        recyclerView.setLoadDataListener(new RefreshRecyclerView.LoadDataListener() {
            @Override
            public void onLoadMore() {
                mPresenter.getMyScoreInfo(filter, false);
            }
        });
        umRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPresenter.getMyScoreInfo(filter, true);
            }
        });
        mPresenter.getMyScoreInfo(filter, true);
    }

    @Override
    public void showLoading() {
        umRefreshView.setRefreshing(true);
    }

    @Override
    public void hideLoading() {
        umRefreshView.setRefreshing(false);
    }

    @Override
    public void showMessage(String msg) {
        ToastUtil.show(mContext, msg);
    }


    @Override
    public void setData(List<MineMyScoreInfo> list) {
        // A null or empty list leaves the current rows and the loading state untouched. The empty
        // state is shown separately, through showNoData.
        if (list != null && list.size() > 0) {
            dataList.clear();
            dataList.addAll(list);
            noDataView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            recyclerView.notifyData();
            recyclerView.loadMoreComplete();
        }
    }

    @Override
    public void addData(List<MineMyScoreInfo> list) {
        // Appends the next page without clearing, so the rows keep growing. An empty but non-null
        // list still completes the load-more state.
        if (list != null) {
            dataList.addAll(list);
            recyclerView.notifyData();
            recyclerView.loadMoreComplete();
        }
    }

    @Override
    public void showNoData() {
        noDataView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        // The image is set first, then a text for each known filter. Both filters use the same
        // default message, and any other filter value gets only the image.
        noDataView.loadCompleteNoData(R.mipmap.no_data_view);
        if (filter.equals(FILTER_ALL)) {
            noDataView.loadCompleteNoData(getString(R.string.no_data_default_message));
        } else if (filter.equals(FILTER_EXCHANGE)) {
            noDataView.loadCompleteNoData(getString(R.string.no_data_default_message));
        }
    }

    @Override
    public void setCanLoadMore(boolean isCan) {
        // Controls whether scrolling to the end still fires onLoadMore above.
        recyclerView.setCanLoadMore(isCan);
    }

}
