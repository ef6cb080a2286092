/*
 * Supplies one market overview tab with a short sorted stock list. requestData sends a sorted
 * quote request through the inherited handler and keeps its id. The base class passes the matching
 * reply to parseData, which builds rows from it. openMore opens the full list screen.
 */
package com.wellebex.quote.market.tabpages.tabwidget.model;

import android.content.Intent;

import com.wellebex.armo.sdk.common.busi.quote.QuoteRequestMessage;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.quote.activity.AHListActivity;
import com.wellebex.quote.market.sublist.model.MarketDetailStockInfo;
import com.wellebex.quote.market.sublist.model.MarketDetailStockInfoParser;
import com.wellebex.quote.market.sublist.model.MarketRow;
import com.wellebex.quote.market.sublist.model.MarketRowBuilder;
import com.wellebex.quote.market.tabpages.tabwidget.MarketOverviewList;
import com.wellebex.quote.request.QuoteRequests;

import java.util.ArrayList;
import java.util.List;

public class AhStockListModel extends MarketTabModel {
    public AhStockListModel(String pageId, MarketOverviewList overviewList) {
        super(pageId, overviewList);
    }

    @Override public void requestData() {
        // The stored id is what the inherited handler compares each reply against, so a second
        // call makes any reply to the earlier request be dropped.
        requestId = QuoteRequests.requestSortedQuote(12034, (short) 0, (short) 10, 10057,
                (byte) 1, null, handler);
    }

    @Override protected List<MarketRow> parseData(INetworkEvent event) {
        // The A/H list is a sorted list request (QuoteRequests.requestSortedQuote), so its reply is
        // read like the other lists.
        List<MarketDetailStockInfo> list = MarketDetailStockInfoParser.parseStockList(
                new QuoteRequestMessage(event.getMessageBody()));
        MarketRowBuilder builder = new MarketRowBuilder();
        // The builder gets requiredFields, the same list whose codes 2 and 5 openStockDetail later
        // reads as cells.
        return builder.buildRows((List) list, requiredFields);
    }

    @Override public void openMore() {
        Intent intent = new Intent(overviewList.getContext(), AHListActivity.class);
        overviewList.getContext().startActivity(intent);
    }
}
