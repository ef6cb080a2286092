/*
 * Gathers the selected trade account's buy and sell records, plus the cost price of one stock,
 * through a single shared handler. A 217 message of type "1" stores the exchange type and sends
 * the requests: a 402 record query followed by up to three 411 date-range queries, and a 403 cost
 * query. Replies come back to the same handler. Rows from 402 and 411 replies are filed by date
 * into raw and merged lists inside a KlinePoints object cached on the account. A 411 reply or any
 * network error removes the matching pending date range by event id.
 */
package com.wellebex.winner.business.utils;

import android.annotation.SuppressLint;
import android.os.Message;
import android.text.TextUtils;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;
import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;
import com.wellebex.armo.sdk.common.busi.macs.StockInfoRequest;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.model.AccountInfo;
import com.wellebex.common.model.Stock;
import com.wellebex.common.network.HsHandler;
import com.wellebex.common.network.MacsRequests;
import com.wellebex.winner.business.model.TimedItem;

import java.util.ArrayList;
import java.util.HashMap;

public class TradeRecordManager {

    /**
     * Created eagerly; its handler field is the reply target for every request this class sends.
     */
    private static TradeRecordManager instance = new TradeRecordManager();

    /**
     * Cleared by each requestBusinessList call, even before the account check, and filled only by
     * 402 replies, separately from the per-date maps.
     */
    private ArrayList<TimedItem> businesslist;
    /**
     * Refers to the selected account's cached KlinePoints once requestBusinessList has run; until
     * then it is the empty instance the constructor made.
     */
    private KlinePoints klinePoints;
    private Stock stock;

    private String costPrice;
    private String exchangeType;

    private boolean businessEnabled;
    private boolean costEnabled;

    private final int maxPoints = 6;
    /**
     * Limits how many pending date ranges requestDailyRecords sends per call; ranges after the
     * third wait for a later call.
     */
    private final int maxDateRequests = 3;

    private final String klinePointsKey = "klinePoints";

    /**
     * One instance per account, kept in the account's cache under klinePointsKey. While requests
     * is null or empty, requestDailyRecords sends nothing.
     */
    private class KlinePoints {
        // 记录所有日期的交易数据，key是日期。
        HashMap<String, ArrayList<TimedItem>> rawByDate = new HashMap<String, ArrayList<TimedItem>>();
        // 按日期合并后的交易数据，key是日期。
        HashMap<String, ArrayList<TimedItem>> mergedByDate = new HashMap<String, ArrayList<TimedItem>>();
        // 记录当前发送的交易数据请求。
        ArrayList<TradeRecordManager.DateRangeRequest> requests;
    }
    
    /**
     * requestId holds the event id that sendBusiness returned, and removeRequest compares it with
     * reply and error event ids; it stays 0 until the range is sent.
     */
    private class DateRangeRequest {
        String startDate;
        String endDate;
        int requestId;
    }

    private TradeRecordManager() {
        businessEnabled = false;
        costEnabled = false;

        businesslist = new ArrayList<TimedItem>();
        klinePoints = new KlinePoints();
        
        businessEnabled = true;
        costEnabled = true;
    }

    /**
     * Uses function 402 with system number 103 for ordinary accounts and 112 for margin accounts.
     * Futures accounts send nothing, not even date-range queries, although the list has already
     * been cleared and the account's KlinePoints selected by then.
     */
    private void requestBusinessList() {
        if (!businessEnabled)
            return;
        
        businesslist.clear();
        
        AccountInfo info = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
        if (info == null)
            return;
        
        klinePoints = getKlinePoints(info);
        
        DatasetBizPacket packet = new DatasetBizPacket(103, 402);
        if (info.isMarginAccount()) {
            packet = new DatasetBizPacket(112, 402);
        } else if (info.isFuturesAccount()) {
            // 期货不作处理
            return;
        }

        // Asks for up to 1000 rows in the single reply.
        packet.setStringValue("request_num", "1000");
        MacsRequests.sendBusiness(packet, handler);
        
        requestDailyRecords();
    }

