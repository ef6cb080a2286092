/*
 * Defines the two sides of the trade home screen: the presenter loads login state, configuration,
 * adverts and new-share data, and the view renders them through the generate, show and forward
 * callbacks.
 */
package com.wellebex.winner.trade.home.childView;

import android.content.Intent;

import com.wellebex.common.config.TradeSysConfig;
import com.wellebex.winner.business.stock.StockInfo2;
import com.wellebex.winner.trade.model.QuoteSnapshot;

import java.util.List;

public interface TradeHomeContract {
    interface TradeHomeView {
        boolean isAlive();

        void setPresenter(TradeHomePresenter presenter);

        /**
         * True shows the logged-in view, false the not-logged-in view.
         */
        void showLoginView(boolean isShow);

        void setData(QuoteSnapshot quoteSnapshot);

        void generateBaseBtn(List<TradeSysConfig.TradeSysConfigItem> baseItems);

        void generateStaticItem(List<TradeSysConfig.TradeSysConfigItem> staticItems);

        void generateDynamicItem(List<TradeSysConfig.TradeSysConfigItem> dynamicItems);

        void reBindMoreTradeView(List<TradeSysConfig.TradeSysConfigItem> items);

        void generateImagePager(List<StockInfo2> stocks);

        /**
         * A request type of -1 marks the first build, which skips the adapter reset.
         */
        void processSuccLoadImage(int requestType, List<StockInfo2> stocks);

        void refreshNewStockNum();

        void showNewShareSuccess(String content);

        void showNewBondSuccess(String content);

        /**
         * isTradeAtvId chooses between the trade-screen route and the generic route.
         */
        void forward(String nextActivityId, Intent intent, boolean isTradeAtvId);
    }

    interface TradeHomePresenter {
        void init();

        // 交易逻辑登出
        void logout();

        // 快捷按钮点击跳转
        void forwardColumnBtn(String configId, String defaultName);

        /**
         * 拉取广告的item
         */
        void queryAdvertiseItem();

        void refresh();

        void queryBaseTradeItems();

        void fetchCustomTradeData();

        // 查询是否有新股数据
        void requestNewStock();
    }
}
