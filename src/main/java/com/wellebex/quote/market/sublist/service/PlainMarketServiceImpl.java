/*
 * Fetches a sublist directly by market mode with a typed batch-list request that carries no code
 * infos, and counts by the same sum-or-fail rule as the type-based service.
 */
package com.wellebex.quote.market.sublist.service;

import com.wellebex.quote.market.sublist.model.SublistItem;
import com.wellebex.quote.request.QuoteRequests;

import java.util.ArrayList;

/**
 * 通过 <code>marketType</code> 进行直接查询的实现
 */
public class PlainMarketServiceImpl extends MarketListServiceImpl {

    public PlainMarketServiceImpl(SublistItem item) {
        super(item);
    }

    @Override
    protected void queryCount(OnQueryCountListener listener) {
        // A null sum becomes a failure, after which getCount asks the server for the count.
        Integer sum = sumCounts(params.getMode());
        if (sum != null) {
            listener.onSuccess(sum);
        } else {
            listener.onFailed();
        }
    }

    @Override
    protected int queryItems(int start, int count, int sortType, int sortOrder, byte[] fields) {
        return QuoteRequests.requestBatchListTyped(params.getMode(), (short) start, (short) count, sortType, (byte) sortOrder,
                fields, (ArrayList) null, getHandler());
    }

}
