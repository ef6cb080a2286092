package com.wellebex.quote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.wellebex.armo.sdk.common.busi.quote.HistoricalMinuteQuote;
import com.wellebex.armo.sdk.common.busi.quote.StockMinuteHistory;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.utils.PageNavigator;
import com.wellebex.hs_quote.R;
import com.wellebex.quote.activity.ChengjiaomingxiActivity;
import com.wellebex.quote.activity.KLineSinggleActivity;
import com.wellebex.quote.activity.StockDetailActivity;
import com.wellebex.quote.activity.StockDetailLandscapeActivity;
import com.wellebex.quote.activity.TurnChengjiaomingxiActivity;
import com.wellebex.quote.view.KlineView;
import com.wellebex.quote.view.KlineViewMain;
import com.wellebex.quote.view.NewHistoryFenshiView;
import com.wellebex.quote.view.StockDetailView;
import com.wellebex.stub.macs.QuoteBook;
import com.wellebex.user.activity.KLineSettingActivity;
import com.wellebex.winner.business.hswidget.MyTabView;
import com.wellebex.winner.business.hswidget.trend.FenshiView;
import com.wellebex.winner.trade.TradeTestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/**
 * The stock detail's sub-pages from the app's start against the MACS
 * stand-in: the K-line's historical intraday, the landscape chart with its price-volume table,
 * the K-line settings, the tick details "1-6-4-1" and the ticks by time.
 */
@RunWith(RobolectricTestRunner.class)
public class QuoteSubPagesTest {

    static final String CODE = "600570";

    @Before
    public void start() throws Exception {
        TradeTestApp.start();
    }

    static QuoteBook.Stock stock() {
        return MarketListsTest.book().get(CODE);
    }

    static String price(int raw) {
        return String.format("%.2f", raw / (float) QuoteBook.UNIT);
    }

    public static StockDetailActivity detail() throws Exception {
        PageNavigator.forward(TradeTestApp.main(), "1-6", MarketListsTest.stockIntent(CODE, 0x1101, "恒生电子"));
        return (StockDetailActivity) TradeTestApp.next();
    }

    static void await(TradeTestApp.Condition c) throws Exception {
        assertTrue(TradeTestApp.await(c));
    }

