package com.wellebex.user;

import android.app.Application;
import com.wellebex.winner.business.BizTestStart;
import org.robolectric.annotation.Config;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.wellebex.common.config.AppConfigManager;
import com.wellebex.hs_person.R;
import com.wellebex.main.StandIns;
import com.wellebex.main.StartApp;
import com.wellebex.main.activity.HsMainActivity;
import com.wellebex.stub.http.UserCentreHandlers;
import com.wellebex.winner.trade.TradeTestApp;
import com.wellebex.user.activity.ModifyPasswordAcitivity;
import com.wellebex.user.activity.SettingPasswordActivity;
import com.wellebex.user.activity.UserForgetActivity;
import com.wellebex.user.activity.UserRegisterActivity;
import com.wellebex.user.activity.login.PasswordLoginView;
import com.wellebex.user.activity.login.UserLoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The user centre against the HTTP stand-in, its screens opened from the app's start (the 我的 tab),
 * through their fields (found by their hints) and
 * buttons (by their words): a user registers by SMS code and sets a password, logs in by password,
 * changes the password; a login with the old password is then refused and one with the new
 * password succeeds; a forgotten password is reset by SMS code.
 */
@RunWith(RobolectricTestRunner.class)
public class UserCentreTest {
    public static final String PHONE = "13912345678";

    @Before
    public void setUp() throws Exception {
        BizTestStart.start();
        UserCentreHandlers.reset();
    }

    @Test
    public void registerChangePasswordThenOldPasswordIsRefused() throws Exception {
        start();
        register("abc123");
        assertTrue(UserCentreHandlers.isRegistered(PHONE));
        String clientId = AppConfigManager.getInstance().getDataConfig().getValue("client_id");
        assertNotNull(clientId);

        // 我的 -> 我的信息 -> 修改密码: the password changed
        Activity info = userInfo();
        tapText(info.getWindow().getDecorView(), "修改密码");
        ModifyPasswordAcitivity modify = (ModifyPasswordAcitivity) TradeTestApp.build(waitForStart(info));
        View form = modify.getWindow().getDecorView();
        settle(200);
        fillIn(form, "请输入原密码", "abc123", "请输入6-16位新密码", "xyz789", "请再次输入新密码", "xyz789");
        tapText(form, "完成");
        waitForFinish(modify);

        // logged out, the old password no longer logs in by password, the new one does
        logout(info);
        assertFalse(login("abc123"));
        assertTrue(login("xyz789"));
        assertEquals(clientId, AppConfigManager.getInstance().getDataConfig().getValue("client_id"));
    }

    @Test
    public void wrongSmsCodeRegistersNobody() throws Exception {
        start();
        UserLoginActivity loginPage = loginScreen();
        tapText(loginPage.getWindow().getDecorView(), "新用户注册");
        UserRegisterActivity register = (UserRegisterActivity) TradeTestApp.build(waitForStart(loginPage));
        View form = register.getWindow().getDecorView();
        settle(200);
        typeInto(form, "请输入手机号", PHONE);
        typeInto(form, "请输入验证码", "000000");
        check(form, "我已阅读并同意");
        tapText(form, "下一步");
        settle(1500);
        assertFalse(UserCentreHandlers.isRegistered(PHONE));
        assertEquals(null, shadowOf(register).getNextStartedActivity());
    }

    /**
     * 忘记密码 on the login screen's password page: the SMS code of the number and a new password
     * reset it; the new password logs in, the old one no longer does.
     */
    @Test
    public void forgottenPasswordIsResetWithTheSmsCode() throws Exception {
        start();
        register("abc123");
        logout(userInfo());
        UserLoginActivity loginPage = loginScreen();
        View screen = loginPage.getWindow().getDecorView();
        tapText(screen, "密码登录");
        tapText(find(screen, PasswordLoginView.class), "忘记密码");
        UserForgetActivity forget = (UserForgetActivity) TradeTestApp.build(waitForStart(loginPage));
        View form = forget.getWindow().getDecorView();
        settle(200);
        assertEquals(PHONE, field(form, "请输入手机号").getText().toString());
        tapText(form, "获取验证码");
        fillIn(form, "请输入验证码", UserCentreHandlers.smsCode(PHONE), "请输入6-16位新密码", "new456", "请再次输入新密码", "new456");
        tapText(form, "完成");
        waitForFinish(forget);
        assertFalse(login("abc123"));
        assertTrue(login("new456"));
    }

