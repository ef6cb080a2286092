package com.wellebex.winner.trade;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.quote.SecurityTypeConfig;
import com.wellebex.armo.sdk.common.busi.trade2.FundBalanceQuery;
import com.wellebex.armo.sdk.common.busi.trade2.LoginInfoRequest;
import com.wellebex.armo.sdk.common.config.DtkConfig;
import com.wellebex.armo.sdk.common.config.NetworkAddress;
import com.wellebex.armo.sdk.common.connection.NetworkManagers;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.armo.sdk.interfaces.net.NetworkManager;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.model.AccountInfo;
import com.wellebex.common.network.MacsNetManager;
import com.wellebex.main.StartApp;
import com.wellebex.stub.macs.MacsServer;
import com.wellebex.winner.trade.utils.TradeActivityRouter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Test helper for the trade screens under the real app (WinnerApplication): the stand-ins, the
 * app's trade link put on a TCP connection to the MACS stand-in (the SSL trade link needs the
 * licence keystore, which is not shipped), a trade login through the login page (1-21-1),
 * pages opened by id through TradeActivityRouter, and the main looper run until replies arrive.
 */
public final class TradeTestApp {

    private TradeTestApp() {
    }

    private static Activity main;

    /** The main screen the app's start reached. */
    public static Activity main() {
        return main;
    }

