/*
 * Queries a sublist by a single market mode: the total is the summed count for that mode, and the
 * items come from a single-list request with the item's code info.
 */
package com.wellebex.quote.market.sublist.service;

import com.wellebex.quote.market.sublist.model.SublistItem;
import com.wellebex.quote.request.QuoteRequests;

/**
 * 通过市场类型查询子列表数据的实现
 */
public class MarketTypeServiceImpl extends MarketListServiceImpl {

    public MarketTypeServiceImpl(SublistItem item) {
        super(item);
    }

    @Override
    protected void queryCount(OnQueryCountListener listener) {
        // A null sum is reported as a failure, so getCount falls back to a server query.
        Integer sum = sumCounts(params.getMode());
        if (sum != null) {
            listener.onSuccess(sum);
        } else {
            listener.onFailed();
        }
    }

    @Override
    protected int queryItems(int start, int count, int sortType, int sortOrder, byte[] fields) {
        return QuoteRequests.requestSingle(params.getMode(), (short) start, (short) count, sortType, (byte) sortOrder,
                fields, params.getCodeInfo(), getHandler());
    }
}
