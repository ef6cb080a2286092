package com.wellebex.sx.finance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.webkit.WebView;

import com.wellebex.winner.trade.TradeTestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A wealth product of the H5 wealth store (tab "1-50") bought under its electronic contract, from
 * the app's start against the stand-ins, with the shipped broker variant (a class of its own: the
 * home tab is opened once per run).
 */
@RunWith(RobolectricTestRunner.class)
public class SxWealthContractTest {

    /** The electronic contracts of SX0001 (TA CZ) the account signed (28385). */
    private static int signedContracts() throws Exception {
        com.wellebex.armo.sdk.common.busi.DatasetBizPacket q = new com.wellebex.armo.sdk.common.busi.DatasetBizPacket(103, 28385);
        q.setStringValue("prod_code", "SX0001");
        q.setStringValue("prodta_no", "CZ");
        return new com.wellebex.armo.sdk.common.busi.DatasetBizPacket(TradeTestApp.call(q).getMessageBody()).getRowCount();
    }

    /**
     * The store's wealth product SX0001 (3.80%): its 购买 opens the subscription (1-21-21-5-1) with the
     * store's yield; the typed amount goes through the TA account, the product's electronic contract,
     * shown and signed (28384), and the order's confirmation into the holding (10411).
     */
    @Test
    public void theStoresWealthProductIsSubscribedUnderItsContract() throws Exception {
        TradeTestApp.start();
        TradeTestApp.login("10001", "123456");
        final double before = com.wellebex.otc.OtcQualifiedInvestorTest.held("SX0001");
        assertEquals(0, signedContracts());
        // the main screen's 理财 tab
        assertTrue(TradeTestApp.click(TradeTestApp.main().findViewById(com.wellebex.main.R.id.main_down_layout), "理财"));
        WebView web = (WebView) TradeTestApp.main().findViewById(com.wellebex.winner.trade.R.id.web_view);
        String store = SxWealthStoreTest.page(web);
        assertTrue(store, store.contains("SX0001 3.80%"));
        final Activity subscribe = SxWealthStoreTest.tap(web, store, "<li>SX0001 [^<]*", "购买");
        assertTrue(TradeTestApp.texts(subscribe.getWindow().getDecorView()), TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                String shown = TradeTestApp.texts(subscribe.getWindow().getDecorView());
                return shown.contains("稳健理财1号") && shown.contains("到期收益：3.80%");
            }
        }));
        com.wellebex.hk.HkTestApp.type(subscribe.findViewById(com.wellebex.otc.R.id.otc_balance_edit), "2000");
        TradeTestApp.tap(subscribe.findViewById(com.wellebex.otc.R.id.otc_submit));
        boolean contractShown = com.wellebex.otc.OtcScreensTest.signAndConfirmUntil(new TradeTestApp.Condition() {
            public boolean met() throws Exception {
                return Math.abs(com.wellebex.otc.OtcQualifiedInvestorTest.held("SX0001") - (before + 2000)) < 0.001;
            }
        });
        assertEquals(TradeTestApp.dialogTexts(), before + 2000, com.wellebex.otc.OtcQualifiedInvestorTest.held("SX0001"), 0.001);
        assertTrue(TradeTestApp.dialogTexts(), contractShown);
        assertEquals(1, signedContracts());
    }
}
