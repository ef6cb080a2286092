package com.wellebex.winner.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.wellebex.trade.other.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

/**
 * The refinance money pre-application (约定融资, 1-21-22-2-1) under the real app against the MACS
 * stand-in (RefinanceDesk, OtherDesk), account 10001: the page shows the amount that may be
 * applied for and the term's rate; an application joins the pre-application list (1-21-22-2-3)
 * with its own amount and lowers what is left of the line. The stand-in's lender agrees each
 * application at once: the contracts (1-21-22-2-8), the history contracts (1-21-22-2-10) and the
 * special margin's money (1-21-22-3-3) and securities (1-21-22-3-4) show what was applied; one
 * withdrawn (1-21-22-2-4) is among the history entrusts (1-21-22-2-9) as withdrawn.
 */
@RunWith(RobolectricTestRunner.class)
public class RefinanceApplyTest {

    @Before
    public void setUp() throws Exception {
        TradeTestApp.start();
        TradeTestApp.login("10001", "123456");
    }

    /** Submits the open application page and confirms; the application id its success dialog shows. */
    private static String submit(Activity page, String amount) throws Exception {
        TradeTestApp.type(page, (EditText) page.findViewById(R.id.trade_amount), amount);
        TradeTestApp.tap(page.findViewById(R.id.trade_submit));
        TradeTestApp.idle(200);
        final int before = TradeTestApp.showingDialogTexts().split("申请编号：", -1).length;
        TradeTestApp.clickDialog("确认");
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return TradeTestApp.showingDialogTexts().split("申请编号：", -1).length > before;
            }
        }));
        String shown = TradeTestApp.showingDialogTexts();
        return shown.substring(shown.lastIndexOf("申请编号：") + 5).replaceAll("[^P0-9].*$", "");
    }

    /** A money application of the amount on 1-21-22-2-1, once the page shows what may be applied for; the line left before it. */
    private static String applyMoney(String amount, String[] leftBefore) throws Exception {
        final Activity page = TradeTestApp.open("1-21-22-2-1", null);
        final TextView enable = (TextView) page.findViewById(R.id.trade_enable_money);
        final TextView rate = (TextView) page.findViewById(R.id.trade_rate);
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return enable.getText().toString().matches("[0-9]+\\.[0-9]{2}") && "2.50".equals(rate.getText().toString());
            }
        }));
        leftBefore[0] = enable.getText().toString();
        return submit(page, amount);
    }

    /** A securities application of the shares of 600570 on 1-21-22-2-2, once the page shows the most shares and the rate. */
    private static String applySecurities(String amount) throws Exception {
        final Activity page = TradeTestApp.open("1-21-22-2-2", null);
        TradeTestApp.type(page, (EditText) page.findViewById(R.id.trade_code), "600570");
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
        return submit(page, amount);
    }

    /** The row of a list page (a date-range one searched) that shows the application id, once listed ("" when never). */
    private static String row(String pageId, final String id) throws Exception {
        Activity page = TradeTestApp.open(pageId, null);
        if (page.findViewById(R.id.search_btn) != null) {
            TradeTestApp.tap(page.findViewById(R.id.search_btn));
        }
        final ListView list = (ListView) page.findViewById(android.R.id.list);
        final String[] row = {""};
        TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                    String shown = TradeTestApp.rows(list, i);
                    row[0] = id == null || shown.contains("[" + id + "]") ? shown : row[0];
                }
                return row[0].length() > 0;
            }
        });
        return row[0];
    }

    @Test
    public void aMoneyApplicationJoinsThePreApplications() throws Exception {
        String[] left = new String[1];
        String id = applyMoney("50000", left);
        // the pre-application list (1-21-22-2-3) shows the application with its own amount
        String row = row("1-21-22-2-3", id);
        assertTrue(row, row.contains("[50000.00]") && !row.contains("[1000]"));
        com.wellebex.armo.sdk.common.busi.preapply.HighBalancePreapplyRequest ask =
                new com.wellebex.armo.sdk.common.busi.preapply.HighBalancePreapplyRequest();
        assertEquals(String.format(Locale.US, "%.2f", Double.parseDouble(left[0]) - 50000), new com.wellebex.armo.sdk.common.busi.preapply.HighBalancePreapplyRequest(
                TradeTestApp.call(ask).getMessageBody()).getHighBalance());
    }

    @Test
    public void aSecuritiesApplicationJoinsThePreApplications() throws Exception {
        String id = applySecurities("500");
        String row = row("1-21-22-2-3", id);
        assertTrue(row, row.contains("[600570]") && row.contains("[500]"));
    }

    @Test
    public void theContractsListTheMoneyApplied() throws Exception {
        String id = applyMoney("30000", new String[1]);
        String row = row("1-21-22-2-8", id);
        assertTrue(row, row.contains("[30000.00]") && row.contains("[3]"));
    }

    @Test
    public void theHistoryContractsListTheSecuritiesApplied() throws Exception {
        String id = applySecurities("300");
        String row = row("1-21-22-2-10", id);
        assertTrue(row, row.contains("[600570]") && row.contains("[300]"));
    }

    @Test
    public void aWithdrawnApplicationIsAmongTheHistoryEntrustsAsWithdrawn() throws Exception {
        final String id = applyMoney("20000", new String[1]);
        Activity page = TradeTestApp.open("1-21-22-2-4", null);
        final ListView list = (ListView) page.findViewById(android.R.id.list);
        final int[] at = {-1};
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                    at[0] = TradeTestApp.rows(list, i).contains("[" + id + "]") ? i : at[0];
                }
                return at[0] >= 0;
            }
        }));
        TradeTestApp.tap(TradeTestApp.shownRow(list, "[" + id + "]").findViewById(R.id.cancelBtn));
        TradeTestApp.idle(100);
        String asked = TradeTestApp.showingDialogTexts();
        TradeTestApp.clickDialog("确定");
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return "撤单委托提交成功！".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            }
        }));
        assertEquals(asked, "", row("1-21-22-2-8", id));
        String row = row("1-21-22-2-9", id);
        assertTrue(row, row.contains("[20000.00]") && row.contains("[已撤销]"));
    }

    /** What the standing applications (9018) of a code ("" for money) add up to, in the column. */
    private static double standing(String code, String column) throws Exception {
        com.wellebex.armo.sdk.common.busi.DatasetBizPacket list = new com.wellebex.armo.sdk.common.busi.DatasetBizPacket(
                TradeTestApp.call(new com.wellebex.armo.sdk.common.busi.DatasetBizPacket(112, 9018)).getMessageBody());
        double sum = 0;
        list.rewind();
        while (list.moveToNext()) {
            String v = list.getStringValue(column);
            sum += code.equals(list.getStringValue("stock_code")) && v.matches("[0-9.]+") ? Double.parseDouble(v) : 0;
        }
        return sum;
    }

    @Test
    public void theSpecialMoneyIsWhatTheMoneyContractsGive() throws Exception {
        applyMoney("40000", new String[1]);
        String row = row("1-21-22-3-3", null);
        assertTrue(row, row.contains("[" + String.format(Locale.US, "%.2f", standing("", "entrust_balance")) + "]"));
        assertTrue(row, standing("", "entrust_balance") >= 40000);
    }

    @Test
    public void theSpecialSecuritiesAreWhatTheSecuritiesContractsGive() throws Exception {
        applySecurities("200");
        String row = row("1-21-22-3-4", "600570");
        assertTrue(row + standing("600570", "entrust_amount"), row.contains("[" + (long) standing("600570", "entrust_amount") + "]"));
        assertTrue(row, standing("600570", "entrust_amount") >= 200);
    }
}
