/*
 * Drives the option ladder screen by chaining service requests through callbacks. init reads
 * market parameters and requests the underlyings; their callback indexes them by code and requests
 * expiry dates for all codes at once, and the dates go to the view's picker. Picking an underlying
 * and date runs requestOptionQuote, which resets the ladder and requests sorted strikes and a
 * real-time underlying quote. Once strikes arrive it subscribes to push updates for the underlying
 * plus every option code. Each push either refreshes the underlying header or patches one call or
 * put row. The later callbacks assume stocksByCode and selectedCode are already set.
 */
package com.wellebex.quote.view.option2.ladder;

import android.os.Bundle;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.sdk.common.busi.quote.QuoteListResponse;
import com.wellebex.common.model.Stock;
import com.wellebex.quote.view.option.MonthPickerItem;
import com.wellebex.quote.view.option2.OptionSnapshot;
import com.wellebex.quote.view.option2.OptionStrike;
import com.wellebex.quote.view.option2.ladder.StockOptionLadderQuoteModel.AutoCallback;
import com.wellebex.quote.view.option2.ladder.StockOptionLadderQuoteModel.OptionDateCallback;
import com.wellebex.quote.view.option2.ladder.StockOptionLadderQuoteModel.OptionObjectCallback;
import com.wellebex.quote.view.option2.ladder.StockOptionLadderQuoteModel.OptionRealTimeCallback;
import com.wellebex.quote.view.option2.ladder.StockOptionLadderQuoteModel.OptionSortCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StockOptionLadderQuotePresenter implements StockOptionLadderQuoteContract.Presenter {
    private StockOptionLadderQuoteContract.Service service;
    private StockOptionLadderQuoteContract.View view;

    /**
     * Push subscription list: the selected underlying first, then the option codes appended when
     * the sort result arrives.
     */
    private List<CodeInfo> codeInfos;
    /**
     * Filled by objectCallback; the real-time and push callbacks read the selected underlying's
     * previous close from it.
     */
    private Map<String, Stock> stocksByCode;
    private LadderQuoteData ladderData;
    private CodeInfo selectedCode;
    private String marketName;
    private int marketType;
    /**
     * Set by unRegisterAutoPush so a sort result arriving while paused does not resubscribe;
     * cleared by registerAutoPush.
     */
    private boolean autoPushPaused;

    public StockOptionLadderQuotePresenter(
            StockOptionLadderQuoteContract.View view,
            StockOptionLadderQuoteContract.Service service) {
        this.view = view;
        // Wires the view back to this presenter, so the view can call it from its click handlers.
        this.view.setPresenter(this);

        this.service = service;
    }

    @Override
    public void init(Bundle bundle) {
        marketName = bundle.getString("market_name", "默认标题");
        marketType = bundle.getInt("market_type", -1);
        int sequenceId = bundle.getInt("sequence_id", -1);
        byte updownType = bundle.getByte("updown_type", (byte) 1);
        // The result arrives in objectCallback, which starts the date request chain.
        service.requestOptionObject(marketType, (short) 0, (short) 20, sequenceId, updownType, objectCallback);
    }

    @Override
    public void requestOptionQuote(CodeInfo codeInfo, String date) {
        // Stops the previous subscription before codeInfos and ladderData are replaced;
        // autoPushPaused is left as is, so the sort callback will subscribe again unless paused.
        service.unRegisterAutoPush();
        codeInfos = new ArrayList<>();
        codeInfos.add(codeInfo);
        this.selectedCode = codeInfo;
        // Both the sort and real-time callbacks write into this fresh instance, in whichever order
        // they return.
        this.ladderData = new LadderQuoteData();
        loadSortedOptions(codeInfo, date);
        loadRealTimeQuote(codeInfo);
    }

    @Override
    public void jumpOptionFilter() {
        view.forwardOptionFilter(marketType, "全部合约");
    }

    private void loadSortedOptions(CodeInfo codeInfo, String date) {
        service.requestOptionSort(
                marketType, codeInfo.getCode(), date, sortCallback);
    }

    private void loadRealTimeQuote(CodeInfo codeInfo) {
        service.requestOptionObjectRealTime(codeInfo, realTimeCallback);
    }

    private OptionObjectCallback objectCallback = new OptionObjectCallback() {
        @Override
        public void onObjectSuccess(List<Stock> stockList) {
            // An empty result returns early, leaving stocksByCode unchanged and sending no date
            // request.
            if (stockList.size() == 0) {
                return;
            }

            stocksByCode = new HashMap<>(10);
            StringBuilder builder = new StringBuilder();
            for (Stock stock : stockList) {
                builder.append(stock.getCodeInfo().getCode());
                builder.append(",");
                stocksByCode.put(stock.getCodeInfo().getCode(), stock);
            }

            // Drops the trailing comma, e.g. codes A and B build "A,B," and send "A,B"; the size
            // check above keeps the length at least two.
            String request = builder.substring(0, builder.length() - 1);
            service.requestOptionDate(request, dateCallback);
        }
    };

    private OptionDateCallback dateCallback = new OptionDateCallback() {
        @Override
        public void onDateSuccess(Map<String, List<MonthPickerItem>> dateMap) {
            List<Stock> stocks = new ArrayList<>();
            List<List<MonthPickerItem>> dateItems = new ArrayList<>();
            // Both lists are built in one pass over the keys, so index i in each refers to the
            // same underlying, which the picker's two columns rely on. The order follows the map's
            // key set, not the original stock list. A code missing from stocksByCode adds null.
            for (String code : dateMap.keySet()) {
                stocks.add(stocksByCode.get(code));
                dateItems.add(dateMap.get(code));
            }
            view.setPickerViewData(stocks, dateItems);
        }
    };

    private OptionSortCallback sortCallback = new OptionSortCallback() {
        @Override
        public void onSortSuccess(
                List<OptionStrike> strikes,
                Map<String, OptionSnapshot> calls,
                Map<String, OptionSnapshot> puts,
                List<CodeInfo> sortedCodes) {
            // Fills the ladder created by requestOptionQuote, then redraws the whole table.
            ladderData.setStrikes(strikes);
            ladderData.setCalls(calls);
            ladderData.setPuts(puts);
            view.showLadderQuote(ladderData);
            // Appends option codes after the underlying, so the push subscription covers both.
            codeInfos.addAll(sortedCodes);
            if (!autoPushPaused) {
                registerAutoPush();
            }
        }
    };

    private OptionRealTimeCallback realTimeCallback = new OptionRealTimeCallback() {
        @Override
        public void onRealTimeSuccess(
                float lastPrice,
                float avgPrice,
                float buyPrice,
                long totalVol,
                int priceScale,
                float changeRate) {
            // Assumes the selected code was loaded by objectCallback; otherwise stock is null.
            Stock stock = stocksByCode.get(selectedCode.getCode());
            // Volume is divided by priceScale using integer division, e.g. 12345 / 100 gives 123.
            view.showObjectInfo(
                    lastPrice,
                    stock.getPrevClosePrice(),
                    avgPrice,
                    buyPrice,
                    totalVol / priceScale,
                    changeRate);

            // 更新ladder data
            ladderData.setPrice(lastPrice);
            // Side 'a' with index -1 marks an underlying price change rather than a specific row.
            view.notifyLadderQuote(ladderData, 'a', -1);
        }
    };

    @Override
    public void registerAutoPush() {
        autoPushPaused = false;
        // A new callback is created on each registration; it reads the current ladderData and
        // selectedCode at the time each push arrives.
        service.registerAutoPush(codeInfos, new AutoCallback() {
            @Override
            public void onReceiveAuto(QuoteListResponse autoData) {
                // 更新标的物信息
                if (autoData.selectCode(selectedCode)) {
                    Stock stock = stocksByCode.get(selectedCode.getCode());

                    final float curPrice = autoData.getNewPrice();
                    final float avgPrice = autoData.getAvgPrice();
                    final float bidPrice = autoData.getBuyPrice();
                    final long totalVol = autoData.getVolume();
                    final int priceScale = autoData.getPriceScale();
                    final float changeRate = autoData.getChangeRate();
                    ladderData.setPrice(curPrice);
                    view.showObjectInfo(
                            curPrice,
                            stock.getPrevClosePrice(),
                            avgPrice,
                            bidPrice,
                            totalVol / priceScale,
                            changeRate);
                    // 更新ladder data
                    view.notifyLadderQuote(ladderData, 'a', -1);
                    return;
                }
                // 更新ladder
                List<OptionStrike> strikes = ladderData.getStrikes();
                for (int i = 0; i < strikes.size(); i++) {
                    OptionStrike strike = strikes.get(i);
                    OptionSnapshot snapshot = ladderData.getCalls().get(strike.toString());
                    if (autoData.selectCode(snapshot.getCodeInfo())) {
                        snapshot.setPrevClosePrice(autoData.getNewPrice());
                        snapshot.setHighPrice(autoData.getAvgPrice());
                        snapshot.setTradeVolume(autoData.getVolumeLots());
                        snapshot.setTurnover(autoData.getBuyPrice());
                        snapshot.setOpenInterest(autoData.getAmountLots());
                        // Same integer division of volume by priceScale as for the underlying.
                        snapshot.setTotalAmount(autoData.getVolume() / autoData.getPriceScale());

                        view.notifyLadderQuote(ladderData, 'C',i);
                        return;
                    }
                    snapshot = ladderData.getPuts().get(strike.toString());
                    if (autoData.selectCode(snapshot.getCodeInfo())) {
                        snapshot.setPrevClosePrice(autoData.getNewPrice());
                        snapshot.setHighPrice(autoData.getAvgPrice());
                        snapshot.setTradeVolume(autoData.getVolumeLots());
                        snapshot.setTurnover(autoData.getBuyPrice());
                        snapshot.setOpenInterest(autoData.getAmountLots());
                        snapshot.setTotalAmount(autoData.getVolume() / autoData.getPriceScale());

                        view.notifyLadderQuote(ladderData, 'P', i);
                        return;
                    }
                }
            }
        });
    }

    @Override
    public void unRegisterAutoPush() {
        // Setting the flag first keeps a later sort result from subscribing again.
        autoPushPaused = true;
        service.unRegisterAutoPush();
    }
}
