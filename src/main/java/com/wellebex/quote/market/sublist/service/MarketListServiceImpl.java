/*
 * Subclasses send the count and item requests, and stockHandler passes every reply to the single
 * stockListener slot. getCount first tries the subclass count and falls back to an item request
 * whose reply size becomes the total. The first non-empty item list starts a server-time loop that
 * advances a local clock every refresh interval and rechecks the trading sessions. A trade-day
 * query can stop that loop.
 */
package com.wellebex.quote.market.sublist.service;

import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;

import com.wellebex.armo.quote.initdata.SecuTypeTime;
import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.quote.QuoteRequestMessage;
import com.wellebex.armo.sdk.common.busi.quote.SecurityTypeConfig;
import com.wellebex.armo.sdk.common.busi.quote.StockHistoryMinuteQuote;
import com.wellebex.armo.sdk.common.busi.quote.secutype.table.OptionUnitInfo;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.network.HsHandler;
import com.wellebex.common.network.MacsRequests;
import com.wellebex.quote.market.sublist.model.MarketDetailStockInfo;
import com.wellebex.quote.market.sublist.model.MarketDetailStockInfoParser;
import com.wellebex.quote.market.sublist.model.SublistItem;
import com.wellebex.quote.request.QuoteRequests;
import com.wellebex.winner.business.utils.StockMarkerUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * 抽象的行情子列表接口实现基类，负责服务器交易时间的查询、返回结果的模型转换
 */
public abstract class MarketListServiceImpl implements MarketListService {

    interface OnQueryCountListener {
        void onSuccess(int count);

        void onFailed();
    }

    interface OnQueryStockListener {
        void onSuccess(int eventId, QuoteRequestMessage message);

        void onFailed();
    }

    protected final SublistItem params;
    /**
     * Single slot shared by item and count requests; whichever of cancelPreviousAndGetItems or
     * requestCount ran last receives all later replies and errors.
     */
    protected OnQueryStockListener stockListener;

    public MarketListServiceImpl(SublistItem item) {
        params = item;
    }

    /**
     * 取得 stock list 中的行情总数
     */
    @Override
    public void getCount(@NonNull final OnGetCountListener callback) {
        queryCount(new OnQueryCountListener() {
            @Override
            public void onSuccess(int count) {
                callback.onSuccess(count);
            }

            @Override
            public void onFailed() {
                requestCount(callback);
            }
        });
    }

    @Override
    public void cancelPreviousAndGetItems(int start, int count, int sortType, int sortOrder, final OnGetItemsListener callback) {
        // The request goes out before the listener is replaced, and the new listener drops any
        // reply whose event id differs from this requestId; this is how replies to earlier
        // requests are discarded.
        final int requestId = queryItems(start, count, sortType, sortOrder, params.getPayload());
        stockListener = new OnQueryStockListener() {
            @Override
            public void onSuccess(int eventId, QuoteRequestMessage message) {
                if (eventId == requestId) {
                    List<MarketDetailStockInfo> data = MarketDetailStockInfoParser.parseStockList(message);
                    callback.onSuccess(data);
                    // Market info is set up after the callback, and only while marketType is still
                    // unset.
                    initMarketInfo(data);
                }
            }

            @Override
            public void onFailed() {
                callback.onFailed();
            }
        };
    }

    @Override
    public boolean inTradeTime() {
        return tradeTimeActive;
    }

