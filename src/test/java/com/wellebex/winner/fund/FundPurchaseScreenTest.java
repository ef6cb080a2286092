/*
 * Drives the fund purchase page with the suitability check switched off in setUp; each test logs
 * in as 10003 or 10002. fill() opens the page, types a code, waits for the fund's name, types an
 * amount and taps ok, leaving the dialogs that follow to the test. cash() reads enable_balance so
 * a test can compare cash before and after. Several tests turn on a config flag from the single
 * shared config instance and set it back in a finally block, so the flag does not carry into later
 * tests.
 */
package com.wellebex.winner.fund;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.wellebex.armo.sdk.common.busi.fund.FundHoldingQuery;
import com.wellebex.winner.trade.TradeTestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Fund purchase on its screen (page 1-21-5-2, FundShengouActivity) from the app's start against the
 * MACS stand-in: the code brings the fund's name and net value; for 10003, whose risk assessment has
 * expired, the order is stopped; for 10002 (conservative) the risk comparison and the order summary
 * are confirmed, the cash goes and the holdings query shows the fund's shares.
 */
@RunWith(RobolectricTestRunner.class)
public class FundPurchaseScreenTest {

    @Before
    public void setUp() throws Exception {
        TradeTestApp.start();
        // the assessment's validity and the comparison of the fund's and the client's risk levels:
        // the rules of the branch without the suitability check
        com.wellebex.common.config.AppConfigManager.getInstance().getParamConfig().setValue("is_elig_check", "0");
    }

    private static double cash() throws Exception {
        // Available cash, the field each test compares before and after an order.
        return TradeTestApp.balance("enable_balance");
    }

    private static Activity fill(String code, String balance) throws Exception {
        // Defaults the expected name to 华夏成长混合, the name of fund 000001 that most tests buy.
        return fill(code, "华夏成长混合", balance);
    }

