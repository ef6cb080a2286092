package com.wellebex.cash;

import static org.junit.Assert.assertEquals;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;
import com.wellebex.winner.fund.WealthLink;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * "New wallet" kept amount: the reserve-quota screen opens the wallet with a quota (10478), the
 * settings screen shows it (10481) and changes it (10480); a quota that is no amount is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class NewWalletQuotaTest {
    private WealthLink link;

    @Before
    public void setUp() throws Exception {
        link = new WealthLink("10001", "123456");
    }

    @After
    public void tearDown() {
        link.close();
    }

    private EntrustRequest shown() throws Exception {
        // NewWalletSettingActivity.initData
        return new EntrustRequest(link.call(new EntrustRequest(103, 10481)).getMessageBody());
    }

    @Test
    public void quotaIsKeptShownAndChanged() throws Exception {
        // NewWalletRetainQuotaActivity.prodCashAccountReg
        EntrustRequest open = new EntrustRequest(103, 10478);
        open.setStringValue("prod_account", "");
        open.setStringValue("prodta_no", "97");
        open.setStringValue("prod_code", "000198");
        open.setStringValue("prodcash_balance", "5000");
        assertEquals(0, link.call(open).getReturnCode());
        assertEquals("5000.00", shown().getStringValue("prodcash_balance"));
        assertEquals("0", shown().getStringValue("prodcash_status"));

        // NewWalletSettingActivity.sendModPacket
        EntrustRequest change = new EntrustRequest(103, 10480);
        change.setStringValue("prodcash_status", "0");
        change.setStringValue("prodcash_balance", "abc");
        assertEquals("-81", link.call(change).getErrorNo());
        change.setStringValue("prodcash_balance", "2000");
        assertEquals(0, link.call(change).getReturnCode());
        assertEquals("2000.00", shown().getStringValue("prodcash_balance"));
    }
}
