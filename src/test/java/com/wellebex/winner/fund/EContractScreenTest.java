/*
 * Drives the fund e-contract pages after a login as 10002. Each test opens a page by its code and
 * waits on what the page's views show. signed() reads the signed-contract records straight from
 * the counter, so a test can check a fund's status before and after a tap. shows() and listed()
 * build conditions that TradeTestApp.await polls: the first over every text of the window, the
 * second over the list rows only. checkAll ticks a contract dialog's boxes, which the tests need
 * before the dialog's positive button enables.
 */
package com.wellebex.winner.fund;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.winner.trade.TradeTestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * E-contract sign (page 1-21-15-1, FundEtcContractSignActivity) and unsign (1-21-15-6,
 * FundEtcContractUnSignActivity) from the app's start, 10002 against the MACS stand-in: the
 * signable funds (653) less the signed ones (7439) are listed; signing one (7437) takes it off the
 * list and into the signed records; the cash product, signed on the same page after another fund's
 * contract dialog was opened and left, is listed for unsigning and unsigned. A fund account is
 * opened on 1-21-15-7 (7421) and the kept cash set and shown on 1-21-15-5 (28503 / 28504).
 */
@RunWith(RobolectricTestRunner.class)
public class EContractScreenTest {

    @Before
    public void setUp() throws Exception {
        // Every test here runs as client 10002, so the signable list, the signed records and the
        // kept cash all belong to this client.
        TradeTestApp.start();
        TradeTestApp.login("10002", "888888");
    }

    /**
     * Calls the signed-contract query and wraps the reply body as a dataset so TradeTestApp.find
     * can look a fund up by fund_code. The first test asserts null for a fund it has not yet
     * signed.
     */
    private static DatasetBizPacket signed() throws Exception {
        return new DatasetBizPacket(TradeTestApp.call(new DatasetBizPacket(103, 7439)).getMessageBody());
    }

    /**
     * Builds a condition that holds when the window's text matches the wanted state: true waits
     * for text to appear, false waits for it to go.
     */
    private static Condition shows(final Activity page, final String text, final boolean shown) {
        return new Condition(page, text, shown);
    }

    /**
     * The condition TradeTestApp.await polls. Its fields are fixed when it is built, so each poll
     * reads the page afresh but compares against the same text and state.
     */
    private static final class Condition implements TradeTestApp.Condition {
        final Activity page;
        final String text;
        final boolean shown;

        Condition(Activity page, String text, boolean shown) {
            this.page = page;
            this.text = text;
            this.shown = shown;
        }

        public boolean met() {
            // Compares the containment with shown instead of testing it directly, so one class
            // serves both waits. For example, shown false on a window that still lists the fund
            // gives true == false, and the wait goes on.
            return TradeTestApp.texts(page.getWindow().getDecorView()).contains(text) == shown;
        }
    }

