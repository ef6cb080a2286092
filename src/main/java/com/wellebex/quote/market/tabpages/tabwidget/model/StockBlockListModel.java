/*
 * Fills an overview tab with a short list for one stock block. The constructor fixes blockType and
 * categoryId. requestData sends both in a history quote request whose id the inherited handler
 * matches, and parseData reads the reply into rows with the base class's required fields. openMore
 * opens a follow-up list for two block types only.
 */
package com.wellebex.quote.market.tabpages.tabwidget.model;

import com.wellebex.armo.quote.MarketTypeConverter;
import com.wellebex.armo.sdk.common.busi.quote.QuoteRequestMessage;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.quote.market.sublist.model.MarketDetailStockInfo;
import com.wellebex.quote.market.sublist.model.MarketDetailStockInfoParser;
import com.wellebex.quote.market.sublist.model.MarketListNavigator;
import com.wellebex.quote.market.sublist.model.MarketRow;
import com.wellebex.quote.market.sublist.model.MarketRowBuilder;
import com.wellebex.quote.market.tabpages.tabwidget.MarketOverviewList;
import com.wellebex.quote.request.QuoteRequests;

import java.util.Collections;
import java.util.List;

public class StockBlockListModel extends MarketTabModel {
    private int blockType;
    private long categoryId;

    private byte[] keyBytes = {1, 49, 2};

    public StockBlockListModel(String pageId, MarketOverviewList overviewList, int blockType, long categoryId) {
        super(pageId, overviewList);
        this.blockType = blockType;
        this.categoryId = categoryId;
    }

    @Override public void requestData() {
        // blockType is narrowed to short and sent as the only entry of the list, so a value above
        // 32767 would wrap. categoryId is passed through unchanged.
        requestId = QuoteRequests.requestHistoryQuote(keyBytes, (short) 0, (short) 10, MarketTypeConverter.convert(10057), (byte) 1, categoryId,
                Collections.singletonList(Short.valueOf((short) blockType)), handler);
    }

    @Override protected List<MarketRow> parseData(INetworkEvent event) {
        // Unlike the A/H list, which wraps only the body, this reply is read with two extra
        // constructor values.
        QuoteRequestMessage requestMessage = new QuoteRequestMessage(event.getMessageBody(), 5021, 64);
        List<MarketDetailStockInfo> list = MarketDetailStockInfoParser.parseStockList(requestMessage);
        MarketRowBuilder builder = new MarketRowBuilder();
        return builder.buildRows((List) list, requiredFields);
    }

    @Override public void openMore() {
        // Only these two block types open a screen, with true for 0x2601 and false for 0x2701. Any
        // other blockType makes openMore do nothing.
        if (blockType == 0x2601) {
            MarketListNavigator.openHkStockConnect(true);
        } else if (blockType == 0x2701) {
            MarketListNavigator.openHkStockConnect(false);
        }
    }
}
