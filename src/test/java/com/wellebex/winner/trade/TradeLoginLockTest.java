package com.wellebex.winner.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.config.TradeLoginConfig;
import com.wellebex.common.model.AccountInfo;
import com.wellebex.widget.pwdedittext.PwdEditText;
import com.wellebex.winner.business.utils.TradeTimeoutManager;
import com.wellebex.winner.trade.base.AbstractTradeActivity;
import com.wellebex.winner.trade.base.LockActivity;
import com.wellebex.winner.trade.biz.login.HTLoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * Trade login, account switch and lock under the real app against the MACS stand-in: a trade page
 * opened while logged out goes to the login page (1-21-1), which refuses a wrong password and logs
 * a right one in; a second login adds an account and the current one can be switched; after the
 * inactivity timeout a trade page goes to the lock (5-1), which opens the page only for the
 * account's password; a user-centre user's PBOX登录 on the logged-out trade tab logs a PBOX account in.
 */
@RunWith(RobolectricTestRunner.class)
public class TradeLoginLockTest {

    private static TradeLoginConfig logins() {
        return AppConfigManager.getInstance().getTradeLoginConfig();
    }

    @Before
    public void setUp() throws Exception {
        // the trade home's views are built anew (the tests tap them; the view cache outlives an earlier test's app)
        com.wellebex.home.HomeTestApp.prepare();
        TradeTestApp.start();
        TradeTimeoutManager.timedOut = false;
    }

    private static void typeAndLogin(HTLoginActivity login, String account, String password) throws Exception {
        TradeTestApp.type(login, (EditText) login.findViewById(R.id.accountedit), account);
        TradeTestApp.type(login, (EditText) login.findViewById(R.id.password), password);
        TradeTestApp.tap(login.findViewById(R.id.login_btn));
    }