    private void requestDailyRecords() {
        AccountInfo info = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
        if (info == null || klinePoints.requests == null || klinePoints.requests.isEmpty())
            return;

        // A range remains in the list until its 411 reply or an error removes it by id.
        for (int i = 0; i < maxDateRequests && i < klinePoints.requests.size(); ++i) {
            DateRangeRequest request = klinePoints.requests.get(i);
            
            EntrustRequest packet = new EntrustRequest(103, 411);
            if (info.isMarginAccount()) {
                packet = new EntrustRequest(112, 411);
            } else if (info.isFuturesAccount()) {
                // 期货不作处理
                return;
            }
            
            packet.setStringValue("start_date", request.startDate);
            packet.setStringValue("end_date", request.endDate);
            packet.setStringValue("request_num", "1000");
            // Keeping the id lets removeRequest find this range when its reply or error comes
            // back.
            request.requestId = MacsRequests.sendBusiness(packet, handler);
        }
    }

    private void requestCostPrice() {
        if (!costEnabled)
            return;
        AccountInfo info = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
        if (info == null)
            return;
        CodeQueryResponse packet = new CodeQueryResponse(103, 403);
        if (info.isMarginAccount()) {
            packet = new CodeQueryResponse(112, 403);
        } else if (info.isFuturesAccount()) {
            return;
        }

        if (stock == null)
            return;
        packet.setStringValue("stock_code", stock.getCode());
        packet.setStringValue("exchange_type", exchangeType);
        packet.setStringValue("position_str", "");
        MacsRequests.sendBusinessWith(packet, handler, false);
    }

    private KlinePoints getKlinePoints(AccountInfo accountInfo) {
        // Keyed per AccountInfo, so each account keeps its own date maps and request list. The
        // first call for an account creates an empty one and stores it.
        KlinePoints klinePoints = (KlinePoints) accountInfo.getCacheValue(klinePointsKey);
        if (klinePoints == null) {
            klinePoints = new KlinePoints();
            accountInfo.putCacheValue(klinePointsKey, klinePoints);
        }
        return klinePoints;
    }

    @SuppressLint("HandlerLeak")
    private HsHandler handler = new HsHandler() {

        @Override
        public void error(INetworkEvent event) {
            super.error(event);
            // Drops a failed date range by its event id, so requestDailyRecords will not send it
            // again; ids that are not in the list are ignored.
            removeRequest(event.getEventId());
        }

        @Override
        public void errorResult() {

        }

        @Override
        public void hsHandleMessage(Message msg) {
            if (msg.obj == null || !(msg.obj instanceof INetworkEvent))
                return;

            INetworkEvent data = (INetworkEvent) msg.obj;

            switch (data.getFunctionId()) {
            // 处理成交记录查询
            case 402:
                // Rows from 402 are stored twice: in businesslist by this loop, and in the date
                // maps by handleBusinessRecords, which rewinds the packet again itself.
                DatasetBizPacket bizPacket = new DatasetBizPacket(data.getMessageBody());
                bizPacket.rewind();
                if (bizPacket != null && bizPacket.getRowCount() > 0) {
                    while (bizPacket.moveToNext()) {
                        TimedItem record = new TimedItem();
                        record.time = bizPacket.getStringValue("business_time");
                        record.date = bizPacket.getStringValue("date");
                        record.low = bizPacket.getStringValue("business_price");
                        record.code = bizPacket.getStringValue("stock_code");

                        // entrust_bs "1" becomes B and "2" becomes S; a row with any other value
                        // is skipped before it is stored. high keeps a copy of that side.
                        if (bizPacket.getStringValue("entrust_bs").equals("1"))
                            record.value = "B";
                        else if (bizPacket.getStringValue("entrust_bs").equals("2"))
                            record.value = "S";
                        else
                            continue;
                        record.high = record.value;

                        if (TextUtils.isEmpty(bizPacket.getStringValue("exchange_type")))
                            record.name = "";
                        else
                            record.name = bizPacket.getStringValue("exchange_type");
                        businesslist.add(record);
                    }
                    handleBusinessRecords(bizPacket);
                }
                break;
            // 处理股票成本价查询
            case 403:
                DatasetBizPacket bizPacket403 = new DatasetBizPacket(data.getMessageBody());
                if (bizPacket403 != null && bizPacket403.getRowCount() > 0) {
                    // Each row is scanned, and when several rows match the stock code the last
                    // row's cost_price wins. The loop ends as soon as stock is null.
                    while (bizPacket403.moveToNext() && stock != null) {
                        if (bizPacket403.getStringValue("stock_code").equals(stock.getCode()))
                            costPrice = bizPacket403.getStringValue("cost_price");
                    }
                }
                break;
            case 411:
                DatasetBizPacket datesPacket = new DatasetBizPacket(data.getMessageBody());
                // The range is removed before the rows are handled, including when the reply is
                // empty, so an empty range is not queried again.
                removeRequest(data.getEventId());
                if (datesPacket != null && datesPacket.getRowCount() > 0) {
                    handleBusinessRecords(datesPacket);
                }
                break;
            case 217:
                StockInfoRequest request = new StockInfoRequest(data.getMessageBody());
                if ("1".equals(request.getStringValue("type"))) {
                    request.setCount(0);
                    // exchangeType has to be set before requestCostPrice runs, since that request
                    // sends it along with the stock code.
                    exchangeType = request.getExchangeType();
                    requestBusinessList();
                    requestCostPrice();
                }
                break;
            default:
                break;
            }

        }
    };

