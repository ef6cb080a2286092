package com.wellebex.otc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.config.ParamConfig;
import com.wellebex.winner.fund.EContractScreenTest;
import com.wellebex.winner.fund.EtfScreensTest;
import com.wellebex.winner.trade.TradeTestApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * An OTC product that needs an electronic contract (ZG0002, econtract_flag 1) bought on the
 * purchase screen (1-21-21-1-4, OTCEntrustPage) from the app's start against the MACS stand-in,
 * with the broker variant whose OTC orders go through the TA account check and the e-contract
 * (app_type sxzq, a setting): the TA account is open (10450), the signed contracts (28385) hold
 * none, so the contract is shown; agreeing signs it (28384) and the order (10412) goes through.
 */
@RunWith(RobolectricTestRunner.class)
public class OtcEContractTest {
    private String appType;

    @Before
    public void setUp() throws Exception {
        TradeTestApp.start();
        appType = params().getString("app_type");
    }

    @After
    public void tearDown() {
        params().setValue("app_type", appType);
    }

    private static ParamConfig params() {
        return AppConfigManager.getInstance().getParamConfig();
    }

    private static int signedContracts() throws Exception {
        DatasetBizPacket q = new DatasetBizPacket(103, 28385);
        q.setStringValue("prod_code", "ZG0002");
        q.setStringValue("prodta_no", "ZG");
        return new DatasetBizPacket(TradeTestApp.call(q).getMessageBody()).getRowCount();
    }

    private static boolean awaitDialog(final String text) throws Exception {
        return TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return TradeTestApp.showingDialogTexts().contains(text);
            }
        });
    }

    @Test
    public void buyingAnEContractProductSignsTheContractFirst() throws Exception {
        TradeTestApp.login("10001", "123456");
        params().setValue("app_type", "sxzq");
        final double before = OtcQualifiedInvestorTest.held("ZG0002");
        assertEquals(0, signedContracts());

        final Activity page = TradeTestApp.open("1-21-21-1-4", null);
        TradeTestApp.typeCode(page, (android.widget.EditText) page.findViewById(R.id.trade_code), "ZG0002");
        assertTrue(TradeTestApp.texts(page.getWindow().getDecorView()), TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return TradeTestApp.texts(page.getWindow().getDecorView()).contains("集合资管2号");
            }
        }));
        TradeTestApp.type(page, (android.widget.EditText) page.findViewById(R.id.trade_amount), "5000");
        TradeTestApp.tap(page.findViewById(R.id.trade_submit));
        // the product within the client's risk level: the user signs the match result
        TradeTestApp.passSuitability(true);

        assertTrue(TradeTestApp.showingDialogTexts(), awaitDialog("电子合同相关介绍"));
        AlertDialog contract = (AlertDialog) ShadowDialog.getLatestDialog();
        assertFalse(contract.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        EContractScreenTest.checkAll(contract.getWindow().getDecorView());
        TradeTestApp.clickDialog("同意");
        EtfScreensTest.confirmUntil(new TradeTestApp.Condition() {
            public boolean met() throws Exception {
                return Math.abs(OtcQualifiedInvestorTest.held("ZG0002") - (before + 5000)) < 0.001;
            }
        });
        assertEquals(1, signedContracts());
    }
}
