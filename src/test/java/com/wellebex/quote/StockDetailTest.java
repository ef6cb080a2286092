/*
 * Opens the stock detail page "1-6" from StartApp's main activity and checks its first-run guide,
 * header price and change, industry block, and the day and 5-minute K-line data against
 * MacsServer's QuoteBook. Each test forwards with a Stock extra, takes the intent the main
 * activity started, builds the activity with Robolectric, then polls with waitFor until the
 * expected text or data appears. The K-line checks compare the chart's KLinePacket dates and
 * closes with the book's bars, and a touch on the chart focuses a bar whose high must appear in
 * the quotation panel.
 */
package com.wellebex.quote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.sdk.common.busi.quote.KLinePacket;
import com.wellebex.common.model.Stock;
import com.wellebex.hs_quote.R;
import com.wellebex.main.StartApp;
import com.wellebex.quote.activity.StockDetailActivity;
import com.wellebex.quote.view.StockDetailView;
import com.wellebex.stub.macs.MacsServer;
import com.wellebex.stub.macs.QuoteBook;
import com.wellebex.winner.trade.TradeTestApp;
import com.wellebex.winner.business.guideview.GuideController;
import com.wellebex.winner.business.hswidget.MyTabView;
import com.wellebex.common.utils.PageNavigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

/** The stock detail page "1-6" of a stand-in stock, opened from the app's main screen. */
@RunWith(RobolectricTestRunner.class)
public class StockDetailTest {

