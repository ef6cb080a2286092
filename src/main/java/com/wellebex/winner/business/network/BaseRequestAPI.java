/*
 * Builds and sends quote requests for one security code, and runs a two-request IPO list query
 * whose results are collected in a shared cache. Each quote method wraps one or more packets in a
 * single network event. When a NetworkEventHandler is given, the event is also subscribed, and it
 * is always passed to sendQuoteEvent with the caller's Handler. requestIpoList sends two queries
 * and records each request id against the same callback in pendingCallbacks. callbackHandler runs
 * on the main looper, parses each reply into the "new_stock_items" cache entry and removes its id;
 * the callback gets false until the last pending reply, which gets true.
 */
package com.wellebex.winner.business.network;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.quote.util.MarketCodes;
import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.trade.margin.LastPriceQuery;
import com.wellebex.armo.sdk.common.busi.quote.RealTimeQuote;
import com.wellebex.armo.sdk.common.busi.quote.RealtimeQuotePacket;
import com.wellebex.armo.sdk.common.busi.quote.StockMinuteQuote;
import com.wellebex.armo.sdk.common.busi.quote.StockTrendQuote;
import com.wellebex.armo.sdk.common.busi.quote.fields.QuoteSnapshotPacket;
import com.wellebex.armo.sdk.common.busi.quote.CombinedPacket;
import com.wellebex.armo.sdk.common.busi.quote.LeadTrendPacket;
import com.wellebex.armo.sdk.common.config.DtkConfig;
import com.wellebex.armo.sdk.common.event.EventFactory;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.armo.sdk.interfaces.net.NetworkEventHandler;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.network.MacsNetManager;
import com.wellebex.common.network.MacsRequests;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.common.utils.LogUtils2;
import com.wellebex.winner.business.hswidget.trend.TrendData;
import com.wellebex.winner.business.model.IPOPurchaseItem;
import com.wellebex.winner.business.utils.DateUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 做一些网络交互
 */

public class BaseRequestAPI {

    /**
     * Id of the second IPO query, used by callbackHandler to tag that reply's rows with "G1"; it
     * is overwritten on each requestIpoList call.
     */
    private static int stockListRequestId;

    /**
     * Maps each outstanding IPO request id to its callback; the handler removes entries as replies
     * arrive and uses the remaining size to spot the last reply.
     */
    private static Map<Integer, IPOListCallback> pendingCallbacks = new HashMap<>();

    /**
     * Combines a snapshot packet and a trend packet for codeInfo into one event, so both are
     * requested together.
     */
    public static void requestQuotePacket(CodeInfo codeInfo, NetworkEventHandler netWorkHandle, Handler dealEventhandler) {
        CombinedPacket combinedPacket = new CombinedPacket();
        QuoteSnapshotPacket quoteSnapshotPacket = new QuoteSnapshotPacket();
        quoteSnapshotPacket.setCodeInfo(codeInfo);
        quoteSnapshotPacket.appendByte((byte) 2);
        quoteSnapshotPacket.appendByte((byte) 77);

        StockTrendQuote trendPacket = new StockTrendQuote();
        trendPacket.addCodeAndRefresh(codeInfo);

        combinedPacket.addPacket(quoteSnapshotPacket);
        combinedPacket.addPacket(trendPacket);

        INetworkEvent event = EventFactory.createEvent();
        event.setBizPacket(combinedPacket);
        if (netWorkHandle != null) {
            // With a null netWorkHandle, subscribeQuote is skipped and only the one request is
            // sent.
            MacsRequests.subscribeQuote(event, MarketCodes.toPrefixedCode(codeInfo), netWorkHandle);
        }
        MacsNetManager.sendQuoteEvent(event, dealEventhandler);
    }

    /**
     * Sends only a TrendData packet for codeInfo, with no subscription.
     */
    public static void requestTrendData(CodeInfo codeInfo, Handler dealEventhandler) {
        TrendData trendData = new TrendData();
        trendData.setQueryCode(codeInfo);
        INetworkEvent event = EventFactory.createEvent();
        event.setBizPacket(trendData);
        MacsNetManager.sendQuoteEvent(event, dealEventhandler);
    }

