/*
 * Contract between the presenter and the view of one holding-detail page. The presenter is
 * initialised with a stock code, a title target and the row's holding fields, loads hq, deal and
 * base data when asked, and handles refresh and navigation requests. The view renders the holding
 * and deal data and carries out navigation from the titles, intents and stock it is handed.
 */
package com.wellebex.winner.trade.biz.query.sx.detail.hold;

import android.content.Intent;

import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;
import com.wellebex.common.model.Stock;
import com.wellebex.winner.trade.biz.query.sx.detail.model.HoldDetailInfo;
import com.wellebex.common.config.VoteItem;

import java.util.List;

public interface TradeHoldDetailPageContract {

    interface Presenter {

        void init(String stockCode, TradeHoldTitle tradeHoldTitle, com.wellebex.winner.trade.biz.query.sx.detail.model.HoldDetailInfo holdInfo);

        void removeHandler();

        void refreshView();

        void forwardQuote();

        /**
         * TradeHoldDetailActivity passes 1 for buy and 2 for sell.
         */
        void forwardEntrustPage(int stockType);

        void loadHqData();

        void loadDealData();

        void loadBaseData();

        void forwardDetail(int index, int type);
    }

    interface View {
        void showHoldView(HoldDetailInfo holdDetailInfo);

        void showDealView(List<VoteItem> fileItems, CodeQueryResponse mPacketRate, CodeQueryResponse moneyFlow);

        void forwardDetail(String title, Intent intent);

        void forwardEntrustPage(String name, Intent intent);

        void forwardQuote(Stock stock);

        void setPresenter(Presenter presenter);

        boolean isAlive();
    }
}
