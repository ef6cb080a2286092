package com.wellebex.cash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.Spinner;

import com.wellebex.cash.xjb.activity.CashRegisterActivity;
import com.wellebex.winner.trade.TradeTestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The cash product's (现金宝) register and upkeep screens from the app's start against the MACS
 * stand-in. Register (1-21-17-7): the router's registration query (10481) opens the page, the
 * product list (7413) fills its code spinner; the agreement box stays locked until the cash service
 * agreement is read in a read-confirm window (1-21-4-27-5): the register page opens its agreements as
 * web pages (1-90), which unlock nothing, so it is read on the quick-take agreement page; then the
 * confirmation and the suitability steps (272, the risk-level notice with 431) pass and the
 * register (7475) records the kept amount, which the kept-amount page shows from the signing (7470). The kept amount
 * (1-21-17-12, 28503), the agreement's pause and restore (1-21-17-11, 7471) and the quick-take
 * agreement (1-21-17-10: 271 lists it, 28498 signs it) likewise, each read back on its page opened again.
 */
@RunWith(RobolectricTestRunner.class)
public class CashRegisterTest {

    @Before
    public void setUp() throws Exception {
        TradeTestApp.start();
    }

    /** Holds once the text view shows the text. */
    private static TradeTestApp.Condition showing(final android.widget.TextView view, final String text) {
        return new TradeTestApp.Condition() {
            public boolean met() {
                return text.contentEquals(view.getText());
            }
        };
    }

    /** The kept amount the kept-amount page (1-21-17-12) shows from the signing (7470) once it is in. */
    private static android.widget.TextView keptAmount() throws Exception {
        Activity page = open("1-21-17-12");
        assertTrue(awaitText(page, "信金保货币A"));
        return (android.widget.TextView) page.findViewById(R.id.tv_xyzjbled);
    }

