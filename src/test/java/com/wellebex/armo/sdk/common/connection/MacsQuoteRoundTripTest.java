/*
 * Runs quote and trade requests over MacsLink, which starts the app and its quote link. Each
 * reply's message body is turned back into the matching packet class, and its figures are compared
 * with the QuoteBook held by MacsServer. Prices from the packet getters are the book's integers
 * divided by 1000 and compared within 0.001, so a book value of 12340 is expected as 12.34.
 * Field-table getters return the raw integer instead. The two push-body tests build bytes directly
 * and open no link. Tests that switch DtkConfig to 64 quote bits set it back to 32 in finally, so
 * later tests parse 32-bit layouts.
 */
package com.wellebex.armo.sdk.common.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.sdk.common.busi.quote.CodeSelectionQuery;
import com.wellebex.armo.sdk.common.busi.quote.HistoricalMinuteQuote;
import com.wellebex.armo.sdk.common.busi.quote.KLinePacket;
import com.wellebex.armo.sdk.common.busi.quote.LeadTrendPacket;
import com.wellebex.armo.sdk.common.busi.quote.MainPushQuote;
import com.wellebex.armo.sdk.common.busi.quote.StockMinuteHistory;
import com.wellebex.armo.sdk.common.busi.quote.QuoteListResponse;
import com.wellebex.armo.sdk.common.busi.quote.QuoteRequestMessage;
import com.wellebex.armo.sdk.common.busi.quote.RealtimeQuote;
import com.wellebex.armo.sdk.common.busi.quote.RealtimeQuotePacket;
import com.wellebex.armo.sdk.common.busi.quote.SecurityTypeConfig;
import com.wellebex.armo.sdk.common.busi.quote.SortedQuote;
import com.wellebex.armo.sdk.common.busi.quote.StockHistoryMinuteQuote;
import com.wellebex.armo.sdk.common.busi.quote.StockTrendQuote;
import com.wellebex.armo.sdk.common.busi.quote.TradeDetailQuote;
import com.wellebex.armo.sdk.common.busi.quote.fields.QuoteSnapshotPacket;
import com.wellebex.armo.sdk.common.busi.trade2.CorpRiskLevelRequest;
import com.wellebex.armo.sdk.common.busi.trade2.EntrustOrderRequest;
import com.wellebex.armo.sdk.common.busi.trade2.LoginInfoRequest;
import com.wellebex.armo.sdk.common.busi.trade2.RiskQuestionnaire;
import com.wellebex.armo.sdk.common.config.DtkConfig;
import com.wellebex.armo.sdk.common.event.EventFactory;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.armo.sdk.interfaces.net.NetworkEventHandler;
import com.wellebex.armo.t2sdk.common.core.util.ByteConverter;
import com.wellebex.common.network.MacsNetManager;
import com.wellebex.stub.macs.MacsServer;
import com.wellebex.stub.macs.QuoteBook;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

/**
 * Quote jobs on the quote link of the app as it starts, against the MACS stand-in: a real-time quote
 * and a monthly K-line compared with the stand-in's data, the sorted list, the 64-bit real-time
 * variant, a push reaching its listener after a trade, and a trade request known by its session.
 */
@RunWith(RobolectricTestRunner.class)
public class MacsQuoteRoundTripTest {
    private MacsLink link;

