package com.wellebex.quote.market.tabpages.tabwidget.model;

import android.content.Intent;

import com.wellebex.armo.sdk.common.busi.quote.QuoteResponse;
import com.wellebex.armo.sdk.common.busi.quote.fields.QuoteRecord;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.quote.activity.AHListActivity;
import com.wellebex.quote.market.sublist.model.MarketDetailStockInfo;
import com.wellebex.quote.market.sublist.model.MarketRow;
import com.wellebex.quote.market.sublist.model.MarketRowBuilder;
import com.wellebex.quote.market.tabpages.tabwidget.MarketOverviewList;
import com.wellebex.quote.request.QuoteRequests;

import java.util.ArrayList;
import java.util.List;

/**
 * Overview tab for the A/H list. It reads each record's code, name, new price and previous close,
 * then builds rows through MarketRowBuilder using the base class's requiredFields.
 */
public class AhStockListModel extends MarketTabModel {
    public AhStockListModel(String pageId, MarketOverviewList overviewList) {
        super(pageId, overviewList);
    }

    @Override public void requestData() {
        // The stored requestId is what the base handler matches against. A later call replaces it,
        // so a reply to an earlier request is ignored.
        requestId = QuoteRequests.requestCodeData(12034, (short) 0, (short) 10, 10057,
                (byte) 1, null, handler);
    }

    @Override protected List<MarketRow> parseData(INetworkEvent event) {
        QuoteResponse response = new QuoteResponse(event.getMessageBody());
        int dataSize = response.getDataSize();

        List<MarketDetailStockInfo> list = new ArrayList<>();
        // A response with no records yields an empty list, which is still passed to the builder.
        for (int i = 0; i < dataSize; i++) {
            QuoteRecord record = response.getRecord(i);
            MarketDetailStockInfo info = new MarketDetailStockInfo(record.getCodeInfo());
            info.setStockName(record.getStockName());
            // The raw integer price is made into a string and divided by the stock's price unit.
            // For example, 12345 with a unit of 1000 gives 12.345.
            info.setNewPrice(
                    CommonUtils.parseFloatDivided(record.getNewPrice() + "", info.getPriceUnit()));
            info.setPrevClosePrice(CommonUtils.parseFloatDivided(record.getPrevClosePrice() + "",
                    info.getPriceUnit()));
            list.add(info);
        }
        MarketRowBuilder builder = new MarketRowBuilder();
        // The raw List cast gets past the generic element type; the builder receives
        // MarketDetailStockInfo items.
        List<MarketRow> marketRows =
                builder.buildRows((List) list, requiredFields);
        return marketRows;
    }

    @Override public void openMore() {
        Intent intent = new Intent(overviewList.getContext(), AHListActivity.class);
        overviewList.getContext().startActivity(intent);
    }
}
