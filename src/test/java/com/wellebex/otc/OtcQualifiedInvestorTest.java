package com.wellebex.otc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.otc.new_otc.security.subscribe.SecuritySubscribeView;
import com.wellebex.winner.trade.TradeTestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The qualified-investor check (合格投资者) of an asset-management product (type "w") on the OTC
 * subscription page (1-21-21-5-1) from the app's start against the MACS stand-in: the client's
 * rights (209) lack the mark, so the asset-management record is asked (28963); a qualified client
 * goes on (its TA account 10450, the confirmation) and the subscription (10411) is held, a client
 * without the record gets the refusal with the counter's reason and nothing is sent; its link
 * shows the asset-management standard (QualifiedInvestorStandardActivity). A qualified client's
 * private fund (type "j", 28447) asks for the investor's commitment (PrivateFundProtocolActivity).
 * The new purchase screen (1-21-21-5-2) shows ZG0002's own least first amount and step (not the default), which the
 * stand-in holds an amount to, and buys it in the TA account opened before (10450).
 */
@RunWith(RobolectricTestRunner.class)
public class OtcQualifiedInvestorTest {

    @Before
    public void setUp() throws Exception {
        TradeTestApp.start();
    }

    /** The product holding (10451) of the code. */
    public static double held(String code) throws Exception {
        DatasetBizPacket q = new DatasetBizPacket(103, 10451);
        q.setStringValue("prod_code", code);
        String v = TradeTestApp.find(new DatasetBizPacket(TradeTestApp.call(q).getMessageBody()), "prod_code", code,
                "current_share");
        return v == null || v.isEmpty() ? 0 : Double.parseDouble(v);
    }

    /** Logs in (a valid risk assessment, as the login stores it) and returns the holding of ZG0001. */
    private static double login(String account, String password) throws Exception {
        TradeTestApp.login(account, password);
        return held("ZG0001");
    }

