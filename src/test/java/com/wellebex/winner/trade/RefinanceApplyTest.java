package com.wellebex.winner.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.wellebex.trade.other.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The refinance money pre-application (约定融资, 1-21-22-2-1) under the real app against the MACS
 * stand-in (RefinanceDesk, OtherDesk), account 10001: the page shows the amount that may be
 * applied for and the term's rate; an application joins the pre-application list (1-21-22-2-3)
 * with its own amount and lowers what is
 * left of the line.
 */
@RunWith(RobolectricTestRunner.class)
public class RefinanceApplyTest {

    @Before
    public void setUp() throws Exception {
        TradeTestApp.start();
        TradeTestApp.login("10001", "123456");
    }

    @Test
    public void aMoneyApplicationJoinsThePreApplications() throws Exception {
        final Activity page = TradeTestApp.open("1-21-22-2-1", null);
        final TextView enable = (TextView) page.findViewById(R.id.trade_enable_money);
        final TextView rate = (TextView) page.findViewById(R.id.trade_rate);
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return "200000.00".equals(enable.getText().toString()) && "2.50".equals(rate.getText().toString());
            }
        }));
        ((EditText) page.findViewById(R.id.trade_amount)).setText("50000");
        page.findViewById(R.id.trade_submit).performClick();
        TradeTestApp.idle(200);
        TradeTestApp.clickDialog("确认");
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return TradeTestApp.showingDialogTexts().contains("委托成功，申请编号：");
            }
        }));
        String shown = TradeTestApp.showingDialogTexts();
        final String id = shown.substring(shown.indexOf("申请编号：") + 5).replaceAll("[^P0-9].*$", "");
        // the pre-application list (1-21-22-2-3) shows the application with its own amount
        final android.widget.ListView list = (android.widget.ListView)
                TradeTestApp.open("1-21-22-2-3", null).findViewById(android.R.id.list);
        final String[] row = {""};
        boolean listed = TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                    row[0] = TradeTestApp.rows(list, i);
                    if (row[0].contains("[" + id + "]")) {
                        return true;
                    }
                }
                return false;
            }
        });
        assertTrue(TradeTestApp.rows(list), listed && row[0].contains("[50000.00]") && !row[0].contains("[1000]"));
        com.wellebex.armo.sdk.common.busi.preapply.HighBalancePreapplyRequest left =
                new com.wellebex.armo.sdk.common.busi.preapply.HighBalancePreapplyRequest();
        assertEquals("150000.00", new com.wellebex.armo.sdk.common.busi.preapply.HighBalancePreapplyRequest(
                TradeTestApp.call(left).getMessageBody()).getHighBalance());
    }

    @Test
    public void aSecuritiesApplicationJoinsThePreApplications() throws Exception {
        final Activity page = TradeTestApp.open("1-21-22-2-2", null);
        ((EditText) page.findViewById(R.id.trade_code)).setText("600570");
        final TextView enable = (TextView) page.findViewById(R.id.trade_enable_amount);
        final TextView rate = (TextView) page.findViewById(R.id.trade_rate);
        // the most shares the line covers at the stock's last price, and the term's rate
        final long most = (long) (200000 / (com.wellebex.stub.macs.MacsServer.get().getBook().get("600570").last()
                / (double) com.wellebex.stub.macs.QuoteBook.UNIT) / 100) * 100;
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return rate.getText().length() > 0 && enable.getText().toString().matches("[1-9][0-9]*");
            }
        }));
        assertTrue(enable.getText().toString(), Long.parseLong(enable.getText().toString()) <= most);
        ((EditText) page.findViewById(R.id.trade_amount)).setText("500");
        page.findViewById(R.id.trade_submit).performClick();
        TradeTestApp.idle(200);
        TradeTestApp.clickDialog("确认");
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return TradeTestApp.showingDialogTexts().contains("委托成功，申请编号：");
            }
        }));
        String shown = TradeTestApp.showingDialogTexts();
        final String id = shown.substring(shown.lastIndexOf("申请编号：") + 5).replaceAll("[^P0-9].*$", "");
        final android.widget.ListView list = (android.widget.ListView)
                TradeTestApp.open("1-21-22-2-3", null).findViewById(android.R.id.list);
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                    String row = TradeTestApp.rows(list, i);
                    if (row.contains("[" + id + "]")) {
                        return row.contains("[600570]") && row.contains("[500]");
                    }
                }
                return false;
            }
        }));
    }
}
