/*
 * Builds quote-server requests for an Android client and sends them through MacsNetManager. Each
 * static method creates one packet, or a CombinedPacket that bundles several, and fills it from
 * its arguments. It then usually wraps the packet in an INetworkEvent from EventFactory and hands
 * it off with the caller's Handler, which receives the response. Methods that return an int pass
 * back the number from sendPacket, sendQuoteEvent or sendTradePacket; void methods drop it. When a
 * NetworkEventHandler is supplied, the subscribing methods register it for pushes on the event
 * before the event is sent. Several methods pick the packet class from the CodeInfo's code type,
 * and parseResponse maps a reply's function id back to a realtime packet class.
 */
package com.wellebex.quote.request;

import android.os.Handler;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.quote.monitor.QuoteMarketMonitorPacket;
import com.wellebex.armo.quote.tabular.QuoteConstants;
import com.wellebex.armo.quote.tabular.SnapshotRequest;
import com.wellebex.armo.quote.tabular.SubscribeRequest;
import com.wellebex.armo.quote.util.MarketCodes;
import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.macs.OptionContractQuery;
import com.wellebex.armo.sdk.common.busi.macs.RelatedStockQuery;
import com.wellebex.armo.sdk.common.busi.macs.StockBlockRequest;
import com.wellebex.armo.sdk.common.busi.macs.StockInfoRequest;
import com.wellebex.armo.sdk.common.busi.macs.UnderlyingStockQuery;
import com.wellebex.armo.sdk.common.busi.quote.AbstractTimeQuote;
import com.wellebex.armo.sdk.common.busi.quote.CapitalFlowRequest;
import com.wellebex.armo.sdk.common.busi.quote.CodeSelectionQuery;
import com.wellebex.armo.sdk.common.busi.quote.CombinedPacket;
import com.wellebex.armo.sdk.common.busi.quote.DdxBatchQuery;
import com.wellebex.armo.sdk.common.busi.quote.LeadTrendPacket;
import com.wellebex.armo.sdk.common.busi.quote.LimitTickPacket;
import com.wellebex.armo.sdk.common.busi.quote.QuoteAHStockPacket;
import com.wellebex.armo.sdk.common.busi.quote.QuoteRequestMessage;
import com.wellebex.armo.sdk.common.busi.quote.RealTimeQuote;
import com.wellebex.armo.sdk.common.busi.quote.RealtimeQuote;
import com.wellebex.armo.sdk.common.busi.quote.RealtimeQuotePacket;
import com.wellebex.armo.sdk.common.busi.quote.SnapshotQuote;
import com.wellebex.armo.sdk.common.busi.quote.StockHistoryMinuteQuote;
import com.wellebex.armo.sdk.common.busi.quote.StockMinuteQuote;
import com.wellebex.armo.sdk.common.busi.quote.StockTrendQuote;
import com.wellebex.armo.sdk.common.busi.quote.TradeDetailExtQuote;
import com.wellebex.armo.sdk.common.busi.quote.TradeDetailQuote3;
import com.wellebex.armo.sdk.common.busi.quote.fields.QuoteSnapshotPacket;
import com.wellebex.armo.sdk.common.busi.quote.multilevel.HkMultiLevelPacket;
import com.wellebex.armo.sdk.common.config.DtkConfig;
import com.wellebex.armo.sdk.common.event.EventFactory;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.armo.sdk.interfaces.net.NetworkEventHandler;
import com.wellebex.common.model.Stock;
import com.wellebex.common.network.MacsNetManager;
import com.wellebex.common.network.MacsRequests;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.winner.business.hswidget.trend.TrendData;
import com.wellebex.winner.business.utils.DateUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Stateless holder of static request builders with no fields, so its methods share nothing but the
 * static MacsNetManager they send through.
 */
public class QuoteRequests {

    /**
     * Asks for a market-monitor list of requestCount rows from startPos, carrying field ids 0x1200
     * and 0x1100, and returns the number sendPacket gives back.
     */
    public static int requestIndexDate(int startPos, int requestCount, Handler notify) {
        QuoteMarketMonitorPacket packet = new QuoteMarketMonitorPacket();
        packet.setStartPos(startPos);
        packet.setRequestCount(requestCount);
        ArrayList<Short> fields = new ArrayList<Short>();
        fields.add((short) 0x1200);
        fields.add((short) 0x1100);
        packet.setFieldIds(fields);
        // The sort field is set to the size of the field list, 2 here, so adding or removing a
        // field id above also changes the sort field.
        packet.setSortField((short) fields.size());
        // The market type slot carries the device's current local date, formatted as yyyyMMdd and
        // parsed into an eight-digit int.
        packet.setMarketType(Integer.valueOf(new SimpleDateFormat(
                "yyyyMMdd").format(new Date())));
        return MacsNetManager.sendPacket(packet, notify);
    }

    /**
     * Looks up codes matching queryStr of the given type, capped at 20 results, and sends the
     * packet directly with sendPacket instead of wrapping it in an event.
     */
    public static int requestStringQuery(Handler handler, int type, String queryStr) {
        StockInfoRequest mStockInfoRequest = new StockInfoRequest();
        mStockInfoRequest.setCode(queryStr);
        mStockInfoRequest.setType(type);
        mStockInfoRequest.setCount(20);
        return MacsNetManager.sendPacket(mStockInfoRequest, handler);
    }