    /** The quote refresh-time setting: the chosen interval is kept in milliseconds and shown chosen when the screen opens again. */
    @Test
    public void quoteRefreshSettingKeepsTheChosenInterval() throws Exception {
        Activity settings = StartApp.settings((HsMainActivity) start());
        settle(100);
        tapText(settings.getWindow().getDecorView(), "行情刷新频率");
        Activity screen = TradeTestApp.build(waitForStart(settings));
        settle(100);
        tapText(screen.getWindow().getDecorView(), "10秒");
        assertEquals(10000, AppConfigManager.getInstance().getParamConfig().getInt("refresh_time"));

        screen.finish();
        tapText(settings.getWindow().getDecorView(), "行情刷新频率");
        screen = TradeTestApp.build(waitForStart(settings));
        assertNotNull(((TextView) screen.findViewById(R.id.ten_second)).getCompoundDrawables()[2]);
        assertEquals(null, ((TextView) screen.findViewById(R.id.five_second)).getCompoundDrawables()[2]);
    }

    public static String dialogTexts(android.app.Dialog dialog) {
        StringBuilder out = new StringBuilder();
        collect(dialog.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view instanceof TextView) {
            out.append('[').append(((TextView) view).getText()).append(']');
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** The main screen of the app's start that the helpers below go from (UserPagesTest.myTab keeps it). */
    public static Activity main;

    /** The app from its start, on the 我的 tab. */
    static Activity start() throws Exception {
        return UserPagesTest.myTab().main;
    }

    /** The 我的 tab shown anew (its header reads the login state as it shows). */
    static View my() throws Exception {
        android.widget.RadioGroup tabs = main.findViewById(com.wellebex.main.R.id.main_down_layout);
        TradeTestApp.tap(tabs.getChildAt(0));
        TradeTestApp.tap(tabs.getChildAt(3));
        settle(200);
        return main.getWindow().getDecorView();
    }

    /** 我的 -> 登录/注册 (logged out): the login screen. */
    static UserLoginActivity loginScreen() throws Exception {
        tapText(my(), "登录/注册");
        UserLoginActivity page = (UserLoginActivity) TradeTestApp.build(waitForStart(main));
        settle(200);
        return page;
    }

    /** 我的 -> the logged-in user's number: 我的信息. */
    static Activity userInfo() throws Exception {
        my();
        assertTrue(TradeTestApp.await(TradeTestApp.shows(main, "[139****5678]")));
        tapText(main.getWindow().getDecorView(), "139****5678");
        Activity info = TradeTestApp.build(waitForStart(main));
        settle(200);
        return info;
    }

    /** 我的信息's 退出登录 (which closes the app's screens), then the app started again. */
    static void logout(Activity info) throws Exception {
        tapText(info.getWindow().getDecorView(), "退出登录");
        assertTrue(info.isFinishing());
        start();
    }

    /**
     * Registers PHONE through the screens: 我的's 登录/注册, the login screen's 新用户注册, the
     * number, its SMS code, the agreement, 下一步, then the password set twice.
     */
    public static void register(String password) throws Exception {
        UserLoginActivity loginPage = loginScreen();
        tapText(loginPage.getWindow().getDecorView(), "新用户注册");
        UserRegisterActivity register = (UserRegisterActivity) TradeTestApp.build(waitForStart(loginPage));
        View form = register.getWindow().getDecorView();
        settle(200);
        typeInto(form, "请输入手机号", PHONE);
        tapText(form, "获取验证码");
        typeInto(form, "请输入验证码", UserCentreHandlers.smsCode(PHONE));
        check(form, "我已阅读并同意");
        tapText(form, "下一步");
        Intent next = waitForStart(register);
        assertEquals(SettingPasswordActivity.class.getName(), next.getComponent().getClassName());
        SettingPasswordActivity setPassword = (SettingPasswordActivity) TradeTestApp.build(next);
        form = setPassword.getWindow().getDecorView();
        settle(200);
        fillIn(form, "请设置6-16位登录密码", password, "请再次输入密码", password);
        tapText(form, "完成");
        waitForFinish(setPassword);
    }

    /** Logs in on the password page of the login screen (from 我的); true when the screen closed on success. */
    static boolean login(String password) throws Exception {
        UserLoginActivity activity = loginScreen();
        tapText(activity.getWindow().getDecorView(), "密码登录");
        PasswordLoginView view = find(activity.getWindow().getDecorView(), PasswordLoginView.class);
        assertNotNull(view);
        typeInto(view, "请输入手机号", PHONE);
        typeInto(view, "请输入登录密码", password);
        tapText(view, "登录");
        long end = System.currentTimeMillis() + 5000;
        while (!activity.isFinishing() && System.currentTimeMillis() < end) {
            settle(50);
        }
        settle(300);
        return activity.isFinishing();
    }

    /** The field under root that a user sees reading the hint (null when there is none). */
    public static EditText field(View root, String hint) {
        return (EditText) seen(root, v -> v instanceof EditText && hint.contentEquals(String.valueOf(((EditText) v).getHint())));
    }

    /** Types into the field that reads the hint, on the system keyboard (HkTestApp.type). */
    public static void typeInto(View root, String hint, String text) throws Exception {
        EditText field = field(root, hint);
        assertNotNull("no field a user can see reads " + hint + ":" + TradeTestApp.texts(root), field);
        com.wellebex.hk.HkTestApp.type(field, text);
    }

    /** Types each text into the field that reads the hint before it. */
    static void fillIn(View root, String... hintsAndTexts) throws Exception {
        for (int i = 0; i + 1 < hintsAndTexts.length; i += 2) {
            typeInto(root, hintsAndTexts[i], hintsAndTexts[i + 1]);
        }
    }

    /** Ticks the check box a user sees reading the text. */
    static void check(View root, String text) {
        android.widget.CheckBox box = find(root, android.widget.CheckBox.class);
        assertEquals(text, box.getText().toString());
        TradeTestApp.tap(box);
        assertTrue(box.isChecked());
    }

    /**
     * Taps the text a user sees under root as a finger does: the touch goes to the text, or to the
     * row holding it when the text itself takes no taps.
     */
    public static void tapText(View root, String text) {
        View target = seen(root, v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()));
        assertNotNull("no " + text + " a user can see in " + TradeTestApp.texts(root), target);
        while (!target.isClickable() && target.getParent() instanceof View) {
            target = (View) target.getParent();
        }
        TradeTestApp.tap(target);
    }

    /** The first view under root that matches and that a user sees: shown, of some size. */
    private static View seen(View view, java.util.function.Predicate<View> match) {
        if (match.test(view) && view.isShown() && view.getWidth() > 0 && view.getHeight() > 0) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = seen(((ViewGroup) view).getChildAt(i), match);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public static void type(View parent, int id, String text) throws Exception {
        com.wellebex.hk.HkTestApp.type(parent.findViewById(id), text);
    }

    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Runs the main looper for a while, letting HTTP answers arrive. */
    public static void settle(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        } while (System.currentTimeMillis() < end);
    }

    public static Intent waitForStart(Activity activity) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            settle(50);
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
        }
        throw new AssertionError(activity.getClass().getSimpleName() + " started nothing");
    }

    static void waitForFinish(Activity activity) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (!activity.isFinishing() && System.currentTimeMillis() < end) {
            settle(50);
        }
        assertTrue(activity.getClass().getSimpleName() + " did not finish", activity.isFinishing());
    }
}
