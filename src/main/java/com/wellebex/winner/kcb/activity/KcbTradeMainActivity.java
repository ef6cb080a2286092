/*
 * Hosts the after-hours trading screen as tab pages in a TabViewPager, linked to a
 * SlidingTabLayout. onWellebexInitPage asks TradeBusinessFactory for a TradeMainBusiness by
 * activity id, builds its pages into a TabPageAdapter and attaches four titles from
 * getSlidingModels. The intent's "index" extra picks the first tab, and a "stock_key" Stock is
 * handed to that page in a Bundle. Pages are resumed when the activity resumes and when a
 * different tab is selected, and on destroy the adapter stops the current page and is destroyed. A
 * header refresh button is shown only on the first three tabs and forwards clicks to the current
 * page.
 */
package com.wellebex.winner.kcb.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.wellebex.common.model.Stock;
import com.wellebex.widget.indicator.IndicatorTab;
import com.wellebex.widget.indicator.OnTabSelectListener;
import com.wellebex.widget.indicator.SlidingTabLayout;
import com.wellebex.winner.business.hswidget.header.HeaderTypeName;
import com.wellebex.winner.business.hswidget.tab.TabPage;
import com.wellebex.winner.business.hswidget.tab.TabPageAdapter;
import com.wellebex.winner.business.hswidget.tab.TabViewPager;
import com.wellebex.winner.business.hswidget.tab.TabViewPagerController;
import com.wellebex.winner.kcb.R;
import com.wellebex.winner.kcb.factory.TradeBusinessFactory;
import com.wellebex.winner.trade.base.AbstractTradeActivity;
import com.wellebex.winner.trade.inter.TradeMainBusiness;
import com.wellebex.winner.trade.utils.ViewAnimUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 科创板（盘后交易） 主界面，承载多个tab
 */
public class KcbTradeMainActivity extends AbstractTradeActivity implements OnTabSelectListener ,TabViewPagerController{
    /**
     * ViewPager
     */
    private TabViewPager tabViewPager;

    /**
     * tab菜单
     */
    private SlidingTabLayout tabView;

    /**
     * 不同产品的MainBusiness接口的实现
     */
    private TradeMainBusiness mBusiness;

    private List<TabPage> pages;

    /**
     * Last selected tab; onTabSelect resumes a page only when the position differs from this.
     */
    private int prePosition;