    /**
     * 订阅股票快照
     *
     * @param codeInfos 合约数组
     * @param dataField 字段数组
     * @param callback  推送回调
     * @param notify    响应回调
     * @return 请求号，参数为空时返回 -1
     */
    public static int subscribeQuotes(List<CodeInfo> codeInfos, byte[] dataField, NetworkEventHandler callback, Handler notify) {
        int workId = -1;
        if (codeInfos != null && codeInfos.size() != 0 && dataField != null && dataField.length != 0) {
            QuoteSnapshotPacket quoteSnapshotPacket = new QuoteSnapshotPacket();
            // Every code is passed to setCodeInfo in list order before any field bytes are
            // appended.
            for (CodeInfo codeInfo : codeInfos) {
                quoteSnapshotPacket.setCodeInfo(codeInfo);
            }
            // dataField is appended exactly as given, with none of the fixed trailing bytes that
            // subscribeWithFields and subscribeComplex add.
            quoteSnapshotPacket.appendBytes(dataField);
            INetworkEvent iNetworkEvent = EventFactory.createEvent();
            iNetworkEvent.setBizPacket(quoteSnapshotPacket);
            // The subscription is attached before sendQuoteEvent, and its code string joins every
            // code from the same list that the snapshot asks for.
            if (callback != null) {
                sendSubscribe(iNetworkEvent, MarketCodes.joinCodes(codeInfos.toArray(new CodeInfo[0])), callback);
            }
            return MacsNetManager.sendQuoteEvent(iNetworkEvent, notify);
        } else {
            return workId;
        }
    }

    /**
     * Marks the event as a quote subscription of type "101" for the given code string, then
     * installs callback as the push listener on MacsNetManager. Every caller runs this before
     * sending the event, so the subscription travels with the request.
     */
    private static void sendSubscribe(INetworkEvent networkEvent, String subscribecode, NetworkEventHandler callback) {
        networkEvent.setQuoteSubscribe("101", subscribecode);
        MacsNetManager.setPushListener(callback);
    }


    /**
     * Chooses the time-series packet in a fixed order: LeadTrendPacket when
     * DateUtils.isLeadTrendCode accepts the code, StockMinuteQuote for code types in category
     * 28672, and StockTrendQuote for everything else. A lead-trend code is never tested against
     * the category. Reaching the category test with a null codeInfo throws NullPointerException.
     */
    public static void requestQuoteInfo(CodeInfo codeInfo, Handler handler) {

        AbstractTimeQuote quote;
        if (DateUtils.isLeadTrendCode(codeInfo)) {
            quote = new LeadTrendPacket();
            quote.addCodeAndRefresh(codeInfo);
        } else {
            if (CommonUtils.isCategory28672(codeInfo.getCodeType())) {
                quote = new StockMinuteQuote();
                quote.addCodeAndRefresh(codeInfo);
            } else { // 其他
                quote = new StockTrendQuote();
                quote.addCodeAndRefresh(codeInfo);

            }

        }

        // The event wraps whichever packet was chosen, and the request number from sendQuoteEvent
        // is not passed back to the caller.
        INetworkEvent e = EventFactory.createEvent();
        e.setBizPacket(quote);
        MacsNetManager.sendQuoteEvent(e, handler);
    }

    /**
     * Sends a TrendData request for one code to handler; the request number is discarded.
     */
    public static void requestTrend(CodeInfo codeInfo, Handler handler) {
        TrendData trendData = new TrendData();
        trendData.setQueryCode(codeInfo);
        INetworkEvent e = EventFactory.createEvent();
        e.setBizPacket(trendData);
        MacsNetManager.sendQuoteEvent(e, handler);
    }


    /**
     * Requests count detail rows for one code through a LimitTickPacket, sent directly with
     * sendPacket.
     */
    public static void requestDetail(CodeInfo codeInfo, Handler handler, int count) {
        LimitTickPacket mDetailPacket = new LimitTickPacket();
        mDetailPacket.setCodeInfo(codeInfo);
        mDetailPacket.setCount(count);
        MacsNetManager.sendPacket(mDetailPacket, handler);
    }

