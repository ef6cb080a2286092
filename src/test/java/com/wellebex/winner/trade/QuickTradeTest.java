/*
 * The tests drive the popup with touch events, as a user would. openPopup forwards to the stock
 * page with the stock as an extra, taps the guide away, taps a bottom menu item and waits for the
 * account spinner to fill. type then taps a field and enters text on the popup's KeyboardView,
 * whose keys press finds by label and taps at their centre. Each test reads the holding of 600570
 * through StockServicesTest.held before opening the popup, then polls it after the confirm dialog
 * until it has moved by the 100 shares ordered. openPopup must come first, since every field and
 * button is looked up in the popup's content view.
 */
package com.wellebex.winner.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.PopupWindow;

import com.wellebex.common.utils.PageNavigator;
import com.wellebex.common.model.Stock;
import com.wellebex.stub.macs.MacsServer;
import com.wellebex.stub.macs.QuoteBook;
import com.wellebex.winner.trade.eventbus.QuickTradeManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;


/**
 * The quick order popup over the quote screens: a tap on the stock page's bottom menu (买入/卖出) posts
 * the "quick_trade" event, which opens the popup (TradeModuleEventHandler -> QuickTradeManager) for the logged-in account,
 * with the stock's holder account looked up at the stand-in; its buy fills and the holding grows.
 */
@RunWith(RobolectricTestRunner.class)
public class QuickTradeTest {
    /**
     * This is the one stock traded by both tests; its holding before each order is the baseline
     * that the result is measured against.
     */
    private static final String CODE = "600570";

    @Before
    public void setUp() throws Exception {
        // Each test starts the app and logs in account 10001, which the buy test later expects to
        // see in the popup.
        TradeTestApp.start();
        TradeTestApp.login("10001", "123456");
    }