    @SuppressWarnings("unchecked")
    @Override
    protected void onSetContentView(Context context, ViewGroup root) {
        // The layout is inflated into getMainLayout(), not the root argument.
        View.inflate(context, R.layout.kcb_main_layout, getMainLayout());
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onWellebexInitPage() {
        super.onWellebexInitPage();
        // Defaults to 0; the same extra also picks the refresh button's visibility in
        // createTitleView.
        int index = getIntent().getIntExtra("index",0);

        mBusiness = TradeBusinessFactory.createMainBusiness(getActivityId());// 构造MainBusiness
        tabView = (SlidingTabLayout) findViewById(R.id.kcb_tab_view);// 获取tab view
        tabView.setOnTabSelectListener(this);

        tabViewPager = (TabViewPager) findViewById(R.id.tab_pager);
        // Pages and the adapter exist only when the factory returns a business for this activity
        // id.
        if (mBusiness != null) {
            pages = mBusiness.getTabPages(this, this);

            Stock mStock = (Stock) getIntent().getSerializableExtra("stock_key");
            if(mStock!=null){
                // index must be a valid position in pages, or get throws
                // IndexOutOfBoundsException.
                TabPage keyBoardPage = pages.get(index);
                Bundle bundle = new Bundle();
                bundle.putSerializable("stock_key",mStock);
                keyBoardPage.setBundle(bundle);
            }
            TabPageAdapter pageAdapter = new TabPageAdapter(pages);//adapter

            tabViewPager.setAdapter(pageAdapter);
        }
        // Titles come from getSlidingModels, not from the business, so their order must match the
        // page order.
        tabView.setViewPager(tabViewPager, getSlidingModels());//设置viewpager
        tabViewPager.setCurrentItem(index);
        // Set to the initial tab so a later onTabSelect for that same position does not resume the
        // page again after the resume below.
        this.prePosition = index;
        // 当前的tabPage调用resume方法
        TabPageAdapter adapter = (TabPageAdapter) tabViewPager.getAdapter();
        adapter.resume(tabViewPager.getCurrentItem());
    }
    @Override
    protected void createTitleView() {
        super.createTitleView();
        // The tag "head_btn_refresh" is how showTitleRefreshBtn and onHeaderClick find this
        // button.
        mHeaderView.setButtons(1, new HeaderTypeName("head_btn_refresh", null));
        showTitleRefreshBtn(getIntent().getIntExtra("index",0));
    }
    private void showTitleRefreshBtn(int index){
        if(mHeaderView != null){
            int visibility = View.GONE;
            // Tabs 0–2 (买入, 卖出, 撤单) show the button; for example index 3 (查询) leaves it GONE.
            if(index < 3){
                visibility = View.VISIBLE;
            }
            mHeaderView.setButtonVisibility("head_btn_refresh", visibility);
        }
    }
    @Override
    public void onHeaderClick(String tag) {
        super.onHeaderClick(tag);
        if("head_btn_refresh".equals(tag)){
            // Spins the refresh icon, then lets the current page do its own refresh.
            View title = mHeaderView.findViewWithTag("head_btn_refresh");
            ViewAnimUtils.startRefreshAnimation(title);
            getCurrentTabPage().onTitleRightBtnClick();
        }
    }
    private TabPage getCurrentTabPage(){
        TabPageAdapter adapter = (TabPageAdapter) tabViewPager.getAdapter();
        if (adapter == null || adapter.geTabPages() == null) {
            return null;
        }
        int index = tabViewPager.getCurrentItem();
        // An index of -1 is treated as no current page.
        if (-1 == index) {
            return null;
        }
        return adapter.geTabPages().get(index);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // 当前的tabPage调用resume方法
        TabPageAdapter adapter = (TabPageAdapter) tabViewPager.getAdapter();
        // Runs on every resume, including right after the resume done in onWellebexInitPage.
        adapter.resume(tabViewPager.getCurrentItem());
    }

    public List<IndicatorTab> getSlidingModels(){

        // Four tabs in the order buy, sell, withdraw, query.
        List<IndicatorTab> models = new ArrayList<IndicatorTab>();

        IndicatorTab tabImp1 = new IndicatorTab();
        tabImp1.setTitle("买入");
        models.add(tabImp1);

        IndicatorTab tabImp2 = new IndicatorTab();
        tabImp2.setTitle("卖出");
        models.add(tabImp2);

        IndicatorTab tabImp3 = new IndicatorTab();
        tabImp3.setTitle("撤单");
        models.add(tabImp3);

        IndicatorTab tabImp4 = new IndicatorTab();
        tabImp4.setTitle("查询");
        models.add(tabImp4);

        return models;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onTabChange(String activityId, Bundle bundle) {
        if (mBusiness != null) {
            // -1 means the business has no tab for that id, and nothing changes; otherwise pager
            // and tab strip are both moved so they stay in step.
            int index = mBusiness.getTabIndexByActivityId(activityId);
            if (index != -1) {
                tabViewPager.setCurrentItem(index, bundle);
                tabView.setCurrentTab(index);// 设置当前选中项
            }
        }
    }

    @Override
    protected void onDestroy() {
        TabPageAdapter adapter = (TabPageAdapter) tabViewPager.getAdapter();
        // The current page is stopped before the adapter is destroyed, and both happen before
        // super.onDestroy.
        adapter.stop(tabViewPager.getCurrentItem());
        adapter.destroy();
        super.onDestroy();
    }

    @Override
    public CharSequence getCustomeTitle() {
        return "盘后交易";
    }

    @Override
    public void onTabSelect(int position, View view) {
        // Reselecting the same tab is ignored; a new tab resumes its page and updates the refresh
        // button's visibility.
        if (prePosition != position) {
            this.prePosition = position;
            TabPage page = pages.get(position);
            page.resume();
            showTitleRefreshBtn(position);
        }
    }

    @Override
    public void onTabReselect(int position, View view) {
    }
}
