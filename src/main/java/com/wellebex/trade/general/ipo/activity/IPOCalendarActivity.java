/*
 * Shows new-stock subscription data in one of two layouts chosen by the activity id, plus a button
 * that forwards the subscribable items to a batch purchase page. For two specific ids the tab
 * strip is hidden and this activity sends the query itself; each reply is parsed into
 * ipoPurchaseItems and also handed to the flat list view. For any other id, three calendar views
 * fill a tab pager and this activity sends no query. The reply handler, the row click and the
 * purchase button all read the shared tradeQuery and ipoPurchaseItems, so the button forwards
 * whichever list is filled when it is pressed.
 */
package com.wellebex.trade.general.ipo.activity;


import com.wellebex.common.network.MacsRequests;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.network.HsHandler;
import com.wellebex.trade.general.R;
import com.wellebex.trade.general.ipo.views.CompleteCalendarListView;
import com.wellebex.trade.general.ipo.views.FutureCalendarListView;
import com.wellebex.trade.general.ipo.views.TodayCalendarListView;
import com.wellebex.winner.business.base.AbstractBaseActivity;
import com.wellebex.winner.business.hswidget.tab.TabPageAdapter;
import com.wellebex.winner.business.hswidget.tab.TabView;
import com.wellebex.winner.business.hswidget.tab.TabViewPager;
import com.wellebex.winner.business.model.IPOPurchaseItem;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.common.utils.NumberUtils;
import com.wellebex.winner.trade.utils.TradeActivityRouter;
import com.wellebex.winner.trade.utils.TradeUtils;
import com.wellebex.winner.trade.views.TradeListItemDetailWindow;
import com.wellebex.winner.trade.views.TradeQueryListView;
import com.wellebex.winner.trade.views.entrustview.TradeEnableEntrustView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * <p><b>Title</b>:IPOCalendarActivity</p>
 * <p><b>Description</b>: IPO日历</p>
 */
public class IPOCalendarActivity extends AbstractBaseActivity {

    private TabViewPager mTabPager;
    /**
     * Filled by setItem in flat mode and sent by the purchase button when there is no today page;
     * rows from every reply are appended here.
     */
    private List<IPOPurchaseItem> ipoPurchaseItems = new ArrayList<>();
    private TradeQueryListView queryListView;
    /**
     * Latest parsed reply; the row click reads it, so a detail window always shows data from the
     * most recent reply.
     */
    private CodeQueryResponse tradeQuery;
    private Button purchaseAll;

    private TodayCalendarListView todayListView;