    /**
     * Builds one event from three packets: a snapshot with the caller's field bytes plus four
     * fixed ones, then either a RealTimeQuote or a RealtimeQuotePacket, then one of three trend
     * packet kinds chosen by code type.
     */
    public static void requestFieldsData(CodeInfo codeInfo, List<Byte> fieldsList, NetworkEventHandler netWorkHandle, Handler dealEventhandler) {
        CombinedPacket combinedPacket = new CombinedPacket();

        QuoteSnapshotPacket specialReportPacket = new QuoteSnapshotPacket();
        //现在按照调用方给的参数来
        byte[] arr = new byte[fieldsList.size()];
        // Copies the caller's Byte list into a primitive array; an empty list adds no caller
        // fields.
        for (int idx = 0; idx < arr.length; idx++){
            arr[idx] = fieldsList.get(idx);
        }
        specialReportPacket.appendBytes(arr);
        specialReportPacket.setCodeInfo(codeInfo);
        // These four bytes are always added after the caller's fields, whatever fieldsList holds.
        specialReportPacket.appendByte((byte) 1);
        specialReportPacket.appendByte((byte) 2);
        specialReportPacket.appendByte((byte) 77);
        specialReportPacket.appendByte((byte) 72);

        // Built up front but added only in the else branch below.
        RealtimeQuotePacket quoteSnapshotPacket = new RealtimeQuotePacket();
        quoteSnapshotPacket.addCodeAndRefresh(codeInfo);
        combinedPacket.addPacket(specialReportPacket);

        // 特定模式及代码类型走 RealTimeQuote
        boolean isSupportHQ = false;
        // Only in 64-bit quote mode: the code type is masked to its high byte and compared with
        // three values; for example type 0x1105 masks to 0x1100 = 4352 and selects RealTimeQuote.
        if (DtkConfig.getInstance().getQuoteBits() == 64 && null != codeInfo) {
            int type = codeInfo.getCodeType() & 0xFF00;
            isSupportHQ = (type == 4352 || type == 4608 || type == 4864);
        }
        // Codes in category 28672 also take RealTimeQuote, whatever the quote mode.
        if (isSupportHQ || CommonUtils.isCategory28672(codeInfo.getCodeType())) {
            RealTimeQuote realTimeQuote = new RealTimeQuote();
            realTimeQuote.addCodeAndRefresh(codeInfo);
            combinedPacket.addPacket(realTimeQuote);
        } else {
            combinedPacket.addPacket(quoteSnapshotPacket);
        }

        // 走势
        if (true == DateUtils.isLeadTrendCode(codeInfo)) {
            LeadTrendPacket leadTrendPacket = new LeadTrendPacket();
            leadTrendPacket.addCodeAndRefresh(codeInfo);
            combinedPacket.addPacket(leadTrendPacket);
        } else if (CommonUtils.isCategory28672(codeInfo.getCodeType())) {
            StockMinuteQuote stockMinuteQuote = new StockMinuteQuote();
            stockMinuteQuote.addCodeAndRefresh(codeInfo);
            combinedPacket.addPacket(stockMinuteQuote);
        } else {
            StockTrendQuote trendPacket = new StockTrendQuote();
            trendPacket.addCodeAndRefresh(codeInfo);
            combinedPacket.addPacket(trendPacket);
        }

        INetworkEvent event = EventFactory.createEvent();
        event.setBizPacket(combinedPacket);

        if (netWorkHandle!=null) {
            MacsRequests.subscribeQuote(event, MarketCodes.toPrefixedCode(codeInfo), netWorkHandle);
        }
        MacsNetManager.sendQuoteEvent(event, dealEventhandler);
    }

