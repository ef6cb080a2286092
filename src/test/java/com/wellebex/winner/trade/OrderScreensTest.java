package com.wellebex.winner.trade;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.wellebex.stub.macs.MacsServer;
import com.wellebex.stub.macs.QuoteBook;
import com.wellebex.winner.business.hswidget.tab.TabPage;
import com.wellebex.winner.trade.biz.query.view.TitleListView;
import com.wellebex.winner.trade.biz.stock.HsTradeMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

/**
 * The 撤单 tab of stock trading (1-21-4) under the real app against the MACS stand-in, account 10001:
 * a buy typed on the buy tab below the quote stays open, shows as a row of the 撤单 tab, and a tap on
 * that row (confirmed) cancels it; the day's orders (1-21-4-51) list it.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderScreensTest {
    private static final String CODE = "600570";

    @Before
    public void setUp() throws Exception {
        TradeTestApp.start();
        TradeTestApp.login("10001", "123456");
    }

    @Test
    public void anOpenOrderIsCancelledByATapOnItsRowInTheCancelTab() throws Exception {
        HsTradeMainActivity main = TradeTestApp.open("1-21-4", null);
        TabPage buy = StockTradeTest.tabs(main).get(0);
        // a buy 5% below the quote stays open
        final String price = String.format(Locale.US, "%.2f", MacsServer.get().getBook().get(CODE).last() / (double) QuoteBook.UNIT * 0.95);
        StockTradeTest.fill(buy, CODE, price, "100");
        TradeTestApp.tap(buy.findViewById(R.id.trade_ok_btn));
        TradeTestApp.idle(200);
        TradeTestApp.clickDialog("确认");
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return TradeTestApp.showingDialogTexts().contains("委托号：");
            }
        }));
        String shown = TradeTestApp.showingDialogTexts();
        final String no = "[" + shown.substring(shown.indexOf("委托号：") + 4, shown.indexOf(']', shown.indexOf("委托号："))) + "]";
        TradeTestApp.clickDialog("确认");

        // the 撤单 tab lists the open order; a tap on its row asks to confirm the cancel
        assertTrue(TradeTestApp.click(main.findViewById(R.id.tab_view), "撤单"));
        final ListView list = ((TitleListView) StockTradeTest.tabs(main).get(2).findViewById(R.id.trade_titlelist)).getListView();
        TradeTestApp.tap(TradeTestApp.shownRow(list, no).findViewById(R.id.title_list_items));
        assertTrue(TradeTestApp.showingDialogTexts().contains("[确认撤单]"));
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return TradeTestApp.showingDialogTexts().contains("[账户名称][A10001]");
            }
        }));
        TradeTestApp.clickDialog("确认");
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return TradeTestApp.showingDialogTexts().contains("撤单已提交");
            }
        }));
        TradeTestApp.clickDialog("确认");
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return !TradeTestApp.rows(list).contains(no);
            }
        }));

        // the day's orders (1-21-4-51, 当日委托) list it
        Activity day = TradeTestApp.open("1-21-4-51", null);
        ListView orders = ((TitleListView) day.findViewById(R.id.trade_titlelist)).getListView();
        View order = TradeTestApp.shownRow(orders, no);
        TradeTestApp.tappable(order);
        assertTrue(TradeTestApp.texts(order).contains("[" + price + "][100]"));
    }
}
