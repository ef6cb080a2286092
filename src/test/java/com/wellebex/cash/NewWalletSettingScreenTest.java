package com.wellebex.cash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;
import com.wellebex.winner.trade.TradeTestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The "new wallet" settings screen (NewWalletSettingActivity, opened by the wallet home's 设置 with
 * the product it gives) from the app's start, account 10001: the kept amount typed in its amount
 * dialog is changed (10480) and shown, and the counter keeps it (10481).
 */
@RunWith(RobolectricTestRunner.class)
public class NewWalletSettingScreenTest {

    @Before
    public void setUp() throws Exception {
        TradeTestApp.start();
        TradeTestApp.login("10001", "123456");
    }

    @Test
    public void theKeptAmountIsChangedOnTheSettings() throws Exception {
        // the wallet home's title bar button 设置 (its tag head_text)
        final Activity settings = NewWalletScreensTest.settings(NewWalletScreensTest.home());
        TradeTestApp.tap(settings.findViewById(R.id.edit_amount_btn));
        Dialog amount = ShadowDialog.getLatestDialog();
        // the dialog just shown is laid out on the looper's next frame
        TradeTestApp.idle(50);
        // the dialog's field takes the system keyboard (no keypad of the page's serves it)
        EditText field = (EditText) amount.findViewById(R.id.et_cash_amount);
        TradeTestApp.type(settings, field, "2500");
        TradeTestApp.tap(amount.findViewById(R.id.btn_cash_amount_change));
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return "2500".equals(((TextView) settings.findViewById(R.id.new_setting_quota_tv)).getText().toString());
            }
        }));
        assertEquals("2500.00", new EntrustRequest(TradeTestApp.call(new EntrustRequest(103, 10481)).getMessageBody())
                .getStringValue("prodcash_balance"));
    }
}