    /**
     * The stock page (1-6) of the stock as the app opens it, its first-run guide tapped away, then
     * its bottom menu's 买入 or 卖出 tapped: the quick order popup, once its account is listed.
     */
    private static PopupWindow openPopup(QuoteBook.Stock quote, boolean buy) throws Exception {
        // The page reads its stock from the "stock_key" extra, which is built here from the
        // quote's code info.
        Stock stock = new Stock(quote.codeInfo);
        Intent intent = new Intent();
        intent.putExtra("stock_key", stock);
        PageNavigator.forward(TradeTestApp.main(), "1-6", intent);
        // next yields the activity started by the forward, which is the stock page.
        Activity page = TradeTestApp.next();
        TradeTestApp.idle(500);
        // Up to two guide steps are tapped away. When the guide is absent or hidden, the loop only
        // looks the view up and taps nothing.
        for (int i = 0; i < 2; i++) {
            View next = page.getWindow().getDecorView().findViewById(com.wellebex.hs_quote.R.id.guide_next);
            if (next != null && next.isShown()) {
                TradeTestApp.tap(next);
                TradeTestApp.idle(500);
            }
        }
        // The buy flag picks 买入 or 卖出 on the bottom menu.
        TradeTestApp.tap(page.findViewById(buy ? com.wellebex.hs_quote.R.id.bmenu_mairu : com.wellebex.hs_quote.R.id.bmenu_maichu));
        TradeTestApp.idle(300);
        // The test fails here if the tap did not open the popup, before any wait on its contents.
        assertTrue(QuickTradeManager.getInstance().isQuickOperateShowing());

        // the popup looks the stock up, then lists the holder account of its market (Shanghai)
        final PopupWindow popup = TradeTestApp.latestPopup();
        // The account spinner is filled only after the lookup, so the test waits until its adapter
        // exists and has at least one entry.
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                Spinner accounts = (Spinner) popup.getContentView().findViewById(R.id.stock_operate_account_sp);
                return accounts.getAdapter() != null && accounts.getAdapter().getCount() > 0;
            }
        }));
        return popup;
    }

    /** Types the text into the popup's field on its own keyboard, as a finger taps the field, then 清空, each key and 确定. */
    private static void type(PopupWindow popup, int fieldId, String text) throws Exception {
        EditText field = (EditText) popup.getContentView().findViewById(fieldId);
        TradeTestApp.tappable(field);
        long now = SystemClock.uptimeMillis();
        // A down event and then an up event 50 ms later at (5, 5) inside the field, so the field
        // handles them as a tap that brings up the popup's keyboard.
        field.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        field.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        TradeTestApp.idle(50);
        KeyboardView keyboard = (KeyboardView) popup.getContentView().findViewById(R.id.keyboard_view);
        // Clearing first keeps any text already in the field from joining the typed characters.
        press(keyboard, "清空");
        for (char c : text.toCharArray()) {
            press(keyboard, String.valueOf(c));
        }
        // This checks that the field holds exactly the text before 确定 is pressed.
        assertEquals(text, field.getText().toString());
        press(keyboard, "确定");
    }

    private static void press(KeyboardView keyboard, String label) throws Exception {
        TradeTestApp.tappable(keyboard);
        // Keys are matched by their label; the first matching key is tapped and the method
        // returns.
        for (Keyboard.Key key : keyboard.getKeyboard().getKeys()) {
            if (label.contentEquals(key.label)) {
                // The key's centre in view coordinates includes the padding: a key at x 100 with
                // width 60 and left padding 0 is tapped at 130.
                float x = keyboard.getPaddingLeft() + key.x + key.width / 2f;
                float y = keyboard.getPaddingTop() + key.y + key.height / 2f;
                long now = SystemClock.uptimeMillis();
                keyboard.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
                keyboard.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
                TradeTestApp.idle(20);
                return;
            }
        }
        // This is reached only when no key carries the label.
        throw new AssertionError("no key " + label + " on the popup's keyboard");
    }

    @Test
    public void theQuickSellLowersTheHolding() throws Exception {
        QuoteBook.Stock quote = MacsServer.get().getBook().get(CODE);
        // This is the holding before the sale, which the sale of 100 must lower by exactly that
        // amount.
        long before = StockServicesTest.held(CODE);
        PopupWindow popup = openPopup(quote, false);
        TradeTestApp.idle(500);
        // A sell 5% below the last price: a last price of 20.00 gives "19.00".
        type(popup, R.id.price_et, String.format(Locale.US, "%.2f", quote.last() / (double) QuoteBook.UNIT * 0.95));
        type(popup, R.id.amount_et, "100");
        TradeTestApp.idle(200);
        TradeTestApp.tap(popup.getContentView().findViewById(R.id.ok_btn));
        // This waits for a dialog offering 确认 before clicking it; the result is not asserted, and
        // clickDialog follows either way.
        TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return TradeTestApp.showingDialogTexts().contains("确认");
            }
        });
        TradeTestApp.clickDialog("确认");
        final long expected = before - 100;
        // This polls the holding until it is 100 below the baseline; await's result fails the test
        // otherwise.
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() throws Exception {
                return StockServicesTest.held(CODE) == expected;
            }
        }));
    }

    @Test
    public void theQuickTradeEventOpensThePopupAndItsBuyGrowsTheHolding() throws Exception {
        QuoteBook.Stock quote = MacsServer.get().getBook().get(CODE);
        long before = StockServicesTest.held(CODE);
        final PopupWindow popup = openPopup(quote, true);
        // The popup lists the logged-in account's holder account for this Shanghai stock.
        assertTrue(TradeTestApp.texts(popup.getContentView()).contains("A10001"));
        // On a buy, the amount label reads 可买.
        assertEquals("可买", String.valueOf(((TextView) popup.getContentView().findViewById(R.id.amount_tv)).getText()));

        TradeTestApp.idle(500);
        // A buy 5% above the last price: a last price of 20.00 gives "21.00".
        type(popup, R.id.price_et, String.format(Locale.US, "%.2f", quote.last() / (double) QuoteBook.UNIT * 1.05));
        type(popup, R.id.amount_et, "100");
        TradeTestApp.idle(200);
        TradeTestApp.tap(popup.getContentView().findViewById(R.id.ok_btn));
        TradeTestApp.idle(200);
        TradeTestApp.clickDialog("确认");
        // The baseline plus the 100 shares bought, which the next step compares by polling.
        final long expected = before + 100;
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() throws Exception {
                return StockServicesTest.held(CODE) == expected;
            }
        }));
    }
}
