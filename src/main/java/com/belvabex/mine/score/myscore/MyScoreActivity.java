/*
 * Shows the user's score history as two swipeable tabs under a large-title header, each tab a list
 * fragment that loads one kind of record.
 */
package com.belvabex.mine.score.myscore;

import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.belvabex.common.base.BaseActivity;
import com.belvabex.common.base.SimpleBigTitleHelper;
import com.belvabex.common.commonAdapter.CommonFragmentAdapter;
import com.belvabex.common.view.BigTitleContainer;
import com.belvabex.common.view.UMTabLayout;
import com.belvabex.mine.R;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/uama_mine/MyScoreActivity")
public class MyScoreActivity extends BaseActivity {

    @BindView(R.id.tabLayout)
    UMTabLayout umTab;
    @BindView(R.id.viewPage)
    ViewPager viewPage;

    private String[] tabArray;
    private List<Fragment> fragmentList;
    private CommonFragmentAdapter adapter;

    BigTitleContainer mBigTitleContainer;
    SimpleBigTitleHelper bigTitleHelper;

    /**
     * The container built here becomes the screen's root view. The page title and the
     * mine_activity_my_score layout are handed to the helper together with it.
     */
    @Override
    protected View getRootView() {
        mBigTitleContainer = new BigTitleContainer(this);
        bigTitleHelper = new SimpleBigTitleHelper(mBigTitleContainer, getString(R.string.mine_score_details), R.layout.mine_activity_my_score);
        return mBigTitleContainer;
    }

    @Override
    protected int getLayoutId() {
        // Returns zero because the root comes from getRootView instead of a layout id.
        return 0;
    }

    @Override
    protected void initialized() {
        // Tab titles come from a string array and are matched to fragments by position. The array
        // is therefore expected to hold two entries, in the same order as the fragments added
        // below.
        tabArray = getResources().getStringArray(R.array.mine_score_detail);
        fragmentList = new ArrayList<>();
        // "0": all records, "1": exchange records
        fragmentList.add(MyScoreListFragment.newInstance("0"));
        fragmentList.add(MyScoreListFragment.newInstance("1"));
        adapter = new CommonFragmentAdapter(getSupportFragmentManager(), fragmentList, tabArray);
        umTab.setCustomTabView(com.belvabex.common.R.layout.common_tab_indicators_money, com.belvabex.common.R.id.tv_type,
                com.belvabex.common.R.id.iv_point);
        umTab.setSelectedIndicatorColors(ContextCompat.getColor(this, com.belvabex.common.R.color.common_tab_indicator));
        // The tab strip is handed to the title container, and the tabs are linked to the pager
        // only after the pager has its adapter.
        mBigTitleContainer.setTabView(umTab);
        viewPage.setAdapter(adapter);
        umTab.setViewPage(viewPage);
    }
}