    /** The app's start (splash to the main screen), then the trade link on the stand-in. */
    public static Activity start() throws Exception {
        main = StartApp.run().main;
        DtkConfig.getInstance().setContext(RuntimeEnvironment.getApplication());
        NetworkManager manager = NetworkManagers.createManager();
        List<NetworkAddress> sites = new ArrayList<NetworkAddress>();
        sites.add(new NetworkAddress(MacsServer.siteAddress()));
        manager.setNetworkAddrList(sites);
        manager.setNetworkType(1);
        manager.establishConnection();
        set("tradeManager", manager);
        set("tradeConnected", Boolean.TRUE);
        AppConfigManager.getInstance().getTradeLoginConfig().clearAccounts();
        // The security-type table (5006) that the entrust pages read through
        // SecurityTypeConfig.getInstance(): nothing in the app's start asks it yet.
        if (SecurityTypeConfig.getInstance() == null) {
            final INetworkEvent[] reply = new INetworkEvent[1];
            MacsNetManager.sendPacket(new SecurityTypeConfig(), new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    reply[0] = (INetworkEvent) msg.obj;
                }
            });
            for (long end = System.currentTimeMillis() + 15000; reply[0] == null && System.currentTimeMillis() < end; ) {
                idle(10);
            }
            new SecurityTypeConfig(reply[0].getMessageBody());
        }
        return main;
    }

    private static void set(String name, Object value) throws Exception {
        Field f = MacsNetManager.class.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /**
     * Logs the fund account in as a user does: the login page (1-21-1) opened as the trade tab's
     * login button opens it, the account and the password typed with the page's own keypad, 登录
     * tapped; returns once the app has stored and selected the account with its holder accounts.
     */
    public static AccountInfo login(final String fundAccount, String password) throws Exception {
        Intent intent = new Intent();
        intent.putExtra("tradeType", 1);
        return login(intent, null, fundAccount, password);
    }

    /**
     * Logs the fund account in on the login page's tab of a trade kind (融资融券, 股票期权): the page,
     * opened with no kind, shows the kinds the app offers as its title's tabs; the kind's tab tapped,
     * the account logs in as login(fundAccount, password) does.
     */
    public static AccountInfo login(String kind, String fundAccount, String password) throws Exception {
        return login(new Intent(), kind, fundAccount, password);
    }

    private static AccountInfo login(Intent intent, final String kind, final String fundAccount, String password) throws Exception {
        intent.putExtra("is_only_login", true);
        return login(open("1-21-1", intent), kind, fundAccount, password);
    }

    /**
     * Logs the fund account in on a login page the app opened itself (a page that asks for its kind's own
     * login, e.g. 股票期权, shows that kind alone: kind null), as login(kind, fundAccount, password) does.
     */
    public static AccountInfo login(final Activity page, final String kind, final String fundAccount, String password) throws Exception {
        if (kind != null) {
            ViewGroup tabs = page.findViewById(R.id.top_bar);
            View tab = null;
            for (int i = 0; i < tabs.getChildCount(); i++) {
                tab = kind.contentEquals(((TextView) tabs.getChildAt(i)).getText()) ? tabs.getChildAt(i) : tab;
            }
            if (tab == null) {
                throw new AssertionError("the login page offers no tab " + kind + ": " + texts(tabs));
            }
            tap(tab);
        }
        type(page, (EditText) page.findViewById(R.id.accountedit), fundAccount);
        type(page, (EditText) page.findViewById(R.id.password), password);
        tap(page.findViewById(R.id.login_btn));
        final AccountInfo[] account = new AccountInfo[1];
        boolean stored = await(new Condition() {
            public boolean met() {
                AccountInfo a = AppConfigManager.getInstance().getTradeLoginConfig().getSelectedAccount();
                account[0] = a;
                // the kind's account with its holder accounts; an ordinary one with its client data, a
                // credit one with its password check (the replies the login asked for)
                return a != null && fundAccount.equals(a.getFundAccount()) && (kind == null || kind.equals(a.getAccountInfo2().getName()))
                        && (a.isOptionAccount() || a.getStockAccounts() != null)
                        && (a.isStockAccount() ? a.getClientData() != null : !a.isMarginAccount() || a.getCacheValue("password_verify") != null)
                        && page.isFinishing();
            }
        });
        if (!stored) {
            throw new AssertionError("the login of " + fundAccount + " did not finish: " + showingDialogTexts()
                    + " toast " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        }
        return account[0];
    }

    /**
     * Types the text into a field of the page as a user does: a tap on the field shows the page's
     * keypad (MySoftKeyBoard), whose keys type into the focused field (a field showing other text is
     * cleared first with the delete key held). A field that shows no keypad of the page's takes the
     * text from the system keyboard (its input connection), as a device's keyboard types it.
     */
    public static void type(final Activity page, EditText field, String text) throws Exception {
        android.widget.PopupWindow keypad = servingKeypad(page, field);
        if (keypad == null) {
            if (!field.getShowSoftInputOnFocus() || field.getInputType() == android.text.InputType.TYPE_NULL) {
                throw new AssertionError("no keypad shows on a tap on " + field);
            }
            android.view.inputmethod.InputConnection ime = field.onCreateInputConnection(new android.view.inputmethod.EditorInfo());
            ime.setSelection(0, field.getText().length());
            ime.commitText(text, 1);
        } else if (!text.contentEquals(field.getText())) {
            keys(keypad, text, field.getText().length() > 0);
        }
        if (!text.contentEquals(field.getText())) {
            throw new AssertionError("the keypad typed " + field.getText() + " for " + text);
        }
    }

    /**
     * Taps the first entry of a code field's suggestion list once it shows two or more (a page opens the list as
     * the next frame is drawn), and returns the entry's text.
     */
    public static String pickFirstSuggestion(final android.widget.AutoCompleteTextView code) throws Exception {
        if (!await(new Condition() {
            public boolean met() {
                code.getViewTreeObserver().dispatchOnPreDraw();
                return code.isPopupShowing() && code.getAdapter() != null && code.getAdapter().getCount() > 1;
            }
        })) {
            throw new AssertionError("no suggestion list shows under " + code.getText());
        }
        java.lang.reflect.Field popup = android.widget.AutoCompleteTextView.class.getDeclaredField("mPopup");
        popup.setAccessible(true);
        String first = String.valueOf(code.getAdapter().getItem(0));
        tapRow(((android.widget.ListPopupWindow) popup.get(code)).getListView(), first);
        idle(100);
        return first;
    }

    /** Types the text key by key on the field's keypad at a user's pace: a page that looks up each part (217) has its answer before the next key. */
    public static void typeKeyByKey(Activity page, EditText field, String text) throws Exception {
        android.widget.PopupWindow keypad = keypad(page, field);
        for (char key : text.toCharArray()) {
            keys(keypad, String.valueOf(key), false);
            idle(150);
        }
    }

    /**
     * Types a code with letters on the page's keypad as a user does: the field emptied (a long press on 删除), its
     * letter panel (ABC) in capitals (大小写), the code's keys, then 123 to turn the keypad back to its digits.
     */
    public static void typeCode(Activity page, EditText field, String code) throws Exception {
        android.view.View keys = keypad(page, field).getContentView();
        keys.findViewById(com.wellebex.winner.business.R.id.num_del).performLongClick();
        tap(keys.findViewById(com.wellebex.winner.business.R.id.num_abc));
        idle(50);
        if (!keys.findViewById(com.wellebex.winner.business.R.id.eng_changecase).isSelected()) {
            tap(keys.findViewById(com.wellebex.winner.business.R.id.eng_changecase));
        }
        for (char c : code.toCharArray()) {
            org.junit.Assert.assertTrue(code, click(keys, String.valueOf(c)));
        }
        tap(keys.findViewById(com.wellebex.winner.business.R.id.eng_123));
        org.junit.Assert.assertEquals(code, field.getText().toString());
    }

    /**
     * Puts a finger down on the field and lifts it, as the page's keypad (MySoftKeyBoard) takes a
     * tap on the fields it serves; returns the popup shown last (the keypad, when the field has one).
     */
    private static android.widget.PopupWindow touch(final Activity page, EditText field) throws Exception {
        // the host's activity reports no focused view by itself (Robolectric keeps it apart): it
        // follows the window's focus here, as Activity.getCurrentFocus does on a device
        page.getWindow().getDecorView().getViewTreeObserver().addOnGlobalFocusChangeListener(
                new android.view.ViewTreeObserver.OnGlobalFocusChangeListener() {
                    public void onGlobalFocusChanged(View oldFocus, View newFocus) {
                        shadowOf(page).setCurrentFocus(newFocus);
                    }
                });
        shadowOf(page).setCurrentFocus(page.getWindow().getDecorView().findFocus());
        tappable(field);
        long now = android.os.SystemClock.uptimeMillis();
        field.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
        field.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, 5, 5, 0));
        idle(20);
        return latestPopup();
    }

    private static final int[] DIGIT_KEYS = {com.wellebex.winner.business.R.id.num_0, com.wellebex.winner.business.R.id.num_1,
            com.wellebex.winner.business.R.id.num_2, com.wellebex.winner.business.R.id.num_3, com.wellebex.winner.business.R.id.num_4,
            com.wellebex.winner.business.R.id.num_5, com.wellebex.winner.business.R.id.num_6, com.wellebex.winner.business.R.id.num_7,
            com.wellebex.winner.business.R.id.num_8, com.wellebex.winner.business.R.id.num_9};

    /** A money field of the account's funds (405), e.g. current_balance or enable_balance. */
    public static double balance(String field) throws Exception {
        FundBalanceQuery reply = new FundBalanceQuery(call(new FundBalanceQuery()).getMessageBody());
        return Double.parseDouble(reply.getStringValue(field));
    }

    /** One packet over the app's trade link (MacsNetManager.sendBizPacket), waiting for its reply. */
    public static INetworkEvent call(DatasetBizPacket packet) throws Exception {
        if (!(packet instanceof LoginInfoRequest)) {
            com.wellebex.common.network.MacsRequests.fillCommonFields(packet);
        }
        final INetworkEvent[] reply = new INetworkEvent[1];
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                reply[0] = (INetworkEvent) msg.obj;
            }
        };
        MacsNetManager.sendBizPacket(packet, handler, false);
        long end = System.currentTimeMillis() + 15000;
        while (reply[0] == null && System.currentTimeMillis() < end) {
            idle(10);
        }
        return reply[0];
    }

    /** The value of a column in the row whose key column holds the key, or null. */
    public static String find(DatasetBizPacket list, String keyColumn, String key, String column) {
        list.rewind();
        while (list.moveToNext()) {
            if (key.equals(list.getStringValue(keyColumn))) {
                return list.getStringValue(column);
            }
        }
        return null;
    }

    /** Opens a page id from the main screen as the app does and builds the activity it starts. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(String activityId, Intent extras) throws Exception {
        TradeActivityRouter.openTradeActivity(main, activityId, extras);
        return (T) next();
    }

    /** Builds the activity started last (null when none was). */
    public static Activity next() throws Exception {
        idle(50);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (started == null) {
            started = shadowOf(main).getNextStartedActivity();
        }
        return started == null ? null : build(started);
    }

    /** Builds (creates, resumes, shows) the activity an intent the app started names. */
    public static Activity build(Intent started) throws Exception {
        Class<? extends Activity> cls = Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, started).setup().visible().get();
    }

    /**
     * Goes on past the suitability check before an order as the user does: on its notice (the product's risk
     * above the client's level) presses 继续交易; with sign, waits out the match screen's countdown and signs it.
     * Returns the texts of the notice and the match screen that were shown.
     */
    public static String passSuitability(boolean sign) throws Exception {
        final Activity[] match = new Activity[1];
        final boolean[] notice = {true};
        Condition seen = new Condition() {
            public boolean met() throws Exception {
                Activity a = next();
                if (a instanceof com.wellebex.winner.trade.biz.adequacy.AppropriatenessMatchActivity) {
                    match[0] = a;
                }
                return match[0] != null || notice[0] && showingDialogTexts().contains("继续交易");
            }
        };
        if (!await(seen)) {
            throw new AssertionError("no suitability notice nor match screen: " + dialogTexts());
        }
        String shown = showingDialogTexts();
        if (match[0] == null) {
            clickDialog("继续交易");
            notice[0] = false;
            if (sign && !await(seen)) {
                throw new AssertionError("no suitability match screen");
            }
        }
        if (match[0] != null) {
            shown += texts(match[0].getWindow().getDecorView());
            final View button = match[0].findViewById(R.id.sign_btn);
            for (int i = 0; i < 30 && !button.isEnabled(); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            }
            tap(button);
        }
        return shown;
    }

    /** Runs the main looper for about ms milliseconds (replies arrive from the network threads). */
    public static void idle(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        } while (System.currentTimeMillis() < end);
    }

    /** Taps the view as a user can: refused when it is not shown, has no size on the screen or is disabled. */
    public static boolean tap(View view) {
        tappable(view);
        if (!view.isEnabled()) {
            throw new AssertionError("a user cannot press the disabled " + view);
        }
        return view.performClick();
    }

    /** Refuses a view a user cannot reach: not shown, or of no size on the screen. */
    public static void tappable(View view) {
        if (!view.isShown() || view.getWidth() == 0 || view.getHeight() == 0) {
            throw new AssertionError("a user cannot tap " + view + " (" + view.getWidth() + "x" + view.getHeight()
                    + (view.isShown() ? "" : ", not shown") + ")");
        }
    }

    /** A tap on a field the page's keypad serves: the field takes the focus and the keypad shows; returns the keypad. */
    public static android.widget.PopupWindow keypad(Activity page, android.widget.EditText field) throws Exception {
        android.widget.PopupWindow keypad = servingKeypad(page, field);
        if (keypad == null) {
            throw new AssertionError("no keypad shows on a tap on " + field);
        }
        return keypad;
    }

    /**
     * A tap on the field; the page's keypad that serves it: the one the tap showed, or the one already up
     * (the popup shown last may be a key's preview); null when no keypad of the page's is up (a page left
     * before may still hold its popup).
     */
    private static android.widget.PopupWindow servingKeypad(Activity page, EditText field) throws Exception {
        android.widget.PopupWindow keypad = touch(page, field);
        keypad = keypad != null && keypad.isShowing() && keypad.getContentView() != null
                && keypad.getContentView().findViewById(com.wellebex.winner.business.R.id.num_del) != null ? keypad : shownKeypad;
        if (keypad == null || !keypad.isShowing()) {
            return null;
        }
        android.content.Context of = keypad.getContentView().getContext();
        while (of instanceof android.content.ContextWrapper && !(of instanceof Activity)) {
            of = ((android.content.ContextWrapper) of).getBaseContext();
        }
        if (of != page) {
            return null;
        }
        shownKeypad = keypad;
        return keypad;
    }

    private static android.widget.PopupWindow shownKeypad;

    /** Taps the keypad's number keys for the text (digits and '.'), clearing the focused field first with 删除 held. */
    public static void keys(android.widget.PopupWindow keypad, String text, boolean clear) {
        View content = keypad.getContentView();
        if (clear) {
            content.findViewById(com.wellebex.winner.business.R.id.num_del).performLongClick();
        }
        for (char c : text.toCharArray()) {
            View key = content.findViewById(c == '.' ? com.wellebex.winner.business.R.id.num_point : DIGIT_KEYS[c - '0']);
            tap(key);
        }
    }

    /** Taps the first view under root that shows the text and has a size on the screen and is enabled, as a finger can press it; false when there is none. */
    public static boolean click(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.isShown()
                && root.getWidth() > 0 && root.getHeight() > 0 && root.isEnabled()) {
            return root.performClick();
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                if (click(g.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The shown row of a list (one of its children, so of some size) whose texts hold the text, once
     * there is one; a row below the list's end is scrolled to, as a user scrolls down to it.
     */
    public static View shownRow(final android.widget.AbsListView list, final String text) throws Exception {
        final View[] row = new View[1];
        boolean found = await(new Condition() {
            public boolean met() {
                for (int i = 0; i < list.getChildCount(); i++) {
                    row[0] = texts(list.getChildAt(i)).contains(text) ? list.getChildAt(i) : row[0];
                }
                for (int i = 0; row[0] == null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                    if (texts(list.getAdapter().getView(i, null, list)).contains(text)) {
                        list.setSelection(i);
                        break;
                    }
                }
                return row[0] != null;
            }
        });
        if (!found) {
            throw new AssertionError("no shown row holds " + text);
        }
        return row[0];
    }

    /**
     * Taps the shown row of a list that holds the text as a user can (shown, of some size; scrolled
     * to as shownRow does): the list's item click on it, whose answer it returns.
     */
    public static boolean tapRow(android.widget.AbsListView list, String text) throws Exception {
        View row = shownRow(list, text);
        tappable(row);
        int at = list.getPositionForView(row);
        return list.performItemClick(row, at, list.getItemIdAtPosition(at));
    }

    /** Taps the shown row of a list at the position (its adapter's row), as a user taps it. */
    public static void tapItem(android.widget.ListView list, int position) {
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        if (row == null) {
            throw new AssertionError("row " + position + " of " + list + " is not shown");
        }
        tappable(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    /** The texts shown under root, joined. */
    public static String texts(View root) {
        StringBuilder out = new StringBuilder();
        collect(root, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append('[').append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The popup window shown last (Robolectric records it when a PopupWindow shows). */
    public static android.widget.PopupWindow latestPopup() throws Exception {
        Field f = org.robolectric.shadows.ShadowApplication.class.getDeclaredField("latestPopupWindow");
        f.setAccessible(true);
        return (android.widget.PopupWindow) f.get(shadowOf(RuntimeEnvironment.getApplication()));
    }

    /** The texts of one row the list's adapter makes. */
    public static String rows(android.widget.ListView list, int row) {
        StringBuilder out = new StringBuilder();
        collect(list.getAdapter().getView(row, null, list), out);
        return out.toString();
    }

    /** The texts of every row a list's adapter makes, joined. */
    public static String rows(android.widget.ListView list) {
        StringBuilder out = new StringBuilder();
        android.widget.ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            collect(adapter.getView(i, null, list), out);
        }
        return out.toString();
    }

    /** The texts of the dialog shown last ("" when none). */
    public static String dialogTexts() {
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        return d == null ? "" : texts(d.getWindow().getDecorView());
    }

    /** Clicks the button with the text of the newest showing dialog that has one. */
    public static void clickDialog(String text) {
        // a dialog just shown is drawn on the looper's next frame: a user taps it once it shows
        for (long end = System.currentTimeMillis() + 2000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            List<android.app.Dialog> shown = ShadowDialog.getShownDialogs();
            for (int i = shown.size() - 1; i >= 0; i--) {
                android.app.Dialog d = shown.get(i);
                if (d.isShowing() && click(d.getWindow().getDecorView(), text)) {
                    return;
                }
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                break;
            }
        }
        throw new AssertionError("no dialog button " + text + " a user can tap in " + dialogTexts());
    }

    /** The texts of every dialog still showing, joined. */
    public static String showingDialogTexts() {
        StringBuilder out = new StringBuilder();
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) {
                out.append(texts(d.getWindow().getDecorView()));
            }
        }
        return out.toString();
    }

    public interface Condition {
        boolean met() throws Exception;
    }

    /** Holds once the page's texts contain the text. */
    public static Condition shows(final android.app.Activity page, final String text) {
        return new Condition() {
            public boolean met() {
                return texts(page.getWindow().getDecorView()).contains(text);
            }
        };
    }

    /** Runs the main looper until the condition holds (at most 15 s). */
    public static boolean await(Condition c) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (c.met()) {
                return true;
            }
            Thread.sleep(10);
        }
        return false;
    }
}