    @Test
    public void realtimeQuoteAndSortedList() throws Exception {
        // Each test that talks to the server builds its own link, so no state carries over from an
        // earlier test.
        link = new MacsLink();
        QuoteBook.Stock hs = MacsServer.get().getBook().get("600570");
        RealtimeQuotePacket request = new RealtimeQuotePacket();
        request.addCodeAndRefresh(new CodeInfo("600570", 4353));
        INetworkEvent reply = link.call(request);
        // The reply must carry function id 513, the same id T2CodecTest finds as the first short
        // of this request's packed frame.
        assertEquals(513, reply.getFunctionId());
        RealtimeQuotePacket quote = new RealtimeQuotePacket(reply.getMessageBody());
        // The requested code must be found in the reply before the price getters below are read.
        assertTrue(quote.selectCode(new CodeInfo("600570", 4353)));
        assertEquals(hs.last() / 1000f, quote.getNewPrice(), 0.001);
        assertEquals(hs.prevClose() / 1000f, quote.getPrevClosePrice(), 0.001);

        SortedQuote sorted = new SortedQuote(link.call(new SortedQuote()).getMessageBody());
        int stocks = 0;
        // The expected count covers every book entry that is not an index and has market 0x1000.
        // Adding such a stock to the book changes this number.
        for (QuoteBook.Stock s : MacsServer.get().getBook().all()) {
            if (!s.isIndex() && s.codeInfo.getMarket() == 0x1000) {
                stocks++;
            }
        }
        assertEquals(stocks, sorted.getDataSize());
        // Starting from Float.MAX_VALUE lets the first row pass. Each later change rate must be no
        // greater than the one before, so the list must be in descending order. Equal neighbours
        // are allowed.
        float previous = Float.MAX_VALUE;
        for (int i = 0; i < sorted.getDataSize(); i++) {
            sorted.setIndex(i);
            assertTrue(sorted.getChangeRate() <= previous);
            previous = sorted.getChangeRate();
        }
    }

    @Test
    public void fieldSnapshotAnswersTheRequestedFields() throws Exception {
        link = new MacsLink();
        QuoteBook.Stock bank = MacsServer.get().getBook().get("600036");
        QuoteSnapshotPacket request = new QuoteSnapshotPacket();
        request.setCodeInfo(new CodeInfo("600036", 4353));
        request.appendByte((byte) 49); // the list dictionary: 49 last price, 2 previous close (1 name is always asked)
        request.appendByte((byte) 2);
        QuoteSnapshotPacket snapshot = new QuoteSnapshotPacket(link.call(request).getMessageBody());
        assertTrue(snapshot.selectCode(new CodeInfo("600036", 4353)));
        assertEquals(bank.last() / 1000f, snapshot.getNewPrice(), 0.001);
        assertEquals(bank.prevClose() / 1000f, snapshot.getPreClosePrice(), 0.001);
        assertEquals("招商银行", snapshot.getStockName());

        // The code selection asks the same function (no security in its header) and reads the
        // reply as a field table in the list dictionary (1 name, 49 last price, as its callers ask).
        CodeSelectionQuery selection = new CodeSelectionQuery();
        // Two codes of different code types, 4353 and 4609, are asked for together, and both must
        // come back as separate records.
        java.util.ArrayList<CodeInfo> codes = new java.util.ArrayList<CodeInfo>();
        codes.add(new CodeInfo("600036", 4353));
        codes.add(new CodeInfo("000001", 4609));
        selection.setCodeList(codes);
        selection.setPayloadBytes(new byte[]{1, 49});
        CodeSelectionQuery selected = new CodeSelectionQuery(link.call(selection).getMessageBody());
        assertEquals(2, selected.getDataSize());
        assertTrue(selected.selectCode(new CodeInfo("000001", 4609)));
        assertEquals("平安银行", selected.getFieldString((byte) 1));
        // Unlike getNewPrice above, a field value is the book's raw integer price with no division
        // by 1000.
        assertEquals((long) MacsServer.get().getBook().get("000001").last(), selected.getFieldValue((byte) 49));
    }

