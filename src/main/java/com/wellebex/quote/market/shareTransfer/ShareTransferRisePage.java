package com.wellebex.quote.market.shareTransfer;

import com.wellebex.armo.quote.MarketTypeConverter;
import com.wellebex.quote.market.tabpages.tabwidget.MarketOverviewList;
import com.wellebex.quote.request.QuoteRequests;

/**
 * Ranking page that sorts on data type 10057 with order byte 0, filling in the two request hooks
 * the base page chooses between.
 */
public class ShareTransferRisePage extends ShareTransferPage2 {
    public ShareTransferRisePage(String pageId, MarketOverviewList marketOverviewList, ShareTransferMiddleView view) {
        super(pageId, marketOverviewList, view);
    }

    /**
     * Used when applyTitleConfig cleared isNormalMode; sends functionId with data type 10057 and
     * order byte 0.
     */
    @Override
    protected void onRequestError() {
        requestId = QuoteRequests.requestBatchList(functionId, (short) 0, (short) 10, 10057, (byte) 0, marketTypes, null, handler);
    }

    @Override
    protected void requestWithFlags() {

        requestId = QuoteRequests.requestHistoryQuote(marketTypes, (short) 0, (short) 10, MarketTypeConverter.convert(10057), (byte) 0, fieldFlags, fieldIds, handler);
    }

}
