package com.wellebex.otc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.wellebex.armo.t2sdk.interfaces.share.dataset.IDataset;
import com.wellebex.stub.macs.TradeDesk;
import com.wellebex.winner.trade.TradeTestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;

/**
 * OTC wealth screens from the app's start (the winner trade host pages with the OTC business class
 * of otc_page_config), 10001 against the MACS stand-in: the product information page lists the
 * products (10400); a subscription entered on its screen (1-21-21-5-1, 10411) is listed on the
 * subscription/purchase cancel page (10452) and cancelled there (10414), which gives the money back,
 * and stays on the day's order list (10453); a redemption is on the day's deals (10454); the order and
 * deal histories (10422-10425) list a subscription of the day; the redemption
 * page is bounded by the holding; the money
 * list (10451) shows a trust product subscribed on its page.
 */
@RunWith(RobolectricTestRunner.class)
public class OtcScreensTest {

    @Before
    public void setUp() throws Exception {
        TradeTestApp.start();
        TradeTestApp.login("10001", "123456");
    }

    private static double cash() throws Exception {
        return TradeTestApp.balance("enable_balance");
    }


    @Test
    public void productInformationListsTheProducts() throws Exception {
        final Activity page = TradeTestApp.open("1-21-21-1-2", null);
        assertTrue(TradeTestApp.texts(page.getWindow().getDecorView()) + TradeTestApp.dialogTexts(),
                TradeTestApp.await(TradeTestApp.shows(page, "易方达消费行业")));
        // the columns' titles, each product a row with its status and charge type by name
        String shown = TradeTestApp.texts(page.getWindow().getDecorView());
        assertTrue(shown, shown.contains("产品代码") && shown.contains("华夏成长混合") && shown.contains("正常开放")
                && shown.contains("前端收费"));
    }

    /**
     * Subscribes the amount of SX0001 on the subscription screen (1-21-21-5-1; the older 1-21-21-1-3
     * takes e-contract products with other broker variants only) until the holding has it.
     */
    static void subscribe(String amount) throws Exception {
        final double held = OtcQualifiedInvestorTest.held("SX0001");
        final double taken = Double.parseDouble(amount);
        enterSubscription(amount);
        signAndConfirmUntil(new TradeTestApp.Condition() {
            public boolean met() throws Exception {
                return Math.abs(OtcQualifiedInvestorTest.held("SX0001") - (held + taken)) < 0.001;
            }
        });
    }

