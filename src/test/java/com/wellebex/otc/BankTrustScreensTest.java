package com.wellebex.otc;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.wellebex.winner.trade.TradeTestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The bank wealth product pages from the app's start, account 10001 against the MACS stand-in: the
 * purchase (1-21-21-3-4, 10312) takes the cash into the product; the redemption list (1-21-21-3-14,
 * 10351) redeems a held product whole (10313); the order cancel list (1-21-21-3-8, 10352) cancels an
 * order (10314); the day's orders (1-21-21-3-10, 10353) and the order and deal histories
 * (1-21-21-3-13 / -12, 10354 / 10356) list an order placed on its page; the new subscription screen
 * (1-21-21-5-4) buys the product through its checks. The trust pages: the account opening (1-21-21-2-1,
 * 8120), the product list (-2-2), the deliveries (-2-4) and the cancel list (-2-5); the new redemption
 * screen (1-21-21-5-3, 10413).
 */
@RunWith(RobolectricTestRunner.class)
public class BankTrustScreensTest {

    @Before
    public void setUp() throws Exception {
        TradeTestApp.start();
        TradeTestApp.login("10001", "123456");
    }

    private static double cash() throws Exception {
        return TradeTestApp.balance("enable_balance");
    }

    /** The held shares of B00001 (10351). */
    private static double bankShares() throws Exception {
        com.wellebex.armo.sdk.common.busi.DatasetBizPacket query = new com.wellebex.armo.sdk.common.busi.DatasetBizPacket(103, 10351);
        String s = TradeTestApp.find(new com.wellebex.armo.sdk.common.busi.DatasetBizPacket(
                TradeTestApp.call(query).getMessageBody()), "prod_code", "B00001", "enable_shares");
        return s == null ? 0 : Double.parseDouble(s);
    }

    /** Buys the amount of B00001 on the purchase page (1-21-21-3-4) until the cash is taken into shares. */
    private static void purchase(final String amount) throws Exception {
        final double before = cash();
        final double shares = bankShares();
        final double money = Double.parseDouble(amount);
        ServiceAndBankScreensTest.enter("1-21-21-3-4", "B00001", "银行理财1号", amount);
        com.wellebex.winner.fund.EtfScreensTest.confirmUntil(new TradeTestApp.Condition() {
            public boolean met() throws Exception {
                return Math.abs(cash() - (before - money)) < 0.001 && Math.abs(bankShares() - (shares + money)) < 0.001;
            }
        });
        assertTrue(TradeTestApp.dialogTexts(), TradeTestApp.dialogTexts().contains("委托成功"));
    }

    @Test
    public void aBankProductIsPurchasedOnItsPage() throws Exception {
        purchase("600");
    }


    private static android.widget.ListView list(Activity page) {
        return ((com.wellebex.winner.business.thirdwidget.pulllist.PullToRefreshListView) page.findViewById(R.id.trade_list)).getRefreshableView();
    }

    private static TradeTestApp.Condition lists(final android.widget.ListView rows, final String text) {
        return new TradeTestApp.Condition() {
            public boolean met() {
                return rows.getAdapter() != null && TradeTestApp.rows(rows).contains(text);
            }
        };
    }

