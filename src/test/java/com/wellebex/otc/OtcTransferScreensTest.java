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

    private static TradeTestApp.Condition shows(final Activity page, final String text) {
        return new TradeTestApp.Condition() {
            public boolean met() {
                return TradeTestApp.texts(page.getWindow().getDecorView()).contains(text);
            }
        };
    }

    /** Opens the page and picks the product from its list until its name is on the form. */
    private static Activity pick(String pageId) throws Exception {
        final Activity page = TradeTestApp.open(pageId, null);
        final ListView list = (ListView) page.findViewById(R.id.trade_list);
        assertTrue(TradeTestApp.texts(page.getWindow().getDecorView()), TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                    if (TradeTestApp.rows(list, i).contains(CODE)) {
                        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                        return true;
                    }
                }
                return false;
            }
        }));
        assertTrue(TradeTestApp.texts(page.getWindow().getDecorView()), TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return NAME.contentEquals(((TextView) page.findViewById(R.id.trade_name)).getText());
            }
        }));
        return page;
    }

    private static void type(Activity page, int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
    }

    /** Submits the page's order and confirms it until its number is shown; the message shown. */
    private static String submit(Activity page) throws Exception {
        page.findViewById(R.id.trade_submit).performClick();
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
}