    @Test
    public void sortedFieldTable() throws Exception {
        link = new MacsLink();
        QuoteRequestMessage request = new QuoteRequestMessage();
        // The count is 0x1101, the same number as the 4353 code type used elsewhere. The two field
        // bytes 1 and 49 match the ones the code selection asks for.
        request.setCount(0x1101);
        request.setLimit((short) 1);
        request.setFlag((byte) 1);
        request.setSize((short) 2);
        request.setData(new byte[]{1, 49});
        QuoteRequestMessage table = new QuoteRequestMessage(link.call(request).getMessageBody(), 5009);
        assertEquals(2, table.getDataSize());
        // Finds the top gainer in the book among code type 0x1101 by last divided by previous
        // close. The 1f factor forces float division, so 10500 over 10000 gives 1.05 rather than
        // 1. Because the comparison is strict, a tie keeps the earlier stock.
        QuoteBook.Stock top = null;
        for (QuoteBook.Stock s : MacsServer.get().getBook().all()) {
            if (s.codeInfo.getCodeType() == 0x1101 && (top == null || s.last() * 1f / s.prevClose() > top.last() * 1f / top.prevClose())) {
                top = s;
            }
        }
        // Row 0 of the reply must be that top gainer, so the table is read as ordered with the
        // biggest gain first.
        table.setIndex(0);
        assertEquals(top.codeInfo, table.getCode());
        assertEquals(top.name, table.getText((byte) 1));
        assertEquals((long) top.last(), table.getValue((byte) 49));
    }

    @Test
    public void intradayTicksTypeTableAndServerTime() throws Exception {
        link = new MacsLink();
        QuoteBook.Stock bank = MacsServer.get().getBook().get("000001");
        CodeInfo code = new CodeInfo("000001", 4609);

        StockTrendQuote trendRequest = new StockTrendQuote();
        trendRequest.addCodeAndRefresh(code);
        StockTrendQuote trend = new StockTrendQuote(link.call(trendRequest).getMessageBody());
        // The trend reply has 240 points, and the last one, at index 239, must carry the book's
        // latest price.
        assertEquals(240, trend.getDataSize());
        trend.setIndex(239);
        assertEquals(bank.last() / 1000f, trend.getCurrentPrice(), 0.001);

        TradeDetailQuote tickRequest = new TradeDetailQuote();
        tickRequest.setCodeInfo(code);
        TradeDetailQuote ticks = new TradeDetailQuote(link.call(tickRequest).getMessageBody());
        assertEquals(240, ticks.getDataSize());
        ticks.setIndex(239);
        // The minute count of the last tick must lie in the range above 780 and up to 900. For
        // example, 900 passes and 780 fails.
        assertTrue(ticks.getMinutes() > 780 && ticks.getMinutes() <= 900);
        assertEquals(bank.last() / 1000f, ticks.getPrice(), 0.001);

        // The object is built only for its side effect. The static getters below read the table it
        // fills, so this call must come before them.
        new SecurityTypeConfig(link.call(new SecurityTypeConfig()).getMessageBody());
        assertEquals(2, SecurityTypeConfig.getDecimalPlaces(code));
        // Code type 4609 must have exactly two trading-time entries in that table.
        assertEquals(2, SecurityTypeConfig.getInstance().getTradeTimes(4609).size());

        StockHistoryMinuteQuote timeRequest = new StockHistoryMinuteQuote();
        timeRequest.requestCode(4609);
        StockHistoryMinuteQuote time = new StockHistoryMinuteQuote(link.call(timeRequest).getMessageBody());
        assertEquals(bank.today()[0], time.getServerDate());
        // The total-volume getter is compared with the current Unix time in seconds, within 60, so
        // on this reply it carries the server clock.
        assertEquals(System.currentTimeMillis() / 1000, time.getTotalVolume(), 60);
    }

    @Test
    public void minuteHistoryAndLeadLine() throws Exception {
        link = new MacsLink();
        CodeInfo code = new CodeInfo("600036", 4353);
        HistoricalMinuteQuote daysRequest = new HistoricalMinuteQuote();
        daysRequest.setCode(code);
        daysRequest.setPeriodShort((short) 3);
        HistoricalMinuteQuote days = new HistoricalMinuteQuote(link.call(daysRequest).getMessageBody());
        // Asking for a period of 3 must give exactly 3 segments.
        assertEquals(3, days.getSegmentCount());

        StockMinuteHistory dayRequest = new StockMinuteHistory();
        dayRequest.setCodeInfo(code);
        StockMinuteHistory day = new StockMinuteHistory(link.call(dayRequest).getMessageBody());
        assertEquals(240, day.getDataSize());
        assertEquals(MacsServer.get().getBook().get("600036").prevClose() / 1000f, day.getHisPrevClosePrice(), 0.001);

        LeadTrendPacket leadRequest = new LeadTrendPacket();
        // The index code 1A0001 with code type 4352 also returns 240 lead-line points.
        leadRequest.addCodeAndRefresh(new CodeInfo("1A0001", 4352));
        assertEquals(240, new LeadTrendPacket(link.call(leadRequest).getMessageBody()).getDataSize());
    }