    /** Enters SX0001 and the amount on the subscription screen (1-21-21-5-1) once it shows the product's amounts, and submits. */
    private static void enterSubscription(String amount) throws Exception {
        final Activity page = TradeTestApp.open("1-21-21-5-1", null);
        TradeTestApp.typeCode(page, ((com.wellebex.otc.new_otc.security.subscribe.SecuritySubscribeView) page.findViewById(R.id.security_subscribe_view))
                .getCodeEdit().getCodeEditor(), "SX0001");
        assertTrue(TradeTestApp.texts(page.getWindow().getDecorView()).toString(), TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return TradeTestApp.texts(page.getWindow().getDecorView()).toString().contains("首次起购金额1000.00元，递增金额100.00元");
            }
        }));
        TradeTestApp.type(page, (android.widget.EditText) page.findViewById(R.id.otc_balance_edit), amount);
        TradeTestApp.tap(page.findViewById(R.id.otc_submit));
    }

    /** A first subscription below the product's least first amount, or off its step, is refused and takes no money. */
    @Test
    public void aSubscriptionBelowTheLeastFirstAmountIsRefused() throws Exception {
        final double before = cash();
        enterSubscription("500");
        signAndConfirmUntil(new TradeTestApp.Condition() {
            public boolean met() {
                return TradeTestApp.dialogTexts().contains("认购金额低于首次起购金额1000.00元");
            }
        });
        assertEquals(before, cash(), 0.001);
        // the match screen's confirmation names the product
        assertTrue(suitability, suitability.contains("您的风险承受能力等级为成长型，稳健理财1号的风险等级为中低风险"));
        enterSubscription("1050");
        signAndConfirmUntil(new TradeTestApp.Condition() {
            public boolean met() {
                return TradeTestApp.dialogTexts().contains("认购金额须按递增金额100.00元递增");
            }
        });
        assertEquals(before, cash(), 0.001);
    }

    /** The suitability notice's and match screen's texts that the last signAndConfirmUntil went past. */
    static String suitability = "";

    /**
     * Goes through an OTC order's dialogs as a user does until the condition holds: the assessment's
     * reminder (继续交易), the TA account's opening (its box ticked), the suitability match screen (signed), the product's electronic contract
     * (each box ticked, 同意; its agree button is off until then) and the order's confirmation. True
     * when the contract was shown on the way.
     */
    /** Presses a dialog's 同意 button (not a contract's box, which reads 同意 too) once the ticked boxes enable it. */
    public static boolean agree(android.app.Dialog d) {
        android.widget.Button b = d instanceof android.app.AlertDialog
                ? ((android.app.AlertDialog) d).getButton(android.content.DialogInterface.BUTTON_POSITIVE) : null;
        return b != null && "同意".contentEquals(b.getText()) && b.isEnabled() && TradeTestApp.tap(b);
    }

    public static boolean signAndConfirmUntil(TradeTestApp.Condition done) throws Exception {
        boolean contractShown = false;
        suitability = "";
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end && !done.met()) {
            TradeTestApp.idle(100);
            if (shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null) {
                suitability += TradeTestApp.passSuitability(true);
            }
            for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
                android.view.View v = d.getWindow().getDecorView();
                if (!d.isShowing()) {
                    continue;
                }
                if (TradeTestApp.texts(v).contains("电子合同相关介绍")) {
                    assertTrue(!((android.app.AlertDialog) d).getButton(android.content.DialogInterface.BUTTON_POSITIVE).isEnabled());
                    contractShown = true;
                    com.wellebex.winner.fund.EContractScreenTest.checkAll(v);
                    agree(d);
                } else {
                    com.wellebex.winner.fund.EContractScreenTest.checkAll(v);
                    if (!TradeTestApp.click(v, "确认") && !TradeTestApp.click(v, "确定") && !TradeTestApp.click(v, "签署协议")) {
                        TradeTestApp.click(v, "继续交易");
                    }
                }
            }
        }
        assertTrue(TradeTestApp.dialogTexts(), done.met());
        return contractShown;
    }

    @Test
    public void theDaysSubscriptionIsCancelledOnItsPage() throws Exception {
        final double before = cash();
        subscribe("1200");
        assertEquals(before - 1200, cash(), 0.001);

        Activity page = TradeTestApp.open("1-21-21-1-8", null);
        assertTrue(TradeTestApp.texts(page.getWindow().getDecorView()) + TradeTestApp.dialogTexts(),
                TradeTestApp.await(TradeTestApp.shows(page, "1200.00")));
        assertTrue(TradeTestApp.click(page.getWindow().getDecorView(), "撤单"));
        TradeTestApp.idle(300);
        String confirm = TradeTestApp.showingDialogTexts();
        assertTrue(confirm, confirm.contains("确认撤单"));
        TradeTestApp.clickDialog("确定");
        assertTrue(TradeTestApp.showingDialogTexts(), TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() throws Exception {
                return Math.abs(cash() - before) < 0.001;
            }
        }));
        // the day's order list (1-21-21-1-9, 10453) still shows the cancelled order
        Activity day = TradeTestApp.open("1-21-21-1-9", null);
        assertTrue(TradeTestApp.dialogTexts(), TradeTestApp.await(TradeTestApp.shows(day, "1200.00")));
    }

    /** A redemption entered on its page (1-21-21-1-5) is on the day's deals (1-21-21-1-10, 10454) with its shares. */
    @Test
    public void theDaysDealsShowARedemption() throws Exception {
        // 10002: the cancel test's list is 10001's
        TradeTestApp.login("10002", "888888");
        subscribe("1500");
        final double held = OtcQualifiedInvestorTest.held("SX0001");
        ServiceAndBankScreensTest.enter("1-21-21-1-5", "SX0001", "稳健理财1号", "321");
        com.wellebex.winner.fund.EtfScreensTest.confirmUntil(new TradeTestApp.Condition() {
            public boolean met() throws Exception {
                return Math.abs(OtcQualifiedInvestorTest.held("SX0001") - (held - 321)) < 0.001;
            }
        });
        Activity page = TradeTestApp.open("1-21-21-1-10", null);
        final android.widget.ListView rows = ((com.wellebex.winner.business.thirdwidget.pulllist.PullToRefreshListView)
                page.findViewById(R.id.trade_list)).getRefreshableView();
        assertTrue(TradeTestApp.dialogTexts(), TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                for (int i = 0; rows.getAdapter() != null && i < rows.getAdapter().getCount(); i++) {
                    String row = TradeTestApp.rows(rows, i);
                    if (row.contains("SX0001") && row.contains("321.00")) {
                        return true;
                    }
                }
                return false;
            }
        }));
    }

    /** The redemption page (1-21-21-1-5, 10413) takes shares out of the holding, and refuses more than it holds. */
    @Test
    public void aRedemptionIsBoundedByTheHolding() throws Exception {
        // 10002: the other tests' lists are 10001's
        TradeTestApp.login("10002", "888888");
        subscribe("2000");
        final double held = OtcQualifiedInvestorTest.held("SX0001");
        ServiceAndBankScreensTest.enter("1-21-21-1-5", "SX0001", "稳健理财1号", "500");
        com.wellebex.winner.fund.EtfScreensTest.confirmUntil(new TradeTestApp.Condition() {
            public boolean met() throws Exception {
                return Math.abs(OtcQualifiedInvestorTest.held("SX0001") - (held - 500)) < 0.001;
            }
        });
        ServiceAndBankScreensTest.enter("1-21-21-1-5", "SX0001", "稳健理财1号", String.valueOf((long) held));
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return TradeTestApp.showingDialogTexts().contains("赎回份额");
            }
        }));
        TradeTestApp.clickDialog("确认");
        assertTrue(TradeTestApp.dialogTexts(), TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return TradeTestApp.dialogTexts().contains("可赎回份额不足");
            }
        }));
        assertEquals(held - 500, OtcQualifiedInvestorTest.held("SX0001"), 0.001);
    }

    @Test
    public void aTrustProductIsSubscribedOnItsPage() throws Exception {
        subscribeTrust("1000");
    }

    /** Subscribes the amount of the trust product XT0001 on its page (1-21-21-2-3) until the cash is taken. */
    static void subscribeTrust(String amount) throws Exception {
        final double before = cash();
        final double taken = Double.parseDouble(amount);
        Activity page = TradeTestApp.open("1-21-21-2-3", null);
        TradeTestApp.typeCode(page, (android.widget.EditText) page.findViewById(R.id.trade_code), "XT0001");
        assertTrue(TradeTestApp.texts(page.getWindow().getDecorView()) + TradeTestApp.dialogTexts(),
                TradeTestApp.await(TradeTestApp.shows(page, "信托稳盈1号")));
        TradeTestApp.type(page, (android.widget.EditText) page.findViewById(R.id.trade_amount), amount);
        TradeTestApp.tap(page.findViewById(R.id.trade_submit));
        com.wellebex.winner.fund.EtfScreensTest.confirmUntil(new TradeTestApp.Condition() {
            public boolean met() throws Exception {
                return Math.abs(cash() - (before - taken)) < 0.001;
            }
        });
    }

    /** The money list (1-21-21-1-6, 10451) shows a product subscribed on its page. */
    @Test
    public void theMoneyListShowsASubscribedProduct() throws Exception {
        subscribeTrust("1000");
        Activity page = TradeTestApp.open("1-21-21-1-6", null);
        assertTrue(TradeTestApp.texts(page.getWindow().getDecorView()) + TradeTestApp.dialogTexts(),
                TradeTestApp.await(TradeTestApp.shows(page, "信托稳盈1号")));
    }

    /** The order and deal histories (1-21-21-1-11 to -14, 10422-10425) searched up to today list a product subscribed today. */
    @Test
    public void theHistoriesListTheDaysSubscription() throws Exception {
        // 10002: the cancel test's list is 10001's
        TradeTestApp.login("10002", "888888");
        subscribe("1300");
        for (String id : new String[]{"1-21-21-1-11", "1-21-21-1-12", "1-21-21-1-13", "1-21-21-1-14"}) {
            Activity page = TradeTestApp.open(id, null);
            TradeTestApp.tap(page.findViewById(R.id.trade_histroy_search));
            final android.widget.ListView rows = ((com.wellebex.winner.business.thirdwidget.pulllist.PullToRefreshListView)
                    page.findViewById(R.id.trade_list)).getRefreshableView();
            assertTrue(id + TradeTestApp.rows(rows) + TradeTestApp.dialogTexts(), TradeTestApp.await(new TradeTestApp.Condition() {
                public boolean met() {
                    return rows.getAdapter() != null && TradeTestApp.rows(rows).contains("1300.00");
                }
            }));
        }
    }

    /**
     * The securities firm account opening (1-21-21-1-1) offers the TAs not opened yet (10450, 10601); 开户
     * opens the chosen one (10420) with the client's organ flag from the client info (415), and no product code.
     */
    @Test
    public void theOpeningSendsTheClientsOrganFlag() throws Exception {
        final TradeDesk.Service open = TradeDesk.service(103, 10420);
        final String[] sent = new String[2];
        TradeDesk.register(103, 10420, new TradeDesk.Service() {
            public IDataset answer(IDataset req, TradeDesk desk) throws TradeDesk.Failure {
                sent[0] = TradeDesk.str(req, "organ_flag");
                sent[1] = TradeDesk.str(req, "prod_code");
                return open.answer(req, desk);
            }
        });
        try {
            Activity page = TradeTestApp.open("1-21-21-1-1", null);
            assertTrue(TradeTestApp.await(TradeTestApp.shows(page, "汇鑫理财")));
            TradeTestApp.tap(page.findViewById(R.id.trade_submit));
            TradeTestApp.clickDialog("确认");
            assertTrue(TradeTestApp.dialogTexts(), TradeTestApp.await(new TradeTestApp.Condition() {
                public boolean met() {
                    return TradeTestApp.dialogTexts().contains("开户成功");
                }
            }));
            assertEquals("0", sent[0]);
            assertEquals("", sent[1]);
        } finally {
            TradeDesk.register(103, 10420, open);
        }
    }
}