    @Override
    public void stopServerTime() {
        // Resetting marketType lets the next successful item list restart the time loop.
        marketType = -1;
        timeHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 在子类中控制如何计算总数
     *
     * @param listener 子类处理方法中必须注意调用之，或为 {@link OnQueryCountListener#onFailed()}
     */
    protected abstract void queryCount(OnQueryCountListener listener);

    /**
     * 在子类中实现该方法以发起服务器查询
     *
     * @return requestId，用于关联返回请求
     */
    protected abstract int queryItems(int start, int count, int sortType, int sortOrder, byte[] fields);

    /**
     * 返回所给类型的数量之和，都没有信息时返回 null
     */
    protected Integer sumCounts(int... keys) {
        // The type table (5006) served here carries no security count per type, so there is
        // never "info" and the caller falls back to asking the server for the count.
        return null;
    }

    /**
     * 根据请求返回的数据，确保有总数的返回
     */
    private void requestCount(@NonNull final OnGetCountListener callback) {
        // Asks for up to 1000 items with an empty field list, and reports the row count of the
        // reply as the total.
        final int requestId = queryItems(0, 1000, 10057, 1, new byte[0]);
        stockListener = new OnQueryStockListener() {
            @Override
            public void onSuccess(int eventId, QuoteRequestMessage message) {
                if (eventId == requestId) {
                    callback.onSuccess(message.getDataSize());
                }
            }

            @Override
            public void onFailed() {
                callback.onFailed();
            }
        };
    }

    /**
     * 为子类提供该 {@link Handler} 以返回请求结果
     */
    protected Handler getHandler() {
        return stockHandler;
    }


    /**
     * Decodes each reply and forwards it with its event id; the reply is dropped when no listener
     * is set.
     */
    private HsHandler stockHandler = new HsHandler() {
        @Override
        public void hsHandleMessage(Message msg) {
            INetworkEvent event = (INetworkEvent) msg.obj;
            QuoteRequestMessage message = new QuoteRequestMessage(event.getMessageBody());
            if (stockListener != null) {
                stockListener.onSuccess(event.getEventId(), message);
            }
        }

        @Override
        public void errorResult() {
            if (stockListener != null) {
                stockListener.onFailed();
            }
        }
    };

    private void initMarketInfo(List<MarketDetailStockInfo> data) {
        // A value below 1 means not yet set up, so this runs once per set-up rather than for every
        // list.
        if (marketType < 1) {
            try {
                // The first item decides the market; an empty list throws here, and the catch
                // resets marketType so a later list tries again.
                marketType = data.get(0).getCodeType();
                tradeTimes = StockMarkerUtils.getTradeTimes(data.get(0).getCodeInfo());
                // When that code has no trade times, market type 4353 and its configured sessions
                // are used instead.
                if ((tradeTimes == null || tradeTimes.isEmpty())) {
                    marketType = 4353;
                    tradeTimes = SecurityTypeConfig.getInstance().getTradeTimes(marketType);
                }
                refreshInterval = AppConfigManager.getInstance().getParamConfig().getInt("refresh_time");
                // The refresh interval is read before the time query starts, because onServerTime
                // uses it for both the clock step and the delay.
                startServerTimeQuery();
            } catch (Exception e) {
                marketType = -1;
            }
        }
    }

    private int refreshInterval;
    /**
     * Result of the last tick; stays false until a tick finds the time inside a session.
     */
    private boolean tradeTimeActive;
    private List<SecuTypeTime> tradeTimes;
    /**
     * -1 means no market is set up; initMarketInfo and the 306 reply both depend on this value.
     */
    private int marketType = -1;
    private Calendar calendar = Calendar.getInstance();
    /**
     * Handles two reply kinds by function id: 2306 carries the server time, starts the tick loop
     * and sends a trade-day query, and 306 answers that query.
     */
    private Handler timeHandler = new HsHandler() {
        @Override
        public void hsHandleMessage(Message msg) {
            INetworkEvent event = (INetworkEvent) msg.obj;
            switch (event.getFunctionId()) {
                case 306: {
                    DatasetBizPacket rece = new DatasetBizPacket(event.getMessageBody());
                    String market = rece.getStringValue("market_type");
                    String isTradeDay = rece.getStringValue("istrade_day");
                    // A reply for a market other than the current one is treated like a non-trade
                    // day.
                    if (!market.equals(String.valueOf(marketType))) {
                        isTradeDay = null;
                    }
                    if (isTradeDay == null || !isTradeDay.equals("true")) {
                        // On a non-trade day the tick loop is cancelled and the flag is cleared,
                        // so inTradeTime stays false.
                        timeHandler.removeCallbacksAndMessages(null);
                        tradeTimeActive = false;
                    }
                    break;
                }
                case 2306: {
                    StockHistoryMinuteQuote message = new StockHistoryMinuteQuote(event.getMessageBody());
                    // The total-volume field is read as seconds since the epoch and scaled to
                    // milliseconds.
                    long ll = message.getTotalVolume() * 1000L;
                    Date date = new Date(ll);
                    onServerTime(date);
                    //到数据服务器获取是否是交易日
                    DatasetBizPacket send = new DatasetBizPacket(104, 306);
                    SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
                    df.setTimeZone(TimeZone.getTimeZone("GMT+8"));
                    send.setStringValue("q_day", df.format(date));
                    send.setStringValue("market_type", String.valueOf(marketType));
                    MacsRequests.sendBusiness(send, timeHandler);
                    break;
                }
            }
        }

        @Override
        public void errorResult() {
        }
    };

    private void startServerTimeQuery() {
        QuoteRequests.requestDetail(marketType, timeHandler);
    }

    /**
     * Each tick schedules the next one before updating the flag, so the loop runs until its
     * callbacks are removed.
     */
    private void onServerTime(Date date) {
        calendar.setTime(date);
        // The clock moves ahead by the same interval as the delay. For example, with 5000 ms a
        // server time of 09:29:58 is first checked as 09:30:03.
        calendar.add(Calendar.MILLISECOND, refreshInterval);
        timeHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onServerTime(calendar.getTime());
            }
        }, refreshInterval);
        updateTradeTimeFlag();
    }

    /**
     * 更新是否是交易时间的标志
     */
    private void updateTradeTimeFlag() {
        SimpleDateFormat df = new SimpleDateFormat("HHmm");
        df.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        // The time is read as an hhmm integer and turned into minutes since midnight; for example,
        // 09:35 gives 935, and 9*60+35 = 575.
        int hhmm = Integer.parseInt(df.format(calendar.getTime()));
        int curTime = hhmm / 100 * 60 + hhmm % 100;
        int len = tradeTimes.size();
        for (int i = 0; i < len; i++) {
            SecuTypeTime temp = tradeTimes.get(i);
            int open = temp.getOpenTime();
            int close = temp.getCloseTime();
            // A session includes its open minute and excludes its close minute, and the first
            // matching session ends the search.
            if (curTime >= open && curTime < close) {
                tradeTimeActive = true;
                return;
            }
        }
        tradeTimeActive = false;
    }
}
