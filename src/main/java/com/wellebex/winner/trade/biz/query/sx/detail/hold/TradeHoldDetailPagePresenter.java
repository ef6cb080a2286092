/*
 * Shows one holding's page and drives the shared title bar through three data paths. The holding
 * row passed to init is shown as is. Today's deals come from request 402. The title comes from a
 * two-step chain: while no Stock is known, a 217 code lookup builds one, and only then is the
 * real-time quote requested. The single handler field receives all three replies and tells them
 * apart by function id, so init must run before refreshView or any load method.
 */
package com.wellebex.winner.trade.biz.query.sx.detail.hold;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Message;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.macs.StockInfoRequest;
import com.wellebex.armo.sdk.common.busi.quote.RealtimeQuotePacket;
import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.model.Stock;
import com.wellebex.common.network.HsHandler;
import com.wellebex.common.network.MacsRequests;
import com.wellebex.winner.trade.biz.query.sx.detail.model.HoldDetailInfo;
import com.wellebex.winner.trade.biz.query.sx.detail.model.StockTitleInfo;
import com.wellebex.winner.trade.request.TradeRequests;

/**
 * One page of the holdings detail screen: the holding itself (from the positions row), the
 * stock's quote for the title bar (code lookup 217, then a real-time quote) and today's deals of
 * the stock (402).
 */
public class TradeHoldDetailPagePresenter implements TradeHoldDetailPageContract.Presenter {

    private final TradeHoldDetailPageContract.View view;
    private String stockCode;
    private TradeHoldTitle tradeHoldTitle;
    private HoldDetailInfo holdInfo;
    private Stock stock;

    public TradeHoldDetailPagePresenter(TradeHoldDetailPageContract.View view) {
        // The presenter registers itself with the view here, so the caller only has to construct
        // it.
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void init(String stockCode, TradeHoldTitle tradeHoldTitle, HoldDetailInfo holdInfo) {
        // These three values are only stored; nothing is requested until refreshView or a load
        // method runs.
        this.stockCode = stockCode;
        this.tradeHoldTitle = tradeHoldTitle;
        this.holdInfo = holdInfo;
    }

    @Override
    public void removeHandler() {
        // The null token removes every pending message and callback of this handler, so replies
        // that are already queued never reach a view that is going away.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void refreshView() {
        // The holding needs no request, so it shows at once; the deal and quote requests then run
        // in parallel, and their replies can arrive in any order.
        loadBaseData();
        loadDealData();
        loadHqData();
    }

    @Override
    public void forwardQuote() {
        if (stock != null) {
            view.forwardQuote(stock);
        }
    }

    /** stockType 1 opens the buy page, 2 the sell page, for this page's stock. */
    @Override
    public void forwardEntrustPage(int stockType) {
        Intent intent = new Intent();
        // A full Stock exists only after a 217 lookup has succeeded; before that, the entrust page
        // gets just the code.
        if (stock != null) {
            intent.putExtra("stock_key", stock);
        } else {
            intent.putExtra("stock_code", stockCode);
        }
        // Any stockType other than 1 opens the sell page id.
        view.forwardEntrustPage(stockType == 1 ? "1-21-4-1" : "1-21-4-2", intent);
    }

    @Override
    public void loadHqData() {
        // The first call looks the code up; the handler turns the 217 reply into a Stock and then
        // sends the quote. Later calls skip the lookup and send the quote directly.
        if (stock == null) {
            TradeRequests.queryMacsPage(handler, 0, stockCode);
        } else {
            TradeRequests.sendQuoteRequest(stock.getCodeInfo(), handler);
        }
    }

    @Override
    public void loadDealData() {
        DatasetBizPacket packet = new DatasetBizPacket(103, 402);
        packet.setStringValue("stock_code", stockCode);
        MacsRequests.sendBusiness(packet, handler);
    }

    @Override
    public void loadBaseData() {
        view.showHoldView(holdInfo);
    }

    /** index is the deal row; type 1 opens the deal detail page. */
    @Override
    public void forwardDetail(int index, int type) {
        Intent intent = new Intent();
        intent.putExtra("index", index);
        intent.putExtra("stock_code", stockCode);
        // Any type other than 1 opens "1-21-4-9-1".
        view.forwardDetail(type == 1 ? "1-21-4-9-2" : "1-21-4-9-1", intent);
    }

    /**
     * Needs stock to be set; the handler calls it only after building stock.
     */
    private void showTitle(RealtimeQuotePacket quote) {
        StockTitleInfo info = new StockTitleInfo();
        info.setStockCode(stockCode);
        info.setStockName(stock.getStockName());
        // Passing a null quote shows only the code and name. Price and change rate are added only
        // when the quote is for this stock's code info.
        if (quote != null && quote.selectCode(stock.getCodeInfo())) {
            info.setPrice(quote.getNewPriceString());
            info.setPercent(quote.getChangeRateString());
        }
        tradeHoldTitle.setTitleView(info);
    }

    @SuppressLint("HandlerLeak")
    private final HsHandler handler = new HsHandler() {
        @Override
        public void errorResult() {
        }

        @Override
        public void hsHandleMessage(Message msg) {
            // Replies that arrive after the page has died are dropped here, before msg.obj is even
            // read.
            if (!view.isAlive()) {
                return;
            }
            INetworkEvent event = (INetworkEvent) msg.obj;
            if (event.getFunctionId() == 217) {
                StockInfoRequest response = new StockInfoRequest(event.getMessageBody());
                // If the lookup returns no rows, stock stays null: no title is shown and no quote
                // is sent.
                if (response.getRowCount() > 0) {
                    response.setRowIndex(0);
                    stock = new Stock(new CodeInfo(response.getStockCode(), (short) response.getStockType()));
                    stock.setStockName(response.getStockName());
                    // The title first appears with the name alone; the quote reply then fills in
                    // price and percent. For example, a 217 reply yields code and name, and the
                    // following quote reply adds the new price and change rate.
                    showTitle(null);
                    TradeRequests.sendQuoteRequest(stock.getCodeInfo(), handler);
                }
            } else if (event.getFunctionId() == 402) {
                view.showDealView(null, new CodeQueryResponse(event.getMessageBody()), null);
            } else if (stock != null) {
                showTitle(new RealtimeQuotePacket(event.getMessageBody()));
            }
        }
    };
}