    /** Waits for the page's 操作成功 toast, the reply to the request sent after the toasts counted. */
    private static void awaitSuccess(final int toasts) throws Exception {
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return ShadowToast.shownToastCount() > toasts && "操作成功".equals(ShadowToast.getTextOfLatestToast());
            }
        }));
    }

    /** The agreement status page (1-21-17-11) opened again, once it shows the signing (7470). */
    private static Activity agreement() throws Exception {
        Activity page = open("1-21-17-11");
        assertTrue(awaitText(page, "信金保货币A"));
        return page;
    }

    /** Opens the page id (after the router's own query, if any) from the main screen. */
    private static Activity open(String id) throws Exception {
        Activity page = TradeTestApp.open(id, null);
        for (int i = 0; page == null && i < 300; i++) {
            page = TradeTestApp.next();
        }
        return page;
    }

    /** Reads the first protocol in its read-confirm window, after which the agreement box takes a touch. */
    private static void readProtocol(Activity page, CheckBox agree) throws Exception {
        touch(agree);
        assertFalse(agree.isChecked());
        assertTrue(TradeTestApp.click(page.getWindow().getDecorView(), "现金宝服务协议"));
        PopupWindow protocol = TradeTestApp.latestPopup();
        assertTrue(protocol.isShowing());
        // the confirm button counts down (10 s) before it can be pressed
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        View read = protocol.getContentView().findViewById(com.wellebex.winner.trade.R.id.confirm_btn);
        assertTrue(read.isEnabled());
        TradeTestApp.tap(read);
        touch(agree);
        assertTrue(agree.isChecked());
    }

    private static boolean awaitText(final Activity page, final String text) throws Exception {
        return TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return TradeTestApp.texts(page.getWindow().getDecorView()).contains(text);
            }
        });
    }

    /** A finger press and release on the view (its touch listener sees both). */
    private static void touch(View v) throws Exception {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        TradeTestApp.idle(100);
    }

    @Test
    public void theRegisterPassesTheSuitabilityStepsAndIsRecorded() throws Exception {
        TradeTestApp.login("10001", "123456");
        // the register page opens its agreements as web pages (1-90): the cash service agreement is
        // read in the read-confirm window of the quick-take agreement page, whose mark the register takes
        Activity quickTake = open("1-21-17-10");
        assertTrue(awaitText(quickTake, "未开通"));
        readProtocol(quickTake, (CheckBox) quickTake.findViewById(R.id.cash_register_check));
        quickTake.finish();
        Activity page = open("1-21-17-7");
        assertEquals(CashRegisterActivity.class, page.getClass());
        pickProduct(page, "970001");
        assertTrue(awaitText(page, "信金保货币A"));
        TradeTestApp.type(page, (android.widget.EditText) page.findViewById(R.id.cash_register_money), "2500");
        CheckBox agree = (CheckBox) page.findViewById(R.id.cash_register_check);
        // its agreement links stand at a finger's size
        View link = ((android.view.ViewGroup) ((android.view.ViewGroup) page.findViewById(R.id.cash_register_protocol_linear))
                .getChildAt(0)).getChildAt(0);
        assertEquals("现金宝服务协议", ((android.widget.TextView) link).getText().toString());
        assertTrue(link.getWidth() + "x" + link.getHeight(), link.getWidth() >= link.getHeight());
        touch(agree);
        assertTrue(agree.isChecked());
        TradeTestApp.tap(page.findViewById(R.id.ok_btn));
        confirmRegistration();
        // the kept amount page shows the amount registered
        assertEquals("2500", keptAmount().getText().toString());
    }

    /** Picks the product on the register page's product list once the list has it. */
    private static void pickProduct(Activity page, final String product) throws Exception {
        final Spinner code = (Spinner) page.findViewById(R.id.cash_register_code);
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                for (int i = 0; code.getAdapter() != null && i < code.getAdapter().getCount(); i++) {
                    if (product.equals(code.getAdapter().getItem(i))) {
                        code.setSelection(i);
                        return true;
                    }
                }
                return false;
            }
        }));
    }

    /**
     * 确认 on the register's dialog, then the risk-level notice (1-21-4-27-4) once the client data (272)
     * and the match (431) are in, confirmed, until 登记成功 shows.
     */
    private static void confirmRegistration() throws Exception {
        TradeTestApp.clickDialog("确认");
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() throws Exception {
                PopupWindow w = TradeTestApp.latestPopup();
                return w != null && w.isShowing() && TradeTestApp.texts(w.getContentView()).contains("成长型");
            }
        }));
        TradeTestApp.tap(TradeTestApp.latestPopup().getContentView().findViewById(com.wellebex.winner.trade.R.id.confirm_btn));
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return TradeTestApp.showingDialogTexts().contains("登记成功");
            }
        }));
    }

    @Test
    public void theQuickTakePageOffersEveryRegisteredProduct() throws Exception {
        TradeTestApp.login("10001", "123456");
        Activity quickTake = open("1-21-17-10");
        assertTrue(awaitText(quickTake, "未开通"));
        readProtocol(quickTake, (CheckBox) quickTake.findViewById(R.id.cash_register_check));
        quickTake.finish();
        // a second product registered beside the cash product
        Activity page = open("1-21-17-7");
        pickProduct(page, "000198");
        assertTrue(awaitText(page, "天弘余额宝货币"));
        TradeTestApp.type(page, (android.widget.EditText) page.findViewById(R.id.cash_register_money), "2500");
        touch(page.findViewById(R.id.cash_register_check));
        TradeTestApp.tap(page.findViewById(R.id.ok_btn));
        confirmRegistration();
        page.finish();
        // the quick take page (1-21-17-6) offers both products and shows the first one's name
        Activity take = open("1-21-17-6");
        final Spinner products = (Spinner) take.findViewById(R.id.cash_code);
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return products.getAdapter() != null && products.getAdapter().getCount() == 2;
            }
        }));
        assertTrue(awaitText(take, "信金保货币A"));
    }

    @Test
    public void theKeptAmountIsSetOnItsPage() throws Exception {
        TradeTestApp.login("10002", "888888");
        Activity page = open("1-21-17-12");
        // the current amount, long-term (no end date)
        assertTrue(awaitText(page, "信金保货币A"));
        assertEquals("1000", ((android.widget.TextView) page.findViewById(R.id.tv_xyzjbled)).getText().toString());
        assertTrue(((CheckBox) page.findViewById(R.id.cb_changqiyouxiao)).isChecked());
        android.widget.EditText kept = (android.widget.EditText) page.findViewById(R.id.et_funds_reserve_position);
        TradeTestApp.type(page, kept, "3000");
        TradeTestApp.tap(page.findViewById(R.id.btn_sheding));
        TradeTestApp.clickDialog("确认");
        // the page asks the signing again once the amount is set
        assertTrue(TradeTestApp.await(showing((android.widget.TextView) page.findViewById(R.id.tv_xyzjbled), "3000")));
    }

    @Test
    public void theAgreementIsPausedAndRestoredWithAnEndDate() throws Exception {
        TradeTestApp.login("10002", "888888");
        final Activity page = agreement();
        Spinner state = (Spinner) page.findViewById(R.id.spinner1);
        state.setSelection(1);
        int toasts = ShadowToast.shownToastCount();
        TradeTestApp.tap(page.findViewById(R.id.btn_sheding));
        TradeTestApp.clickDialog(page.getString(R.string.submit));
        awaitSuccess(toasts);
        // opened again, the page shows the agreement paused
        assertEquals("暂停", ((Spinner) agreement().findViewById(R.id.spinner1)).getSelectedItem());
        state.setSelection(0);
        // the agreement's end date 0 shows 长期有效 ticked: a tap unticks it for the end date field
        CheckBox longTerm = (CheckBox) page.findViewById(R.id.cb_changqiyouxiao);
        assertTrue(longTerm.isChecked());
        TradeTestApp.tap(longTerm);
        final String end = ((android.widget.EditText) page.findViewById(R.id.et_qixian)).getText().toString();
        toasts = ShadowToast.shownToastCount();
        TradeTestApp.tap(page.findViewById(R.id.btn_sheding));
        TradeTestApp.clickDialog("确认");
        awaitSuccess(toasts);
        // opened again: restored, with its end date instead of 长期有效
        Activity again = agreement();
        assertEquals("正常", ((Spinner) again.findViewById(R.id.spinner1)).getSelectedItem());
        assertFalse(((CheckBox) again.findViewById(R.id.cb_changqiyouxiao)).isChecked());
        assertEquals(end, ((android.widget.EditText) again.findViewById(R.id.et_qixian)).getText().toString());
    }

    @Test
    public void theQuickTakeAgreementIsSigned() throws Exception {
        TradeTestApp.login("10002", "888888");
        Activity page = open("1-21-17-10");
        assertTrue(awaitText(page, "未开通"));
        readProtocol(page, (CheckBox) page.findViewById(R.id.cash_register_check));
        TradeTestApp.tap(page.findViewById(R.id.ok_btn));
        TradeTestApp.clickDialog("是");
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return TradeTestApp.showingDialogTexts().contains("开通成功");
            }
        }));
        assertTrue(awaitText(page, "已开通"));
        // opened again, the page finds the agreement signed (271)
        open("1-21-17-10");
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return TradeTestApp.showingDialogTexts().contains("资金快取权限已开通");
            }
        }));
    }
}
