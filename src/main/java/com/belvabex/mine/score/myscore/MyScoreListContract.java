/*
 * Declares the callbacks a score-list presenter drives on its screen: loading state, messages,
 * replacing or appending record pages, the empty state and load-more.
 */
package com.belvabex.mine.score.myscore;

import com.belvabex.mine.bean.MineMyScoreInfo;

import java.util.List;

/**
 * What the score list presenter tells its view.
 */
public interface MyScoreListContract {

    interface View {
        void showLoading();

        void hideLoading();

        void showMessage(String msg);

        void setData(List<MineMyScoreInfo> list);

        void addData(List<MineMyScoreInfo> list);

        void showNoData();

        void setCanLoadMore(boolean isCan);
    }
}
