package com.wellebex.winner.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.wellebex.trade.general.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Margin screens under the real app against the MACS stand-in, account 10001 (one holding,
 * 600570) logged in as a credit account: the risk analysis 1-21-9-7 (28027) shows the figures of
 * its holdings against the desk's other account, with the indicator texts from the app's config;
 * the financing (1-21-9-2-4, 715), short-selling (1-21-9-3-4, 716) and collateral (1-21-9-4-4,
 * 714) securities lists list the stand-in's A shares; the client's borrowable securities
 * (1-21-9-3-8, 727) list each with the shares the unused line borrows at its price; the credit
 * agreement (1-21-9-5-3, 731) shows the account's line and the line it applied for.
 */
@RunWith(RobolectricTestRunner.class)
public class CreditMarginListsTest {

    @Before
    public void setUp() throws Exception {
        TradeTestApp.start();
        TradeTestApp.login("融资融券", "10001", "123456");
    }

    private static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void riskAnalysisShowsTheHoldingFiguresAndTheIndicatorTexts() throws Exception {
        final Activity page = TradeTestApp.open("1-21-9-7", null);
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return "100.0%".equals(text(page, R.id.av_conc_ratio));
            }
        }));
        // one holding: all in one stock, held the stand-in's one day; 10002 holds nothing, so is more spread
        assertEquals("您的持股比0.00%的客户更分散", text(page, R.id.av_conc_ratio_ranking));
        assertEquals("1.0", text(page, R.id.av_hold_period));
        assertEquals("您的持股100.00%的客户更久", text(page, R.id.av_hold_period_ranking));
        assertEquals("免责声明", text(page, R.id.disclaimer));
        assertEquals("风险分析", text(page, R.id.winner_header_title));
        // the radar draws each score on its own title's axis: 止损 (no other account beaten: 1), 持股天数 (5)
        double[] scores = ((com.wellebex.winner.trade.views.RadarView) page.findViewById(R.id.radar_view)).getDatas();
        assertEquals(1.0, scores[0], 0);
        assertEquals(5.0, scores[2], 0);
        TradeTestApp.tap(page.findViewById(1000));
        TradeTestApp.idle(100);
        assertTrue(TradeTestApp.dialogTexts(), TradeTestApp.dialogTexts().contains("止损"));
    }

    @Test
    public void theFinancingShortSellingAndCollateralListsListTheMarginSecurities() throws Exception {
        for (String id : new String[]{"1-21-9-2-4", "1-21-9-3-4", "1-21-9-4-4"}) {
            final ListView list = (ListView) TradeTestApp.open(id, null).findViewById(android.R.id.list);
            assertTrue(id, TradeTestApp.await(new TradeTestApp.Condition() {
                public boolean met() {
                    return list.getAdapter() != null && TradeTestApp.rows(list).contains("600570");
                }
            }));
            assertTrue(id + TradeTestApp.rows(list), TradeTestApp.rows(list).contains("招商银行"));
        }
    }

    @Test
    public void borrowableSecuritiesListTheSharesTheLineBorrows() throws Exception {
        final ListView list = (ListView) TradeTestApp.open("1-21-9-3-8", null).findViewById(android.R.id.list);
        double last = com.wellebex.stub.macs.MacsServer.get().getBook().get("600570").last() / (double) com.wellebex.stub.macs.QuoteBook.UNIT;
        com.wellebex.armo.sdk.common.busi.DatasetBizPacket ask = new com.wellebex.armo.sdk.common.busi.DatasetBizPacket(112, 703);
        ask.setStringValue("stock_code", "600570");
        ask.setStringValue("entrust_price", String.valueOf(last));
        com.wellebex.armo.sdk.common.busi.DatasetBizPacket most =
                new com.wellebex.armo.sdk.common.busi.DatasetBizPacket(TradeTestApp.call(ask).getMessageBody());
        final String row = "[600570][恒生电子]";
        final String amount = "[" + most.getStringValue("enable_amount") + "]";
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                    String shown = TradeTestApp.rows(list, i);
                    if (shown.contains(row)) {
                        return shown.contains(amount);
                    }
                }
                return false;
            }
        }));
    }

    @Test
    public void creditAgreementShowsTheLineAndTheLineAppliedFor() throws Exception {
        Activity change = TradeTestApp.open("1-21-9-6-2", null);
        TradeTestApp.type(change, (android.widget.EditText) change.findViewById(R.id.new_all), "250000");
        TradeTestApp.tap(change.findViewById(R.id.ok_btn));
        TradeTestApp.clickDialog("确认");
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return TradeTestApp.dialogTexts().contains("委托成功");
            }
        }));
        final ListView list = (ListView) TradeTestApp.open("1-21-9-5-3", null).findViewById(android.R.id.list);
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                String shown = list.getAdapter() == null ? "" : TradeTestApp.rows(list);
                return shown.contains("[XY10001]") && shown.contains("[200000.00]") && shown.contains("[250000.00]");
            }
        }));
    }
}