    /**
     * 组合请求快照与行情数据，callback 不为空时同时订阅推送
     *
     * @param codeInfo 合约信息
     * @param fields   快照字段
     * @param callback 推送回调
     * @param notify   响应回调
     */
    public static void subscribeWithFields(CodeInfo codeInfo, List<Byte> fields, NetworkEventHandler callback, Handler notify) {
        // 组合报文
        CombinedPacket combinedPacket = new CombinedPacket();
        // 构造股票快照包
        QuoteSnapshotPacket snapshotPacket = new QuoteSnapshotPacket();
        // Unboxes the caller's Byte list into a byte array. A null list fails at size(), and a
        // null element throws NullPointerException when it is unboxed.
        byte[] data = new byte[fields.size()];
        for (int i = 0; i < data.length; i++) {
            data[i] = fields.get(i);
        }
        snapshotPacket.appendBytes(data);
        // The four fixed bytes 1, 2, 77 and 72 always follow the caller's fields, so they are
        // requested even when fields is empty.
        snapshotPacket.appendByte((byte) 1);
        snapshotPacket.appendByte((byte) 2);
        snapshotPacket.appendByte((byte) 77);
        snapshotPacket.appendByte((byte) 72);
        snapshotPacket.setCodeInfo(codeInfo);

        // The CombinedPacket receives its parts in a set order: the snapshot first, then a
        // realtime packet, then a time-series packet.
        combinedPacket.setSourceMessage(snapshotPacket);
        boolean flag = false;
        // flag is set only with 64-bit quotes and a code type whose value masked with 0xff00 is
        // 4352, 4608 or 4864. For example, code type 0x1101 masks to 0x1100, which is 4352, so it
        // qualifies.
        if (DtkConfig.getInstance().getQuoteBits() == 64 && codeInfo != null) {
            int type = codeInfo.getCodeType() & 0xff00;
            if (type == 4352 || type == 4608 || type == 4864)
                flag = true;
        }
        // RealTimeQuote is added for flagged codes and for category 28672; every other code gets a
        // RealtimeQuotePacket.
        if (flag || CommonUtils.isCategory28672(codeInfo.getCodeType())) {
            RealTimeQuote realTimeQuote = new RealTimeQuote();
            realTimeQuote.addCodeAndRefresh(codeInfo);
            combinedPacket.setSourceMessage(realTimeQuote);
        } else {
            RealtimeQuotePacket rt = new RealtimeQuotePacket();
            rt.addCodeAndRefresh(codeInfo);
            combinedPacket.setSourceMessage(rt);
        }

        // This uses the same time-series choice as requestQuoteInfo and appends the result as the
        // third part of the combined packet.
        AbstractTimeQuote quote;
        if (DateUtils.isLeadTrendCode(codeInfo)) {
            quote = new LeadTrendPacket();
            quote.addCodeAndRefresh(codeInfo);
            combinedPacket.setSourceMessage(quote);
        } else if (CommonUtils.isCategory28672(codeInfo.getCodeType())) {
            quote = new StockMinuteQuote();
            quote.addCodeAndRefresh(codeInfo);
            combinedPacket.setSourceMessage(quote);
        } else { // 其他
            quote = new StockTrendQuote();
            quote.addCodeAndRefresh(codeInfo);
            combinedPacket.setSourceMessage(quote);
        }

        INetworkEvent networkEvent = EventFactory.createEvent();
        networkEvent.setBizPacket(combinedPacket);
        // Push registration here goes through MacsRequests.subscribeQuote with the prefixed form
        // of the single code, while the other subscribing methods use sendSubscribe.
        if (callback != null)
            MacsRequests.subscribeQuote(networkEvent, MarketCodes.toPrefixedCode(codeInfo), callback);
        MacsNetManager.sendQuoteEvent(networkEvent, notify);
    }

    /**
     * Sends an HkMultiLevelPacket for one code directly with sendPacket and discards the request
     * number.
     */
    public static void requestQuoteMarket(CodeInfo codeInfo, Handler handler) {
        HkMultiLevelPacket quote = new HkMultiLevelPacket();
        quote.setCodeInfo(codeInfo);
        MacsNetManager.sendPacket(quote, handler);
    }

    /**
     * Builds a QuoteRequestMessage for a list of codes, but the arguments do not feed setters of
     * matching names. queryType goes to setCount, count to setOffset, direction to setSize and
     * begin to setLimit. begin is cast to short, so values above 32767 wrap; for example, 40000
     * becomes -25536.
     */
    public static int requestBatchList(int queryType, short count, short direction, int
            begin, byte sortMode, byte[] cols, ArrayList<CodeInfo> codeList, Handler
                                               handler) {
        QuoteRequestMessage quoteRequest = new QuoteRequestMessage();
        quoteRequest.setCount(queryType);
        quoteRequest.setOffset(count);
        quoteRequest.setSize(direction);
        quoteRequest.setLimit((short) begin);
        quoteRequest.setFlag(sortMode);
        // cols and codeList are optional; a null simply skips the matching setter.
        if (cols != null)
            quoteRequest.setData(cols);
        if (codeList != null) {
            quoteRequest.setCodes(codeList);
            quoteRequest.setSize(direction);
        }
        INetworkEvent event = EventFactory.createEvent();
        event.setBizPacket(quoteRequest);
        return MacsNetManager.sendQuoteEvent(event, handler);
    }

    /**
     * Uses the same layout as requestBatchList, with pageNo, pageSize, flags and sortType filling
     * the offset, size, limit and flag slots. It also sets option byte 2, which requestBatchList
     * never sets.
     */
    public static int requestBatchListTyped(int requestType, short pageNo, short pageSize, int
            flags, byte sortType, byte[] payloadBytes, ArrayList<CodeInfo> codelist, Handler
                                                    handler) {
        QuoteRequestMessage quoteRequest = new QuoteRequestMessage();
        quoteRequest.setCount(requestType);
        quoteRequest.setOffset(pageNo);
        quoteRequest.setSize(pageSize);
        quoteRequest.setLimit((short) flags);
        quoteRequest.setFlag(sortType);
        quoteRequest.setOption((byte) 2);
        if (payloadBytes != null)
            quoteRequest.setData(payloadBytes);
        if (codelist != null) {
            quoteRequest.setCodes(codelist);
            quoteRequest.setSize(pageSize);
        }
        INetworkEvent event = EventFactory.createEvent();
        event.setBizPacket(quoteRequest);
        return MacsNetManager.sendQuoteEvent(event, handler);
    }

