/*
 * Exercises stock services of the real app against the MACS server in the test, with each test
 * logging in on its own because the tests need different accounts. The helpers read holdings and
 * cash back from the server, and StockJobsDesk gives the server's records of designated accounts
 * and warrants, so each test can compare what a page did with what the server holds. Refusals are
 * checked through the latest toast or dialog text, and successes through the server state that
 * changes after them.
 */
package com.wellebex.winner.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.stub.macs.MacsServer;
import com.wellebex.stub.macs.QuoteBook;
import com.wellebex.stub.macs.StockJobsDesk;
import com.wellebex.winner.trade.biz.query.view.TitleListView;
import com.wellebex.winner.trade.biz.stock.HsTradeMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

/**
 * Stock-trading services under the real app against the MACS stand-in: changing a holding's cost
 * price (1-21-4-17), designated trading (1-21-4-18, refused the second time), warrant exercise
 * (1-21-4-19: warrants and the strike go, the underlying shares come), the STAR market check
 * before a buy (the holder's STAR right) and the login's reserved information (1-21-70-2).
 */
@RunWith(RobolectricTestRunner.class)
public class StockServicesTest {

    /**
     * Restarts the app and then logs in. It is called in each test rather than before all of them
     * because the account varies.
     */
    private static void login(String account, String password) throws Exception {
        TradeTestApp.start();
        TradeTestApp.login(account, password);
    }

    /**
     * Reads one column from the row of the given stock in the dataset reply for (103, 403); held
     * treats a null result as having no row.
     */
    private static String holding(String code, String column) throws Exception {
        return TradeTestApp.find(new DatasetBizPacket(TradeTestApp.call(new DatasetBizPacket(103, 403)).getMessageBody()),
                "stock_code", code, column);
    }

    static long held(String code) throws Exception {
        String amount = holding(code, "current_amount");
        // A stock that is not held counts as zero shares, so a first buy of it starts from zero.
        return amount == null ? 0 : Long.parseLong(amount);
    }

    private static double cash() throws Exception {
        return TradeTestApp.balance("current_balance");
    }

