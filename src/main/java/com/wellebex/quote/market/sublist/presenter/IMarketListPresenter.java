/*
 * Defines the calls a market list screen makes into its presenter: visibility and lifecycle
 * events, refresh, scroll range, row clicks and sort-order changes. MarketListPresenterFactory
 * returns this type.
 */
package com.wellebex.quote.market.sublist.presenter;

import com.wellebex.quote.market.sublist.model.DTO;
import com.wellebex.quote.market.sublist.model.MarketRow;

/**
 * 行情列表 Presenter 接口。定义一些和业务相关的方法。
 */

public interface IMarketListPresenter {

    String getFixedTitleName();

    /**
     * 页面显示
     */
    void onResume();

    /**
     * 页面隐藏
     */
    void onPause();

    void onRefresh();

    void onDestroy();

    /**
     * 设置活动区间
     * @param lastVisible  活动区间起始下标
     * @param firstVisible 活动区间末尾下标
     */
    void onScrollTo(int lastVisible, int firstVisible);

    void start();

    /**
     * 列表项点击回调
     */
    void onItemClick(MarketRow row, int position, DTO[] rowDTOs);

    void onOrderChange(Integer orderType, Integer position);

}
