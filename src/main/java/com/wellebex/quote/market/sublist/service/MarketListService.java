package com.wellebex.quote.market.sublist.service;

import android.support.annotation.NonNull;

import com.wellebex.quote.market.sublist.model.MarketDetailStockInfo;

import java.util.List;

/**
 * 行情子列表服务接口，提供查询总数与查询列表项功能
 */
public interface MarketListService {

    /**
     * 取前 <i>count</i> 个项（网络请求结果会通过 callback 传递）
     *
     * @param startPosition 起始位置
     * @param count         需要获取的子项数量
     * @param sortType      排序类型
     * @param sortOrder     排序顺序
     * @param callback      获取结果回调
     */
    void cancelPreviousAndGetItems(int startPosition, int count, int sortType, int sortOrder, OnGetItemsListener callback);

    /**
     * 取 stock list 总数
     *
     * @param callback 获取结果回调
     */
    void getCount(@NonNull OnGetCountListener callback);


    /**
     * Returns the flag set by the last server-time check; it stays false until the first item
     * result has started the time polling.
     */
    boolean inTradeTime();

    /**
     * Stops the server-time polling and resets the market so that the next item result starts it
     * again.
     */
    void stopServerTime();


    /**
     * Gets the result of cancelPreviousAndGetItems.
     */
    interface OnGetItemsListener {
        /**
         * callback on finished
         *
         * @param list an array of {@link MarketDetailStockInfo} return by server.
         */
        void onSuccess(@NonNull List<MarketDetailStockInfo> list);

        /**
         * callback on fail
         */
        void onFailed();
    }

    /**
     * Gets the result of getCount.
     */
    interface OnGetCountListener {
        /**
         * callback on finished
         *
         * @param count number of total items
         */
        void onSuccess(@NonNull Integer count);

        /**
         * callback on fail
         */
        void onFailed();
    }

}
