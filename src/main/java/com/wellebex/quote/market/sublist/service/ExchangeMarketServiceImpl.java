/*
 * Counts and fetches a sublist whose items span several markets, using one batch-list request that
 * carries the item's code infos. The total comes from the item's precision when it is positive,
 * otherwise from summed per-mode counts. A null sum goes to the listener's failure path, which
 * hands counting back to the base class.
 */
package com.wellebex.quote.market.sublist.service;

import com.wellebex.common.config.AppConfigManager;
import com.wellebex.quote.market.sublist.model.SublistItem;
import com.wellebex.quote.request.QuoteRequests;

/**
 * 获取市场数据时，通过 <code>codeInfos</code> 来指定多个市场的实现
 */
public class ExchangeMarketServiceImpl extends MarketListServiceImpl {

    public ExchangeMarketServiceImpl(SublistItem item) {
        super(item);
    }

    @Override
    protected void queryCount(OnQueryCountListener listener) {
        Integer sum;
        // A positive precision is taken as the known total, so no count lookup is made.
        if (params.getPrecision() > 0) {
            sum = params.getPrecision();
        } else if (4609 == params.getMode()) {
            // The config flag adds one more mode code to the sum only when its value is exactly
            // the string "true".
            if (AppConfigManager.getInstance().getParamConfig().getString("szmarket_contain_sanban").equals("true")) {
                sum = sumCounts(4609, 4614, 4621, 4613);
            } else {
                sum = sumCounts(4609, 4614, 4621);
            }
        } else if (4865 == params.getMode()) {
            if (AppConfigManager.getInstance().getParamConfig().getString("szmarket_contain_sanban").equals("true")) {
                sum = sumCounts(4353, 4609, 4614, 4621, 4613);
            } else {
                sum = sumCounts(4353, 4609, 4614, 4621);
            }
        } else {
            sum = sumCounts(params.getMode());
        }
        if (sum != null) {
            listener.onSuccess(sum);
        } else {
            listener.onFailed();
        }
    }

    @Override
    protected int queryItems(int start, int count, int sortType, int sortOrder, byte[] fields) {
        return QuoteRequests.requestBatchList(params.getMode(), (short) start, (short) count, sortType, (byte) sortOrder,
                fields, params.getCodeInfos(), getHandler());
    }

}
