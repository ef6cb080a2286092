/*
 * Picks the sublist service from the item's sort order value and returns null for any value it
 * does not handle.
 */
package com.wellebex.quote.market.sublist.service;

import com.wellebex.quote.market.sublist.model.SublistItem;

public class MarketListServiceFactory {

    public static MarketListService create(SublistItem item) {
        switch (item.getSortOrder()) {
            case 1:
                return new MarketDataServiceImpl(item);
            case 6:
                return new PlainMarketServiceImpl(item);
            case 3:
                return new MarketCodeServiceImpl(item);
            case 4:
                return new MarketTypeServiceImpl(item);
            case 2:
                return new SimpleMarketServiceImpl(item);
            case 5:
                return new MarketListServiceExitImpl(item);
            case 0:
            case 7:
            case 8:
                // Values 0, 7 and 8 use the history-quote service only when there is a positive
                // sequence number and at least one short code; otherwise they use the multi-market
                // batch service.
                if (item.getSeqNo() > 0 && item.getShortCodes() != null && !item.getShortCodes().isEmpty()) {
                    return new MarketDataServiceImpl(item);
                } else {
                    return new ExchangeMarketServiceImpl(item);
                }
            default:
                return null;
        }
    }
}
