/*
 * Keeps the type-based counting of its parent and changes only how items are requested, using a
 * code-list request keyed by the mode.
 */
package com.wellebex.quote.market.sublist.service;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.quote.market.sublist.model.SublistItem;
import com.wellebex.quote.request.QuoteRequests;

/**
 * 通过一个股票代码进行查询的实现。
 * 注意到其继承自 {@link MarketTypeServiceImpl} 并只改变了发送请求方式
 */
public class MarketCodeServiceImpl extends MarketTypeServiceImpl {

    public MarketCodeServiceImpl(SublistItem item) {
        super(item);
    }

    @Override
    protected int queryItems(int start, int count, int sortType, int sortOrder, byte[] fields) {
        // The code info pairs an empty code string with the mode, so the request is scoped by the
        // mode alone.
        return QuoteRequests.requestCodeList(params.getMode(), (short) start, (short) count, sortType, (byte) sortOrder,
                fields, new CodeInfo("", params.getMode()), getHandler());
    }
}
