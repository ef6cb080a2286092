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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.wellebex.common.config.AppConfigManager;
import com.wellebex.hs_person.R;
import com.wellebex.main.StandIns;
import com.wellebex.stub.http.UserCentreHandlers;
import com.wellebex.user.activity.ModifyPasswordAcitivity;
import com.wellebex.user.activity.QuoteUpdateTimeSettingActivity;
import com.wellebex.user.activity.SettingSystemActivity;
import com.wellebex.user.activity.SettingPasswordActivity;
import com.wellebex.user.activity.UserRegisterActivity;
import com.wellebex.user.activity.login.PasswordLoginView;
import com.wellebex.user.activity.login.UserLoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The user centre against the HTTP stand-in: a user registers by SMS code and sets a password,
 * logs in by password, changes the password; a login with the old password is then refused and
 * one with the new password succeeds.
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
    public void registerLoginChangePasswordThenOldPasswordIsRefused() throws Exception {
        // registration: phone, SMS code, agreement, next
        UserRegisterActivity register = Robolectric.buildActivity(UserRegisterActivity.class).setup().get();
        type(register, R.id.ET_phone_num, PHONE);
        type(register, R.id.ET_verify_num, UserCentreHandlers.smsCode(PHONE));
        ((CheckBox) register.findViewById(R.id.CB_protocol)).setChecked(true);
        register.findViewById(R.id.BT_next).performClick();
        Intent next = waitForStart(register);
        assertEquals(SettingPasswordActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(UserCentreHandlers.isRegistered(PHONE));
        String clientId = AppConfigManager.getInstance().getDataConfig().getValue("client_id");
        assertNotNull(clientId);

        // the new user sets a password
        SettingPasswordActivity setPassword = Robolectric.buildActivity(SettingPasswordActivity.class, next).setup().get();
        type(setPassword, R.id.ET_password, "abc123");
        type(setPassword, R.id.ET_again_password, "abc123");
        setPassword.findViewById(R.id.BT_finish).performClick();
        waitForFinish(setPassword);

        // login by password
        assertTrue(login("abc123"));

        // change the password
        ModifyPasswordAcitivity modify = Robolectric.buildActivity(ModifyPasswordAcitivity.class).setup().get();
        type(modify, R.id.ET_old_password, "abc123");
        type(modify, R.id.ET_password, "xyz789");
        type(modify, R.id.ET_again_password, "xyz789");
        modify.findViewById(R.id.BT_finish).performClick();
        waitForFinish(modify);

        // the old password no longer logs in, the new one does
        assertFalse(login("abc123"));
        assertTrue(login("xyz789"));
        assertEquals(clientId, AppConfigManager.getInstance().getDataConfig().getValue("client_id"));
    }

    @Test
    public void wrongSmsCodeRegistersNobody() throws Exception {
        UserRegisterActivity register = Robolectric.buildActivity(UserRegisterActivity.class).setup().get();
        type(register, R.id.ET_phone_num, PHONE);
        type(register, R.id.ET_verify_num, "000000");
        ((CheckBox) register.findViewById(R.id.CB_protocol)).setChecked(true);
        register.findViewById(R.id.BT_next).performClick();
        settle(1500);
        assertFalse(UserCentreHandlers.isRegistered(PHONE));
        assertEquals(null, shadowOf(register).getNextStartedActivity());
    }

    /** The quote refresh-time setting: the chosen interval is kept in milliseconds and shown chosen when the screen opens again. */
    @Test
    public void quoteRefreshSettingKeepsTheChosenInterval() throws Exception {
        SettingSystemActivity settings = Robolectric.buildActivity(SettingSystemActivity.class).setup().get();
        settings.findViewById(R.id.SIV_quote_update).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        QuoteUpdateTimeSettingActivity screen = Robolectric.buildActivity(QuoteUpdateTimeSettingActivity.class, next).setup().get();
        screen.findViewById(R.id.ten_second).performClick();
        assertEquals(10000, AppConfigManager.getInstance().getParamConfig().getInt("refresh_time"));

        screen = Robolectric.buildActivity(QuoteUpdateTimeSettingActivity.class, next).setup().get();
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

    /** Logs in on the password page of the login screen; true when the screen closed on success. */
    static boolean login(String password) throws Exception {
        UserLoginActivity activity = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        settle(200);
        PasswordLoginView view = find(activity.getWindow().getDecorView(), PasswordLoginView.class);
        assertNotNull(view);
        type(view, R.id.ET_phone_num, PHONE);
        type(view, R.id.ET_password, password);
        view.findViewById(R.id.BT_login).performClick();
        long end = System.currentTimeMillis() + 5000;
        while (!activity.isFinishing() && System.currentTimeMillis() < end) {
            settle(50);
        }
        settle(300);
        return activity.isFinishing();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static void type(View parent, int id, String text) {
        ((EditText) parent.findViewById(id)).setText(text);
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
