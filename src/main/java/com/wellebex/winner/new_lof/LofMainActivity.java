/*
 * Hosts four LOF trade pages (subscribe, purchase, redeem and withdraw) as fragments in a
 * swipeable pager, with a sliding tab strip and a refresh button in the header. onWellebexInitPage
 * builds the views first and then the data. initView creates the fragments, the adapter and the
 * tabs. initData then gives each fragment a presenter built on the model from
 * LofModel.getInstance(), and uses the intent's "activity_id" extra to choose the opening tab. The
 * tab constants double as pager positions, so the fragment order in initView must match them.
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
import com.wellebex.winner.new_lof.purchase.LofPurchaseFragment;
import com.wellebex.winner.new_lof.purchase.LofPurchasePresenter;
import com.wellebex.winner.new_lof.redeem.LofRedeemFragment;
import com.wellebex.winner.new_lof.redeem.LofRedeemPresenter;
import com.wellebex.winner.new_lof.subscribe.LofSubscribeFragment;
import com.wellebex.winner.new_lof.subscribe.LofSubscribePresenter;
import com.wellebex.winner.new_lof.withdraw.LofWithdrawFragment;
import com.wellebex.winner.new_lof.withdraw.LofWithdrawPresenter;
import com.wellebex.winner.trade.base.AbstractTradeActivity;
import com.wellebex.winner.trade.utils.ViewAnimUtils;

import java.util.ArrayList;
import java.util.List;

public class LofMainActivity extends AbstractTradeActivity {

    HsBaseFragmentPagerAdapter pagerAdapter;
    SlidingTabLayout tabView;
    ViewPager viewPager;
    List<IndicatorTab> tabs;
    LofSubscribeFragment subscribeFragment;
    LofPurchaseFragment purchaseFragment;
    LofRedeemFragment redeemFragment;
    LofWithdrawFragment withdrawFragment;

    LofSubscribePresenter subscribePresenter;
    LofPurchasePresenter purchasePresenter;
    LofRedeemPresenter redeemPresenter;
    LofWithdrawPresenter withdrawPresenter;


    /**
     * Pager positions. They must match the order the fragments are added to the adapter list in
     * initView, and they are also the indices given to the tabs.
     */
    private static final int SUBSCRIBE_TAB = 0;
    private static final int PURCHASE_TAB = 1;
    private static final int REDEEM_TAB = 2;
    private static final int WITHDRAW_TAB = 3;


    @Override
    protected void onSetContentView(Context applicationContext, ViewGroup businessLayout) {
        // Inflates the shared pager layout into the base class's main layout rather than into
        // businessLayout; initView later looks up tab_view and tab_pager inside it.
        View.inflate(applicationContext, R.layout.trade_sliding_view_pager, getMainLayout());
    }

    @Override
    protected void onWellebexInitPage() {
        super.onWellebexInitPage();
        // initView must run first, because initData hands the fragments it creates to presenters
        // and moves the pager it finds.
        initView();
        initData();
    }

    @Override
    protected void createTitleView() {
        super.createTitleView();
        // The button's tag must match the string onHeaderClick compares against, or taps on it are
        // ignored here.
        mHeaderView.setButtons(1, new HeaderTypeName(
                "head_btn_refresh", null));
    }

    @Override
    public void onHeaderClick(String tag) {
        super.onHeaderClick(tag);
        if ("head_btn_refresh".equals(tag)) {
            ViewAnimUtils.startRefreshAnimation(mHeaderView.findViewWithTag("head_btn_refresh"));
            // The current pager position picks which page reloads. For example, position 2
            // refreshes the redeem fragment, and a position outside 0 to 3 falls through the
            // switch doing nothing.
            int i = viewPager.getCurrentItem();
            switch (i) {
                case SUBSCRIBE_TAB:
                    subscribeFragment.refresh();
                    break;
                case PURCHASE_TAB:
                    purchaseFragment.refresh();
                    break;
                case REDEEM_TAB:
                    redeemFragment.refresh();
                    break;
                case WITHDRAW_TAB:
                    withdrawPresenter.refresh();
                    break;
            }
        }
    }

    @Override
    public CharSequence getCustomeTitle() {
        // The title is the caption of config item "1-21-51" in the "general" group, the same one
        // LofSplitMergeActivity uses.
        return AppConfigManager.getInstance().getTradeSysConfig().getConfigItem("general", "1-21-51").getCaption();
    }



    /**
     * Takes a pager position from the tab constants; a value outside 0 to 3 is handled by
     * ViewPager itself.
     */
    public void changeTab(int index) {
        viewPager.setCurrentItem(index);
    }


    void initView() {
        tabView = (SlidingTabLayout) findViewById(R.id.tab_view);
        viewPager = (ViewPager) findViewById(R.id.tab_pager);

        subscribeFragment = LofSubscribeFragment.newInstance();
        purchaseFragment = LofPurchaseFragment.newInstance();
        redeemFragment = LofRedeemFragment.newInstance();
        withdrawFragment = LofWithdrawFragment.newInstance();

        List<AbstractBaseFragment> list = new ArrayList<>();
        list.add(subscribeFragment);
        list.add(purchaseFragment);
        list.add(redeemFragment);
        list.add(withdrawFragment);

        // The adapter shows fragments in list order, so the list index of each fragment equals its
        // tab constant.
        pagerAdapter = new HsBaseFragmentPagerAdapter(getSupportFragmentManager());
        pagerAdapter.setFragments(list);
        viewPager.setAdapter(pagerAdapter);
        tabs = new ArrayList<>();
        IndicatorTab tab0 = new IndicatorTab();
        tab0.setIndex(SUBSCRIBE_TAB);
        tab0.setTitle(getString(R.string.subscribe_label));
        tabs.add(tab0);

        IndicatorTab tab1 = new IndicatorTab();
        tab1.setIndex(PURCHASE_TAB);
        tab1.setTitle(getString(R.string.purchase_label));
        tabs.add(tab1);

        IndicatorTab tab2 = new IndicatorTab();
        tab2.setIndex(REDEEM_TAB);
        tab2.setTitle(getString(R.string.redeem_label));
        tabs.add(tab2);

        IndicatorTab tab3 = new IndicatorTab();
        tab3.setIndex(WITHDRAW_TAB);
        tab3.setTitle(getString(R.string.withdraw_label));
        tabs.add(tab3);

        // Binds the tab strip to the pager using the four tabs, whose indices line up with the
        // pager positions.
        tabView.setViewPager(viewPager, tabs);
    }

    void initData(){
        // Each presenter receives the fragment it drives, so the fragments created in initView
        // must already exist.
        subscribePresenter = new LofSubscribePresenter(LofModel.getInstance(), subscribeFragment);
        purchasePresenter = new LofPurchasePresenter(LofModel.getInstance(), purchaseFragment);
        redeemPresenter = new LofRedeemPresenter(LofModel.getInstance(), redeemFragment);
        withdrawPresenter = new LofWithdrawPresenter(LofModel.getInstance(), withdrawFragment);
        // "1-21-51-1", "-2", "-3" and "-11" select subscribe, purchase, redeem and withdraw. An
        // absent or unmatched value leaves the pager on its first page.
        String fromActity = getIntent().getStringExtra("activity_id");
        if("1-21-51-1".equals(fromActity)){
            viewPager.setCurrentItem(SUBSCRIBE_TAB);
        }else if("1-21-51-2".equals(fromActity)){
            viewPager.setCurrentItem(PURCHASE_TAB);
        }else if("1-21-51-3".equals(fromActity)){    //赎回
            viewPager.setCurrentItem(REDEEM_TAB);
        }else if("1-21-51-11".equals(fromActity)){
            viewPager.setCurrentItem(WITHDRAW_TAB);
        }
    }
}
