/*
 * Opens the detail page and then its landscape page, and takes the header view from the landscape
 * chart. It polls until that header's joined text holds both the bracketed name and the bracketed
 * formatted last price. It then checks that the code directly precedes the name and that the
 * new-price field reads the same price string.
 */
package com.wellebex.quote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.wellebex.hs_quote.R;
import com.wellebex.quote.landscape.ColligateLandscapeChartView;
import com.wellebex.stub.macs.QuoteBook;
import com.wellebex.winner.trade.TradeTestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The landscape page's header: the stock's name and the stand-in's price. */
@RunWith(RobolectricTestRunner.class)
public class StockLandscapeTest {

    @Test
    public void landscapeHeaderShowsTheStocksNameAndPrice() throws Exception {
        TradeTestApp.start();
        Activity land = QuoteSubPagesTest.landscape(QuoteSubPagesTest.detail());
        final View header = ((ColligateLandscapeChartView) land.findViewById(R.id.colligate_landscape_chart_view))
                .getObjectStockView();
        QuoteBook.Stock stock = QuoteSubPagesTest.stock();
        final String name = "[" + stock.name + "]";
        final String last = QuoteSubPagesTest.price(stock.last());
        // The header may not hold the quote right after the page opens, so the condition re-reads
        // the texts on each poll instead of checking once.
        TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return TradeTestApp.texts(header).contains(name) && TradeTestApp.texts(header).contains("[" + last + "]");
            }
        });
        String shown = TradeTestApp.texts(header);
        // The bracketed code must be followed at once by the bracketed name, so the two texts sit
        // next to each other in the header's joined text.
        assertTrue(shown, shown.contains("[" + QuoteSubPagesTest.CODE + "]" + name));
        assertEquals(last, ((android.widget.TextView) header.findViewById(R.id.new_price)).getText().toString());
    }
}