    /**
     * Single-code form of the QuoteRequestMessage, using the same argument-to-setter mapping as
     * requestBatchList. setCode receives one CodeInfo and is called whether or not it is null.
     */
    public static int requestSingle(int queryType, short count, short direction,
                                    int begin, byte sortMode, byte[] cols, CodeInfo
                                            codeInfo, Handler handler) {
        QuoteRequestMessage quoteRequest = new QuoteRequestMessage();
        quoteRequest.setCount(queryType);
        quoteRequest.setOffset(count);
        quoteRequest.setSize(direction);
        quoteRequest.setLimit((short) begin);
        quoteRequest.setFlag(sortMode);
        quoteRequest.setCode(codeInfo);
        if (cols != null)
            quoteRequest.setData(cols);
        INetworkEvent event = EventFactory.createEvent();
        event.setBizPacket(quoteRequest);
        return MacsNetManager.sendQuoteEvent(event, handler);
    }

    /**
     * CapitalFlowRequest takes its count slot from the code type cast to short, so codeInfo must
     * be non-null. A type wider than 16 bits keeps only its low 16 bits; for example, 0x11101
     * becomes 0x1101. The code itself is set after the column bytes.
     */
    public static int requestCodeData(short count, short direction, int
            begin, byte sortMode, byte[] cols, CodeInfo codeInfo, Handler handler) {
        CapitalFlowRequest quoteRequest = new CapitalFlowRequest();
        quoteRequest.setCount((short) codeInfo.getCodeType());
        quoteRequest.setOffset(count);
        quoteRequest.setSize(direction);
        quoteRequest.setLimit((short) begin);
        quoteRequest.setFlag(sortMode);
        if (cols != null)
            quoteRequest.setData(cols);
        quoteRequest.setCode(codeInfo);
        INetworkEvent event = EventFactory.createEvent();
        event.setBizPacket(quoteRequest);
        return MacsNetManager.sendQuoteEvent(event, handler);
    }

    /**
     * Like requestSingle, except that a null codeInfo is allowed and leaves the packet without a
     * code.
     */
    public static int requestCodeList(int queryType, short count, short direction,
                                      int begin, byte sortMode, byte[] cols, CodeInfo
                                              codeInfo, Handler handler) {
        QuoteRequestMessage quoteRequest = new QuoteRequestMessage();
        quoteRequest.setCount(queryType);
        quoteRequest.setOffset(count);
        quoteRequest.setSize(direction);
        quoteRequest.setLimit((short) begin);
        quoteRequest.setFlag(sortMode);
        if (cols != null)
            quoteRequest.setData(cols);
        if (codeInfo != null)
            quoteRequest.setCode(codeInfo);
        INetworkEvent event = EventFactory.createEvent();
        event.setBizPacket(quoteRequest);
        return MacsNetManager.sendQuoteEvent(event, handler);

    }

    /**
     * Sends a RealtimeQuote for one code; parseResponse decodes this class under function id 4623.
     */
    public static void requestRealtimeQuote(CodeInfo codeInfo, Handler handler) {
        RealtimeQuote quote = new RealtimeQuote();
        quote.addCodeAndRefresh(codeInfo);
        INetworkEvent event = EventFactory.createEvent();
        event.setBizPacket(quote);
        MacsNetManager.sendQuoteEvent(event, handler);
    }

    /**
     * Picks one of three realtime packets. SnapshotQuote is used for category 28672, RealTimeQuote
     * for flagged codes or category 7168, and otherwise the RealtimeQuotePacket built at the
     * start. The category-28672 test runs first, so it wins even when flag is set. The method
     * returns the number from sendQuoteEvent.
     */
    public static int requestBranchInfo(CodeInfo codeInfo, Handler handler) {
        boolean flag = false;
        RealtimeQuotePacket rt = new RealtimeQuotePacket();
        rt.addCodeAndRefresh(codeInfo);
        // flag follows the same 64-bit and masked code-type rule as in subscribeWithFields.
        if (DtkConfig.getInstance().getQuoteBits() == 64 && codeInfo != null) {
            int type = codeInfo.getCodeType() & 0xff00;
            if (type == 4352 || type == 4608 || type == 4864)
                flag = true;
        }
        if (CommonUtils.isCategory28672(codeInfo.getCodeType())) {
            SnapshotQuote snapshotQuote = new SnapshotQuote();
            snapshotQuote.addCodeAndRefresh(codeInfo);
            INetworkEvent e = EventFactory.createEvent();
            e.setBizPacket(snapshotQuote);
            return MacsNetManager.sendQuoteEvent(e, handler);
        } else {
            if (flag || CommonUtils.isCategory7168(codeInfo.getCodeType())) {
                RealTimeQuote realTimeQuote = new RealTimeQuote();
                realTimeQuote.addCodeAndRefresh(codeInfo);
                INetworkEvent e = EventFactory.createEvent();
                e.setBizPacket(realTimeQuote);
                return MacsNetManager.sendQuoteEvent(e, handler);
            } else {
                INetworkEvent e = EventFactory.createEvent();
                e.setBizPacket(rt);
                return MacsNetManager.sendQuoteEvent(e, handler);
            }

        }
    }

