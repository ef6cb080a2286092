/*
 * Hosts two tabbed fragment pages in a view pager with a sliding tab strip and opens on the page
 * chosen by the caller's intent. The tab indices double as pager page indices, so the fragment
 * list and the tab list must stay in the same order.
 */
package com.wellebex.trade.other.zhuanguhuishou;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.wellebex.trade.other.R;
import com.wellebex.widget.indicator.IndicatorTab;
import com.wellebex.widget.indicator.SlidingTabLayout;
import com.wellebex.winner.business.base.AbstractBaseFragment;
import com.wellebex.winner.business.base.HsBaseFragmentPagerAdapter;
import com.wellebex.winner.trade.base.AbstractTradeActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 转股回售 activity
 *
 */
public class MainActivity extends AbstractTradeActivity {

    /**
     * These indices must match the order in which fragments are added to the adapter list, since
     * the same numbers select pager pages.
     */
    private final int ZHUANGU_TAB = 0;
    private final int HUISHOU_TAB = 1;
    /**
     * 填充页面内容布局
     *
     * @param mContext    上下文
     * @param rightLayout 布局
     */
    @Override
    protected void onSetContentView(Context mContext, ViewGroup rightLayout) {
        // Inflates into the activity's main layout, not into the passed rightLayout; that layout
        // must supply the tab strip and pager ids looked up in initView.
        View.inflate(mContext, R.layout.trade_sliding_view_pager, getMainLayout());
    }

    /**
     * 页面初始化
     */
    @Override
    protected void onWellebexInitPage() {
        super.onWellebexInitPage();
        // 初始化tab
        initView();
    }

    /**
     * 初始化tab
     */
    private void initView() {
        // 获取对应的view
        SlidingTabLayout slidingTabLayout = findViewById(R.id.tab_view);
        ViewPager viewPager = findViewById(R.id.tab_pager);
        // 初始化fragment
        List<AbstractBaseFragment> fragments = new ArrayList<AbstractBaseFragment>();
        // Each fragment's position in this list is its pager page index: the conversion fragment
        // is page 0 and the other is page 1.
        fragments.add(new DebtToEquityFragment());
        fragments.add(new BondsSoldBackFragment());
        HsBaseFragmentPagerAdapter terminalFragmentPageAdapter = new HsBaseFragmentPagerAdapter(getSupportFragmentManager());
        terminalFragmentPageAdapter.setFragments(fragments);
        viewPager.setAdapter(terminalFragmentPageAdapter);
        // 初始化tabs
        List<IndicatorTab> tabs = new ArrayList<IndicatorTab>();
        IndicatorTab indicatorTab = new IndicatorTab();
        indicatorTab.setIndex(ZHUANGU_TAB);
        indicatorTab.setTitle("可转债转股");
        tabs.add(indicatorTab);
        IndicatorTab indicatorTab2 = new IndicatorTab();
        indicatorTab2.setIndex(HUISHOU_TAB);
        indicatorTab2.setTitle("债券回售");
        tabs.add(indicatorTab2);
        // The strip is bound after the adapter is set, so each tab maps to the page with the same
        // index.
        slidingTabLayout.setViewPager(viewPager, tabs);
        // The caller's fromActivity extra picks the starting page: only one known value opens the
        // second tab, and any other value, including a missing extra, opens the first.
        String fromActivity = getIntent().getStringExtra("fromActivity");
        if("1-21-4-39".equals(fromActivity)){
            viewPager.setCurrentItem(ZHUANGU_TAB);
        }else if("1-21-4-40".equals(fromActivity)){
            viewPager.setCurrentItem(HUISHOU_TAB);
        }else{
            viewPager.setCurrentItem(ZHUANGU_TAB);
        }

    }

    /**
     * 设置标题
     *
     * @return 标题
     */
    @Override
    public CharSequence getCustomeTitle() {
        return "转股回售";
    }
}
