package com.wellebex.otc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.wellebex.winner.trade.TradeTestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The OTC products' transfer pages from the app's start, 10002 against the MACS stand-in: a product
 * is picked from the page's list, price and amount typed, the order placed (10492) and its number
 * shown. Definite orders (1-21-21-1-17 / -18, with the counterparty's seat and agreement number)
 * settle at once, cash against shares; intention orders (-19 / -20) go on the quote board
 * (1-21-21-1-22, 397), where choosing one opens the opposite price order (-16 / -15) filled with it.
 */
@RunWith(RobolectricTestRunner.class)
public class OtcTransferScreensTest {

    private static final String CODE = "SX0001";
    private static final String NAME = "稳健理财1号";

    @Before
    public void setUp() throws Exception {
        TradeTestApp.start();
        TradeTestApp.login("10002", "888888");
    }

    private static double cash() throws Exception {
        return TradeTestApp.balance("enable_balance");
    }


    /** Opens the page and picks the product from its list until its name is on the form. */
    private static Activity pick(String pageId) throws Exception {
        final Activity page = TradeTestApp.open(pageId, null);
        final ListView list = (ListView) page.findViewById(R.id.trade_list);
        TradeTestApp.tapRow(list, CODE);
        assertTrue(TradeTestApp.texts(page.getWindow().getDecorView()), TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return NAME.contentEquals(((TextView) page.findViewById(R.id.trade_name)).getText());
            }
        }));
        return page;
    }

    private static void type(Activity page, int id, String text) throws Exception {
        TradeTestApp.type(page, (EditText) page.findViewById(id), text);
    }

    /** Submits the page's order and confirms it until its number is shown; the message shown. */
    private static String submit(Activity page) throws Exception {
        TradeTestApp.tap(page.findViewById(R.id.trade_submit));
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return TradeTestApp.showingDialogTexts().contains("确定委托？");
            }
        }));
        TradeTestApp.clickDialog("确认");
        assertTrue(TradeTestApp.dialogTexts(), TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return TradeTestApp.showingDialogTexts().contains("委托成功，委托号：");
            }
        }));
        return TradeTestApp.showingDialogTexts();
    }

    /** Buys the amount at the price on the definite buy page, against the counterparty's seat and agreement. */
    private static void definiteBuy(String price, String amount) throws Exception {
        Activity page = pick("1-21-21-1-17");
        type(page, R.id.trade_seat, "038800");
        type(page, R.id.trade_protocol, "1234");
        type(page, R.id.trade_price, price);
        final TextView can = (TextView) page.findViewById(R.id.trade_available_buy_amount);
        final String want = String.valueOf((long) Math.floor(cash() / Double.parseDouble(price)));
        assertTrue(can.getText().toString(), TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return want.contentEquals(can.getText());
            }
        }));
        type(page, R.id.trade_amount, amount);
        submit(page);
    }

    @Test
    public void aDefiniteBuySettlesCashAgainstShares() throws Exception {
        double before = cash();
        double held = OtcQualifiedInvestorTest.held(CODE);
        definiteBuy("1.05", "1000");
        assertEquals(before - 1050, cash(), 0.001);
        assertEquals(held + 1000, OtcQualifiedInvestorTest.held(CODE), 0.001);
    }

    /** The definite sale (1-21-21-1-18) shows the shares held, sells them for cash, and refuses more than held. */
    @Test
    public void aDefiniteSaleIsBoundedByTheHolding() throws Exception {
        definiteBuy("1.00", "500");
        final double held = OtcQualifiedInvestorTest.held(CODE);
        double before = cash();
        Activity page = pick("1-21-21-1-18");
        assertTrue(TradeTestApp.await(TradeTestApp.shows(page, String.format(java.util.Locale.US, "%.2f", held))));
        type(page, R.id.trade_seat, "038800");
        type(page, R.id.trade_protocol, "1235");
        type(page, R.id.trade_price, "1.10");
        type(page, R.id.trade_amount, "300");
        submit(page);
        assertEquals(before + 330, cash(), 0.001);
        assertEquals(held - 300, OtcQualifiedInvestorTest.held(CODE), 0.001);

        page = pick("1-21-21-1-18");
        type(page, R.id.trade_seat, "038800");
        type(page, R.id.trade_protocol, "1236");
        type(page, R.id.trade_price, "1.10");
        type(page, R.id.trade_amount, String.valueOf((long) held));
        TradeTestApp.tap(page.findViewById(R.id.trade_submit));
        TradeTestApp.clickDialog("确认");
        assertTrue(TradeTestApp.dialogTexts(), TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return TradeTestApp.showingDialogTexts().contains("可卖数量不足");
            }
        }));
        assertEquals(held - 300, OtcQualifiedInvestorTest.held(CODE), 0.001);
    }

    /** Chooses the newest quote of the option on the quote board (1-21-21-1-22) and returns the order page it opens. */
    private static Activity choose(String option, String price) throws Exception {
        Activity board = TradeTestApp.open("1-21-21-1-22", null);
        assertTrue(TradeTestApp.texts(board.getWindow().getDecorView()) + TradeTestApp.dialogTexts(),
                TradeTestApp.await(TradeTestApp.shows(board, price)));
        assertTrue(TradeTestApp.texts(board.getWindow().getDecorView()), TradeTestApp.click(board.getWindow().getDecorView(), option));
        final Activity[] opened = new Activity[1];
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() throws Exception {
                opened[0] = TradeTestApp.next();
                return opened[0] != null;
            }
        }));
        final Activity page = opened[0];
        assertTrue(TradeTestApp.texts(page.getWindow().getDecorView()), TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return CODE.contentEquals(((TextView) page.findViewById(R.id.trade_code)).getText())
                        && NAME.contentEquals(((TextView) page.findViewById(R.id.trade_name)).getText());
            }
        }));
        return page;
    }

    /**
     * An intention buy (1-21-21-1-19) holds its cash and is on the quote board as 意卖; choosing it opens the
     * price sale (1-21-21-1-16) with its price and amount, which puts the shares on the board.
     */
    @Test
    public void anIntentionBuyIsQuotedAndSoldAgainst() throws Exception {
        definiteBuy("1.00", "1000");
        double before = cash();
        final double held = OtcQualifiedInvestorTest.held(CODE);
        Activity page = pick("1-21-21-1-19");
        type(page, R.id.relation_name, "王五");
        type(page, R.id.relation_tel, "13800000001");
        type(page, R.id.trade_price, "1.21");
        type(page, R.id.trade_amount, "200");
        submit(page);
        assertEquals(before - 242, cash(), 0.001);

        Activity sale = choose("意卖", "1.21");
        assertEquals("1.21", ((TextView) sale.findViewById(R.id.trade_price)).getText().toString());
        assertEquals("200.00", ((TextView) sale.findViewById(R.id.trade_amount)).getText().toString());
        submit(sale);
        assertEquals(held - 200, OtcQualifiedInvestorTest.held(CODE), 0.001);
    }

    /**
     * An intention sale (1-21-21-1-20) takes its shares to the quote board as 意买; choosing it opens the price
     * buy (1-21-21-1-15) on its product, whose order holds the cash.
     */
    @Test
    public void anIntentionSaleIsQuotedAndBoughtAgainst() throws Exception {
        definiteBuy("1.00", "1000");
        final double held = OtcQualifiedInvestorTest.held(CODE);
        Activity page = pick("1-21-21-1-20");
        type(page, R.id.relation_name, "赵六");
        type(page, R.id.relation_tel, "13800000002");
        type(page, R.id.trade_price, "1.31");
        type(page, R.id.trade_amount, "100");
        submit(page);
        assertEquals(held - 100, OtcQualifiedInvestorTest.held(CODE), 0.001);

        double before = cash();
        Activity buy = choose("意买", "1.31");
        type(buy, R.id.trade_price, "1.31");
        type(buy, R.id.trade_amount, "100");
        submit(buy);
        assertEquals(before - 131, cash(), 0.001);
    }

    /** The cancel page (1-21-21-1-21, the day's orders 10453) cancels a board order (10493): its cash comes back and it leaves the board. */
    @Test
    public void aBoardOrderIsCancelledOnItsPage() throws Exception {
        definiteBuy("1.00", "1000");
        final double before = cash();
        Activity page = pick("1-21-21-1-19");
        type(page, R.id.relation_name, "王五");
        type(page, R.id.relation_tel, "13800000001");
        type(page, R.id.trade_price, "1.41");
        type(page, R.id.trade_amount, "100");
        submit(page);
        assertEquals(before - 141, cash(), 0.001);

        Activity cancel = TradeTestApp.open("1-21-21-1-21", null);
        final ListView rows = ((com.wellebex.winner.business.thirdwidget.pulllist.PullToRefreshListView)
                cancel.findViewById(R.id.trade_list)).getRefreshableView();
        final int[] at = {-1};
        assertTrue(TradeTestApp.dialogTexts(), TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                for (int i = 0; rows.getAdapter() != null && i < rows.getAdapter().getCount(); i++) {
                    if (TradeTestApp.rows(rows, i).contains("141.00") && TradeTestApp.rows(rows, i).contains(NAME)) {
                        at[0] = i;
                    }
                }
                return at[0] >= 0;
            }
        }));
        // the row as the list shows it (its own view, which the row's option button belongs to)
        android.view.View row = rows.getChildAt(at[0] - rows.getFirstVisiblePosition());
        assertTrue(TradeTestApp.rows(rows, at[0]), TradeTestApp.click(row, "撤单"));
        TradeTestApp.idle(300);
        TradeTestApp.clickDialog("确定");
        assertTrue(TradeTestApp.dialogTexts(), TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return TradeTestApp.showingDialogTexts().contains("撤单委托成功");
            }
        }));
        assertEquals(before, cash(), 0.001);
        Activity board = TradeTestApp.open("1-21-21-1-22", null);
        TradeTestApp.idle(500);
        assertTrue(!TradeTestApp.texts(board.getWindow().getDecorView()).contains("1.41"));
    }
}