    /**
     * Only the latest toast is compared, so a toast that a later one replaces is never seen.
     */
    private static boolean toast(final String text) throws Exception {
        return TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    @Test
    public void aNewCostPriceShowsInTheHoldings() throws Exception {
        login("10001", "123456");
        Intent extras = new Intent();
        extras.putExtra("stock_code", "600570");
        extras.putExtra("stock_name", "恒生电子");
        extras.putExtra("exchange_type", "1");
        // The page gets the stock and its current cost through the intent extras, as it would when
        // opened from a holding.
        extras.putExtra("cost_price", holding("600570", "cost_price"));
        Activity page = TradeTestApp.open("1-21-4-17", extras);
        // an empty price is refused before anything is sent
        TradeTestApp.click(page.getWindow().getDecorView(), "修改");
        assertTrue(toast("修改价格不能为空"));
        TradeTestApp.type(page, (EditText) page.findViewById(R.id.new_price), "35.50");
        TradeTestApp.click(page.getWindow().getDecorView(), "修改");
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return TradeTestApp.showingDialogTexts().contains("修改成本价成功");
            }
        }));
        // The server now holds the typed price exactly as the string "35.50".
        assertEquals("35.50", holding("600570", "cost_price"));
        // the holdings tab of stock trading (1-21-4) lists the holding with the new cost
        HsTradeMainActivity main = TradeTestApp.open("1-21-4", null);
        assertTrue(TradeTestApp.click(main.findViewById(R.id.tab_view), "持仓"));
        // The holdings list sits on the fourth tab page.
        ListView list = ((TitleListView) StockTradeTest.tabs(main).get(3).findViewById(R.id.trade_titlelist)).getListView();
        // Row texts are bracketed, so the search looks for "[35.50]" to match the whole cost text.
        View row = TradeTestApp.shownRow(list, "[35.50]");
        // Row is checked as tappable, only after the match.
        TradeTestApp.tappable(row);
        assertTrue(TradeTestApp.texts(row).contains("[恒生电子]"));
    }

    @Test
    public void designatedTradingIsRecordedOnceAndRefusedTheSecondTime() throws Exception {
        login("10002", "888888");
        Activity page = TradeTestApp.open("1-21-4-18", null);
        TradeTestApp.tap(page.findViewById(R.id.ok_button));
        TradeTestApp.clickDialog("确定");
        assertTrue(toast("委托成功！"));
        // The desk records the designation under the Shanghai account A10002.
        assertEquals("A10002", StockJobsDesk.designated("10002"));
        TradeTestApp.tap(page.findViewById(R.id.ok_button));
        TradeTestApp.clickDialog("确定");
        // The second request is refused because the account is already designated.
        assertTrue(toast("股东账户已指定交易，不能重复指定"));
    }

    /** The reserved information (1-21-70-2): the new text typed is sent (28009) and then shows as the current one, and on 1-21-70-1. */
    @Test
    public void theReservedInformationIsChangedOnItsPage() throws Exception {
        login("10001", "123456");
        Activity page = TradeTestApp.open("1-21-70-2", null);
        TradeTestApp.type(page, (EditText) page.findViewById(R.id.modify_message_et), "我的暗号");
        TradeTestApp.tap(page.findViewById(R.id.ok_button));
        TradeTestApp.clickDialog("确定");
        // The page shows the new text as the current information once the change is confirmed.
        assertEquals("我的暗号", ((TextView) page.findViewById(R.id.current_message_tv)).getText().toString());
        Activity info = TradeTestApp.open("1-21-70-1", null);
        assertEquals("我的暗号", ((TextView) info.findViewById(R.id.reserved_info)).getText().toString());
    }

    private static Activity exercisePage() throws Exception {
        final Activity page = TradeTestApp.open("1-21-4-19", null);
        TradeTestApp.type(page, (EditText) page.findViewById(R.id.quanzheng_code_et), "580999");
        // the code lookup selects the Shanghai account, then the exercisable amount shows
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                // contentEquals compares the desk's warrant count with the CharSequence that the
                // field shows, so the wait ends once the amount lookup has answered.
                return String.valueOf(StockJobsDesk.warrants("10001"))
                        .contentEquals(((TextView) page.findViewById(R.id.amount_enable_value)).getText());
            }
        }));
        return page;
    }

    @Test
    public void aWarrantExerciseTradesWarrantsAndTheStrikeForShares() throws Exception {
        login("10001", "123456");
        long warrants = StockJobsDesk.warrants("10001");
        long shares = held("600570");
        // Warrants, shares and cash are taken before the exercise so that each change can be
        // checked.
        double cash = cash();
        Activity page = exercisePage();
        TradeTestApp.type(page, (EditText) page.findViewById(R.id.amount_et), "100");
        TradeTestApp.click(page.getWindow().getDecorView(), "行权");
        TradeTestApp.clickDialog("确定");
        assertTrue(toast("委托成功！"));
        assertEquals(warrants - 100, StockJobsDesk.warrants("10001"));
        assertEquals(shares + 100, held("600570"));
        // The strike is 30.00 per share, so exercising 100 warrants takes 3000.00 in cash; the
        // delta allows for double rounding.
        assertEquals(cash - 100 * 30.00, cash(), 0.001);
    }

    @Test
    public void anExerciseAboveTheWarrantsHeldIsRefused() throws Exception {
        login("10001", "123456");
        long warrants = StockJobsDesk.warrants("10001");
        Activity page = exercisePage();
        // Asks for 100 more warrants than are held, which must be refused.
        TradeTestApp.type(page, (EditText) page.findViewById(R.id.amount_et), String.valueOf(warrants + 100));
        TradeTestApp.click(page.getWindow().getDecorView(), "行权");
        TradeTestApp.clickDialog("确定");
        assertTrue(toast("可行权数量不足"));
        // The refused exercise leaves the warrant count unchanged.
        assertEquals(warrants, StockJobsDesk.warrants("10001"));
    }

    /** Buys 100 shares of the STAR stock 688981 on the buy tab (1-21-4-1) at 5% over the quote. */
    private static void buyStar(boolean aboveTheClientsLevel) throws Exception {
        HsTradeMainActivity main = TradeTestApp.open("1-21-4-1", null);
        com.wellebex.winner.business.hswidget.tab.TabPage buy = StockTradeTest.tabs(main).get(0);
        // The limit is 5% over the last price, as in the other buys.
        double last = MacsServer.get().getBook().get("688981").last() / (double) QuoteBook.UNIT;
        StockTradeTest.fill(buy, "688981", String.format(Locale.US, "%.2f", last * 1.05), "100");
        TradeTestApp.tap(buy.findViewById(R.id.trade_ok_btn));
        if (aboveTheClientsLevel) {
            // the STAR stock's risk (medium-high) above the client's: the user goes on past the suitability notice
            TradeTestApp.passSuitability(false);
        }
        TradeTestApp.idle(200);
        // The order's confirmation dialog comes after the notice, so the helper idles before
        // confirming.
        TradeTestApp.clickDialog("确认");
    }

    @Test
    public void aStarBuyWithoutTheStarRightAsksToOpenItAndSendsNothing() throws Exception {
        login("10002", "888888");
        buyStar(true);
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                // The dialog names the stock's code in its request to open the permission.
                return TradeTestApp.showingDialogTexts().contains("交易科创板(688981)需要开通相应的权限");
            }
        }));
        TradeTestApp.clickDialog("我知道了");
        TradeTestApp.idle(300);
        DatasetBizPacket orders = new DatasetBizPacket(TradeTestApp.call(new DatasetBizPacket(103, 401)).getMessageBody());
        // No order row exists for 688981, so nothing was sent to the server.
        assertEquals(null, TradeTestApp.find(orders, "stock_code", "688981", "entrust_no"));
    }

    @Test
    public void aStarBuyWithTheStarRightIsPlaced() throws Exception {
        login("10001", "123456");
        final long before = held("688981");
        buyStar(false);
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() throws Exception {
                // The condition may throw, since it queries the server on every check until the
                // holding has grown by 100.
                return held("688981") == before + 100;
            }
        }));
    }
}
