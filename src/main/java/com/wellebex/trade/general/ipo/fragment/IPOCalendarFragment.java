/*
 * Builds a two-tab pager: today's subscriptions and the listed issues, each a list view created
 * with this fragment. A purchase-all button is shown only while the first tab is selected. When a
 * trade account is selected, the button routes to page 1-21-4-14-10 with today's items. Otherwise
 * it routes to page 1-21-1, carrying 1-21-4-14-10 as the next page.
 */
package com.wellebex.trade.general.ipo.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.trade.general.R;
import com.wellebex.trade.general.ipo.views.FutureCalendarListView;
import com.wellebex.trade.general.ipo.views.IPOTodayCalendarListView;
import com.wellebex.winner.business.base.AbstractBaseFragment;
import com.wellebex.winner.business.hswidget.tab.TabPageAdapter;
import com.wellebex.winner.business.hswidget.tab.TabView;
import com.wellebex.winner.business.hswidget.tab.TabViewPager;
import com.wellebex.winner.business.model.IPOPurchaseItem;
import com.wellebex.winner.trade.utils.TradeActivityRouter;
import com.wellebex.winner.trade.views.TradeQueryListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The calendar tab of the new-share hub: today's subscriptions and the listed issues (stocks,
 * bonds or both, after the hub's pageDataType), from the info server, with the subscribe-all
 * button that opens 1-21-4-14-10 with today's items. IPOCalendarSXFragment shows other tabs.
 */
@SuppressLint("ValidFragment")
public class IPOCalendarFragment extends AbstractBaseFragment {

    /**
     * The context passed to the constructor, not the fragment's own, is used for the list views
     * and page routing.
     */
    protected Context context;
    protected TabViewPager mTabPager;
    protected TabView htTabView;
    protected TabPageAdapter adapter;
    protected Button purchaseAll;
    protected TradeQueryListView queryListView;
    protected CodeQueryResponse tradeQuery;
    /**
     * Starts empty; it is the fallback list for purchase-all when the today view returns none.
     */
    protected List<IPOPurchaseItem> ipoPurchaseItems = new ArrayList<IPOPurchaseItem>();
    /**
     * Kept as a field so the click handler can read the items this view loaded.
     */
    private IPOTodayCalendarListView todayView;

    /**
     * Android recreates fragments through a no-argument constructor; this one takes the context
     * directly, which the ValidFragment suppression silences.
     */
    public IPOCalendarFragment(Context context) {
        this.context = context;
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ipo_calendar_activity, container, false);
        mTabPager = (TabViewPager) view.findViewById(R.id.tab_pager);
        htTabView = (TabView) view.findViewById(R.id.tab_view);
        purchaseAll = (Button) view.findViewById(R.id.purchase_all);
        // The stock list and entrust panes of the shared layout stay hidden on this screen.
        view.findViewById(R.id.new_stock_list).setVisibility(View.GONE);
        view.findViewById(R.id.trade_enable_entrustview).setVisibility(View.GONE);
        return view;
    }

    @Override
    protected void onWellebexInitPage() {
        List<String> tabItems = new ArrayList<String>();
        tabItems.add("今日申购");
        tabItems.add("上市新股");
        // The tab titles and the views added below must stay in the same order.
        htTabView.setTabItems(tabItems);

        todayView = new IPOTodayCalendarListView(context, this);
        todayView.setActivity(getActivity());
        List<View> views = new ArrayList<View>();
        views.add(todayView);
        views.add(new FutureCalendarListView(context, this));
        adapter = new TabPageAdapter(views);
        mTabPager.setAdapter(adapter);
        mTabPager.setTabView(htTabView);
        mTabPager.setOnpageChageListener(new TabViewPager.OnpageChageListener() {
            @Override
            public void pageChage(int index) {
                // Only page 0, today's subscriptions, shows the purchase-all button.
                purchaseAll.setVisibility(index == 0 ? View.VISIBLE : View.GONE);
            }
        });

        purchaseAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Without a selected account, page 1-21-1 opens first and carries the target page
                // id; no items are sent.
                if (AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount() == null) {
                    intent.putExtra("next_activity_id", "1-21-4-14-10");
                    TradeActivityRouter.open(context, "1-21-1", intent);
                    return;
                }
                Bundle bundle = new Bundle();
                // The today view's items take priority; the fragment's own list is used only when
                // that returns null.
                List<IPOPurchaseItem> items = todayView.getIpoPurchaseItems() != null
                        ? todayView.getIpoPurchaseItems() : ipoPurchaseItems;
                // The list must be Serializable, as ArrayList is, or this cast throws.
                bundle.putSerializable("purchase_all", (Serializable) items);
                intent.putExtras(bundle);
                TradeActivityRouter.open(context, "1-21-4-14-10", intent);
            }
        });
    }

    /** Asks the trade server for the issues on subscription (the SX calendar does). */
    public void requetStockList() {
    }

    /** Adds the issues of a new-issue list reply to ipoPurchaseItems (the SX calendar does). */
    public void setItem(CodeQueryResponse tradeQuery) {
    }

    public void setPurchaseBtnEnable(boolean isEnable) {
        // purchaseAll exists only after onCreateContentView, so this method must not run before
        // it.
        purchaseAll.setEnabled(isEnable);
    }
}
