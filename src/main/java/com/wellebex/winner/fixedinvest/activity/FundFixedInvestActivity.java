/*
 * Trade activity that shows two labelled pages in a ViewPager under a scroll menu bar, plus a
 * header text button that opens route "1-21-54-3". onWellebexInitPage finds the menu bar and pager
 * and wires page changes back to the menu. It also makes a page change load the selected page.
 * onResume sets the menu labels, creates both pages and installs a fresh adapter. The menu and the
 * pager keep each other in step: checking a menu item moves the pager, and selecting a page checks
 * the matching menu item.
 */
package com.wellebex.winner.fixedinvest.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.wellebex.winner.business.hswidget.HsViewPagerAdapter;
import com.wellebex.winner.business.hswidget.ScrollMenu.ScrollMenuOnCheckedListenner;
import com.wellebex.winner.business.hswidget.header.HeaderTypeName;
import com.wellebex.winner.fixedinvest.views.FundFixedInvestPage;
import com.wellebex.winner.fixedinvest.views.FundFixedUnInvestPage;
import com.wellebex.winner.business.hswidget.ScrollMenu.ScrollMenuBar;
import com.wellebex.winner.fund.R;
import com.wellebex.winner.trade.base.AbstractTradeActivity;
import com.wellebex.winner.trade.utils.TradeActivityRouter;

import java.util.ArrayList;

/**
 * 基金定投
 */
public class FundFixedInvestActivity extends AbstractTradeActivity {

    private ScrollMenuBar scrollMenuBar;
    private ViewPager viewPager;
    private FundFixedInvestPage investPage;
    private FundFixedUnInvestPage unInvestPage;
    private String tag = "FundFixedInvestActivity";

    @Override
    protected void onSetContentView(Context context, ViewGroup container) {
        View.inflate(this, R.layout.stock_tab_activity, getMainLayout());
    }

    @Override
    protected void createTitleView() {
        super.createTitleView();
        HeaderTypeName ht = new HeaderTypeName("head_text", getResources().getString(R.string.add));
        // ht carries the type "head_text", the value onHeaderClick compares against to open the
        // route.
        mHeaderView.setButtons(1, ht);
    }

    @Override
    public void onHeaderClick(String type) {
        super.onHeaderClick(type);
        if ("head_text".equals(type)) {
            Intent intent = new Intent();
            // The TAG extra passes this activity's tag string to the screen opened by the router.
            intent.putExtra("TAG", tag);
            TradeActivityRouter.open(this, "1-21-54-3", intent);
        }
    }

    @Override
    protected void onWellebexInitPage() {
        super.onWellebexInitPage();
        scrollMenuBar = (ScrollMenuBar) findViewById(R.id.top_bar);
        scrollMenuBar.setFocColor(R.color.red);
        viewPager = (ViewPager) this.findViewById(R.id.viewpage);
        // The listener reads investPage and unInvestPage, which are assigned only in onResume. It
        // therefore relies on onResume having run before the first page selection.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                scrollMenuBar.setChecked(position);
                // Position 0 re-runs init on the first page; any other position (here only 1)
                // calls loadData on the second page.
                if (position == 0) {
                    investPage.init();
                } else {
                    unInvestPage.loadData();
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // This runs on every resume, so both page objects and the adapter are rebuilt each time
        // and the earlier page instances are replaced.
        ArrayList<View> viewArray = new ArrayList<View>();
        ArrayList<String> textArray = new ArrayList<String>();
        textArray.add("已定投产品");
        textArray.add("可投产品");
        scrollMenuBar.setText(textArray);
        scrollMenuBar.setCheckedListener(new ScrollMenuOnCheckedListenner() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // checkedId is passed straight to setCurrentItem as the page index.
                viewPager.setCurrentItem(checkedId);
            }
        });

        investPage = new FundFixedInvestPage(this);
        // The order of viewArray fixes the page indices: investPage is 0 and unInvestPage is 1,
        // matching the label order and the position check in onPageSelected.
        viewArray.add(investPage);
        unInvestPage = new FundFixedUnInvestPage(this);
        viewArray.add(unInvestPage);

        HsViewPagerAdapter adapter = new HsViewPagerAdapter();
        adapter.setPageList(viewArray);
        viewPager.setAdapter(adapter);
    }
}
