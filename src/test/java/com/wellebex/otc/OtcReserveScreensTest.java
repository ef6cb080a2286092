package com.wellebex.otc;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.wellebex.winner.trade.R;
import com.wellebex.winner.trade.TradeTestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The OTC reservations from the app's start against the MACS stand-in: a purchase of SX0001 reserved
 * on its screen (1-21-21-1-23; the product 10070, its open day 10400, the reservation 10072) freezes
 * its money until the open day, and the reservation cancel page (1-21-21-1-26, 10074) cancels it
 * (10075), which frees the money.
 */
@RunWith(RobolectricTestRunner.class)
public class OtcReserveScreensTest {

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

    @Test
    public void aPurchaseIsReservedForTheOpenDayAndCancelled() throws Exception {
        final double before = cash();
        final Activity page = TradeTestApp.open("1-21-21-1-23", null);
        ((android.widget.EditText) page.findViewById(R.id.trade_code)).setText("SX0001");
        final TextView hope = (TextView) page.findViewById(R.id.trade_hope_date);
        assertTrue(TradeTestApp.texts(page.getWindow().getDecorView()) + TradeTestApp.dialogTexts(),
                TradeTestApp.await(new TradeTestApp.Condition() {
                    public boolean met() {
                        return TradeTestApp.texts(page.getWindow().getDecorView()).contains("稳健理财1号")
                                && hope.getText().toString().matches("\\d{8}");
                    }
                }));
        assertTrue(TradeTestApp.texts(page.getWindow().getDecorView()), TradeTestApp.texts(page.getWindow().getDecorView()).contains("3.80%"));
        ((android.widget.EditText) page.findViewById(R.id.trade_amount)).setText("2000");
        page.findViewById(R.id.trade_submit).performClick();
        com.wellebex.winner.fund.EtfScreensTest.confirmUntil(new TradeTestApp.Condition() {
            public boolean met() throws Exception {
                return Math.abs(cash() - (before - 2000)) < 0.001;
            }
        });
        assertTrue(TradeTestApp.dialogTexts(), TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return TradeTestApp.showingDialogTexts().contains("委托成功");
            }
        }));

        Activity cancel = TradeTestApp.open("1-21-21-1-26", null);
        assertTrue(TradeTestApp.texts(cancel.getWindow().getDecorView()) + TradeTestApp.dialogTexts(),
                TradeTestApp.await(shows(cancel, "2000.00")));
        assertTrue(TradeTestApp.click(cancel.getWindow().getDecorView(), "撤单"));
        TradeTestApp.idle(300);
        TradeTestApp.clickDialog("确定");
        assertTrue(TradeTestApp.showingDialogTexts(), TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() throws Exception {
                return Math.abs(cash() - before) < 0.001 && TradeTestApp.showingDialogTexts().contains("撤单委托成功");
            }
        }));
    }
}