    /**
     * Resets the cached list and drops any earlier pending callbacks, so a reply to an older
     * request no longer triggers a callback; it then sends two queries that share one callback.
     */
    public static synchronized void requestIpoList(final IPOListCallback callback) {
        // Cleared first because the handler appends to whatever list is cached; without this, a
        // new request would add onto the previous result.
        AppConfigManager.getInstance().getWinnerDataManager().getCache().put("new_stock_items", null);
        if (pendingCallbacks.size() > 0) {
            pendingCallbacks.clear();
        }
        LastPriceQuery query = new LastPriceQuery();
        query.setSubSystemNo(104);
        int requestId = MacsRequests.sendBusiness(query, callbackHandler);
        // When sendBusiness returns 0, the calling thread sleeps one second and the same query is
        // sent once more; whatever id the retry returns is stored.
        if (requestId == 0) {
            try {
                Thread.sleep(1000);
                requestId = MacsRequests.sendBusiness(query, callbackHandler);
            } catch (InterruptedException e) {
                LogUtils2.error("HSEXCEPTION", e.getMessage());
            }
        }
        pendingCallbacks.put(requestId, callback);

        // The second query differs only by function id 108; its rows get the "G1" sub-type in the
        // handler.
        LastPriceQuery query2 = new LastPriceQuery();
        query2.setSubSystemNo(104);
        query2.setFunctionId(108);
        stockListRequestId = MacsRequests.sendBusiness(query2, callbackHandler);
        pendingCallbacks.put(stockListRequestId, callback);
    }

    /**
     * 处理新股列表请求的返回
     */
    @SuppressLint("HandlerLeak")
    private static Handler callbackHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            INetworkEvent event = (INetworkEvent) msg.obj;
            // Replies with an unknown id skip parsing; the removal below then finds no callback,
            // so such replies are ignored.
            if (pendingCallbacks.containsKey(event.getEventId())) {
                @SuppressWarnings("unchecked")
                ArrayList<IPOPurchaseItem> ipoItems = (ArrayList<IPOPurchaseItem>) AppConfigManager.getInstance().getWinnerDataManager().getCache().get("new_stock_items");
                if (ipoItems == null) {
                    ipoItems = new ArrayList<IPOPurchaseItem>();
                }
                DatasetBizPacket dataSet = new DatasetBizPacket(event.getMessageBody());
                for (int i = 0; i < dataSet.getRowCount(); i++) {
                    dataSet.setRowIndex(i);
                    IPOPurchaseItem iopItem = new IPOPurchaseItem();
                    String stockName = dataSet.getStringValue("stock_name");
                    String stockCode = dataSet.getStringValue("stock_code");
                    // Rows that lack either a name or a code are dropped.
                    if (TextUtils.isEmpty(stockName) || TextUtils.isEmpty(stockCode)) {
                        continue;
                    }
                    iopItem.setStockName(stockName);
                    iopItem.setStockCode(stockCode);
                    String lastPrice = dataSet.getStringValue("last_price");
                    // Stays "--" when formatPrice throws for this row's last_price.
                    String strLastPrice = "--";
                    try {
                        strLastPrice = DateUtils.formatPrice(lastPrice, 2);
                    } catch (Exception e) {
                    }
                    iopItem.setMaxPurchaseAmount(dataSet.getStringValue("high_amount"));
                    iopItem.setPurchasePrice(strLastPrice);
                    iopItem.setMaketType(dataSet.getStringValue("exchange_type"));
                    if (event.getEventId() == stockListRequestId) {
                        iopItem.setSubStockType("G1");
                    }
                    ipoItems.add(iopItem);
                }
                // An empty result is stored as null, so the next reply starts a fresh list again.
                AppConfigManager.getInstance().getWinnerDataManager().getCache().put("new_stock_items", ipoItems.size() == 0 ? null : ipoItems);
            }
            // With ids 5 and 6 pending, the first reply leaves one entry and calls
            // callBack(false); the second empties the map and calls callBack(true), whichever
            // order they arrive in.
            IPOListCallback callback = pendingCallbacks.remove(event.getEventId());
            if (callback != null) {
                if (pendingCallbacks.size() == 0) {
                    callback.callBack(true);
                } else {
                    callback.callBack(false);
                }
            }
        }
    };

    /**
     * Notified once per IPO reply; isFinished is true only for the reply that empties the pending
     * map.
     */
    public interface IPOListCallback {
        void callBack(boolean isFinished);
    }
}
