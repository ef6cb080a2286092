/*
 * Screen with two swipeable tabs, a build page and a split page, held in a ViewPager and driven by
 * a sliding tab bar. Launch intent extras choose the starting tab and give an exchange type that
 * both pages receive before they are handed to the adapter. Views must be looked up before the
 * pages and adapter are wired, which is why the init order matters.
 */
package com.wellebex.option.combinationstrategy;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.content.Context;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.wellebex.option.R;
import com.wellebex.option.combinationstrategy.base.BaseMVPFragment;
import com.wellebex.option.combinationstrategy.pages.BuildPage;
import com.wellebex.option.combinationstrategy.pages.SplitPage;
import com.wellebex.widget.indicator.IndicatorTab;
import com.wellebex.widget.indicator.SlidingTabLayout;
import com.wellebex.winner.trade.base.AbstractTradeActivity;

import java.util.ArrayList;
import java.util.List;

public class BuildAndSplitActivity extends AbstractTradeActivity {

    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;

    private List<IndicatorTab> models;
    private List<BaseMVPFragment> views;
    private String exchangeType;
    @Override
    protected void onWellebexInitPage() {
        super.onWellebexInitPage();
        // Tab to open first; it defaults to 0, the build tab, because initData adds build before
        // split.
        int index = getIntent().getIntExtra("index",0);
        exchangeType = getIntent().getStringExtra("exchange_type");
        // initViews must run first, since initData dereferences viewPager and tabLayout.
        initViews();
        initData(index);
    }

    @Override
    protected void onSetContentView(Context mActivity, ViewGroup mFrameLayout) {
        View.inflate(mActivity, R.layout.build_split_activity, getMainLayout());
    }

    private void initData(int index){
        // Tab titles in models and fragments in views are added in the same order, so position 0
        // is build and position 1 is split in both the tab bar and the pager.
        models = new ArrayList<>();
        views = new ArrayList<>();
        IndicatorTab buildTab = new IndicatorTab();
        buildTab.setTitle("组合构建");
        IndicatorTab splitTab = new IndicatorTab();
        splitTab.setTitle("组合拆分");
        models.add(buildTab);
        models.add(splitTab);
        BuildPage build = new BuildPage();
        build.setExChangeType(exchangeType);
        SplitPage split = new SplitPage();
        split.setExChangeType(exchangeType);
        views.add(build);
        views.add(split);
        PageAdapter adapter = new PageAdapter(getSupportFragmentManager(), views);
        viewPager.setAdapter(adapter);
        tabLayout.setViewPager(viewPager,models);
        tabLayout.setCurrentTab(index,true);
    }

    private void initViews() {
        tabLayout = (SlidingTabLayout) findViewById(R.id.tab_layout);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
    }

    @Override
    public CharSequence getCustomeTitle() {
        return "组合策略";
    }

    /**
     * Serves the fragments from the given list by position; the count falls back to 0 when the
     * list is null.
     */
    private class PageAdapter extends FragmentPagerAdapter {

        private List<BaseMVPFragment> views;

        public PageAdapter(FragmentManager fm, List<BaseMVPFragment> views) {
            super(fm);
            this.views = views;
        }

        @Override
        public Fragment getItem(int position) {
            return views.get(position);
        }

        @Override
        public int getCount() {
            return views == null ? 0 : views.size();
        }
    }
}