    /** The redemption list (1-21-21-3-14) redeems the held product whole: its shares become cash. */
    @Test
    public void aHeldBankProductIsRedeemedOnItsList() throws Exception {
        final double before = cash();
        final double shares = bankShares();
        assertTrue(shares > 0);
        final Activity page = TradeTestApp.open("1-21-21-3-14", null);
        View root = page.getWindow().getDecorView();
        assertTrue(TradeTestApp.texts(root) + TradeTestApp.dialogTexts(), TradeTestApp.await(TradeTestApp.shows(page, "银行理财1号")));
        assertTrue(TradeTestApp.click(root, "赎回"));
        TradeTestApp.idle(300);
        TradeTestApp.clickDialog("确定");
        assertTrue(TradeTestApp.showingDialogTexts(), TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() throws Exception {
                return TradeTestApp.showingDialogTexts().contains("赎回委托成功") && bankShares() < 0.001
                        && Math.abs(cash() - (before + shares)) < 0.001;
            }
        }));
    }

    /** An order placed on the purchase page is listed on the cancel list (1-21-21-3-8) and cancelled there: the cash comes back. */
    @Test
    public void aBankProductOrderIsCancelledOnTheCancelList() throws Exception {
        final double before = cash();
        purchase("700");
        final android.widget.ListView rows = list(TradeTestApp.open("1-21-21-3-8", null));
        assertTrue(TradeTestApp.rows(rows) + TradeTestApp.dialogTexts(), TradeTestApp.await(lists(rows, "700.00")));
        android.widget.Button cancel = option(rows, "700.00");
        assertTrue("撤单".contentEquals(cancel.getText()) && TradeTestApp.tap(cancel));
        TradeTestApp.idle(300);
        TradeTestApp.clickDialog("确定");
        assertTrue(TradeTestApp.showingDialogTexts(), TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() throws Exception {
                return TradeTestApp.showingDialogTexts().contains("撤单委托成功") && Math.abs(cash() - before) < 0.001;
            }
        }));
    }

    /** The day's orders (1-21-21-3-10, -3-7) and, searched up to today, the order and deal histories (-13, -12) list an order placed on its page. */
    @Test
    public void theDaysOrdersAndHistoriesListAPurchase() throws Exception {
        purchase("1357");
        for (String id : new String[]{"1-21-21-3-10", "1-21-21-3-7"}) {
            android.widget.ListView today = list(TradeTestApp.open(id, null));
            assertTrue(id + TradeTestApp.rows(today) + TradeTestApp.dialogTexts(), TradeTestApp.await(lists(today, "1357.00")));
        }
        for (String id : new String[]{"1-21-21-3-13", "1-21-21-3-12"}) {
            Activity page = TradeTestApp.open(id, null);
            TradeTestApp.tap(page.findViewById(R.id.trade_histroy_search));
            android.widget.ListView rows = list(page);
            assertTrue(id + TradeTestApp.rows(rows) + TradeTestApp.dialogTexts(), TradeTestApp.await(lists(rows, "1357.00")));
        }
    }

    /** The bank products' list (1-21-21-3-2, 10300) and the trust products' list (1-21-21-2-2, 8100) show their products. */
    @Test
    public void theProductListsShowTheirProducts() throws Exception {
        android.widget.ListView bank = list(TradeTestApp.open("1-21-21-3-2", null));
        assertTrue(TradeTestApp.rows(bank) + TradeTestApp.dialogTexts(), TradeTestApp.await(lists(bank, "银行理财1号")));
        assertTrue(TradeTestApp.rows(bank), !TradeTestApp.rows(bank).contains("华夏成长混合"));
        android.widget.ListView trust = list(TradeTestApp.open("1-21-21-2-2", null));
        assertTrue(TradeTestApp.rows(trust) + TradeTestApp.dialogTexts(), TradeTestApp.await(lists(trust, "信托稳盈1号")));
    }

    /** The option button of the shown row that holds the text. */
    private static android.widget.Button option(android.widget.ListView rows, String text) throws Exception {
        return (android.widget.Button) TradeTestApp.shownRow(rows, text).getTag();
    }

    /** A trust subscription placed on its page (1-21-21-2-3) shows on the delivery list (1-21-21-2-4) and is cancelled on the cancel list (1-21-21-2-5): the cash comes back. */
    @Test
    public void aTrustSubscriptionIsDeliveredAndCancelledOnItsLists() throws Exception {
        final double before = cash();
        OtcScreensTest.subscribeTrust("900");
        android.widget.ListView delivered = list(TradeTestApp.open("1-21-21-2-4", null));
        assertTrue(TradeTestApp.rows(delivered) + TradeTestApp.dialogTexts(), TradeTestApp.await(lists(delivered, "900.00")));
        android.widget.ListView rows = list(TradeTestApp.open("1-21-21-2-5", null));
        assertTrue(TradeTestApp.rows(rows) + TradeTestApp.dialogTexts(), TradeTestApp.await(lists(rows, "900.00")));
        android.widget.Button cancel = option(rows, "900.00");
        assertTrue("撤单".contentEquals(cancel.getText()) && TradeTestApp.tap(cancel));
        TradeTestApp.idle(300);
        TradeTestApp.clickDialog("确定");
        assertTrue(TradeTestApp.showingDialogTexts(), TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() throws Exception {
                return TradeTestApp.showingDialogTexts().contains("撤单委托成功") && Math.abs(cash() - before) < 0.001;
            }
        }));
    }

    /** The trust account opening (1-21-21-2-1, 8120) opens the TA picked on its page. */
    @Test
    public void aTrustAccountIsOpenedOnItsPage() throws Exception {
        final Activity page = TradeTestApp.open("1-21-21-2-1", null);
        assertTrue(TradeTestApp.await(TradeTestApp.shows(page, "信托稳盈1号")));
        TradeTestApp.tap(page.findViewById(R.id.trade_submit));
        com.wellebex.winner.fund.EtfScreensTest.confirmUntil(new TradeTestApp.Condition() {
            public boolean met() {
                return TradeTestApp.dialogTexts().contains("委托成功");
            }
        });
    }

    /** The new redemption screen (1-21-21-5-3, 10413) redeems the typed shares of a product held: they leave the holding. */
    @Test
    public void aProductIsRedeemedOnTheNewRedemptionScreen() throws Exception {
        OtcScreensTest.subscribe("2000");
        final double held = OtcQualifiedInvestorTest.held("SX0001");
        final Activity page = TradeTestApp.open("1-21-21-5-3", null);
        TradeTestApp.typeCode(page, ((com.wellebex.otc.new_otc.OTCCodeEditText) page.findViewById(R.id.otc_code_input)).getCodeEditor(), "SX0001");
        assertTrue(TradeTestApp.texts(page.getWindow().getDecorView()) + TradeTestApp.dialogTexts(), TradeTestApp.await(TradeTestApp.shows(page, "稳健理财1号")));
        TradeTestApp.type(page, (android.widget.EditText) page.findViewById(R.id.otc_balance_edit), "800");
        TradeTestApp.tap(page.findViewById(R.id.otc_submit));
        com.wellebex.winner.fund.EtfScreensTest.confirmUntil(new TradeTestApp.Condition() {
            public boolean met() throws Exception {
                return Math.abs(OtcQualifiedInvestorTest.held("SX0001") - (held - 800)) < 0.001;
            }
        });
        assertTrue(TradeTestApp.dialogTexts(), TradeTestApp.dialogTexts().contains("委托成功"));
    }

    /** The new bank product subscription screen (1-21-21-5-4) takes the typed amount into the product (10311) through its checks. */
    @Test
    public void aBankProductIsSubscribedOnTheNewScreen() throws Exception {
        final double before = cash();
        final double shares = bankShares();
        final Activity page = TradeTestApp.open("1-21-21-5-4", null);
        TradeTestApp.typeCode(page, ((com.wellebex.otc.new_otc.OTCCodeEditText) page.findViewById(R.id.otc_code_input)).getCodeEditor(), "B00001");
        // the product with its yearly yield (4.2%)
        assertTrue(TradeTestApp.texts(page.getWindow().getDecorView()) + TradeTestApp.dialogTexts(),
                TradeTestApp.await(TradeTestApp.shows(page, "银行理财1号")) && TradeTestApp.await(TradeTestApp.shows(page, "4.20%")));
        TradeTestApp.type(page, (android.widget.EditText) page.findViewById(R.id.otc_balance_edit), "1500");
        TradeTestApp.tap(page.findViewById(R.id.otc_submit));
        // the suitability match signed, the product's electronic contract agreed and the order's confirmation
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end && Math.abs(bankShares() - (shares + 1500)) > 0.001) {
            TradeTestApp.idle(100);
            if (org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null) {
                TradeTestApp.passSuitability(true);
            }
            for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
                View v = d.getWindow().getDecorView();
                if (d.isShowing()) {
                    com.wellebex.winner.fund.EContractScreenTest.checkAll(v);
                    if (!TradeTestApp.click(v, "确认") && !TradeTestApp.click(v, "确定")) {
                        OtcScreensTest.agree(d);
                    }
                }
            }
        }
        assertTrue(TradeTestApp.showingDialogTexts(), Math.abs(bankShares() - (shares + 1500)) < 0.001 && Math.abs(cash() - (before - 1500)) < 0.001);
        assertTrue(TradeTestApp.dialogTexts(), TradeTestApp.dialogTexts().contains("委托成功"));
    }

    /** The new subscription screen (1-21-21-5-4) shows a person's least first amount (alt_text), not the other client types'. */
    @Test
    public void theNewSubscriptionScreenShowsAPersonsLeastAmount() throws Exception {
        final Activity page = TradeTestApp.open("1-21-21-5-4", null);
        TradeTestApp.typeCode(page, ((com.wellebex.otc.new_otc.OTCCodeEditText) page.findViewById(R.id.otc_code_input)).getCodeEditor(), "ZG0001");
        assertTrue(TradeTestApp.texts(page.getWindow().getDecorView()) + TradeTestApp.dialogTexts(),
                TradeTestApp.await(TradeTestApp.shows(page, "首次起购金额10000.00元，递增金额100.00元")));
    }
}
