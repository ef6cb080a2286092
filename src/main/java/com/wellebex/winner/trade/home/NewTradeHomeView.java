/*
 * Builds a trade home screen with a view pager of up to two child pages, a stock page and a margin
 * page, and a menu bar of titles that stays in step with the pager. init inflates the layout, then
 * initChild builds the fragments, adapter, presenters and page listener, and only after that does
 * one of the two title setups run. Picking a menu item moves the pager. Picking a page checks the
 * matching menu item, logs two statistics events and refreshes that page's presenter. Both
 * fragments share one listener that shows or hides a masked account button.
 */
package com.wellebex.winner.trade.home;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.model.AccountInfo2;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.winner.business.base.AbstractBaseActivity;
import com.wellebex.winner.business.base.AbstractBaseFragment;
import com.wellebex.winner.business.base.BaseView;
import com.wellebex.winner.business.statistic.StatisticsHelper;
import com.wellebex.winner.business.hswidget.ScrollMenu.ScrollMenuBar;
import com.wellebex.winner.business.hswidget.ScrollMenu.ScrollMenuOnCheckedListenner;
import com.wellebex.winner.trade.R;
import com.wellebex.winner.trade.home.adapter.FragmentPagerPagerAdapter;
import com.wellebex.winner.trade.home.childView.MarginFragment;
import com.wellebex.winner.trade.home.childView.TradeFragment;
import com.wellebex.winner.trade.home.childView.TradeHomeChildPresenter;
import com.wellebex.winner.trade.home.childView.TradeHomeChildPresenter2;
import com.wellebex.winner.trade.home.childView.sx.MarginFragmentForSx;
import com.wellebex.winner.trade.home.childView.sx.StockFragmentFoxSx;
import com.wellebex.winner.trade.utils.TradeActivityRouter;

import java.util.ArrayList;
import java.util.List;

/**
 * The container, inflater and context used below are inherited fields, not declared here.
 */
public class NewTradeHomeView extends BaseView {
    protected ViewPager viewPager;
    protected ScrollMenuBar scrollMenuBar;
    /**
     * Holds a TradeFragment or the alternate-style stock fragment, chosen in initChild by
     * CommonUtils.isAlternateStyle().
     */
    private TradeFragment stockFragment;
    private MarginFragment marginFragment;
    private Button accountBtn;

    private TradeHomeChildPresenter2 tradePresenter;//股票presenter
    private TradeHomeChildPresenter marginPresenter;//融资融券presenter

    public NewTradeHomeView(Context context, String id, Bundle bundle) {
        super(context, id, bundle);
        init();
    }

    @Override
    protected void init() {
        container = (LinearLayout) inflater.inflate(R.layout.activity_trade_home_new, null);
        accountBtn = (Button) container.findViewById(R.id.account_button);
        scrollMenuBar = (ScrollMenuBar) container.findViewById(R.id.top_bar);
        viewPager = (ViewPager) findViewById(R.id.viewpage);
        // initChild runs first, so the pager already has its adapter and page listener when the
        // menu bar gets its titles and checked listener.
        initChild();
        if (CommonUtils.isAlternateStyle()) {
            initSxTitle();
        } else {
            initTitle();
        }
    }