    @Test
    public void aTradePageAsksLoginWhichRefusesAWrongPasswordAndLogsTheRightOneIn() throws Exception {
        Activity first = TradeTestApp.open("1-21-4-7", null);
        assertTrue(String.valueOf(first), first instanceof HTLoginActivity);
        final HTLoginActivity login = (HTLoginActivity) first;
        assertEquals("1-21-4-7", login.getIntent().getStringExtra("next_activity_id"));

        typeAndLogin(login, "10001", "000000");
        TradeTestApp.idle(1500);
        assertFalse(logins().hasSelectedAccount());

        typeAndLogin(login, "10001", "123456");
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return logins().hasSelectedAccount();
            }
        }));
        AccountInfo account = logins().getSelectedAccount();
        assertEquals("10001", account.getFundAccount());
        assertNotNull(account.getSessionNo());
        assertEquals("10001", account.getClientId());
        assertEquals(1, account.getAccountInfo2().getTypeId());
    }

    /** Logged out, 买入 on the trade home asks the login, which then opens the buy page. */
    @Test
    public void theTradeHomesBuyAsksLoginThenOpensTheBuyPage() throws Exception {
        assertTrue(TradeTestApp.click(TradeTestApp.main().findViewById(com.wellebex.main.R.id.main_down_layout), "交易"));
        TradeTestApp.idle(200);
        assertTrue(TradeTestApp.click(com.wellebex.winner.business.home.manager.HomeViewManager.getInstance().getCurrentView().getView(), "买入"));
        Activity first = TradeTestApp.next();
        assertTrue(String.valueOf(first), first instanceof HTLoginActivity);
        typeAndLogin((HTLoginActivity) first, "10001", "123456");
        final Activity[] page = new Activity[1];
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() throws Exception {
                page[0] = page[0] != null ? page[0] : TradeTestApp.next();
                return page[0] != null;
            }
        }));
        assertTrue(String.valueOf(page[0]), page[0] instanceof com.wellebex.winner.trade.biz.stock.HsTradeMainActivity);
        assertTrue(TradeTestApp.await(TradeTestApp.shows(page[0], "买入")));
    }

    /** A page of the account type, opened while logged out, asks that type's login, which logs the account in. */
    private static AccountInfo loginFrom(int tradeType, String pageId, String tab, String fund, String password)
            throws Exception {
        android.content.Intent intent = new android.content.Intent();
        intent.putExtra("tradeType", tradeType);
        Activity first = TradeTestApp.open(pageId, intent);
        assertTrue(String.valueOf(first), first instanceof HTLoginActivity);
        HTLoginActivity login = (HTLoginActivity) first;
        String shown = TradeTestApp.texts(login.getWindow().getDecorView());
        assertTrue(shown, shown.contains(tab));
        typeAndLogin(login, fund, password);
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return logins().hasSelectedAccount();
            }
        }));
        AccountInfo account = logins().getSelectedAccount();
        assertEquals(fund, account.getFundAccount());
        assertEquals(tradeType, account.getAccountInfo2().getTypeId());
        return account;
    }

    @Test
    public void aMarginPageAsksTheMarginLoginWhichLogsACreditAccountIn() throws Exception {
        assertTrue(loginFrom(3, "1-21-9-5-9", "融资融券", "10002", "888888").isMarginAccount());
    }

    @Test
    public void anOptionPageAsksTheOptionLoginWhichLogsTheAccountIn() throws Exception {
        loginFrom(4, "1-21-24-1-4", "股票期权", "10001", "123456");
    }

    /**
     * A user-centre user (registered on 我的) sees PBOX登录 on the logged-out trade tab (before that login neither
     * it nor the 融资融券 tab shows it); it opens the login on the
     * PBOX servers of the user's pbox_type, which logs the fund account in as a PBOX account (type 6).
     */
    @Test
    public void theTradeTabsPboxButtonLogsAPboxAccountIn() throws Exception {
        Activity main = TradeTestApp.main();
        assertTrue(TradeTestApp.click(main.findViewById(com.wellebex.main.R.id.main_down_layout), "交易"));
        final View home = com.wellebex.winner.business.home.manager.HomeViewManager.getInstance().getCurrentView().getView();
        TradeTestApp.idle(200);
        // before a user-centre login neither the 普通交易 nor the 融资融券 tab (both pages stand in the pager) shows it
        assertNull(TradeTestApp.texts(home), TradeHomeTest.shown(home, "PBOX登录"));
        com.wellebex.user.UserCentreTest.main = main;
        com.wellebex.user.UserCentreTest.register("abc123");
        // the registration fetches the user's pbox limit over HTTP; the tab reads it when it resumes
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return com.wellebex.winner.business.utils.PboxParamUtils.getUserParamLimit().length() > 0;
            }
        }));
        assertTrue(TradeTestApp.click(main.findViewById(com.wellebex.main.R.id.main_down_layout), "交易"));
        assertTrue(TradeTestApp.texts(home), TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return TradeHomeTest.shown(home, "PBOX登录") != null;
            }
        }));
        TradeTestApp.tap(TradeHomeTest.shown(home, "PBOX登录"));
        Activity first = TradeTestApp.next();
        assertTrue(String.valueOf(first), first instanceof HTLoginActivity);
        final HTLoginActivity login = (HTLoginActivity) first;
        String shown = TradeTestApp.texts(login.getWindow().getDecorView());
        assertTrue(shown, shown.contains("PBOX交易中心"));
        typeAndLogin(login, "10001", "123456");
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return logins().hasSelectedAccount() && login.isFinishing();
            }
        }));
        AccountInfo account = logins().getSelectedAccount();
        assertEquals("10001", account.getFundAccount());
        assertTrue(account.getAccountInfo2().getName(), account.isPboxAccount());
        assertEquals("pbox", account.getParams().get("trade_server"));
        assertNotNull(account.getSessionNo());
    }

    @Test
    public void afterTheTimeoutATradePageOpensOnlyWithTheAccountsPassword() throws Exception {
        TradeTestApp.login("10001", "123456");
        TradeTimeoutManager.getInstance().onTimeout();
        Activity lock = TradeTestApp.open("1-21-4-7", null);
        assertTrue(String.valueOf(lock), lock instanceof LockActivity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // the password boxes' input, which the system keyboard types into
        EditText pwd = (EditText) ((PwdEditText) dialog.findViewById(R.id.pwdEt)).getChildAt(1);

        keyIn(pwd, "000000");
        TradeTestApp.idle(100);
        assertTrue(TradeTestApp.texts(dialog.getWindow().getDecorView()).contains("您输入的密码错误"));
        assertTrue(TradeTimeoutManager.timedOut);
        assertNull(TradeTestApp.next());

        keyIn(pwd, "123456");
        TradeTestApp.idle(100);
        assertFalse(TradeTimeoutManager.timedOut);
        assertTrue(lock.isFinishing());
        Activity page = TradeTestApp.next();
        assertEquals("1-21-4-7", page.getIntent().getStringExtra("activity_id"));
    }

    /**
     * The inactivity timer itself: a touch on a trade page starts it; after trade_timeinterval
     * untouched the next touch on the page leads to the lock (5-1) three seconds later.
     */
    @Test
    public void untouchedForTheIntervalATouchOnATradePageLeadsToTheLock() throws Exception {
        TradeTestApp.login("10001", "123456");
        Activity page = TradeTestApp.open("1-21-4-7", null);
        assertTrue(String.valueOf(page), page instanceof AbstractTradeActivity);
        touch(page);
        long interval = AppConfigManager.getInstance().getDataConfig().getInt("trade_timeinterval");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(interval - 1000));
        assertFalse(TradeTimeoutManager.timedOut);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertTrue(TradeTimeoutManager.timedOut);

        touch(page);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Activity lock = TradeTestApp.next();
        assertTrue(String.valueOf(lock), lock instanceof LockActivity);
    }

    private static void touch(Activity page) {
        long now = SystemClock.uptimeMillis();
        page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
    }

    @Test
    public void theSwitchPageMakesAnotherLoggedInAccountCurrent() throws Exception {
        TradeTestApp.login("10001", "123456");
        TradeTestApp.login("10002", "888888");
        assertEquals("10002", logins().getSelectedAccount().getFundAccount());
        com.wellebex.winner.trade.utils.TradeActivityRouter.open(TradeTestApp.main(), "1-21-10-2");
        Activity page = TradeTestApp.next();
        ListView list = (ListView) page.findViewById(R.id.lv);
        TradeTestApp.idle(100);
        assertTrue(TradeTestApp.rows(list), TradeTestApp.tapRow(list, "10001"));
        TradeTestApp.clickDialog("确定");
        assertEquals("10001", logins().getSelectedAccount().getFundAccount());
        assertTrue(page.isFinishing());
    }

    @Test
    public void accountManagerKeepsTheChosenDefaultTradeKind() throws Exception {
        TradeTestApp.login("10001", "123456");
        com.wellebex.winner.trade.utils.TradeActivityRouter.open(TradeTestApp.main(), "1-21-10");
        Activity page = TradeTestApp.next();
        TextView kind = (TextView) page.findViewById(R.id.def_acount_type);
        assertEquals("普通交易", kind.getText().toString());
        TradeTestApp.tap(page.findViewById(R.id.setting_def_trade));
        TradeTestApp.idle(100);
        android.widget.PopupWindow popup = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        TradeTestApp.tap(popup.getContentView().findViewById(101));
        assertEquals("融资融券", kind.getText().toString());
        // the page opened again shows the saved choice
        com.wellebex.winner.trade.utils.TradeActivityRouter.open(TradeTestApp.main(), "1-21-10");
        Activity again = TradeTestApp.next();
        assertEquals("融资融券", ((TextView) again.findViewById(R.id.def_acount_type)).getText().toString());
    }

    /** The account edit page (1-21-10-1) lists an account logged in on the login page and deletes it once checked. */
    @Test
    public void theEditPageDeletesACheckedAccount() throws Exception {
        HTLoginActivity login = (HTLoginActivity) TradeTestApp.open("1-21-4-7", null);
        typeAndLogin(login, "10001", "123456");
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return logins().hasSelectedAccount();
            }
        }));
        TradeTestApp.idle(300);
        com.wellebex.winner.trade.utils.TradeActivityRouter.open(TradeTestApp.main(), "1-21-10-1");
        Activity edit = TradeTestApp.next();
        for (int i = 0; i < 10 && !(edit instanceof com.wellebex.winner.trade.biz.accountmanager.AccountEidtActivity); i++) {
            edit = TradeTestApp.next();
        }
        ListView list = (ListView) edit.findViewById(R.id.edit_message_list);
        assertTrue(TradeTestApp.rows(list).contains("10001"));
        TradeTestApp.idle(100);
        TradeTestApp.tap(list.getChildAt(0).findViewById(R.id.account_check_box));
        View delete = edit.findViewById(R.id.delete_layout);
        assertEquals("[删除]", TradeTestApp.texts(delete));
        TradeTestApp.tap(delete);
        assertEquals(0, list.getAdapter().getCount());
        assertFalse(logins().hasSelectedAccount());
    }

    /** A tap on the field, then the digits on the system keyboard one by one (its input connection). */
    private static void keyIn(EditText field, String digits) {
        TradeTestApp.tappable(field);
        long now = android.os.SystemClock.uptimeMillis();
        field.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
        field.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, 5, 5, 0));
        android.view.inputmethod.InputConnection ime = field.onCreateInputConnection(new android.view.inputmethod.EditorInfo());
        for (char c : digits.toCharArray()) {
            ime.commitText(String.valueOf(c), 1);
        }
    }
}