    /**
     * Turns a reply event into a realtime packet by its function id: 513, 527, 565 and 4623 each
     * select one packet class built from the message body. All of these classes are assignable to
     * RealtimeQuotePacket. A null event or any other function id yields null, so callers must
     * check the result.
     */
    public static RealtimeQuotePacket parseResponse(INetworkEvent event) {/*处理数据*/
        RealtimeQuotePacket packet = null;
        if (event != null) {
            switch (event.getFunctionId()) {
                case 513:
                    packet = new RealtimeQuotePacket(event.getMessageBody());
                    break;
                case 527:
                    packet = new RealTimeQuote(event.getMessageBody());
                    break;
                case 565:
                    packet = new SnapshotQuote(event.getMessageBody());
                    break;
                case 4623:
                    packet = new RealtimeQuote(event.getMessageBody());
                    break;
                default:
                    break;
            }
        }

        return packet;
    }

    /**
     * Makes the same packet choice as requestQuoteInfo, with the create-wrap-send steps repeated
     * inside each branch.
     */
    public static void requestQuoteByType(CodeInfo codeInfo, Handler handler) {
        AbstractTimeQuote quote;
        if (true == DateUtils.isLeadTrendCode(codeInfo)) {
            quote = new LeadTrendPacket();
            quote.addCodeAndRefresh(codeInfo);
            INetworkEvent e = EventFactory.createEvent();
            e.setBizPacket(quote);
            MacsNetManager.sendQuoteEvent(e, handler);
        } else {
            if (CommonUtils.isCategory28672(codeInfo.getCodeType())) {
                quote = new StockMinuteQuote();
                quote.addCodeAndRefresh(codeInfo);
                INetworkEvent e = EventFactory.createEvent();
                e.setBizPacket(quote);
                MacsNetManager.sendQuoteEvent(e, handler);
            } else {
                quote = new StockTrendQuote();
                quote.addCodeAndRefresh(codeInfo);
                INetworkEvent e = EventFactory.createEvent();
                e.setBizPacket(quote);
                MacsNetManager.sendQuoteEvent(e, handler);
            }
        }
    }

    /**
     * This overload takes only an int, passes it to StockHistoryMinuteQuote.requestCode and sends
     * the packet directly. It shares its name with the CodeInfo detail request but builds an
     * unrelated packet.
     */
    public static void requestDetail(int request, Handler handler) {
        StockHistoryMinuteQuote quote = new StockHistoryMinuteQuote();
        quote.requestCode(request);
        MacsNetManager.sendPacket(quote, handler);
    }

    /**
     * 请求股票快照
     *
     * @param codeInfo 合约信息
     * @param fields   快照字段
     * @param notify   响应回调
     */
    public static void subscribeFields(CodeInfo codeInfo, List<Byte> fields, Handler notify) {
        // Plain snapshot request carrying only the caller's field bytes, with no fixed trailing
        // bytes and no subscription. A null fields list throws at size().
        QuoteSnapshotPacket quote = new QuoteSnapshotPacket();
        byte[] data = new byte[fields.size()];
        for (int i = 0; i < data.length; i++) {
            data[i] = fields.get(i);
        }
        quote.appendBytes(data);
        quote.setCodeInfo(codeInfo);
        INetworkEvent iNetworkEvent = EventFactory.createEvent();
        iNetworkEvent.setBizPacket(quote);
        MacsNetManager.sendQuoteEvent(iNetworkEvent, notify);
    }

    /**
     * 组合请求快照、行情与明细数据，callback 不为空时同时订阅推送
     *
     * @param code       合约信息
     * @param fields     快照字段
     * @param scrollId   明细请求参数
     * @param callback   推送回调
     * @param notify     响应回调
     * @param bizcode    为 -1 时请求 LimitTickPacket，否则请求 TradeDetailQuote3
     * @param ordercount 明细过滤参数
     */
    public static void subscribeComplex(CodeInfo code, ArrayList<Byte> fields, int scrollId, NetworkEventHandler callback, Handler notify, short bizcode, short ordercount) {
        CombinedPacket combinedPacket = new CombinedPacket();
        byte[] data;
        QuoteSnapshotPacket quote = new QuoteSnapshotPacket();
        quote.setCodeInfo(code);
        data = new byte[fields.size()];
        for (int i = 0; i < data.length; i++) {
            data[i] = fields.get(i);
        }
        quote.appendBytes(data);
        // The fixed bytes after the caller's fields are 1, then -48 only for long-name markets,
        // then 2, 77 and 72. A long-name market therefore ends with 1, -48, 2, 77, 72, and any
        // other market ends with 1, 2, 77, 72.
        quote.appendByte((byte) 1);
        if (CommonUtils.isLongNameMarket(code.getCodeType())) {
            quote.appendByte((byte) -48);
        }
        quote.appendByte((byte) 2);
        quote.appendByte((byte) 77);
        quote.appendByte((byte) 72);
        RealtimeQuotePacket trendRequest;
        // RealTimeQuote is used for category 28672 and RealtimeQuotePacket otherwise; the variable
        // is declared as RealtimeQuotePacket so that both fit.
        if (CommonUtils.isCategory28672(code.getCodeType())) {
            trendRequest = new RealTimeQuote();
        } else {
            trendRequest = new RealtimeQuotePacket();
        }
        trendRequest.addCodeAndRefresh(code);
        // Parts are added in the order snapshot, realtime, then detail.
        combinedPacket.setSourceMessage(quote);
        combinedPacket.setSourceMessage(trendRequest);
        // bizcode selects the detail packet. Any value other than -1 builds TradeDetailQuote3,
        // with scrollId cast to short as filter three, ordercount as filter two and bizcode as
        // filter one. -1 builds LimitTickPacket with scrollId as its count.
        if (bizcode != -1) {
            TradeDetailQuote3 detailQuote = new TradeDetailQuote3();
            detailQuote.setFilterThree((short) scrollId);
            detailQuote.applyCodeInfo(code);
            detailQuote.setFilterTwo(ordercount);
            detailQuote.setFilterOne(bizcode);
            combinedPacket.setSourceMessage(detailQuote);
        } else {
            LimitTickPacket detailQuote = new LimitTickPacket();
            detailQuote.setCodeInfo(code);
            detailQuote.setCount(scrollId);
            combinedPacket.setSourceMessage(detailQuote);
        }
        INetworkEvent networkEvent = EventFactory.createEvent();
        networkEvent.setBizPacket(combinedPacket);
        if (callback != null) {
            // The subscription uses the single code's prefixed form and is attached to the event
            // before it is sent.
            String subscribecode = MarketCodes.toPrefixedCode(
                    code);

            sendSubscribe(networkEvent, subscribecode, callback);
        }
        MacsNetManager.sendQuoteEvent(networkEvent, notify);
    }

