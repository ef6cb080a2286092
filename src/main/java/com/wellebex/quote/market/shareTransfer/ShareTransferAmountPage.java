/*
 * Ranking page fixed to data type 10067, the value openMore in the base page pairs with the page
 * id 成交额榜. It fills in the two request hooks the base page chooses between.
 */
package com.wellebex.quote.market.shareTransfer;

import com.wellebex.armo.quote.MarketTypeConverter;
import com.wellebex.quote.market.tabpages.tabwidget.MarketOverviewList;
import com.wellebex.quote.request.QuoteRequests;

import java.util.ArrayList;

/**
 * 成交额排行
 */
public class ShareTransferAmountPage extends ShareTransferPage2 {

    public ShareTransferAmountPage(String pageId, MarketOverviewList marketOverviewList, ShareTransferMiddleView view) {
        super(pageId, marketOverviewList, view);

        // Set after super returns, replacing the inherited list; parseData hands it to
        // MarketRowBuilder so only these field bytes are kept from each row.
        requiredFields = new ArrayList<Byte>() {{
            add((byte) 0);
            add((byte) 1);
            add((byte) 2);
            add((byte) 7);
        }};
    }

    @Override
    protected void onRequestError() {
        requestId = QuoteRequests.requestBatchList(functionId, (short) 0, (short) 10, 10067, (byte) 1, marketTypes, null, handler);
    }

    @Override
    protected void requestWithFlags() {
        requestId = QuoteRequests.requestHistoryQuote(marketTypes, (short) 0, (short) 10, MarketTypeConverter.convert(10067), (byte) 1, fieldFlags, fieldIds, handler);
    }

}