    /**
     * Parses the body on the handler's thread and then posts only the view updates to the UI
     * thread. An empty reply skips setItem and the button enabling but is still passed to the list
     * view.
     */
    private Handler mHandler = new HsHandler() {
        @Override
        public void hsHandleMessage(Message msg) {
            INetworkEvent event = (INetworkEvent) msg.obj;
            tradeQuery = new CodeQueryResponse(event.getMessageBody());
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (tradeQuery.getRowCount() > 0) {
                        setItem(tradeQuery);
                        setPurchaseBtnEnable(true);
                    }
                    if (queryListView != null) {
                        queryListView.setDataSet(tradeQuery);
                    }
                }
            });
        }

        // A failed request leaves the list and the button as they were.
        @Override
        public void errorResult() {

        }
    };

    @Override
    protected void onWellebexInitPage() {

        TradeEnableEntrustView enableEntrustView = (TradeEnableEntrustView) findViewById(R.id.trade_enable_entrustview);
        // The available-funds view is shown and loaded only when a trading account is selected.
        if (AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount() != null) {
            enableEntrustView.setViewVisibility(View.VISIBLE);
            // 可用
            enableEntrustView.loadData();
        }
        TabView tabView = (TabView) findViewById(R.id.tab_view);
        mTabPager = (TabViewPager) findViewById(R.id.tab_pager);

        queryListView = (TradeQueryListView) findViewById(R.id.new_stock_list);
        queryListView.initViews();
        queryListView.setItemClick(new TradeQueryListView.OnItemClick() {

            @Override
            public void onItemClick(int position) {
                // A new window is built on each click and shows the row at the clicked position
                // taken from tradeQuery.
                TradeListItemDetailWindow detailWindow = new TradeListItemDetailWindow(IPOCalendarActivity.this);
                detailWindow.setTitle("申购详情");
                detailWindow.setData(tradeQuery, position);
                detailWindow.show();
            }
        });
        purchaseAll = (Button) findViewById(R.id.purchase_all);
        List<String> tabs = new ArrayList<String>();
        List<View> viewList = new ArrayList<View>();

        // Flat mode: these two activity ids show the single list and start the query at once, and
        // todayListView stays null, which the button handler checks for.
        if (getActivityId().equals("1-21-4-14-7") || getActivityId().equals("1-21-9-1-19")) {
            tabView.setVisibility(View.GONE);
            mTabPager.setVisibility(View.GONE);
            queryListView.setVisibility(View.VISIBLE);
            requetStockList();
        } else {
            // Tab mode: the three calendar views are created here and this activity sends no query
            // of its own.
            queryListView.setVisibility(View.GONE);
            tabs.add("申购中");
            tabs.add("未发行");
            tabs.add("未上市");
            tabView.setTabItems(tabs);

            todayListView = new TodayCalendarListView(this);
            FutureCalendarListView futureListView = new FutureCalendarListView(this);
            CompleteCalendarListView completeListView = new CompleteCalendarListView(this);
            // Pager order is today, complete, future, so page index 0 is always the today view
            // whose items the button sends.
            viewList.add(todayListView);
            viewList.add(completeListView);
            viewList.add(futureListView);

            // Hands this activity to the today view, giving it access to public methods such as
            // setPurchaseBtnEnable.
            todayListView.setActivity(this);
        }

        // The adapter is set in both modes; in flat mode viewList is empty, so the hidden pager
        // has no pages.
        TabPageAdapter adapter = new TabPageAdapter(viewList);
        mTabPager.setAdapter(adapter);
        mTabPager.setTabView(tabView);
        mTabPager.setOnpageChageListener(new TabViewPager.OnpageChageListener() {
            @Override
            public void pageChage(int index) {
                // The button is visible only on page 0, the today view.
                if (index == 0) {
                    purchaseAll.setVisibility(View.VISIBLE);
                } else {
                    purchaseAll.setVisibility(View.GONE);
                }
            }
        });

        purchaseAll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // Three checks run in order: user login required, then no selected trading
                // account, then the purchase itself. Each of the first two opens a login route
                // with this activity's id as next_activity_id and then finishes this activity.
                if (AppConfigManager.getInstance().getDataConfig().isUserLoginRequired()) {
                    Intent intent = new Intent();
                    intent.putExtra("next_activity_id", getActivityId());
                    // user_active_mode 1 opens one login route; any other value opens the other.
                    if (AppConfigManager.getInstance().getParamConfig().getInt("user_active_mode") == 1) {
                        TradeActivityRouter.open(IPOCalendarActivity.this, "1-875", intent);
                    } else {
                        TradeActivityRouter.open(IPOCalendarActivity.this, "1-3", intent);
                    }
                    finish();
                } else if (AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount() == null) {
                    Intent intent = new Intent();
                    intent.putExtra("next_activity_id", getActivityId());
                    TradeActivityRouter.open(IPOCalendarActivity.this, "1-21-1", intent);
                    finish();
                } else {

                    Intent intent = new Intent();

                    Bundle bundle = new Bundle();
                    // In tab mode the today page's list is sent. In flat mode todayListView is null,
                    // so the items parsed by setItem are sent. Either list must be Serializable
                    // for the cast to hold.
                    if (todayListView != null && todayListView.getIpoPurchaseItems() != null) {
                        bundle.putSerializable("purchase_all", (Serializable) todayListView.getIpoPurchaseItems());
                    } else {
                        bundle.putSerializable("purchase_all", (Serializable) ipoPurchaseItems);
                    }

                    intent.putExtras(bundle);
                    // Unlike the two login branches, this branch does not finish the calendar, so
                    // it stays under the purchase page.
                    TradeActivityRouter.open(IPOCalendarActivity.this, "1-21-4-14-10", intent);
                }
            }
        });
    }

    @Override
    protected void onSetContentView(Context context, ViewGroup view) {
        View.inflate(context, R.layout.ipo_calendar_activity, getMainLayout());
    }

    /**
     * Public so that code holding this activity can toggle the button; inside this class it is
     * only called with true.
     */
    public void setPurchaseBtnEnable(boolean enable) {
        if (enable) {
            purchaseAll.setEnabled(true);
        } else {
            purchaseAll.setEnabled(false);
        }
    }

    /**
     * 查询可申购新股列表
     */
    private void requetStockList() {
        // Example: with no account or type id 1 the id stays 103, type 2 also gives 103, and only
        // type 3 switches it to 112.
        int funcId = 103;

        if (AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount() != null
                && AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getAccountInfo2().getTypeId() != 1) {
            if (AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getAccountInfo2().getTypeId() == 3) {
                funcId = 112;
            } else {
                funcId = 103;
            }
        }

        // The same object carries the request fields; setting position_str to an empty string is
        // the only field set before sending.
        final CodeQueryResponse queryCompanyAction = new CodeQueryResponse(funcId, 107);
        queryCompanyAction.setStringValue("position_str", "");

        MacsRequests.sendBusinessWith(queryCompanyAction, mHandler, true);
    }

    /**
     * Turns each reply row into an IPOPurchaseItem by moving the row index and reading its columns
     * by name.
     */
    private void setItem(CodeQueryResponse dataSet) {
        for (int i = 0; i < dataSet.getRowCount(); i++) {
            dataSet.setRowIndex(i);
            IPOPurchaseItem item = new IPOPurchaseItem();
            item.setStockName(dataSet.getStringValue("stock_name"));
            item.setStockCode(dataSet.getStringValue("stock_code"));
            String purchasePrice = dataSet.getStringValue("last_price");
            String stockPrice = "--";
            try {
                // On any formatting error the price keeps its "--" placeholder instead of aborting
                // the loop.
                stockPrice = TradeUtils.formatAmountWithScale(purchasePrice, 2);
            } catch (Exception e) {

            }
            item.setMaxPurchaseAmount(dataSet.getStringValue("high_amount"));
            // Passes 1 as the fallback unit when store_unit cannot be parsed.
            item.setUnit(NumberUtils.parseInt(dataSet.getStringValue("store_unit"), 1));
            item.setPurchasePrice(stockPrice);
            item.setMaketType(dataSet.getStringValue("exchange_type"));
            ipoPurchaseItems.add(item);
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the page that is currently shown before destroying the adapter, and does both
        // before super.onDestroy.
        TabPageAdapter adapter = (TabPageAdapter) mTabPager.getAdapter();
        adapter.stop(mTabPager.getCurrentItem());
        adapter.destroy();
        super.onDestroy();
    }

}