    @Test
    public void monthlyKLine() throws Exception {
        link = new MacsLink();
        QuoteBook.Stock hs = MacsServer.get().getBook().get("600570");
        KLinePacket request = new KLinePacket();
        request.setCode(new CodeInfo("600570", 4353));
        request.setPeriodType((short) 144);
        // Up to 12 samples are asked for, but the book's bars span only two months, so only 2 come
        // back.
        request.setSampleCount(12);
        KLinePacket kline = new KLinePacket(link.call(request).getMessageBody());
        // 30 trading days from mid-November to late December: two months.
        assertEquals(2, kline.getDataSize());
        // A bar counts toward the first month when its field 0, after integer division by 100,
        // matches the first bar's; for example, 1201 and 1231 both give 12. The loop keeps the
        // largest field 2 as the high and the last field 4 seen as the close, which relies on the
        // bars being in date order.
        int first = hs.bars.get(0)[0];
        int highOfFirstMonth = 0;
        int closeOfFirstMonth = 0;
        for (int[] bar : hs.bars) {
            if (bar[0] / 100 == first / 100) {
                highOfFirstMonth = Math.max(highOfFirstMonth, bar[2]);
                closeOfFirstMonth = bar[4];
            }
        }
        assertEquals(highOfFirstMonth / 1000f, kline.getHighestPrice(0, 0), 0.001);
        kline.setIndex(0);
        assertEquals(closeOfFirstMonth / 1000f, kline.getLatestPrice(), 0.001);
        // Parsing the monthly reply must also yield a Boll indicator.
        assertNotNull(kline.getBollIndicator());
    }

    @Test
    public void wideRealtimeVariantRestoresTheMode() throws Exception {
        link = new MacsLink();
        RealtimeQuote request = new RealtimeQuote();
        request.addCodeAndRefresh(new CodeInfo("1A0001", 4352));
        RealtimeQuote index = new RealtimeQuote(link.call(request).getMessageBody());
        // next() moves to the first record before its price is read.
        index.next();
        assertEquals(MacsServer.get().getBook().get("1A0001").last() / 1000f, index.getNewPrice(), 0.001);
        // After the wide exchange DtkConfig must report 32 quote bits again, or later packets
        // would be read at the wrong width.
        assertEquals(32, DtkConfig.getInstance().getQuoteBits());
    }

    @Test
    public void tradePushesTheNewQuoteToSubscribers() throws Exception {
        link = new MacsLink();
        final INetworkEvent[] pushed = new INetworkEvent[1];
        // The listener is set before subscribing and trading, so the push cannot arrive before
        // anyone is listening.
        MacsNetManager.setPushListener(new NetworkEventHandler() {
            @Override
            public void onEvent(INetworkEvent event) {
                pushed[0] = event;
            }
        });
        INetworkEvent subscribe = EventFactory.createEvent();
        // The subscription is posted as a raw event with subsystem 109 and function 2561 for code
        // 600570. A return code of 0 means it was accepted.
        subscribe.setSubSystemNo(109);
        subscribe.setFunctionId(2561);
        subscribe.setQuoteSubscribe("101", "600570");
        assertEquals(0, link.post(subscribe).getReturnCode());

        LoginInfoRequest login = new LoginInfoRequest();
        login.setAccountContent("10001");
        login.setPassword("123456");
        // The session number from the login reply is what lets the server accept the sell order.
        String session = new LoginInfoRequest(link.call(login).getMessageBody()).getSessionNo();
        EntrustOrderRequest sell = new EntrustOrderRequest();
        sell.setSessionNo(session);
        sell.setStockCode("600570");
        sell.setEntrustBs("2");
        sell.setEntrustPrice("0.01");
        sell.setEntrustAmount("100");
        assertEquals(0, link.call(sell).getReturnCode());

        // await gives up after 15 seconds. If no push came, pushed[0] stays null and the next line
        // throws.
        MacsLink.await(pushed);
        assertEquals(0, pushed[0].getEventId());
        QuoteListResponse push = new QuoteListResponse(pushed[0].getMessageBody());
        assertTrue(push.selectCode(new CodeInfo("600570", 4353)));
        // The pushed price must equal the book's latest price after the trade.
        assertEquals(MacsServer.get().getBook().get("600570").last() / 1000f, push.getNewPrice(), 0.001);
    }