    /**
     * Sends a TradeDetailExtQuote for one code with code1, code2 and code3 as filters one, two and
     * three.
     */
    public static void requestTradeDetailExt(CodeInfo codeInfo, Handler handler, short code1, short code2, short code3) {
        TradeDetailExtQuote mTradeQuote = new TradeDetailExtQuote();
        mTradeQuote.applyCodeInfo(codeInfo);
        mTradeQuote.setFilterOne(code1);
        mTradeQuote.setFilterTwo(code2);
        mTradeQuote.setFilterThree(code3);
        MacsNetManager.sendPacket(mTradeQuote, handler);
    }

    /**
     * A code1 of -1 selects LimitTickPacket with count rows. Any other value builds
     * TradeDetailQuote3 with count truncated to short in filter three; for example, 70000 becomes
     * 4464.
     */
    public static void requestTradeDetail(CodeInfo codeInfo, int count, Handler handler, short code1, short code2) {
        if (code1 != -1) {
            TradeDetailQuote3 mChiCangNetData = new TradeDetailQuote3();
            mChiCangNetData.setFilterThree((short) count);
            mChiCangNetData.applyCodeInfo(codeInfo);
            mChiCangNetData.setFilterTwo(code2);
            mChiCangNetData.setFilterOne(code1);
            MacsNetManager.sendPacket(mChiCangNetData, handler);
        } else {
            LimitTickPacket mDetailPacket = new LimitTickPacket();
            mDetailPacket.setCodeInfo(codeInfo);
            mDetailPacket.setCount(count);
            MacsNetManager.sendPacket(mDetailPacket, handler);
        }
    }

    /**
     * QuoteRequestMessage with no column bytes and an optional single code. requestType, pageNo,
     * pageSize, flags and sortType fill the count, offset, size, limit and flag slots.
     */
    public static int requestSortedQuote(int requestType, short pageNo, short pageSize, int flags, byte sortType, CodeInfo codeInfo, Handler handler) {
        QuoteRequestMessage quoteRequest = new QuoteRequestMessage();
        quoteRequest.setCount(requestType);
        quoteRequest.setOffset(pageNo);
        quoteRequest.setSize(pageSize);
        quoteRequest.setLimit((short) flags);
        quoteRequest.setFlag(sortType);
        if (codeInfo != null)
            quoteRequest.setCode(codeInfo);
        INetworkEvent event = EventFactory.createEvent();
        event.setBizPacket(quoteRequest);
        return MacsNetManager.sendQuoteEvent(event, handler);
    }

    /**
     * The A/H list: list 12033 (the prices) or 12032 (the premium), from start, size
     * pairs, sorted by sortKey (10049 last price, 10050 change, 12002 premium) in order (1
     * descending, 0 ascending); answered by a QuoteAHStockPacket.
     */
    public static int requestAHStockList(int list, short start, short size, int sortKey, byte order, CodeInfo codeInfo, Handler handler) {
        QuoteAHStockPacket packet = new QuoteAHStockPacket(list, start, size, sortKey, order);
        return MacsNetManager.sendPacket(packet, handler);
    }

    /**
     * Builds a DdxBatchQuery from the arguments: cols as data, pageNo as start, pageSize as size,
     * request truncated to short as limit, selepos as time and the short list fields as codes. It
     * also sets option byte 1. Unlike the QuoteRequestMessage builders, cols is passed on even
     * when null.
     */
    public static int requestHistoryQuote(byte[] cols, short pageNo, short pageSize, int request, byte sortType, long selepos, List<Short> fields, Handler handler) {
        DdxBatchQuery quoteRequest = new DdxBatchQuery();
        quoteRequest.setData(cols);
        quoteRequest.setStart(pageNo);
        quoteRequest.setSize(pageSize);
        quoteRequest.setLimit((short) request);
        quoteRequest.setFlag(sortType);
        quoteRequest.setTime(selepos);
        quoteRequest.setCodes(fields);
        quoteRequest.setOption((byte) 1);
        INetworkEvent event = EventFactory.createEvent();
        event.setBizPacket(quoteRequest);
        return MacsNetManager.sendQuoteEvent(event, handler);
    }

