package com.wellebex.winner.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.wellebex.winner.trade.biz.stock.StockSellActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's own keypad on the sell screen: a tap on the code field shows the keypad, its keys type
 * 600570 and the screen loads the stock's price; a tap on the amount field and its keys type 300.
 */
@RunWith(RobolectricTestRunner.class)
public class TradeKeypadTest {

    /** A finger put down and lifted on the field, as the keypad's touch listener takes it. */
    private static void tap(View field) {
        long now = SystemClock.uptimeMillis();
        field.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        field.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    private static void keys(PopupWindow keypad, int... ids) {
        for (int id : ids) {
            keypad.getContentView().findViewById(id).performClick();
        }
    }

    @Test
    public void theKeypadTypesTheCodeAndTheAmount() throws Exception {
        TradeTestApp.start();
        TradeTestApp.login("10001", "123456");
        TradeTestApp.main().startActivity(new Intent(TradeTestApp.main(), StockSellActivity.class));
        final Activity sell = TradeTestApp.next();
        // the host's activity reports no focused view by itself (Robolectric keeps it apart): it
        // follows the window's focus here, as Activity.getCurrentFocus does on a device
        sell.getWindow().getDecorView().getViewTreeObserver().addOnGlobalFocusChangeListener(
                new android.view.ViewTreeObserver.OnGlobalFocusChangeListener() {
                    public void onGlobalFocusChanged(View oldFocus, View newFocus) {
                        org.robolectric.Shadows.shadowOf(sell).setCurrentFocus(newFocus);
                    }
                });
        org.robolectric.Shadows.shadowOf(sell).setCurrentFocus(sell.getWindow().getDecorView().findFocus());
        EditText code = sell.findViewById(R.id.code_et);
        tap(code);
        PopupWindow keypad = TradeTestApp.latestPopup();
        assertTrue(keypad != null && keypad.isShowing());
        keys(keypad, com.wellebex.winner.business.R.id.num_600, com.wellebex.winner.business.R.id.num_5,
                com.wellebex.winner.business.R.id.num_7, com.wellebex.winner.business.R.id.num_0);
        assertEquals("600570", code.getText().toString());
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                // the stock is loaded: the screen fills in its quote's price
                return ((EditText) sell.findViewById(R.id.price_et)).getText().length() > 0;
            }
        }));
        EditText amount = sell.findViewById(R.id.amount_et);
        tap(amount);
        assertTrue(keypad.isShowing());
        keys(keypad, com.wellebex.winner.business.R.id.num_3, com.wellebex.winner.business.R.id.num_00);
        assertEquals("300", amount.getText().toString());
        assertEquals("600570", code.getText().toString());
    }
}