    /** Taps every unticked check box under v that a user sees (shown, of some size). */
    public static void checkAll(View v) {
        // Only check boxes that are still unticked get tapped, so a second pass leaves ticked
        // boxes ticked instead of toggling them off. Hidden or zero-sized boxes are skipped; a box
        // not yet laid out has zero width, which is why the first test idles before calling this.
        if (v instanceof CheckBox) {
            if (!((CheckBox) v).isChecked() && v.isShown() && v.getWidth() > 0 && v.getHeight() > 0) {
                TradeTestApp.tap(v);
            }
        } else if (v instanceof ViewGroup) {
            // Recurses depth-first into every child so boxes nested in layouts are reached. A view
            // that is neither a check box nor a group is passed over.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                checkAll(((ViewGroup) v).getChildAt(i));
            }
        }
    }

    @Test
    public void signingAFundTakesItOffTheList() throws Exception {
        // The assertion's message carries the window and dialog texts, so a failed wait reports
        // what the page showed instead of the fund.
        final Activity page = TradeTestApp.open("1-21-15-1", null);
        assertTrue(TradeTestApp.texts(page.getWindow().getDecorView()) + TradeTestApp.dialogTexts(),
                TradeTestApp.await(shows(page, "华夏成长混合", true)));
        // The fund must start unsigned; otherwise the final status check would pass whether or not
        // the signing worked.
        assertNull(TradeTestApp.find(signed(), "fund_code", "000001", "status"));
        assertTrue(TradeTestApp.click(page.getWindow().getDecorView(), "签署"));
        android.app.AlertDialog contract = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Checking the agreement button disabled here and enabled after checkAll shows that
        // ticking the boxes is what enables it.
        assertFalse(contract.getButton(android.content.DialogInterface.BUTTON_POSITIVE).isEnabled());
        // the dialog is drawn on the looper's next frame
        TradeTestApp.idle(100);
        checkAll(contract.getWindow().getDecorView());
        assertTrue(contract.getButton(android.content.DialogInterface.BUTTON_POSITIVE).isEnabled());
        // 同意 accepts the contract. The idle lets the follow-up dialog show before its 是 button is
        // looked for.
        TradeTestApp.clickDialog("同意");
        TradeTestApp.idle(100);
        TradeTestApp.clickDialog("是");
        // The fund leaving the page is the sign that the signing reply was handled. Only then are
        // the toast and the record checked.
        assertTrue(TradeTestApp.await(shows(page, "华夏成长混合", false)));
        assertEquals("签署成功！", ShadowToast.getTextOfLatestToast());
        // A freshly signed record carries status "0" in the signed query.
        assertEquals("0", TradeTestApp.find(signed(), "fund_code", "000001", "status"));
    }

    /** The e-signature agreement page (1-21-15-8) told by its 28498 reply that signing failed shows the failure and stays unsigned. */
    @Test
    public void aFailedAgreementSigningIsNotShownSigned() throws Exception {
        // The agreement page starts with its status text reading 未签署. The test checks that this
        // text is unchanged after the failure.
        final Activity page = TradeTestApp.open("1-21-15-8", null);
        android.widget.TextView status = (android.widget.TextView) page.findViewById(com.wellebex.winner.fund.R.id.agreement_status);
        assertEquals("未签署", status.getText().toString());
        // Builds a failing reply by hand, with error_no -51 and an error_info, and packs it as the
        // message body of a network event for function 28498.
        DatasetBizPacket reply = new DatasetBizPacket(103, 28498);
        reply.setStringValue("error_no", "-51");
        reply.setStringValue("error_info", "协议签署失败");
        com.wellebex.armo.sdk.common.event.NetworkEventImpl event = new com.wellebex.armo.sdk.common.event.NetworkEventImpl();
        event.setFunctionId(28498);
        event.setMsgBody(reply.pack());
        // The event is posted through the page's private hsHandler field, read by reflection, so
        // the page handles it on its own handler as it would a network reply.
        java.lang.reflect.Field handler = page.getClass().getDeclaredField("hsHandler");
        handler.setAccessible(true);
        ((android.os.Handler) handler.get(page)).obtainMessage(0, event).sendToTarget();
        TradeTestApp.idle(200);
        // The dialog must quote the reply's error_info inside its failure text.
        assertTrue(TradeTestApp.dialogTexts(), TradeTestApp.dialogTexts().contains("签署失败,错误信息：协议签署失败"));
        assertEquals("未签署", status.getText().toString());
    }

    /** Taps the 签署 button of the shown list row that shows the text. */
    private static void signRow(Activity page, String text) throws Exception {
        // Finds the visible row showing text and taps the first view in it whose text is exactly
        // 签署. The assertion fails when tap reports no tap.
        android.widget.ListView list = (android.widget.ListView) page.findViewById(android.R.id.list);
        assertTrue(TradeTestApp.tap(button(TradeTestApp.shownRow(list, text), "签署")));
    }

    private static View button(View v, String text) {
        // contentEquals matches the whole text, not a substring, so a longer label that merely
        // contains the text is not taken.
        if (v instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) v).getText())) {
            return v;
        }
        // Depth-first search that returns the first match. The instanceof test in the loop
        // condition lets a leaf skip the loop, and null means no view under v shows the text.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = button(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Whether a row of the page's list shows the text. */
    private static TradeTestApp.Condition listed(final Activity page, final String text, final boolean shown) {
        // Reads list rows only and first requires an adapter. A list that has not loaded yet
        // therefore never counts as lacking the text, so a wait for removal cannot pass too early.
        return new TradeTestApp.Condition() {
            public boolean met() {
                android.widget.ListView list = (android.widget.ListView) page.findViewById(android.R.id.list);
                return list.getAdapter() != null && TradeTestApp.rows(list).contains(text) == shown;
            }
        };
    }

    @Test
    public void theCashProductSignedOnItsScreenIsUnsigned() throws Exception {
        final Activity signing = TradeTestApp.open("1-21-15-1", null);
        assertTrue(TradeTestApp.texts(signing.getWindow().getDecorView()) + TradeTestApp.dialogTexts(),
                TradeTestApp.await(listed(signing, "天弘余额宝货币", true)));
        // another fund's contract dialog is opened and its boxes ticked first, then left
        signRow(signing, "华夏成长混合");
        // The other fund's boxes are ticked and its dialog cancelled with 取消. The cash product's
        // dialog must still open with its button disabled, so ticks do not carry over between
        // dialogs.
        checkAll(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        TradeTestApp.clickDialog("取消");
        signRow(signing, "天弘余额宝货币");
        android.app.AlertDialog contract = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        // the cash product's own contracts (trade_cash_financial_contract)
        assertTrue(TradeTestApp.dialogTexts(), TradeTestApp.dialogTexts().contains("现金理财产品合同"));
        assertFalse(contract.getButton(android.content.DialogInterface.BUTTON_POSITIVE).isEnabled());
        checkAll(contract.getWindow().getDecorView());
        TradeTestApp.clickDialog("同意");
        TradeTestApp.idle(100);
        TradeTestApp.clickDialog("是");
        // Once signed, the cash product leaves the signable list and its record under code 000198
        // reads status "0".
        assertTrue(TradeTestApp.await(listed(signing, "天弘余额宝货币", false)));
        assertEquals("0", TradeTestApp.find(signed(), "fund_code", "000198", "status"));

        // The unsign page must list the cash product by its code 000198 before its row is checked
        // and unsigned.
        final Activity page = TradeTestApp.open("1-21-15-6", null);
        assertTrue(TradeTestApp.texts(page.getWindow().getDecorView()) + TradeTestApp.dialogTexts(),
                TradeTestApp.await(shows(page, "000198", true)));
        // the contract's type and status by name
        String listed = TradeTestApp.texts(page.getWindow().getDecorView());
        assertTrue(listed, listed.contains("货币型") && listed.contains("已签约"));
        assertTrue(TradeTestApp.click(page.getWindow().getDecorView(), "解约"));
        // 确定 confirms the unsigning. The code leaving the page is the wait; then the toast is
        // checked and the record must be gone from the signed query.
        TradeTestApp.clickDialog("确定");
        assertTrue(TradeTestApp.await(shows(page, "000198", false)));
        assertEquals("解约成功！", ShadowToast.getTextOfLatestToast());
        assertNull(TradeTestApp.find(signed(), "fund_code", "000198", "status"));
    }

    @Test
    public void aFundAccountIsOpenedOnItsPage() throws Exception {
        final Activity page = TradeTestApp.open("1-21-15-7", null);
        // the client's certificate and phone come from the client info (415)
        final android.widget.EditText cardNo = (android.widget.EditText) page.findViewById(R.id.account_open_card_no);
        // The ok tap comes only after the card number has been filled in from the client info.
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return cardNo.getText().length() > 0;
            }
        }));
        TradeTestApp.tap(page.findViewById(R.id.ok_btn));
        TradeTestApp.idle(100);
        // The confirmation names the TA to open as [99]沪市TA, and 确认 sends the request.
        assertTrue(TradeTestApp.dialogTexts(), TradeTestApp.dialogTexts().contains("[99]沪市TA"));
        TradeTestApp.clickDialog("确认");
        assertTrue(TradeTestApp.showingDialogTexts(), TradeTestApp.await(FundScreensTest.dialogSays("开户请求发送成功")));
        // opened again, the page finds the account open
        TradeTestApp.open("1-21-15-7", null);
        // Opening the same page a second time must report the account as already open, which shows
        // the first request was kept.
        assertTrue(TradeTestApp.await(FundScreensTest.dialogSays("沪市TA账号已开")));
    }

    @Test
    public void theKeptCashIsSetAndShownOnItsPage() throws Exception {
        final Activity page = TradeTestApp.open("1-21-15-5", null);
        TradeTestApp.type(page, (android.widget.EditText) page.findViewById(R.id.modify_edit), "2500");
        TradeTestApp.tap(page.findViewById(R.id.ok_btn));
        // The wait needs both the success toast and the current-amount field reading 2500, so the
        // page has to show the saved value and not just report success.
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return "预留资金设置成功！".equals(ShadowToast.getTextOfLatestToast())
                        && "2500".equals(((android.widget.EditText) page.findViewById(R.id.current_money_edit)).getText().toString());
            }
        }));
    }

    @Test
    public void aKeptCashOfOnlyADotIsRefused() throws Exception {
        final Activity page = TradeTestApp.open("1-21-15-5", null);
        // A lone dot is not an amount; after one idle the page refuses it with the 资金错误 toast.
        TradeTestApp.type(page, (android.widget.EditText) page.findViewById(R.id.modify_edit), ".");
        TradeTestApp.tap(page.findViewById(R.id.ok_btn));
        TradeTestApp.idle(100);
        assertEquals("资金错误", ShadowToast.getTextOfLatestToast());
    }
}
