/*
 * Shows a three-tab pager of IPO calendar lists and fetches a list of issues that the purchase-all
 * button hands to another trade screen. onWellebexInitPage builds the three list views and sends
 * the query, then wires the pager and the button. The reply arrives on mHandler and is parsed into
 * the inherited tradeQuery. On the UI thread its rows are appended to the inherited
 * ipoPurchaseItems through setItem, and the whole response is also given to queryListView. The
 * purchase-all click serialises the first tab's items, or ipoPurchaseItems when those are null,
 * into the intent it routes with.
 */
package com.wellebex.trade.general.ipo.fragment;


import com.wellebex.common.network.MacsRequests;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.network.HsHandler;
import com.wellebex.common.utils.ActionRecorder;
import com.wellebex.trade.general.ipo.activity.IPONewStockActivity;
import com.wellebex.trade.general.ipo.views.FutureSXCalendarListView;
import com.wellebex.trade.general.ipo.views.ListedSoonCalendarListView;
import com.wellebex.trade.general.ipo.views.MarketPerformCalendarListView;
import com.wellebex.winner.business.hswidget.tab.TabPageAdapter;
import com.wellebex.winner.business.model.IPOPurchaseItem;
import com.wellebex.common.config.VoteItem;
import com.wellebex.winner.trade.request.TradeRequests;
import com.wellebex.winner.trade.utils.TradeActivityRouter;
import com.wellebex.winner.trade.utils.TradeUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class IPOCalendarSXFragment extends IPOCalendarFragment {

    private ListedSoonCalendarListView listedSoonView;


    /**
     * Receives the reply to the request sent in requetStockList; msg.obj is expected to be an
     * INetworkEvent.
     */
    private Handler mHandler = new HsHandler() {
        @Override
        public void hsHandleMessage(Message msg) {
            INetworkEvent event = (INetworkEvent) msg.obj;
            // The reply is parsed before the activity check, so tradeQuery is updated even when
            // the fragment is no longer attached; only the view updates are skipped.
            tradeQuery = new CodeQueryResponse(event.getMessageBody());
            Activity activity = getActivity();
            if (activity == null) {
                return;
            }
            // Handler callbacks may run off the main thread, so list and view changes are posted
            // to the UI thread.
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // An empty reply adds no items, but queryListView still receives it and can
                    // show the empty result.
                    if (tradeQuery.getRowCount() > 0) {
                        setItem(tradeQuery);
                    }
                    if (queryListView != null) {
                        queryListView.setDataSet(tradeQuery);
                    }
                }
            });
        }

        @Override
        public void errorResult() {

        }

    };

    public IPOCalendarSXFragment(Context context) {
        super(context);
    }

    @Override
    protected void onWellebexInitPage() {
        mTabPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int index) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        List<String> tabItems = new ArrayList<String>();
        List<View> views = new ArrayList<View>();

        tabItems.add("即将发行");
        tabItems.add("已发行待上市");
        tabItems.add("上市表现");

        htTabView.setTabItems(tabItems);

        // Kept in a field because the purchase-all click reads its items later.
        listedSoonView = new ListedSoonCalendarListView(context, this);
        listedSoonView.getIpoPurchaseItems();

        FutureSXCalendarListView futureView = new FutureSXCalendarListView(context, this);
        MarketPerformCalendarListView marketView = new MarketPerformCalendarListView(context, this);
        views.add(listedSoonView);
        views.add(futureView);
        views.add(marketView);

        // The host activity must be an IPONewStockActivity; any other host makes this cast throw.
        listedSoonView.setActivity((IPONewStockActivity) getActivity());

        requetStockList();

        adapter = new TabPageAdapter(views);

        // With three pages, a limit of 3 keeps every page alive, so swiping never rebuilds a list.
        mTabPager.setOffscreenPageLimit(3);
        mTabPager.setAdapter(adapter);

        mTabPager.setTabView(htTabView);

        purchaseAll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                boolean isLogin = AppConfigManager.getInstance().getDataConfig().isUserLoginRequired() == false;
                if (!isLogin) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();

                    // The first tab's items are preferred; ipoPurchaseItems, filled by setItem
                    // from the query reply, is used only when those are unavailable.
                    if (listedSoonView != null && listedSoonView.getIpoPurchaseItems() != null) {
                        bundle.putSerializable("purchase_all", (Serializable) listedSoonView.getIpoPurchaseItems());
                    } else {
                        bundle.putSerializable("purchase_all", (Serializable) ipoPurchaseItems);
                    }
                    // Records value 1 for this module on purchase-all; onDestroy records 0.
                    ActionRecorder.save(context, VoteItem.moduleId, 1);
                    intent.putExtras(bundle);
                    TradeActivityRouter.open(context, "1-21-4-14-10", intent);
                }
            }
        });
    }

    @Override
    public void requetStockList() {
        // account type 3 queries with function 112, all others with 103
        int functionId = 103;
        // The null check protects the chained calls. Traced: no account or type 1 gives 103, type
        // 2 gives 103, type 3 gives 112.
        if (AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount() != null &&
                AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getAccountInfo2().getTypeId() != 1) {
            if (AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount().getAccountInfo2().getTypeId() == 3) {
                functionId = 112;
            }
        }
        CodeQueryResponse request = new CodeQueryResponse(functionId, 107);
        request.setStringValue("position_str", "");
        // The reply is handled asynchronously by mHandler.
        MacsRequests.sendBusinessWith(request, mHandler, true);
    }

    @Override
    public void setItem(CodeQueryResponse tradeQuery) {
        // setRowIndex moves the response cursor, so each getStringValue reads the current row.
        // Every row adds one item, and nothing is cleared first, so earlier items remain in the
        // list.
        for (int i = 0; i < tradeQuery.getRowCount(); i++) {
            tradeQuery.setRowIndex(i);
            IPOPurchaseItem item = new IPOPurchaseItem();
            item.setStockName(tradeQuery.getStringValue("stock_name"));
            item.setStockCode(tradeQuery.getStringValue("stock_code"));
            String purchasePrice = tradeQuery.getStringValue("last_price");
            // If formatting the price to two decimals throws, the purchase price shows the
            // placeholder "--".
            String commissionCost = "--";
            try {
                commissionCost = TradeUtils.formatAmountWithScale(purchasePrice, 2);
            } catch (Exception e) {
            }
            item.setMaxPurchaseAmount(tradeQuery.getStringValue("high_amount"));
            item.setPurchasePrice(commissionCost);
            item.setMaketType(tradeQuery.getStringValue("exchange_type"));
            ipoPurchaseItems.add(item);
        }
    }

    @Override
    public void setPurchaseBtnEnable(boolean isEnable) {
        // The button's enabled state simply follows the flag.
        if (isEnable) {
            purchaseAll.setEnabled(true);
        } else {
            purchaseAll.setEnabled(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ActionRecorder.save(context, VoteItem.moduleId, 0);
    }
}