    private void removeRequest(int eventId) {
        if (klinePoints.requests == null)
            return;
        
        // Stops at the first match, so the list changes once and iteration ends right after the
        // removal.
        for (DateRangeRequest request : klinePoints.requests) {
            if (request.requestId == eventId) {
                klinePoints.requests.remove(request);
                break;
            }
        }
    }

    private void handleBusinessRecords(DatasetBizPacket packet) {
        packet.rewind();
        while (packet.moveToNext()) {
            TimedItem record = new TimedItem();
            record.time = packet.getStringValue("business_time");
            record.low = packet.getStringValue("business_price");
            record.date = packet.getStringValue("date");
            
            record.code = packet.getStringValue("stock_code");
            // Rows with blank codes are skipped here, unlike in the 402 loop, because isSameRecord
            // compares codes.
            if(TextUtils.isEmpty(record.code)||TextUtils.isEmpty(record.code.trim())){
            	continue;
            }
            if (TextUtils.isEmpty(packet.getStringValue("exchange_type")))
                record.name = "";
            else
                record.name = packet.getStringValue("exchange_type");

            if (packet.getStringValue("entrust_bs").equals("1"))
                record.value = "B";
            else if (packet.getStringValue("entrust_bs").equals("2"))
                record.value = "S";
            else
                continue;
            record.high = record.value;

            // Both maps are keyed by the row's date. rawByDate keeps each accepted row, while
            // mergedByDate keeps one entry per code and exchange type.
            ArrayList<TimedItem> mergedRecordsOfDate;
            if (klinePoints.mergedByDate.containsKey(record.date))
                mergedRecordsOfDate = klinePoints.mergedByDate.get(record.date);
            else {
                mergedRecordsOfDate = new ArrayList<TimedItem>();
                klinePoints.mergedByDate.put(record.date, mergedRecordsOfDate);
            }
            
            ArrayList<TimedItem> rawRecordsOfDate;
            if (klinePoints.rawByDate.containsKey(record.date))
                rawRecordsOfDate = klinePoints.rawByDate.get(record.date);
            else {
                rawRecordsOfDate = new ArrayList<TimedItem>();
                klinePoints.rawByDate.put(record.date, rawRecordsOfDate);
            }
            rawRecordsOfDate.add(record);
            
            mergeRecord(mergedRecordsOfDate, record);
        }
    }

    /**
     * Records match on stock code and exchange type only; time, price and side are ignored.
     */
    private boolean isSameRecord(TimedItem lhs, TimedItem rhs) {
        return rhs.code.equals(lhs.code) && rhs.name.equals(lhs.name);
    }

    /**
     * Example for one date and one code and exchange type: B then S leaves a single entry marked
     * T, while B then B stays B. The first record is itself the stored entry, and that same object
     * is also in rawByDate, so its value changes to T there as well, while high keeps the original
     * B or S.
     */
    private void mergeRecord(ArrayList<TimedItem> list, TimedItem record) {
        boolean hasDetermined = false;
        for (TimedItem item : list) {
            if (isSameRecord(item, record)) {
                hasDetermined = true;
                if (!item.value.equals(record.value))
                    item.value = "T";
                break;
            }
        }
        
        if (!hasDetermined) {
            list.add(record);
        }
    }
}
