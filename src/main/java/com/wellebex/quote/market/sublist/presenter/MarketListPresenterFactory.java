/*
 * Chooses a concrete list presenter from two integers in the page's Bundle, and gives it a
 * MarketRowBuilder created for that call.
 */
package com.wellebex.quote.market.sublist.presenter;

import android.os.Bundle;

import com.wellebex.quote.market.sublist.model.MarketRowBuilder;
import com.wellebex.quote.market.sublist.view.MarketList;

/**
 * 页面 Presenter 工厂类，用于创建不同类型的 Presenter
 */
public class MarketListPresenterFactory {

    /**
     * The bundle must be non-null, since getInt is called on it directly.
     */
    public static IMarketListPresenter createPresenter(MarketList list, Bundle bundle) {
        BaseMarketListPresenter presenter = null;
        MarketRowBuilder builder = new MarketRowBuilder();

        // A missing title_type reads as 0. Any value other than 0 to 3 falls through the switch,
        // and the method returns null.
        int titleType = bundle.getInt("title_type", 0);
        switch (titleType) {
            case 0:
                // Read only when title_type is 0. A missing or unmatched request_type, such as 0
                // or 2, selects ValuationListPresenter, while 7 selects
                // ExtendedStockListPresenter.
                int requestType = bundle.getInt("request_type", 0);
                // A股列表
                if (1 == requestType) {
                    presenter = new StockListPresenter(list, bundle, builder);
                } else if (6 == requestType) {
                    presenter = new WarrantListPresenter(list, bundle, builder);
                } else if (8 == requestType) {
                    // 盘后
                    presenter = new AfterHoursListPresenter(list, bundle, builder);
                } else if (7 == requestType) {
                    presenter = new ExtendedStockListPresenter(list, bundle, builder);
                }else {
                    presenter = new ValuationListPresenter(list, bundle, builder);
                }
                break;

            case 3://板块排名
                presenter = new RankListPresenter(list, bundle, builder);
                break;

            case 1://简版
                presenter = new SimpleStockListPresenter(list, bundle, builder);
                break;

            case 2:// 期货
                presenter = new FuturesListPresenter(list, bundle, builder);
                break;

        }

        return presenter;
    }

}
