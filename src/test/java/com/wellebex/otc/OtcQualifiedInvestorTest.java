package com.wellebex.otc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.otc.new_otc.security.subscribe.SecuritySubscribeView;
import com.wellebex.winner.trade.TradeTestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The qualified-investor check (合格投资者) of an asset-management product (type "w") on the OTC
 * subscription page (1-21-21-5-1) from the app's start against the MACS stand-in: the client's
 * rights (209) lack the mark, so the asset-management record is asked (28963); a qualified client
 * goes on (its TA account 10450, the confirmation) and the subscription (10411) is held, a client
 * without the record gets the refusal with the counter's reason and nothing is sent.
 */
@RunWith(RobolectricTestRunner.class)
public class OtcQualifiedInvestorTest {

    @Before
    public void setUp() throws Exception {
        TradeTestApp.start();
    }

    private static double held() throws Exception {
        DatasetBizPacket q = new DatasetBizPacket(103, 10451);
        q.setStringValue("prod_code", "ZG0001");
        String v = TradeTestApp.find(new DatasetBizPacket(TradeTestApp.call(q).getMessageBody()), "prod_code", "ZG0001",
                "current_share");
        return v == null || v.isEmpty() ? 0 : Double.parseDouble(v);
    }

    /** Logs in (a valid risk assessment, as the login stores it) and returns the holding of ZG0001. */
    private static double login(String account, String password) throws Exception {
        TradeTestApp.login(account, password).getParams().put("corp_valid_flag", "0");
        return held();
    }

    /** Enters ZG0001 and an amount on the subscription page and submits. */
    private static void subscribe() throws Exception {
        final Activity page = TradeTestApp.open("1-21-21-5-1", null);
        SecuritySubscribeView view = (SecuritySubscribeView) page.findViewById(R.id.security_subscribe_view);
        view.getCodeEdit().getCodeEditor().setText("ZG0001");
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return TradeTestApp.texts(page.getWindow().getDecorView()).contains("集合资管1号");
            }
        }));
        ((android.widget.EditText) page.findViewById(R.id.otc_balance_edit)).setText("10000");
        page.findViewById(R.id.otc_submit).performClick();
    }

    private static boolean awaitDialog(final String text) throws Exception {
        return TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return TradeTestApp.showingDialogTexts().contains(text);
            }
        });
    }

    @Test
    public void aQualifiedInvestorSubscribes() throws Exception {
        double before = login("10001", "123456");
        subscribe();
        assertTrue(TradeTestApp.showingDialogTexts(), awaitDialog("交易确认"));
        TradeTestApp.clickDialog("确认");
        assertTrue(TradeTestApp.showingDialogTexts(), awaitDialog("委托成功"));
        assertEquals(before + 10000, held(), 0.001);
    }

    @Test
    public void anUnqualifiedInvestorIsRefused() throws Exception {
        double before = login("10002", "888888");
        subscribe();
        assertTrue(TradeTestApp.showingDialogTexts(), awaitDialog("抱歉，资管合格投资者校验失败"));
        assertTrue(TradeTestApp.showingDialogTexts().contains("金融资产不足300万元"));
        assertFalse(TradeTestApp.showingDialogTexts().contains("交易确认"));
        assertEquals(before, held(), 0.001);
    }
}