    /** Enters the product and an amount on the subscription page and submits; returns what the page showed of the product. */
    private static String subscribe(String code, final String name) throws Exception {
        final Activity page = TradeTestApp.open("1-21-21-5-1", null);
        SecuritySubscribeView view = (SecuritySubscribeView) page.findViewById(R.id.security_subscribe_view);
        TradeTestApp.typeCode(page, view.getCodeEdit().getCodeEditor(), code);
        final String[] shown = {""};
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                // the product's reply (10400) is in: its amounts show under the name
                shown[0] = TradeTestApp.texts(page.getWindow().getDecorView());
                return shown[0].contains(name) && shown[0].contains("首次起购金额");
            }
        }));
        TradeTestApp.type(page, (android.widget.EditText) page.findViewById(R.id.otc_balance_edit), "10000");
        TradeTestApp.tap(page.findViewById(R.id.otc_submit));
        // a collection while the qualification check is under way, as a device's may come, loses no reply
        System.gc();
        return shown[0];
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
        String shown = subscribe("ZG0001", "集合资管1号");
        // the product's own least first and step amounts, its term ending a year from today
        assertTrue(shown, shown.contains("首次起购金额10000.00元，递增金额1000.00元"));
        assertTrue(shown, shown.contains("到期日：" + java.time.LocalDate.now().plusYears(1)
                .format(java.time.format.DateTimeFormatter.ofPattern("yyyy年MM月dd日"))));
        // the product within the client's risk level: the user signs the match result
        TradeTestApp.passSuitability(true);
        assertTrue(TradeTestApp.showingDialogTexts(), awaitDialog("交易确认"));
        TradeTestApp.clickDialog("确认");
        assertTrue(TradeTestApp.showingDialogTexts(), awaitDialog("委托成功"));
        assertEquals(before + 10000, held("ZG0001"), 0.001);
    }

    @Test
    public void anUnqualifiedInvestorIsRefused() throws Exception {
        double before = login("10002", "888888");
        subscribe("ZG0001", "集合资管1号");
        assertTrue(TradeTestApp.showingDialogTexts(), awaitDialog("抱歉，资管合格投资者校验失败"));
        assertTrue(TradeTestApp.showingDialogTexts().contains("金融资产不足300万元"));
        assertFalse(TradeTestApp.showingDialogTexts().contains("交易确认"));
        assertEquals(before, held("ZG0001"), 0.001);
    }

    /** Runs the looper until the next screen starts, then builds it. */
    private static Activity awaitScreen() throws Exception {
        assertTrue(TradeTestApp.showingDialogTexts(), TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
            }
        }));
        return TradeTestApp.next();
    }

    @Test
    public void theRefusalLinksToTheAssetManagementStandard() throws Exception {
        login("10002", "888888");
        subscribe("ZG0001", "集合资管1号");
        assertTrue(TradeTestApp.showingDialogTexts(), awaitDialog("抱歉，资管合格投资者校验失败"));
        TradeTestApp.tap(ShadowDialog.getLatestDialog().findViewById(R.id.protocol));
        Activity standard = awaitScreen();
        assertTrue(standard instanceof com.wellebex.otc.sx.QualifiedInvestorStandardActivity);
        assertTrue(TradeTestApp.texts(standard.getWindow().getDecorView()),
                TradeTestApp.texts(standard.getWindow().getDecorView()).contains("资产管理产品合格投资者：具有2年以上投资经历"));
    }

    @Test
    public void aPrivateFundAsksAQualifiedInvestorForTheCommitment() throws Exception {
        login("10001", "123456");
        subscribe("SM0001", "私募成长1号");
        Activity protocol = awaitScreen();
        assertTrue(protocol instanceof com.wellebex.otc.sx.PrivateFundProtocolActivity);
        String shown = TradeTestApp.texts(protocol.getWindow().getDecorView());
        assertTrue(shown, shown.contains("（资金账号10001）承诺符合私募投资基金合格投资者条件"));
        assertFalse(shown, shown.contains("{client_name}"));
    }

    /** Picks ZG0002 in the purchase screen's (1-21-21-5-2) product list once it shows the product's own amounts, types the amount and submits. */
    private static void enterPurchase(String amount) throws Exception {
        final Activity page = TradeTestApp.open("1-21-21-5-2", null);
        assertTrue(TradeTestApp.tapRow((android.widget.ListView) page.findViewById(R.id.trade_list), "ZG0002"));
        // 10001 names a branch: the product's least first amount and its own step (alt_first_text, alt_text)
        assertTrue(TradeTestApp.texts(page.getWindow().getDecorView()),
                TradeTestApp.await(TradeTestApp.shows(page, "首次起购金额5000.00元，递增金额1000.00元")));
        TradeTestApp.type(page, (android.widget.EditText) page.findViewById(R.id.otc_balance_edit), amount);
        TradeTestApp.tap(page.findViewById(R.id.otc_submit));
    }

    @Test
    public void aProductIsPurchasedOnTheNewPurchaseScreen() throws Exception {
        login("10001", "123456");
        double before = TradeTestApp.balance("enable_balance");
        final double held = held("ZG0002");
        // an amount off the step the page read is refused with that step and takes no money
        enterPurchase("5500");
        OtcScreensTest.signAndConfirmUntil(new TradeTestApp.Condition() {
            public boolean met() {
                return TradeTestApp.dialogTexts().contains("申购金额须按递增金额1000.00元递增");
            }
        });
        assertTrue(TradeTestApp.dialogTexts(), TradeTestApp.dialogTexts().contains("申购金额须按递增金额1000.00元递增"));
        assertEquals(before, TradeTestApp.balance("enable_balance"), 0.001);
        // the checks, the suitability match signed and the order's confirmation
        enterPurchase("6000");
        OtcScreensTest.signAndConfirmUntil(new TradeTestApp.Condition() {
            public boolean met() throws Exception {
                return Math.abs(held("ZG0002") - (held + 6000)) < 0.001;
            }
        });
        assertEquals(TradeTestApp.showingDialogTexts(), held + 6000, held("ZG0002"), 0.001);
        assertEquals(before - 6000, TradeTestApp.balance("enable_balance"), 0.001);
    }
}