    @Test
    public void pushOfTwoStockMarketRecordsReadsTheSecond() throws Exception {
        QuoteBook book = MacsServer.get().getBook();
        // QuoteBook.push builds a two-record push body with no network. Selecting the second code
        // must read that record's price, not the first record's.
        QuoteListResponse push = new QuoteListResponse(book.push(Arrays.asList(book.get("600570"), book.get("600036"))));
        assertTrue(push.selectCode(new CodeInfo("600036", 4353)));
        assertEquals(book.get("600036").last() / 1000f, push.getNewPrice(), 0.001);
    }

    @Test
    public void widePushOfTwoStockMarketRecordsReadsTheSecond() throws Exception {
        // two shorts, code, 36-byte extra info, 176-byte wide extended body, 28-byte tail
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{0, 0, 0, 0, 2, 0});
        for (String code : new String[]{"600570", "600036"}) {
            // Each record is 4 zero bytes, the packed code, and 240 bytes. Of those 240 bytes only
            // the 4-byte int at offset 36 + 12 = 48 is set: 12340 for 600036 and 56780 for 600570.
            out.write(new byte[4]);
            out.write(new CodeInfo(code, 4353).toByteArray());
            byte[] rest = new byte[36 + 176 + 28];
            System.arraycopy(ByteConverter.intToBytes(code.equals("600036") ? 12340 : 56780), 0, rest, 36 + 12, 4);
            out.write(rest);
        }
        // The same bytes are parsed only in 64-bit mode. The mode is put back to 32 in finally
        // even when an assertion fails.
        DtkConfig.getInstance().setQuoteBits((short) 64);
        try {
            // Both QuoteListResponse and its subclass MainPushQuote must skip the first record and
            // read 12340 from the second as 12.34.
            for (QuoteListResponse push : new QuoteListResponse[]{new QuoteListResponse(out.toByteArray()), new MainPushQuote(out.toByteArray())}) {
                assertTrue(push.selectCode(new CodeInfo("600036", 4353)));
                assertEquals(12.34f, push.getNewPrice(), 0.001);
            }
        } finally {
            DtkConfig.getInstance().setQuoteBits((short) 32);
        }
    }

    @Test
    public void riskLevelSettingIsKnownBySession() throws Exception {
        link = new MacsLink();
        LoginInfoRequest login = new LoginInfoRequest();
        login.setAccountContent("10001");
        login.setPassword("123456");
        // Both later requests are tied to the login by this session number.
        String session = new LoginInfoRequest(link.call(login).getMessageBody()).getSessionNo();
        RiskQuestionnaire questions = new RiskQuestionnaire();
        questions.setSessionNo(session);
        // The questionnaire is sent before the risk level is set. Each must be answered with
        // return code 0.
        assertEquals(0, link.call(questions).getReturnCode());
        CorpRiskLevelRequest level = new CorpRiskLevelRequest();
        level.setSessionNo(session);
        level.setCorpRiskLevel("4");
        assertEquals(0, link.call(level).getReturnCode());
    }
}
