package com.wellebex.cash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;
import com.wellebex.cash.xinqianbao.NewWalletProfitActivity;
import com.wellebex.cash.xinqianbao.NewWalletSettingActivity;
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
        // the wallet home's header button 设置 (its tag head_text)
        ((NewWalletProfitActivity) NewWalletScreensTest.home()).onHeaderClick("head_text");
        final Activity settings = TradeTestApp.next();
        assertEquals(NewWalletSettingActivity.class, settings.getClass());
        settings.findViewById(R.id.edit_amount_btn).performClick();
        Dialog amount = ShadowDialog.getLatestDialog();
        ((EditText) amount.findViewById(R.id.et_cash_amount)).setText("2500");
        amount.findViewById(R.id.btn_cash_amount_change).performClick();
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return "2500".equals(((TextView) settings.findViewById(R.id.new_setting_quota_tv)).getText().toString());
            }
        }));
        assertEquals("2500.00", new EntrustRequest(TradeTestApp.call(new EntrustRequest(103, 10481)).getMessageBody())
                .getStringValue("prodcash_balance"));
    }
}
