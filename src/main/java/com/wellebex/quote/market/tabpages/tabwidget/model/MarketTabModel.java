/*
 * Base for the market overview tabs. A subclass sends its request in requestData, stores the reply
 * id in requestId and passes handler as the callback; if it skips either step, its replies are
 * dropped. The shared handler hands only the reply with that id to parseData and gives the
 * resulting rows to the overview list. openStockDetail turns a tapped row into a Stock and
 * navigates to its detail page. clearCallbacks empties the handler queue, so no late reply reaches
 * the view.
 */
package com.wellebex.quote.market.tabpages.tabwidget.model;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.model.Stock;
import com.wellebex.common.network.HsHandler;
import com.wellebex.common.utils.NumberUtils;
import com.wellebex.common.utils.PageNavigator;
import com.wellebex.quote.market.sublist.model.MarketRow;
import com.wellebex.quote.market.tabpages.tabwidget.MarketOverviewList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class MarketTabModel {
    protected Handler handler = new HsHandler() {
        @Override
        public void hsHandleMessage(Message msg) {
            // A message whose obj is not an INetworkEvent fails this cast. A null obj, or an event
            // id that differs from requestId, is ignored, so only the reply to the last stored
            // request reaches parseData.
            INetworkEvent winMessage = (INetworkEvent) msg.obj;

            if (winMessage != null && requestId == winMessage.getEventId()) {
                List<MarketRow> list = parseData(winMessage);
                refreshView(list);
            }
        }

        @Override
        public void errorResult() {
            onRequestError();
        }
    };

    private void onRequestError() {

    }

    /**
     * Field codes every row is built with. openStockDetail reads cells 2 and 5 from rows built
     * with this list and sets a price only when that cell is non-null.
     */
    public List<Byte> requiredFields = new ArrayList<Byte>() {{
        add((byte) 0);
        add((byte) 1);
        add((byte) 2); //最新价
        add((byte) 4);
        add((byte) 5); //昨收
    }};

    protected String pageId;
    protected MarketOverviewList overviewList;
    protected int requestId;

    protected MarketTabModel(String pageId, MarketOverviewList overviewList) {
        this.pageId = pageId;
        this.overviewList = overviewList;
    }

    public String getPageId() {
        return pageId;
    }

    public void clearCallbacks() {
        // Passing null removes every pending callback and message on this handler, so a reply
        // still queued never reaches parseData or refreshView.
        handler.removeCallbacksAndMessages(null);
    }

    public abstract void requestData();

    protected abstract List<MarketRow> parseData(INetworkEvent winMessage);

    private synchronized void refreshView(List<MarketRow> rows) {
        overviewList.updateView(rows);
    }

    public abstract void openMore();

    public void openStockDetail(MarketRow row, List<MarketRow> rows) {
        if (row == null || row.getCodeInfo() == null) {
            return;
        }
        // The stored list covers every row passed in, not just the tapped one, and it is replaced
        // only after the null checks above pass.
        AppConfigManager.getInstance().setStockList(toStocks(rows));

        Intent intent = new Intent();
        Stock stock = new Stock(row.getCodeInfo());
        stock.setStockName(row.getBlockName());
        // Price text that cannot be parsed becomes 0.0F through the default argument instead of
        // throwing.
        if (row.getCell((byte) 2) != null) { //最新价
            stock.setNewPrice(NumberUtils.parseFloat(row.getCell((byte) 2).getText(), 0.0F));
        }

        if (row.getCell((byte) 5) != null) { //昨收
            stock.setPrevClosePrice(NumberUtils.parseFloat(row.getCell((byte) 5).getText(), 0.0F));
        }
        intent.putExtra("stock_key", stock);
        PageNavigator.forward(overviewList.getContext(), "1-6", intent);
    }

    private List<Stock> toStocks(List<MarketRow> rows) {
        List<Stock> stocks;
        // Null or empty input gives Collections.emptyList(), which cannot be added to. Otherwise
        // each row becomes a Stock holding only its code info, in row order, with no name or
        // prices.
        if (rows == null || rows.isEmpty()) {
            stocks = Collections.emptyList();
        } else {
            stocks = new ArrayList<>();
            for (MarketRow row : rows) {
                Stock stock = new Stock(row.getCodeInfo());
                stocks.add(stock);
            }
        }
        return stocks;
    }

    public List<Byte> getRequiredFields() {
        return requiredFields;
    }
}