    /**
     * Polls for up to 20 s of wall time, advancing the main looper 50 ms and sleeping 20 ms
     * between checks; it returns silently on timeout, so each caller asserts the condition again
     * afterwards.
     */
    static void waitFor(Callable<Boolean> done) throws Exception {
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            if (done.call()) {
                return;
            }
            Thread.sleep(20);
        }
    }

    /** A new user's first stock page lays its guide over the page; 下一步 and then 我知道了 take it away. */
    @Test
    public void firstRunGuideGoesAwayByItsButtons() throws Exception {
        Activity main = StartApp.run().main;
        Intent intent = new Intent();
        intent.putExtra("stock_key", new Stock(new CodeInfo("600570", 4353)));
        PageNavigator.forward(main, "1-6", intent);
        // The started intent is built into an activity by hand and made visible, unlike the other
        // tests here.
        StockDetailActivity page = Robolectric.buildActivity(StockDetailActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().visible().get();
        // the guide is laid over the page on the next frames
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        GuideController guide = ReflectionHelpers.getField(page, "controller");
        // The guide's root view has a parent only while it is laid over the page.
        View shown = guide.getRootView();
        assertNotNull(shown.getParent());
        TradeTestApp.tap(shown.findViewById(R.id.guide_next));
        // After the first tap the guide is still attached; the idle below lets it switch steps
        // before the second tap on the same id removes it.
        assertNotNull(shown.getParent());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        TradeTestApp.tap(shown.findViewById(R.id.guide_next));
        assertNull(shown.getParent());
    }

    @Test
    public void detailPageShowsPriceAndDailyBarsOfTheStandIn() throws Exception {
        Activity main = StartApp.run().main;
        QuoteBook.Stock stock = MacsServer.get().getBook().get("600570");
        Intent intent = new Intent();
        intent.putExtra("stock_key", new Stock(new CodeInfo("600570", 4353)));
        PageNavigator.forward(main, "1-6", intent);
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(StockDetailActivity.class.getName(), opened.getComponent().getClassName());
        // setup() takes the activity through create, start and resume, so it begins requesting its
        // quote.
        final StockDetailActivity page = Robolectric.buildActivity(StockDetailActivity.class, opened).setup().get();

        final String price = String.format("%.2f", stock.last() / (float) QuoteBook.UNIT);
        final TextView shown = page.findViewById(R.id.TV_price_current);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return price.equals(shown.getText().toString());
            }
        });
        assertEquals(price, shown.getText().toString());

        // the day k-line tab, as a tap on it
        StockDetailView detail = ReflectionHelpers.getField(page, "stockDetailView");
        MyTabView tabs = ReflectionHelpers.getField(detail, "tabView");
        String day = page.getString(R.string.PeriodDay);
        // Taps each tab whose text equals the day-period string; getTabView() items are cast to
        // TextView.
        for (Object tab : tabs.getTabView()) {
            if (day.equals(((TextView) tab).getText().toString())) {
                TradeTestApp.tap((TextView) tab);
            }
        }
        // A one-element array lets the anonymous Callable hand the packet back out.
        final KLinePacket[] bars = new KLinePacket[1];
        final StockDetailView view = detail;
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                bars[0] = view.getKline().getKlineView().getQuoteKlinePacket();
                return bars[0] != null && bars[0].getDataSize() > 0;
            }
        });
        assertNotNull(bars[0]);
        // One bar per book bar, with the last dated today and closing at the last price.
        assertEquals(stock.bars.size(), bars[0].getDataSize());
        int last = bars[0].getDataSize() - 1;
        assertEquals(stock.today()[0], bars[0].getDateAt(last));
        assertEquals(stock.last() / (float) QuoteBook.UNIT, bars[0].getPriceAt(last), 0.001f);

        // a long press on the chart focuses a bar: the quotation panel's 最高 shows that bar's high
        com.wellebex.quote.view.KlineView chart = view.getKline().getKlineView();
        android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(720, 600, android.graphics.Bitmap.Config.ARGB_8888));
        chart.measure(android.view.View.MeasureSpec.makeMeasureSpec(720, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(600, android.view.View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, 720, 600);
        chart.draw(canvas);
        long t = android.os.SystemClock.uptimeMillis();
        // A press at the chart's middle (360, 200) with no up event; 1.5 s of idle turns it into a
        // long press.
        chart.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 360, 200, 0));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1500));
        chart.draw(canvas);
        shadowOf(Looper.getMainLooper()).idle();
        // getLatestDate is taken as the focused bar's date; the book bar with that date at [0]
        // supplies the expected high at [2].
        long focused = bars[0].getLatestDate();
        int high = 0;
        for (int[] bar : stock.bars) {
            high = bar[0] == focused ? bar[2] : high;
        }
        // A high of 0 means no book bar has the focused date.
        org.junit.Assert.assertTrue("focused " + focused, high > 0);
        final String shownHigh = "[最高][" + String.format("%.2f", high / (float) QuoteBook.UNIT) + "]";
        final android.view.View panel = page.findViewById(R.id.stock_quotation_data_layout);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return com.wellebex.winner.trade.TradeTestApp.texts(panel).contains(shownHigh);
            }
        });
        String shownPanel = com.wellebex.winner.trade.TradeTestApp.texts(panel);
        org.junit.Assert.assertTrue(shownPanel, shownPanel.contains(shownHigh));
    }

    /** The header's change of 000001 from stocks.csv, and the 5-minute tab's bars computed from the day's minutes. */
    @Test
    public void headerShowsTheChangeAndTheFiveMinuteTabFiveMinuteBars() throws Exception {
        Activity main = StartApp.run().main;
        final QuoteBook.Stock stock = MacsServer.get().getBook().get("000001");
        Intent intent = new Intent();
        intent.putExtra("stock_key", new Stock(new CodeInfo("000001", 4609)));
        PageNavigator.forward(main, "1-6", intent);
        final StockDetailActivity page = Robolectric.buildActivity(StockDetailActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        final TextView value = page.findViewById(R.id.TV_up_down_value);
        final TextView percent = page.findViewById(R.id.TV_up_down_percent);
        // A plus sign is added only for a rise; a fall keeps the minus sign of the formatted
        // number, and no change shows no sign.
        final String sign = stock.last() > stock.prevClose() ? "+" : "";
        final String change = sign + String.format("%.2f", (stock.last() - stock.prevClose()) / (float) QuoteBook.UNIT);
        // The rate is the change over the previous close in percent; 1050 against 1000 gives
        // "+5.00%".
        final String rate = sign + String.format("%.2f%%", (stock.last() - stock.prevClose()) * 100f / stock.prevClose());
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return change.equals(value.getText().toString()) && rate.equals(percent.getText().toString());
            }
        });
        assertEquals(change, value.getText().toString());
        assertEquals(rate, percent.getText().toString());
        // the head's industry block (type 42244 as the head reads it): 银行 with its change
        QuoteBook.Stock bank = MacsServer.get().getBook().get("881155");
        // The industry's rate comes from the book's 881155 entry, formatted with the same sign
        // rule as the header.
        float bankRate = (bank.last() - bank.prevClose()) * 100f / bank.prevClose();
        final String industry = "[" + (bankRate > 0 ? "+" : "") + String.format("%.2f%%", bankRate) + "][银行]";
        final android.view.View head = page.findViewById(R.id.quote_colligate_head_view);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return com.wellebex.winner.trade.TradeTestApp.texts(head).contains(industry);
            }
        });
        String shownHead = com.wellebex.winner.trade.TradeTestApp.texts(head);
        org.junit.Assert.assertTrue(shownHead, shownHead.contains(industry));

        StockDetailView detail = ReflectionHelpers.getField(page, "stockDetailView");
        // the minutes tab, then 5分 in its popup
        TradeTestApp.tap(ReflectionHelpers.<TextView>getField(detail, "moreView"));
        shadowOf(Looper.getMainLooper()).idle();
        android.widget.PopupWindow popup = ReflectionHelpers.getField(detail, "popupWindow");
        TradeTestApp.tap(popup.getContentView().findViewById(R.id.colligate_5_minu));
        final KLinePacket[] bars = new KLinePacket[1];
        final StockDetailView view = detail;
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                bars[0] = view.getKline().getKlineView().getQuoteKlinePacket();
                // Waits for more than 48 bars and a first date above 100000000, that is, dates in
                // the minute format, so the earlier day packet is not taken for the new one.
                return bars[0] != null && bars[0].getDataSize() > 48 && bars[0].getDateAt(0) > 100000000L;
            }
        });
        int last = bars[0].getDataSize() - 1;
        // today's last bar ends at 15:00 (years since 1990, then MMddHHmm) and closes at the last price
        long today = (stock.today()[0] / 10000 - 1990) * 100000000L + stock.today()[0] % 10000 * 10000L;
        assertEquals(today + 1500, bars[0].getDateAt(last));
        // Bars lie five minutes apart: 14:55 before the 15:00 bar, and the bar 47 before the last
        // is 09:35.
        assertEquals(today + 1455, bars[0].getDateAt(last - 1));
        assertEquals(today + 935, bars[0].getDateAt(last - 47));
        assertEquals(stock.last() / (float) QuoteBook.UNIT, bars[0].getPriceAt(last), 0.001f);
    }
}