    /**
     * Both fragments and both presenters are always created, but a fragment is added to the pager
     * at most once, for the first matching account. Page order follows the account list order.
     */
    private void initChild() {

        final List<AbstractBaseFragment> listFragment = new ArrayList<AbstractBaseFragment>();
        stockFragment = CommonUtils.isAlternateStyle() ? StockFragmentFoxSx.newInstance() : TradeFragment.newInstance();
        marginFragment = CommonUtils.isAlternateStyle() ? MarginFragmentForSx.newInstance() : MarginFragment.newInstance();
        // Entries that are neither primary nor secondary add no page. For example, entries
        // [secondary, primary, secondary] give the pages [margin, stock], so stock is at position
        // 1.
        List<AccountInfo2> accountList = AppConfigManager.getInstance().getTradeLoginConfig().getTradeEntries();
        for (AccountInfo2 accountInfo2 : accountList) {
            if (accountInfo2.isPrimary()){
                if (!listFragment.contains(stockFragment)) {
                    listFragment.add(stockFragment);
                }
            } else if (accountInfo2.isSecondary()){
                if (!listFragment.contains(marginFragment)) {
                    listFragment.add(marginFragment);
                }
            }
        }
        // The context must be an AbstractBaseActivity; any other context throws ClassCastException
        // here.
        FragmentManager fragmentManager = ((AbstractBaseActivity) context).getSupportFragmentManager();
        FragmentPagerPagerAdapter adapter = new FragmentPagerPagerAdapter(fragmentManager, listFragment);
        viewPager.setAdapter(adapter);

        // This is one listener shared by both fragments. An empty account hides the button; a
        // non-empty one shows the masked text and rebinds the click to open route "1-21-10" on
        // every change.
        OnAccountChangeListener onAccountChangeListener = new OnAccountChangeListener() {
            @Override
            public void onAccountChange(String accountInfo) {
                if (CommonUtils.isEmptyText(accountInfo)) {
                    accountBtn.setVisibility(View.GONE);
                    accountBtn.setText(CommonUtils.maskAccount(""));
                } else {
                    accountBtn.setText(CommonUtils.maskAccount(accountInfo));
                    accountBtn.setVisibility(View.VISIBLE);
                    accountBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            TradeActivityRouter.open(context,"1-21-10");
                        }
                    });
                }
            }
        };
        stockFragment.setOnAccountChangeListener(onAccountChangeListener);
        marginFragment.setOnAccountChangeListener(onAccountChangeListener);

        // Both presenters are created even when their fragment did not get a page. The page
        // listener and onResume can then call refresh without null checks.
        tradePresenter = new TradeHomeChildPresenter2(stockFragment);
        marginPresenter = new TradeHomeChildPresenter(marginFragment);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                scrollMenuBar.setChecked(position);
                // The page's fragment decides whether it is handled as the stock or the margin
                // page. Any other page only syncs the menu bar.
                if (listFragment.get(position) == stockFragment) {
                    StatisticsHelper.trackDefault(context, "TD000005");
                    StatisticsHelper.trackWebEvent(context, "TDSX0001", null);
                    tradePresenter.refresh();
                } else if (listFragment.get(position) == marginFragment) {
                    StatisticsHelper.trackDefault(context, "TD000006");
                    StatisticsHelper.trackWebEvent(context, "TDSX0002", null);
                    marginPresenter.refresh();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * In the standard style, the checkedId is passed straight to setCurrentItem as a page index,
     * so menu item positions must line up with pager positions.
     */
    protected void initTitle() {
        scrollMenuBar.setVisibility(View.VISIBLE);
        scrollMenuBar.setFocColor(R.color.white_list_bg);
        scrollMenuBar.setMenubarLayoutBackground(R.color.transparent);
        scrollMenuBar.setDefColor(R.color.white_list_bg);
        //监控但按钮被选中
        scrollMenuBar.setCheckedListener(new ScrollMenuOnCheckedListenner() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                scrollMenuBar.boldSelectedTitle(checkedId);
                viewPager.setCurrentItem(checkedId);
            }
        });
        scrollMenuBar.setText(getTitles().toArray(new String[0]));
        scrollMenuBar.specifyBackground();
    }

    /**
     * In the alternate style, the titles are set before the radio group is restyled, so the loop
     * below restyles the buttons that exist at that point. This listener only moves the pager and
     * does not bold the selected title.
     */
    protected void initSxTitle() {
        scrollMenuBar.setVisibility(View.VISIBLE);
        scrollMenuBar.setFocColor(R.color.white_list_bg);
        scrollMenuBar.setDefColor(R.color.white_list_bg);
        scrollMenuBar.setMenubarLayoutBackground(R.color.transparent);
        scrollMenuBar.setText(getTitles().toArray(new String[0]));
        scrollMenuBar.specifyBackground();
        // Reaches into the menu bar's first child to find its radio group and hides the index
        // layout next to it.
        RadioGroup radioGroup = (RadioGroup) scrollMenuBar.getChildAt(0).findViewById(R.id.radioGroup);
        scrollMenuBar.getChildAt(0).findViewById(R.id.index_layout).setVisibility(View.GONE);
        radioGroup.setBackgroundResource(R.drawable.sx_new_stock_title_bg);
        radioGroup.setGravity(Gravity.CENTER);
        // The group gets 4dp padding on every side, and each button gets 8dp horizontal and 1dp
        // vertical padding, converted with CommonUtils.dpToPx.
        radioGroup.setPadding(CommonUtils.dpToPx(4.0f), CommonUtils.dpToPx(4.0f), CommonUtils.dpToPx(4.0f), CommonUtils.dpToPx(4.0f));
        for (int i = 0; i < radioGroup.getChildCount(); i++) {
            RadioButton button = (RadioButton) radioGroup.getChildAt(i);
            button.setPadding(CommonUtils.dpToPx(8.0f), CommonUtils.dpToPx(1.0f), CommonUtils.dpToPx(8.0f), CommonUtils.dpToPx(1.0f));
            button.setBackgroundResource(R.drawable.sx_new_stock_title_tab_selector);
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            button.setGravity(Gravity.CENTER_VERTICAL);
        }
        //监控但按钮被选中
        scrollMenuBar.setCheckedListener(new ScrollMenuOnCheckedListenner() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                viewPager.setCurrentItem(checkedId);
            }
        });
    }

    /**
     * Builds title strings from the same trade entry list that initChild reads. Duplicates are
     * removed first, then entries with either of the two excluded names are skipped.
     */
    protected ArrayList<String> getTitles() {
        List<AccountInfo2> tempList = null;
        if (AppConfigManager.getInstance().getTradeLoginConfig().getTradeEntries().size() > 0) {
            tempList = new ArrayList<AccountInfo2>();
            // Reads the entry list again through AppConfigManager on each pass. Entries are
            // compared with contains, so equal entries keep only the first copy.
            for (int i = 0; i < AppConfigManager.getInstance().getTradeLoginConfig().getTradeEntries().size(); i++) {
                AccountInfo2 accountInfo = AppConfigManager.getInstance().getTradeLoginConfig().getTradeEntries().get(i);
                if (!tempList.contains(accountInfo)) {
                    tempList.add(accountInfo);
                }
            }
        }
        //标题数组
        List<AccountInfo2> request = tempList;
        ArrayList<String> titlis = new ArrayList<String>();

        //标题名称
        if (request != null && request.size() > 0) {
            for (int i = 0; i < request.size(); i++) {
                String name = request.get(i).getName();
                // For example, entries named [A, A, "股票期权"] give the titles [A].
                if (("股票期权".equals(name)) || "PBOX交易".equals(name)) {
                    continue;
                } else {
                    titlis.add(request.get(i).getName());
                }
            }

        }
        return titlis;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only positions 0 and 1 trigger a refresh: 0 refreshes the stock presenter and 1
        // refreshes the margin presenter, whichever fragment those pages hold.
        if (viewPager.getCurrentItem() == 0) {
            tradePresenter.refresh();
        } else if (viewPager.getCurrentItem() == 1) {
            marginPresenter.refresh();
        }
    }

    /**
     * Any index of 2 or more is ignored; smaller values are passed to the menu bar unchanged.
     */
    public void changeCurrentIndex(int index) {
        if(index < 2){
            scrollMenuBar.setChecked(index);
        }
    }
}