    @Test
    public void klineHistoryIntradayShowsTheFocusedDaysMinutes() throws Exception {
        StockDetailActivity page = detail();
        StockDetailView detail = ReflectionHelpers.getField(page, "stockDetailView");
        MyTabView tabs = ReflectionHelpers.getField(detail, "tabView");
        String day = page.getString(R.string.PeriodDay);
        for (Object tab : tabs.getTabView()) {
            if (day.equals(((TextView) tab).getText().toString())) {
                TradeTestApp.tap((TextView) tab);
            }
        }
        KlineViewMain main = ReflectionHelpers.getField(detail, "kline");
        final KlineView kline = main.getKlineView();
        await(new TradeTestApp.Condition() {
            public boolean met() {
                return kline.getQuoteKlinePacket() != null && kline.getQuoteKlinePacket().getDataSize() > 1;
            }
        });
        // a long press focuses the day before the last bar; its label "MM-DD分时>" is drawn under the chart
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        kline.layout(0, 0, 480, 800);
        kline.draw(canvas);
        int bars = kline.getQuoteKlinePacket().getDataSize();
        int startIndex = ReflectionHelpers.getField(kline, "startIndex");
        ReflectionHelpers.setField(kline, "focusIndex", bars - 1 - startIndex);
        kline.draw(canvas);
        RectF label = ReflectionHelpers.getField(kline, "rectTempF");
        assertNotNull(label);
        // Robolectric's font metrics are zero, which turns the label's box upside down: set it upright
        label.sort();
        // a tap on the label opens the history intraday view, which asks for that day's minutes (772)
        MotionEvent tap = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN,
                label.centerX(), label.centerY(), 0);
        assertTrue((Boolean) ReflectionHelpers.callInstanceMethod(kline, "touchRectTempF", ReflectionHelpers.ClassParameter.from(MotionEvent.class, tap)));
        NewHistoryFenshiView history = kline.getNewHistoryFenshiView();
        assertNotNull(history);
        final FenshiView chart = ReflectionHelpers.getField(history, "fenshiView");
        await(new TradeTestApp.Condition() {
            public boolean met() {
                return ReflectionHelpers.getField(chart, "quoteHisTrendPacket") != null;
            }
        });
        StockMinuteHistory minutes = ReflectionHelpers.getField(chart, "quoteHisTrendPacket");
        assertEquals(240, minutes.getDataSize());
        int[] focused = stock().bars.get(stock().bars.size() - 2);
        assertTrue(history.getTrendDate().getText().toString().contains(String.format("%02d-%02d", focused[0] / 100 % 100, focused[0] % 100)));
    }

    @Test
    public void landscapeChartShowsTheStockAndItsPriceVolumeTable() throws Exception {
        final Activity land = landscape(detail());
        // the five-price panel beside the chart shows the stand-in's first bid and ask (last price -/+ one tick) and their lots
        final String bid = "[" + price(stock().last() - 10) + "][" + com.wellebex.common.utils.AmountFormatter.format(QuoteBook.level(stock(), true, 1)[1] / 100) + "]";
        final String ask = "[" + price(stock().last() + 10) + "][" + com.wellebex.common.utils.AmountFormatter.format(QuoteBook.level(stock(), false, 1)[1] / 100) + "]";
        await(new TradeTestApp.Condition() {
            public boolean met() {
                String shown = TradeTestApp.texts(land.getWindow().getDecorView());
                return shown.contains(bid) && shown.contains(ask);
            }
        });
        assertTrue(TradeTestApp.texts(land.getWindow().getDecorView()).contains("[分时][5日][日K][周K][月K]"));

        // the "分价" tab: today's volume per price (564), highest price first
        assertTrue(TradeTestApp.click(land.getWindow().getDecorView(), "分价"));
        final ListView[] table = new ListView[1];
        await(new TradeTestApp.Condition() {
            public boolean met() {
                table[0] = findList(land.getWindow().getDecorView());
                return table[0] != null && table[0].getAdapter().getCount() > 1;
            }
        });
        String first = TradeTestApp.rows(table[0], 0);
        assertTrue(first, first.startsWith("[" + price(stock().today()[2]) + "]"));
        String lastRow = TradeTestApp.rows(table[0], table[0].getAdapter().getCount() - 1);
        assertTrue(lastRow, lastRow.startsWith("[" + price(stock().today()[3]) + "]"));
    }

    @Test
    public void landscapeFiveDayTabShowsFiveDaysOfMinutes() throws Exception {
        final Activity land = landscape(detail());
        await(new TradeTestApp.Condition() {
            public boolean met() {
                return TradeTestApp.click(land.getWindow().getDecorView(), "5日");
            }
        });
        // the 5日 chart gets the stand-in's minutes (783) of as many days as the page asked for
        final android.view.View chart = land.findViewById(R.id.colligate_landscape_chart_view);
        await(new TradeTestApp.Condition() {
            public boolean met() {
                FenshiView trend = ReflectionHelpers.getField(chart, "trend_fenshi");
                HistoricalMinuteQuote days = trend == null ? null : ReflectionHelpers.getField(trend, "quoteMulitiTrendPacket");
                return days != null && days.getSegmentCount() == 5;
            }
        });
    }

    /** The intraday chart's landscape button tapped on the detail page, and the landscape page it opens. */
    static Activity landscape(final StockDetailActivity page) throws Exception {
        final android.view.View button = page.findViewById(R.id.fenshi_action_btn_land);
        assertTrue(button.isShown());
        TradeTestApp.tap(button);
        final Intent[] opened = new Intent[1];
        await(new TradeTestApp.Condition() {
            public boolean met() {
                opened[0] = shadowOf(page).getNextStartedActivity();
                return opened[0] != null;
            }
        });
        assertEquals(StockDetailLandscapeActivity.class.getName(), opened[0].getComponent().getClassName());
        return TradeTestApp.build(opened[0]);
    }

    /** The price-volume table's list (QuoteDevidePriceLayout) under v. */
    static ListView findList(android.view.View v) {
        if (v instanceof com.wellebex.quote.view.QuoteDevidePriceLayout) {
            ListView l = v.findViewById(R.id.listview);
            return l.getAdapter() == null ? null : l;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                ListView l = findList(((android.view.ViewGroup) v).getChildAt(i));
                if (l != null) {
                    return l;
                }
            }
        }
        return null;
    }

    @Test
    public void dayKlineMarksTheAccountsBuyOnTheDayOfTheDeal() throws Exception {
        // the account buys 100 shares over the trade link (the order of the trade page 1-21-4-1), filled by the stand-in at its last price
        TradeTestApp.login("10001", "123456");
        com.wellebex.armo.sdk.common.busi.DatasetBizPacket buy = new com.wellebex.armo.sdk.common.busi.DatasetBizPacket(103, 302);
        buy.setStringValue("exchange_type", "1");
        buy.setStringValue("stock_code", CODE);
        buy.setStringValue("entrust_bs", "1");
        buy.setStringValue("entrust_price", price(stock().last() * 21 / 20));
        buy.setStringValue("entrust_amount", "100");
        assertEquals(0, TradeTestApp.call(buy).getReturnCode());

        // the stock's page, its 日K tab: the day's bar carries the mark "B" (white on the buy colour)
        final KlineView kline = dayKline(detail());
        kline.layout(0, 0, 480, 800);
        final String[] marks = new String[1];
        await(new TradeTestApp.Condition() {
            public boolean met() {
                if (kline.getQuoteKlinePacket() == null || kline.getQuoteKlinePacket().getDataSize() < 2) {
                    return false;
                }
                Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
                kline.draw(canvas);
                org.robolectric.shadows.ShadowLegacyCanvas shown = org.robolectric.shadow.api.Shadow.extract(canvas);
                marks[0] = "";
                for (int i = 0; i < shown.getTextHistoryCount(); i++) {
                    org.robolectric.shadows.ShadowLegacyCanvas.TextHistoryEvent text = shown.getDrawnTextEvent(i);
                    if (text.text.matches("[BST]")) {
                        marks[0] += text.text;
                    }
                }
                return marks[0].length() > 0;
            }
        });
        assertEquals("B", marks[0]);
    }

    @Test
    public void klineSettingsSaveTheAdjustmentAndAnIndicatorsParameters() throws Exception {
        StockDetailActivity page = detail();
        StockDetailView detail = ReflectionHelpers.getField(page, "stockDetailView");
        MyTabView tabs = ReflectionHelpers.getField(detail, "tabView");
        TradeTestApp.tap(tabs.getSettingBtn());
        Activity settings = TradeTestApp.build(shadowOf(page).getNextStartedActivity());
        assertTrue(settings instanceof KLineSettingActivity);
        assertTrue(TradeTestApp.click(settings.getWindow().getDecorView(), "后复权"));
        assertEquals("2", AppConfigManager.getInstance().getWinnerDataManager().getCache().getString("kline_fuquan_type", "1"));

        // one indicator's parameters (MACD: short, long, M); the first bar moved to 8
        Intent intent = new Intent(TradeTestApp.main(), KLineSinggleActivity.class);
        intent.putExtra("klLine_singgle_name", "MACD");
        Activity macd = TradeTestApp.build(intent);
        SeekBar shortPeriod = macd.findViewById(R.id.ma1_seekBar);
        int start = ReflectionHelpers.getField(macd, "ma1Start");
        shortPeriod.setProgress(8 - start);
        SeekBar.OnSeekBarChangeListener listener = ReflectionHelpers.getField(macd, "listener");
        listener.onStopTrackingTouch(shortPeriod);
        Object spec = ReflectionHelpers.getField(macd, "klineIndex");
        List<String> keys = ReflectionHelpers.callInstanceMethod(spec, "getKeys");
        assertEquals("8", AppConfigManager.getInstance().getDataConfig().getValue(keys.get(0)));
        assertEquals("8", ((EditText) macd.findViewById(R.id.ma1_value)).getText().toString());
    }

    @Test
    public void tickDetailsShowTheLatestTicksNewestFirst() throws Exception {
        PageNavigator.forward(TradeTestApp.main(), "1-6-4-1", MarketListsTest.stockIntent(CODE, 0x1101, "恒生电子"));
        final Activity page = TradeTestApp.next();
        assertTrue(page instanceof ChengjiaomingxiActivity);
        final ListView ticks = page.findViewById(R.id.chengjiaogmingxi_view);
        await(new TradeTestApp.Condition() {
            public boolean met() {
                return ticks.getAdapter() != null && ticks.getAdapter().getCount() > 20;
            }
        });
        // the stand-in trades once a minute: the newest tick is 14:59 at the last price
        String newest = TradeTestApp.rows(ticks, 0);
        assertTrue(newest, newest.endsWith("[" + price(stock().last()) + "][14:59]"));
        assertTrue(TradeTestApp.rows(ticks, 1).endsWith("[14:58]"));
        // leaving and coming back reloads the ticks: each shown once, with the paging minute and count of the reload
        int min = ReflectionHelpers.getField(page, "min"), count = ReflectionHelpers.getField(page, "count"), rows = ticks.getAdapter().getCount();
        ReflectionHelpers.setField(page, "min", -1);
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(page);
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(page);
        await(new TradeTestApp.Condition() {
            public boolean met() {
                return (int) ReflectionHelpers.getField(page, "min") != -1;
            }
        });
        assertEquals(min, (int) ReflectionHelpers.getField(page, "min"));
        assertEquals(count, (int) ReflectionHelpers.getField(page, "count"));
        assertEquals(rows, ticks.getAdapter().getCount());
    }

    @Test
    public void aPushedTickBetweenTheLastBidAndAskTakesItsSideFromTheAsk() throws Exception {
        Intent intent = MarketListsTest.stockIntent(CODE, 0x1101, "恒生电子");
        intent.setClass(TradeTestApp.main(), TurnChengjiaomingxiActivity.class);
        final Activity page = TradeTestApp.build(intent);
        final Object view = page.findViewById(R.id.chengjiaogmingxi_view);
        TradeTestApp.idle(200);
        TradeTestApp.tap(page.findViewById(R.id.BTN_recent_trade_detail));
        await(() -> !((List<?>) ReflectionHelpers.getField(view, "mingXiList")).isEmpty());
        // the view listens for pushes while its window shows (the test's window stays hidden) and subscribes its code 2 s later
        ((android.view.View) view).dispatchWindowVisibilityChanged(android.view.View.VISIBLE);
        TradeTestApp.idle(500);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        QuoteBook book = MarketListsTest.book();
        int was = stock().last(), up = stock().prevClose() + 100;
        try {
            // a trade 0.10 over the previous close, then one 0.005 higher: between the last bid and ask and under
            // its own ask (0.01 over it), so a sell (green), however it stands to the previous close
            for (int price : new int[]{up, up + 5}) {
                List<?> rows = ReflectionHelpers.getField(view, "mingXiList");
                final Object newest = rows.get(rows.size() - 1);
                book.setLastPrice(CODE, price, 100);
                TradeTestApp.idle(500);
                com.wellebex.stub.macs.MacsServer.get().pushChanges(CODE);
                await(() -> {
                    List<?> l = ReflectionHelpers.getField(view, "mingXiList");
                    return l.get(l.size() - 1) != newest;
                });
            }
            List<?> slots = ReflectionHelpers.getField(view, "mingXiList");
            assertEquals(-16275622, (int) ReflectionHelpers.callInstanceMethod(slots.get(slots.size() - 1), "getType"));
        } finally {
            book.setLastPrice(CODE, was, -200);
        }
    }

    @Test
    public void ticksByTimeStartAtTheAskedMinute() throws Exception {
        Intent intent = MarketListsTest.stockIntent(CODE, 0x1101, "恒生电子");
        intent.setClass(TradeTestApp.main(), TurnChengjiaomingxiActivity.class);
        final Activity page = TradeTestApp.build(intent);
        final Object view = page.findViewById(R.id.chengjiaogmingxi_view);
        // the view keeps the ticks that fit its height: once it is laid out, "最新明细" loads the latest
        TradeTestApp.idle(200);
        TradeTestApp.tap(page.findViewById(R.id.BTN_recent_trade_detail));
        await(new TradeTestApp.Condition() {
            public boolean met() {
                return !((List<?>) ReflectionHelpers.getField(view, "mingXiList")).isEmpty();
            }
        });
        List<?> recent = ReflectionHelpers.getField(view, "mingXiList");
        assertEquals("14:59", ReflectionHelpers.callInstanceMethod(recent.get(recent.size() - 1), "getTime"));

        // the start field takes its time from the picker it opens
        TradeTestApp.tap(page.findViewById(R.id.ET_start_time));
        android.app.TimePickerDialog picker = (android.app.TimePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        picker.updateTime(10, 0);
        TradeTestApp.idle(100);
        TradeTestApp.tap(picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        assertEquals("10:00", ((EditText) page.findViewById(R.id.ET_start_time)).getText().toString());
        TradeTestApp.tap(page.findViewById(R.id.BTN_trade_detail_query));
        await(new TradeTestApp.Condition() {
            public boolean met() {
                List<?> l = ReflectionHelpers.getField(view, "mingXiList");
                return !l.isEmpty() && "10:00".equals(ReflectionHelpers.callInstanceMethod(l.get(0), "getTime"));
            }
        });
        // the page holds the ticks from 10:00 on, one a trading minute (the lunch break 11:30-13:00 has none),
        // each under its time's header row, as many as its height holds
        List<?> slots = ReflectionHelpers.getField(view, "mingXiList");
        assertTrue(slots.size() > 2);
        int minute = 10 * 60;
        for (int i = 0; i + 1 < slots.size(); i += 2) {
            assertTrue((Boolean) ReflectionHelpers.callInstanceMethod(slots.get(i), "isSelected"));
            assertEquals(String.format("%02d:%02d", minute / 60, minute % 60), ReflectionHelpers.callInstanceMethod(slots.get(i + 1), "getTime"));
            minute = minute + 1 == 11 * 60 + 30 ? 13 * 60 : minute + 1;
        }
    }

    @Test
    public void londonGdrPageOpensFromTheDetailOfAStockWithAGdr() throws Exception {
        // 601688 has a London GDR in the stand-in (stocks.csv "G" row): its detail page asks the GDR snapshot (8728)
        PageNavigator.forward(TradeTestApp.main(), "1-6", MarketListsTest.stockIntent("601688", 0x1101, "华泰证券"));
        final Activity detail = TradeTestApp.next();
        final android.view.View more = detail.findViewById(R.id.uk_more);
        await(new TradeTestApp.Condition() {
            public boolean met() {
                return more.getTag() != null;
            }
        });
        TradeTestApp.tap(more);
        Intent opened = shadowOf(detail).getNextStartedActivity();
        assertEquals("1-6-9-1", opened.getStringExtra(PageNavigator.EXTRA_ACTIVITY_ID));
        Activity london = TradeTestApp.build(opened);
        QuoteBook.Stock a = MarketListsTest.book().get("601688");
        // the GDR's close: the A share's previous close x 10 shares per GDR / 7.10 CNY per USD
        String close = String.format("%.3f", Math.round(a.prevClose() * 10 / 7.10) / 1000.0);
        assertEquals(close, ((TextView) london.findViewById(R.id.uk_price)).getText().toString());
        assertEquals("最新价(USD)", ((TextView) london.findViewById(R.id.new_price_lable)).getText().toString());
    }

    @Test
    public void leavingTheLondonGdrPageStopsItsPushListener() throws Exception {
        PageNavigator.forward(TradeTestApp.main(), "1-6", MarketListsTest.stockIntent("601688", 0x1101, "华泰证券"));
        final Activity detail = TradeTestApp.next();
        final android.view.View more = detail.findViewById(R.id.uk_more);
        await(new TradeTestApp.Condition() {
            public boolean met() {
                return more.getTag() != null;
            }
        });
        TradeTestApp.tap(more);
        Activity london = TradeTestApp.build(shadowOf(detail).getNextStartedActivity());
        // the page's premium-rate pushes come to its listener while it is open, and no more once it is gone
        Object listener = ReflectionHelpers.getField(london, "autoListener");
        List<?> listeners = ReflectionHelpers.getField(com.wellebex.armo.sdk.common.connection.NetworkManagers.getInstance(), "pushListeners");
        assertTrue(listeners.contains(listener));
        london.finish();
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(london);
        assertTrue(!listeners.contains(listener));
    }

    /** The page's 日K tab tapped: its K-line view. */
    static KlineView dayKline(StockDetailActivity page) {
        StockDetailView detail = ReflectionHelpers.getField(page, "stockDetailView");
        MyTabView tabs = ReflectionHelpers.getField(detail, "tabView");
        String day = page.getString(R.string.PeriodDay);
        for (Object tab : tabs.getTabView()) {
            if (day.equals(((TextView) tab).getText().toString())) {
                TradeTestApp.tap((TextView) tab);
            }
        }
        return ReflectionHelpers.<KlineViewMain>getField(detail, "kline").getKlineView();
    }

    /** The texts drawn by the day K-line once taps on its indicator panel have brought up the panel whose title starts with prefix. */
    static List<String> dayKlineIndicatorTexts(String prefix) throws Exception {
        final KlineView kline = dayKline(detail());
        await(new TradeTestApp.Condition() {
            public boolean met() {
                return kline.getQuoteKlinePacket() != null && kline.getQuoteKlinePacket().getDataSize() > 1;
            }
        });
        kline.layout(0, 0, 480, 800);
        List<String> texts = new java.util.ArrayList<String>();
        for (int taps = 0; taps < 20; taps++) {
            Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
            kline.draw(canvas);
            org.robolectric.shadows.ShadowLegacyCanvas shown = org.robolectric.shadow.api.Shadow.extract(canvas);
            texts.clear();
            for (int i = 0; i < shown.getTextHistoryCount(); i++) {
                texts.add(shown.getDrawnTextEvent(i).text);
            }
            for (String text : texts) {
                if (text.startsWith(prefix)) {
                    return texts;
                }
            }
            // a tap on the indicator panel under the candles shows the next indicator
            long t = SystemClock.uptimeMillis();
            kline.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 240, 790, 0));
            kline.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 240, 790, 0));
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        throw new AssertionError("no " + prefix + " panel: " + texts);
    }

    static String startingWith(List<String> texts, String prefix) {
        for (String text : texts) {
            if (text.startsWith(prefix)) {
                return text;
            }
        }
        return null;
    }

    /** The BIAS panel's title shows the last bar's BIAS1: (close - MA(close, n)) / MA * 100 of the stand-in's day bars. */
    @Test
    public void klineBiasPanelShowsTheLastBarsBias() throws Exception {
        List<String> texts = dayKlineIndicatorTexts("BIAS(");
        String title = startingWith(texts, "BIAS(");
        int n = Integer.parseInt(title.substring(5, title.indexOf(',')));
        List<int[]> bars = stock().bars;
        double sum = 0;
        for (int i = bars.size() - n; i < bars.size() - 1; i++) {
            sum += bars.get(i)[4];
        }
        // today's bar closes at the last price
        double close = stock().last();
        sum += close;
        assertEquals("BIAS1 " + String.format("%.2f", (close - sum / n) / (sum / n) * 100), startingWith(texts, "BIAS1 "));
    }

    /** The WR panel shows the last bar's WR1: (highest high - close) / (highest high - lowest low) * 100 over n day bars. */
    @Test
    public void klineWrPanelShowsTheLastBarsWilliamsR() throws Exception {
        List<String> texts = dayKlineIndicatorTexts("WR(");
        String title = startingWith(texts, "WR(");
        int n = Integer.parseInt(title.substring(3, title.indexOf(',')));
        List<int[]> bars = stock().bars;
        int hh = Integer.MIN_VALUE;
        int ll = Integer.MAX_VALUE;
        for (int i = bars.size() - n; i < bars.size(); i++) {
            hh = Math.max(hh, bars.get(i)[2]);
            ll = Math.min(ll, bars.get(i)[3]);
        }
        // today's bar reaches the day's high so far and closes at the last price
        hh = Math.max(hh, stock().high());
        ll = Math.min(ll, stock().last());
        double close = stock().last();
        assertEquals("WR1:" + String.format("%.2f", (hh - close) / (hh - ll) * 100), startingWith(texts, "WR1:"));
    }
}