    /**
     * Block lookup by name is sent with sendTradePacket, not with sendQuoteEvent or sendPacket
     * like the other methods.
     */
    public static int requestStockBlock(Handler handler, String queryStr) {
        StockBlockRequest mBlockReq = new StockBlockRequest();
        mBlockReq.setBlockName(queryStr);
        return MacsNetManager.sendTradePacket(mBlockReq, handler);
    }

    public static int requestCodeListQuote(int queryType, short count, short direction,
                                           int begin, byte sortMode, byte[] cols, ArrayList<CodeInfo> codeList, Handler
                                                   handler) {
        QuoteRequestMessage quoteRequest = new QuoteRequestMessage();
        // setCount is skipped for a zero or negative queryType, leaving the count the new message
        // starts with. Otherwise the method matches requestBatchList.
        if (queryType > 0)
            quoteRequest.setCount(queryType);
        quoteRequest.setOffset(count);
        quoteRequest.setSize(direction);
        quoteRequest.setLimit((short) begin);
        quoteRequest.setFlag(sortMode);
        if (cols != null)
            quoteRequest.setData(cols);
        if (codeList != null) {
            quoteRequest.setCodes(codeList);
            quoteRequest.setSize(direction);
        }
        INetworkEvent event = EventFactory.createEvent();
        event.setBizPacket(quoteRequest);
        return MacsNetManager.sendQuoteEvent(event, handler);
    }

    /**
     * Sends a CodeSelectionQuery over a code list and payload bytes. When a callback is given, the
     * subscribe string joins every code in the list and is set before sending.
     */
    public static int requestCodeSelection(ArrayList<CodeInfo> codeInfos, byte[] cols, Handler notify, NetworkEventHandler callback) {
        CodeSelectionQuery packetReq = new CodeSelectionQuery();
        packetReq.setCodeList(codeInfos);
        packetReq.setPayloadBytes(cols);
        INetworkEvent iNetworkEvent = EventFactory.createEvent();
        iNetworkEvent.setBizPacket(packetReq);
        if (callback != null) {
            String subscribecode = MarketCodes.joinCodes(codeInfos);
            sendSubscribe(iNetworkEvent, subscribecode, callback);
        }
        return MacsNetManager.sendQuoteEvent(iNetworkEvent, notify);
    }

    /**
     * Batch form that puts all codes into one RealtimeQuotePacket through addCodes.
     */
    public static int requestRealtimeQuotes(List<CodeInfo> mCodeInfo, Handler handler) {
        RealtimeQuotePacket realtimeQuotePacket = new RealtimeQuotePacket();
        realtimeQuotePacket.addCodes(mCodeInfo);

        INetworkEvent iNetworkEvent = EventFactory.createEvent();
        iNetworkEvent.setBizPacket(realtimeQuotePacket);
        return MacsNetManager.sendQuoteEvent(iNetworkEvent, handler);
    }

    /**
     * Asks for the underlying of the code given as a plain string.
     */
    public static int requestUnderlyingStock(String code, Handler handler) {
        UnderlyingStockQuery packetReq = new UnderlyingStockQuery();
        packetReq.setStockCode(code);
        INetworkEvent iNetworkEvent = EventFactory.createEvent();
        iNetworkEvent.setBizPacket(packetReq);
        return MacsNetManager.sendQuoteEvent(iNetworkEvent, handler);
    }

    /**
     * Asks for codes related to the given code string, filtered by the given code type.
     */
    public static int requestRelatedStock(String code, int type, Handler handler) {
        RelatedStockQuery packetReq = new RelatedStockQuery();
        packetReq.setStockCode(code);
        packetReq.setCodeType(type);
        INetworkEvent iNetworkEvent = EventFactory.createEvent();
        iNetworkEvent.setBizPacket(packetReq);
        return MacsNetManager.sendQuoteEvent(iNetworkEvent, handler);
    }

    /**
     * SubscribeRequest for the stock's code, with six range offsets added in the order 7, 3, 4, 5,
     * 6, 8. No push callback is registered here.
     */
    public static int requestStock(Stock stock, Handler handler) {
        SubscribeRequest subscribeRequest = new SubscribeRequest();
        subscribeRequest.addCode(stock.getCodeInfo());
        subscribeRequest.addValue(QuoteConstants.RangeOffset7);
        subscribeRequest.addValue(QuoteConstants.RangeOffset3);
        subscribeRequest.addValue(QuoteConstants.RangeOffset4);
        subscribeRequest.addValue(QuoteConstants.RangeOffset5);
        subscribeRequest.addValue(QuoteConstants.RangeOffset6);
        subscribeRequest.addValue(QuoteConstants.RangeOffset8);
        INetworkEvent iNetworkEvent = EventFactory.createEvent();
        iNetworkEvent.setBizPacket(subscribeRequest);
        return MacsNetManager.sendQuoteEvent(iNetworkEvent, handler);
    }

