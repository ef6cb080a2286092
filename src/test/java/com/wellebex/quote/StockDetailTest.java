package com.wellebex.quote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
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

    static void waitFor(Callable<Boolean> done) throws Exception {
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            if (done.call()) {
                return;
            }
            Thread.sleep(20);
        }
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
        for (Object tab : tabs.getTabView()) {
            if (day.equals(((TextView) tab).getText().toString())) {
                ((TextView) tab).performClick();
            }
        }
        final KLinePacket[] bars = new KLinePacket[1];
        final StockDetailView view = detail;
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                bars[0] = view.getKline().getKlineView().getQuoteKlinePacket();
                return bars[0] != null && bars[0].getDataSize() > 0;
            }
        });
        assertNotNull(bars[0]);
        assertEquals(stock.bars.size(), bars[0].getDataSize());
        int last = bars[0].getDataSize() - 1;
        assertEquals(stock.today()[0], bars[0].getDateAt(last));
        assertEquals(stock.last() / (float) QuoteBook.UNIT, bars[0].getPriceAt(last), 0.001f);
    }
}
