package com.wellebex.winner.business.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.wellebex.hs_person.R;
import com.wellebex.main.StartApp;
import com.wellebex.main.activity.HsMainActivity;
import com.wellebex.winner.trade.TradeTestApp;
import com.wellebex.winner.trade.base.LockActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * Trade inactivity lock: the lock time chosen on the settings screen (交易自动锁屏时间) holds from
 * the next trade login; a touch on a trade page starts the count over, and a touch after the
 * chosen minutes without one opens the lock page (5-1), which the trade password unlocks.
 */
@RunWith(RobolectricTestRunner.class)
public class TradeTimeoutTest {

    @Test
    public void aTradePageLocksAfterTheMinutesChosenInTheSettings() throws Exception {
        HsMainActivity main = (HsMainActivity) TradeTestApp.start();
        Activity settings = StartApp.settings(main);
        TradeTestApp.tap(settings.findViewById(R.id.SIV_trade_lock_time));
        tapItem(ShadowAlertDialog.getLatestAlertDialog(), "5分钟");
        assertTrue(TradeTestApp.texts(settings.findViewById(R.id.SIV_trade_lock_time)).contains("5分钟"));

        // the trade login page takes the chosen time; the login itself is stored as the page stores it
        TradeTestApp.open("1-21-1", null);
        TradeTestApp.login("10001", "123456");
        Activity trade = TradeTestApp.open("1-21-4", null);
        touch(trade);
        idleMinutes(4);
        touch(trade);
        idleMinutes(4);
        touch(trade);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull("a touch within the chosen minutes keeps the page open", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        idleMinutes(5);
        touch(trade);
        // the lock page follows the touch after a moment
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Activity lock = TradeTestApp.next();
        assertEquals(LockActivity.class, lock.getClass());

        // the lock page: a wrong trade password is refused, the right one unlocks
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText password = com.wellebex.user.UserCentreTest.find(dialog.findViewById(com.wellebex.winner.trade.R.id.pwdEt), EditText.class);
        // the sixth digit is checked at once and a wrong password empties the field, so that key is pressed by itself
        TradeTestApp.type(lock, password, "00000");
        password.onCreateInputConnection(new android.view.inputmethod.EditorInfo()).commitText("0", 1);
        assertTrue(TradeTestApp.dialogTexts(), TradeTestApp.dialogTexts().contains("您输入的密码错误"));
        assertFalse(lock.isFinishing());
        TradeTestApp.type(lock, password, "123456");
        assertTrue(lock.isFinishing());
        assertFalse(TradeTimeoutManager.timedOut);
    }

    private static void tapItem(AlertDialog dialog, String text) throws InterruptedException {
        // a dialog just shown is drawn on the looper's next frame
        TradeTestApp.idle(100);
        ListView list = dialog.getListView();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView item = (TextView) list.getChildAt(i);
            if (text.contentEquals(item.getText())) {
                TradeTestApp.tap(item);
                list.performItemClick(item, i, list.getItemIdAtPosition(i));
                return;
            }
        }
        throw new AssertionError("no item " + text);
    }

    private static void touch(Activity page) {
        long now = SystemClock.uptimeMillis();
        page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 400, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 400, 0));
    }

    private static void idleMinutes(int minutes) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(minutes));
    }
}