    private static Activity fill(String code, final String name, String balance) throws Exception {
        final Activity page = TradeTestApp.open("1-21-5-2", null);
        TradeTestApp.type(page, (EditText) page.findViewById(R.id.fund_code), code);
        // The amount is typed only after the code lookup shows the fund's name.
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return TradeTestApp.texts(page.getWindow().getDecorView()).contains(name);
            }
        }));
        TradeTestApp.type(page, (EditText) page.findViewById(R.id.balance), balance);
        TradeTestApp.tap(page.findViewById(R.id.fund_ok_button));
        // The 300 ms idle lets the first dialog raised by the ok tap show before the caller reads
        // dialog texts.
        TradeTestApp.idle(300);
        return page;
    }

    @Test
    public void withoutAValidRiskAssessmentTheOrderIsStopped() throws Exception {
        TradeTestApp.login("10003", "666666");
        double before = cash();
        fill("000001", "1000");
        // The first dialog asks 10003 to take an assessment, and no cash leaves the account.
        assertTrue(TradeTestApp.dialogTexts(), TradeTestApp.dialogTexts().contains("请先进行评测"));
        assertEquals(before, cash(), 0.001);
    }

    @Test
    public void purchaseTakesTheCashIntoAHolding() throws Exception {
        TradeTestApp.login("10002", "888888");
        double before = cash();
        fill("000001", "1000");
        // The first dialog says the fund's risk is above the account's level. 确定 accepts that, and
        // the next dialog, the summary with 申购金额, is confirmed with 确认.
        assertTrue(TradeTestApp.dialogTexts(), TradeTestApp.dialogTexts().contains("高于账户风险等级"));
        TradeTestApp.clickDialog("确定");
        TradeTestApp.idle(300);
        assertTrue(TradeTestApp.dialogTexts(), TradeTestApp.dialogTexts().contains("申购金额"));
        TradeTestApp.clickDialog("确认");
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() throws Exception {
                return TradeTestApp.dialogTexts().contains("基金申购已提交");
            }
        }));
        // Cash drops by exactly the 1000 ordered, and the holdings query shows 800.00 shares of
        // 000001.
        assertEquals(before - 1000, cash(), 0.001);
        FundHoldingQuery list = new FundHoldingQuery(TradeTestApp.call(new FundHoldingQuery()).getMessageBody());
        assertEquals("800.00", TradeTestApp.find(list, "fund_code", "000001", "current_share"));
    }

    @Test
    public void theClientRightsEditionChecksTheClientBeforeThePurchase() throws Exception {
        TradeTestApp.login("10002", "888888");
        // Turns the client rights edition on; the finally block sets it back to "0" even when an
        // assertion fails.
        com.wellebex.common.config.AppConfigManager.getInstance().getParamConfig().setValue("is_client_rights_edition", "1");
        try {
            double before = cash();
            fill("000001", "1000");
            // The same two dialogs are answered without checking their texts; here only the
            // submission message and the cash move are tested.
            TradeTestApp.clickDialog("确定");
            TradeTestApp.idle(300);
            TradeTestApp.clickDialog("确认");
            assertTrue(TradeTestApp.dialogTexts(), TradeTestApp.await(new TradeTestApp.Condition() {
                public boolean met() throws Exception {
                    return TradeTestApp.dialogTexts().contains("基金申购已提交");
                }
            }));
            assertEquals(before - 1000, cash(), 0.001);
        } finally {
            com.wellebex.common.config.AppConfigManager.getInstance().getParamConfig().setValue("is_client_rights_edition", "0");
        }
    }

    @Test
    public void theClientRightsEditionAsksToOpenTheFundCompanysAccount() throws Exception {
        TradeTestApp.login("10002", "888888");
        com.wellebex.common.config.AppConfigManager.getInstance().getParamConfig().setValue("is_client_rights_edition", "1");
        try {
            double before = cash();
            // With 110022 the flow reaches 确认 and then asks for the 沪TA account, and cash stays as
            // before.
            fill("110022", "易方达消费行业", "1000");
            TradeTestApp.clickDialog("确定");
            assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
                public boolean met() throws Exception {
                    return TradeTestApp.dialogTexts().contains("申购金额");
                }
            }));
            TradeTestApp.clickDialog("确认");
            // 10002 has no account at the fund's company (99)
            assertTrue(TradeTestApp.showingDialogTexts(), TradeTestApp.await(new TradeTestApp.Condition() {
                public boolean met() throws Exception {
                    return TradeTestApp.showingDialogTexts().contains("易方达消费行业需要开通沪TA账户");
                }
            }));
            assertEquals(before, cash(), 0.001);
        } finally {
            com.wellebex.common.config.AppConfigManager.getInstance().getParamConfig().setValue("is_client_rights_edition", "0");
        }
    }

    @Test
    public void theClientRightsEditionOpensNoFundCompanyAccountWithoutTheFundAccountRight() throws Exception {
        TradeTestApp.login("10002", "888888");
        com.wellebex.common.config.AppConfigManager.getInstance().getParamConfig().setValue("is_client_rights_edition", "1");
        try {
            fill("110022", "易方达消费行业", "1000");
            TradeTestApp.clickDialog("确定");
            TradeTestApp.idle(300);
            TradeTestApp.clickDialog("确认");
            TradeTestApp.idle(300);
            // 10002's client rights ("0") hold no fund account right ("W")
            TradeTestApp.clickDialog("开通账户 继续添加");
            // Choosing to open the account needs a fund account first, so the page says so. After
            // a further idle, no risk dialog may have followed.
            assertTrue(TradeTestApp.showingDialogTexts(), TradeTestApp.await(new TradeTestApp.Condition() {
                public boolean met() throws Exception {
                    return TradeTestApp.showingDialogTexts().contains("请先开通基金账户");
                }
            }));
            TradeTestApp.idle(300);
            assertTrue(TradeTestApp.showingDialogTexts(), !TradeTestApp.showingDialogTexts().contains("风险提示"));
        } finally {
            com.wellebex.common.config.AppConfigManager.getInstance().getParamConfig().setValue("is_client_rights_edition", "0");
        }
    }

    @Test
    public void theBatchChecksGoOnOutsideTheEContractEdition() throws Exception {
        TradeTestApp.login("10002", "888888");
        // app_type is saved, replaced with zszq for this test, and restored in finally.
        String appType = com.wellebex.common.config.AppConfigManager.getInstance().getParamConfig().getString("app_type");
        com.wellebex.common.config.AppConfigManager.getInstance().getParamConfig().setValue("app_type", "zszq");
        try {
            com.wellebex.winner.trade.base.AbstractTradeActivity page = TradeTestApp.open("1-21-5-2", null);
            com.wellebex.armo.sdk.common.busi.fund.FundInfoQuery query = new com.wellebex.armo.sdk.common.busi.fund.FundInfoQuery();
            query.setStringValue("fund_code", "000001");
            // The fund info is queried directly and the reply rewrapped, so the helper receives a
            // full fund record for 000001.
            com.wellebex.armo.sdk.common.busi.fund.FundInfoQuery fund = new com.wellebex.armo.sdk.common.busi.fund.FundInfoQuery(TradeTestApp.call(query).getMessageBody());
            // A one-element array lets the anonymous callback set a flag the test can read, since
            // a local captured by an anonymous class must be final.
            final boolean[] passed = {false};
            // the order's suitability was checked on the page: its batch goes on to the account check
            new com.wellebex.winner.utils.FundUserHelper(page, new com.wellebex.winner.utils.FundUserHelper.FundEtcContractEntrustInterface() {
                public void verifyPass() {
                    passed[0] = true;
                }

                // promptInfor is left empty, so if the helper prompts instead of passing, the flag
                // stays false and the wait fails.
                public void promptInfor(String type, com.wellebex.winner.trade.model.UserInfoData user) {
                }
            }, fund, "B1");
            assertTrue(TradeTestApp.dialogTexts(), TradeTestApp.await(new TradeTestApp.Condition() {
                public boolean met() {
                    return passed[0];
                }
            }));
        } finally {
            com.wellebex.common.config.AppConfigManager.getInstance().getParamConfig().setValue("app_type", appType);
        }
    }

    /** Ticks the agreement box of the newest showing dialog and presses its button. */
    private static void agree(String button) throws Exception {
        // Idles so the dialog is shown, then takes the last of the shown dialogs as the newest.
        // Its agreement_check box is set with setChecked, not tapped, before the button is
        // pressed.
        TradeTestApp.idle(300);
        java.util.List<android.app.Dialog> shown = org.robolectric.shadows.ShadowDialog.getShownDialogs();
        ((android.widget.CheckBox) shown.get(shown.size() - 1).findViewById(R.id.agreement_check)).setChecked(true);
        TradeTestApp.clickDialog(button);
    }

    @Test
    public void theEContractEditionAsksTheSmsCodeOfAClientWhoIsNoProfessional() throws Exception {
        TradeTestApp.login("10002", "888888");
        com.wellebex.common.config.AppConfigManager.getInstance().getParamConfig().setValue("is_e_contract_edition", "1");
        try {
            double before = cash();
            fill("000001", "1000");
            TradeTestApp.clickDialog("确定");
            TradeTestApp.idle(300);
            TradeTestApp.clickDialog("确认");
            // The e-contract edition raises two agreement dialogs, 签署协议 and then 确定, each needing
            // its box ticked first.
            agree("签署协议");
            agree("确定");
            // 10002 is no professional investor (prof_flag 0): the code goes to the phone held at the counter
            assertTrue(TradeTestApp.showingDialogTexts(), TradeTestApp.await(new TradeTestApp.Condition() {
                public boolean met() {
                    return TradeTestApp.showingDialogTexts().contains("获取验证码");
                }
            }));
            // The order stops at the code request, so no cash has left yet.
            assertEquals(before, cash(), 0.001);
        } finally {
            com.wellebex.common.config.AppConfigManager.getInstance().getParamConfig().setValue("is_e_contract_edition", "0");
        }
    }
}
