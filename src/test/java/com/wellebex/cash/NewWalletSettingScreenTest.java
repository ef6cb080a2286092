package com.wellebex.cash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;
import com.wellebex.cash.xinqianbao.NewWalletSettingActivity;
import com.wellebex.winner.trade.TradeTestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The "new wallet" settings screen (NewWalletSettingActivity, opened from the wallet's home as
 * NewWalletProfitActivity opens it) from the app's start, account 10001: it shows the kept amount
 * the reserve-quota screen's request (10478) set.
 */
@RunWith(RobolectricTestRunner.class)
public class NewWalletSettingScreenTest {

    @Before
    public void setUp() throws Exception {
        TradeTestApp.start();
        TradeTestApp.login("10001", "123456");
    }

    @Test
    public void settingsShowTheKeptAmount() throws Exception {
        EntrustRequest open = new EntrustRequest(103, 10478);
        open.setStringValue("prodta_no", "97");
        open.setStringValue("prod_code", "000198");
        open.setStringValue("prodcash_balance", "3000");
        assertEquals(0, TradeTestApp.call(open).getReturnCode());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewWalletSettingActivity.class);
        intent.putExtra("fundCode", "000198");
        intent.putExtra("fundName", "天弘余额宝货币");
        final NewWalletSettingActivity page = Robolectric.buildActivity(NewWalletSettingActivity.class, intent).setup().visible().get();
        assertTrue(TradeTestApp.await(new TradeTestApp.Condition() {
            public boolean met() {
                return "3000.00".equals(((TextView) page.findViewById(R.id.new_setting_quota_tv)).getText().toString());
            }
        }));
    }
}
