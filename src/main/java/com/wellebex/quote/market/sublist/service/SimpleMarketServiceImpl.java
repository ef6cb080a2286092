/*
 * Keeps its parent's mode-based counting and replaces only the item request, sending a code-data
 * request for the item's code info with no mode argument.
 */
package com.wellebex.quote.market.sublist.service;

import com.wellebex.quote.market.sublist.model.SublistItem;
import com.wellebex.quote.request.QuoteRequests;

/**
 * 通过一个简单的 <code>marketType</code> 进行查询的实现。
 * 注意到其继承自 {@link MarketTypeServiceImpl} 并只改变了发送请求方式
 */
public class SimpleMarketServiceImpl extends MarketTypeServiceImpl {

    public SimpleMarketServiceImpl(SublistItem item) {
        super(item);
    }

    @Override
    protected int queryItems(int start, int count, int sortType, int sortOrder, byte[] fields) {
        // Replies come through the shared base handler.
        return QuoteRequests.requestCodeData((short) start, (short) count, sortType, (byte) sortOrder,
                fields, params.getCodeInfo(), getHandler());
    }
}
