/*
 * Builds a one-page trade screen for a limit buy. The layout's tab strip is hidden, and the pager
 * holds a single LimitBuyPage, which gets the "stock_key" Stock from the launching intent when one
 * is present. The activity's lifecycle drives that page through the TabPageAdapter: resume selects
 * page 0, pause stops the current page, and destroy tears the adapter down.
 */
package com.wellebex.sharetransfer.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.wellebex.common.model.Stock;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.hs_sharetransfer.R;
import com.wellebex.winner.business.hswidget.tab.TabPageAdapter;
import com.wellebex.winner.business.hswidget.tab.TabViewPager;
import com.wellebex.winner.trade.base.AbstractTradeActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 限价买入
 */
public class LimitBuyActivity extends AbstractTradeActivity {
    /**
     * Package-visible so that LimitSellActivity can put its own adapter on the same pager.
     */
    TabViewPager viewPager;

    @Override
    protected void onWellebexInitPage() {
        super.onWellebexInitPage();
        final View tabView = findViewById(R.id.tab_view);
        tabView.setVisibility(View.GONE);
        viewPager = (TabViewPager) findViewById(R.id.tab_pager);

        final List controllerList = new ArrayList<>();
        // The page is built with a null controller. The stock is handed over in a fresh Bundle
        // under the same "stock_key" key.
        final LimitBuyPage page = new LimitBuyPage(this, null);
        final Stock stock = (Stock) getIntent().getSerializableExtra("stock_key");
        if (stock != null) {
            final Bundle bundle = new Bundle();
            bundle.putSerializable("stock_key", stock);
            page.setBundle(bundle);
        }
        page.createKeyBoard(this);
        controllerList.add(page);
        final TabPageAdapter adapter = new TabPageAdapter(controllerList);
        viewPager.setAdapter(adapter);
    }

    @Override
    protected void onSetContentView(final Context context, final ViewGroup mainView) {
        // The layout is inflated into getMainLayout(), not into the mainView argument. It supplies
        // the tab_view and tab_pager ids that onWellebexInitPage looks up.
        View.inflate(context, R.layout.underline_tab_layout, getMainLayout());
    }

    @Override
    public void onResume() {
        super.onResume();
        // the Bundle form also resumes the page when it is the current one (its holdings query runs there)
        viewPager.setCurrentItem(0, (android.os.Bundle) null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ((TabPageAdapter) viewPager.getAdapter()).stop(viewPager.getCurrentItem());
    }

    @Override
    protected void onDestroy() {
        ((TabPageAdapter) viewPager.getAdapter()).destroy();
        super.onDestroy();
    }

    @Override
    public CharSequence getCustomeTitle() {
        // A missing or empty "title_name" extra falls back to the fixed buy title.
        return CommonUtils.isEmptyText((CharSequence) getIntent().getStringExtra("title_name")) ? "限价买入" : getIntent().getStringExtra("title_name");
    }

}