    /**
     * Snapshot request for one code with page 0, page size 10, sort type 1, sort order 0 and flags
     * Code10092, followed by 32 field ids in a fixed order. Code10092 appears both as the flags
     * value and among the field ids.
     */
    public static int requestFullFields(CodeInfo codeInfo, Handler handler) {
        SnapshotRequest request = new SnapshotRequest();
        request.setPageNo((short) 0);
        request.setPageSize((short) 10);
        request.setSortType((byte) 1);
        request.setSortOrder((byte) 0);
        request.setFlags(QuoteConstants.Code10092);
        request.addCode(codeInfo);
        request.addFieldId(QuoteConstants.Code10119);
        request.addFieldId(QuoteConstants.Code10084);
        request.addFieldId(QuoteConstants.Code10085);
        request.addFieldId(QuoteConstants.Code10094);
        request.addFieldId(QuoteConstants.Code10092);
        request.addFieldId(QuoteConstants.Code10090);
        request.addFieldId(QuoteConstants.Code10091);
        request.addFieldId(QuoteConstants.Code10083);
        request.addFieldId(QuoteConstants.Code10118);
        request.addFieldId(QuoteConstants.Code10093);
        request.addFieldId(QuoteConstants.Code10098);
        request.addFieldId(QuoteConstants.Code10100);
        request.addFieldId(QuoteConstants.Code10099);
        request.addFieldId(QuoteConstants.Code10101);
        request.addFieldId(QuoteConstants.Code10102);
        request.addFieldId(QuoteConstants.Code10103);
        request.addFieldId(QuoteConstants.Code10104);
        request.addFieldId(QuoteConstants.Code10117);
        request.addFieldId(QuoteConstants.Code10097);
        request.addFieldId(QuoteConstants.Code10105);
        request.addFieldId(QuoteConstants.Code10106);
        request.addFieldId(QuoteConstants.Code10109);
        request.addFieldId(QuoteConstants.Code10110);
        request.addFieldId(QuoteConstants.Code10111);
        request.addFieldId(QuoteConstants.Code10112);
        request.addFieldId(QuoteConstants.Code10107);
        request.addFieldId(QuoteConstants.Code10108);
        request.addFieldId(QuoteConstants.Code10113);
        request.addFieldId(QuoteConstants.Code10114);
        request.addFieldId(QuoteConstants.Code10115);
        request.addFieldId(QuoteConstants.Code10116);
        request.addFieldId(QuoteConstants.Code10120);
        INetworkEvent iNetworkEvent = EventFactory.createEvent();
        iNetworkEvent.setBizPacket(request);
        return MacsNetManager.sendQuoteEvent(iNetworkEvent, handler);
    }

    /**
     * Uses the same mapping as requestBatchList, but cols is set even when null and codes are
     * attached only for a non-empty list, so an empty list sends no codes.
     */
    public static int requestBatchQuote(int queryType, short count, short direction,
                                        int begin, byte sortMode, byte[] cols, ArrayList<CodeInfo> codeList, Handler handler) {
        QuoteRequestMessage quoteRequest = new QuoteRequestMessage();
        quoteRequest.setCount(queryType);
        quoteRequest.setOffset(count);
        quoteRequest.setSize(direction);
        quoteRequest.setLimit((short) begin);
        quoteRequest.setFlag(sortMode);
        quoteRequest.setData(cols);
        if (codeList != null && codeList.size() > 0)
            quoteRequest.setCodes(codeList);
        INetworkEvent event = EventFactory.createEvent();
        event.setBizPacket(quoteRequest);
        return MacsNetManager.sendQuoteEvent(event, handler);
    }

    public static int requestByCode(final String vc_code, final Handler handler) {
        // Generic dataset packet built from the two constructor numbers, carrying vc_code as its
        // only string value.
        DatasetBizPacket bizPacket = new DatasetBizPacket(0x6D, 5017);
        bizPacket.setStringValue("vc_code", vc_code);
        INetworkEvent event = EventFactory.createEvent();
        event.setBizPacket(bizPacket);
        return MacsNetManager.sendQuoteEvent(event, handler);
    }

    /**
     * Builds an option contract query in which each filter is optional. market is set only when
     * positive, and the underlying, maturity and price type only when not blank. callPut is set
     * only when it is exactly "C" or "P", so "c" or null leaves it unset. priceType is stored
     * through setCode, and results are capped at 200.
     */
    public static int requestOptionContracts(int market, String underlyingSec, String maturityDate, String callPut, String priceType, Handler handler) {
        OptionContractQuery mOptionContractQuery = new OptionContractQuery();
        if (market > 0)
            mOptionContractQuery.setBourse(market);
        if (!CommonUtils.isBlank(underlyingSec))
            mOptionContractQuery.setUnderlyingSec(underlyingSec);
        if (!CommonUtils.isBlank(maturityDate))
            mOptionContractQuery.setEndDate(maturityDate);
        if ("C".equals(callPut) || "P".equals(callPut))
            mOptionContractQuery.setCp(callPut);
        if (!CommonUtils.isBlank(priceType))
            mOptionContractQuery.setCode(priceType);
        mOptionContractQuery.setCount(200);
        INetworkEvent event = EventFactory.createEvent();
        event.setBizPacket(mOptionContractQuery);
        return MacsNetManager.sendQuoteEvent(event, handler);
    }

}
