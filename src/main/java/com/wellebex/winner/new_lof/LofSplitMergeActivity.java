/*
 * Hosts the LOF split and merge pages in a two-tab pager, set up the same way as LofMainActivity.
 * initView creates the two fragments, the adapter and the tab strip, and initData then attaches a
 * presenter to each fragment and chooses the starting tab. The header refresh button reloads
 * whichever fragment is showing. The starting tab is read from the "fromActivity" extra, which
 * LofMenuActivity fills with the chosen config id.
 */
package com.wellebex.winner.new_lof;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.wellebex.common.config.AppConfigManager;
import com.wellebex.widget.indicator.IndicatorTab;
import com.wellebex.widget.indicator.SlidingTabLayout;
import com.wellebex.winner.business.base.AbstractBaseFragment;
import com.wellebex.winner.business.base.HsBaseFragmentPagerAdapter;
import com.wellebex.winner.business.hswidget.header.HeaderTypeName;
import com.wellebex.winner.fund.R;
import com.wellebex.winner.new_lof.base.LofModel;
import com.wellebex.winner.new_lof.merge.LofMergeFragment;
import com.wellebex.winner.new_lof.merge.LofMergePresenter;
import com.wellebex.winner.new_lof.split.LofSplitFragment;
import com.wellebex.winner.new_lof.split.LofSplitPresenter;
import com.wellebex.winner.trade.base.AbstractTradeActivity;
import com.wellebex.winner.trade.utils.ViewAnimUtils;

import java.util.ArrayList;
import java.util.List;

public class LofSplitMergeActivity extends AbstractTradeActivity {

    HsBaseFragmentPagerAdapter pagerAdapter;
    SlidingTabLayout tabView;
    ViewPager viewPager;
    List<IndicatorTab> tabs;
    LofSplitFragment splitFragment;
    LofMergeFragment mergeFragment;


    LofSplitPresenter splitPresenter;
    LofMergePresenter mergePresenter;


    /**
     * Pager positions, matching the order in which initView adds the fragments and the indices it
     * gives the tabs.
     */
    private static final int SPLIT_TAB = 0;
    private static final int MERGE_TAB = 1;

    @Override
    protected void onSetContentView(Context applicationContext, ViewGroup businessLayout) {
        // Reuses the shared pager layout, inflated into the base class's main layout.
        View.inflate(applicationContext, R.layout.trade_sliding_view_pager, getMainLayout());
    }

    @Override
    protected void onWellebexInitPage() {
        super.onWellebexInitPage();
        initView();
        // initData depends on the fragments and pager that initView creates, so this order is
        // needed.
        initData();
    }

    @Override
    protected void createTitleView() {
        super.createTitleView();
        // The tag set here is the one onHeaderClick checks.
        mHeaderView.setButtons(1, new HeaderTypeName(
                "head_btn_refresh", null));
    }

    @Override
    public void onHeaderClick(String tag) {
        super.onHeaderClick(tag);
        if ("head_btn_refresh".equals(tag)) {
            ViewAnimUtils.startRefreshAnimation(mHeaderView.findViewWithTag("head_btn_refresh"));
            // Position 0 refreshes split and position 1 refreshes merge; any other position does
            // nothing.
            int i = viewPager.getCurrentItem();
            switch (i) {
                case SPLIT_TAB:
                    splitFragment.refresh();
                    break;
                case MERGE_TAB:
                    mergeFragment.refresh();
                    break;
            }
        }
    }

    @Override
    public CharSequence getCustomeTitle() {
        // Uses the same config caption, "1-21-51", as LofMainActivity.
        return AppConfigManager.getInstance().getTradeSysConfig().getConfigItem("general", "1-21-51").getCaption();
    }


    void initView() {
        tabView = (SlidingTabLayout) findViewById(R.id.tab_view);
        viewPager = (ViewPager) findViewById(R.id.tab_pager);

        splitFragment = LofSplitFragment.newInstance();
        mergeFragment = LofMergeFragment.newInstance();

        List<AbstractBaseFragment> list = new ArrayList<>();
        list.add(splitFragment);
        list.add(mergeFragment);

        // The fragment list order fixes each page's pager position.
        pagerAdapter = new HsBaseFragmentPagerAdapter(getSupportFragmentManager());
        pagerAdapter.setFragments(list);
        viewPager.setAdapter(pagerAdapter);
        tabs = new ArrayList<>();
        IndicatorTab tab0 = new IndicatorTab();
        tab0.setIndex(SPLIT_TAB);
        tab0.setTitle(getString(R.string.split_label));
        tabs.add(tab0);

        IndicatorTab tab1 = new IndicatorTab();
        tab1.setIndex(MERGE_TAB);
        tab1.setTitle(getString(R.string.merge_label));
        tabs.add(tab1);

        tabView.setViewPager(viewPager, tabs);
    }

    void initData(){
        // Both presenters use the model from LofModel.getInstance() and the fragment each one
        // drives.
        splitPresenter = new LofSplitPresenter(LofModel.getInstance(), splitFragment);
        mergePresenter = new LofMergePresenter(LofModel.getInstance(), mergeFragment);

        // Any value other than the two ids checked here, or a missing extra, leaves the pager on
        // the split page.
        String fromActivity = getIntent().getStringExtra("fromActivity");
        if ("1-21-51-5".equals(fromActivity)) {//拆分
            viewPager.setCurrentItem(SPLIT_TAB);
        } else if ("1-21-51-6".equals(fromActivity)) {//合并
            viewPager.setCurrentItem(MERGE_TAB);
        }
    }
}
