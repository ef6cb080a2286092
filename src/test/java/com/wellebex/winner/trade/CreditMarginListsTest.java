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
 * 714) securities lists list the stand-in's A shares.
 */
@RunWith(RobolectricTestRunner.class)
public class CreditMarginListsTest {

    @Before
    public void setUp() throws Exception {
        TradeTestApp.start();
        TradeTestApp.login("10001", "123456").getAccountInfo2().setTypeId(3);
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
        // the radar draws each score on its own title's axis: 止损 (no other account beaten: 1), 持股天数 (5)
        double[] scores = ((com.wellebex.winner.trade.views.RadarView) page.findViewById(R.id.radar_view)).getDatas();
        assertEquals(1.0, scores[0], 0);
        assertEquals(5.0, scores[2], 0);
        page.findViewById(1000).performClick();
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
}
