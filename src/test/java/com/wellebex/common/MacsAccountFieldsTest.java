/*
 * Checks that MacsRequests.fillCommonFields completes a DatasetBizPacket from the account logged
 * in through TradeTestApp. It logs in, builds packets for functions 403 and 602 under 103, lets
 * fillCommonFields fill them, and compares fields against the account's own params. The last part
 * changes shared state: it swaps the account's AccountInfo2 for an option copy and changes the
 * entrust_way_secu parameter. It restores both before asserting, so a failed assertion leaves
 * nothing changed for later tests.
 */
package com.wellebex.common;

import static org.junit.Assert.assertEquals;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.model.AccountInfo;
import com.wellebex.common.model.AccountInfo2;
import com.wellebex.common.network.MacsRequests;
import com.wellebex.winner.trade.TradeTestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * MACS requests get the logged-in account's fields: the session fields always, the account and
 * password only where the caller left them empty; function 602 never carries the fund account.
 */
@RunWith(RobolectricTestRunner.class)
public class MacsAccountFieldsTest {

    @Test
    public void sessionFieldsFillTheRequest() throws Exception {
        TradeTestApp.start();
        AccountInfo account = TradeTestApp.login("10001", "123456");
        DatasetBizPacket packet = new DatasetBizPacket(103, 403);
        // A caller-set fund account must survive the fill. Because 200002 differs from the login's
        // 10001, a fill that overwrote it would fail the next assertion.
        packet.setStringValue("fund_account", "200002");
        MacsRequests.fillCommonFields(packet);
        assertEquals("200002", packet.getStringValue("fund_account"));
        // The caller left the password empty, so it is expected to be the one given to login.
        assertEquals("123456", packet.getStringValue("password"));
        assertEquals(account.getParams().get("SessionNo"), packet.getStringValue("SessionNo"));
        assertEquals(account.getParams().get("client_id"), packet.getStringValue("client_id"));

        // Function 602 is checked with no fund account set, so an empty string shows that
        // fillCommonFields left the field out rather than filling it from the login.
        DatasetBizPacket transfer = new DatasetBizPacket(103, 602);
        MacsRequests.fillCommonFields(transfer);
        assertEquals("", transfer.getStringValue("fund_account"));
        assertEquals(account.getParams().get("SessionNo"), transfer.getStringValue("SessionNo"));

        // an option account (its login entry takes the secu entrust way) sends that way and its entrust_safety
        String way = AppConfigManager.getInstance().getParamConfig().getString("entrust_way_secu");
        // The value 7 is distinct enough that an op_entrust_way of 7 shows it came from this
        // parameter.
        AppConfigManager.getInstance().getParamConfig().setValue("entrust_way_secu", "7");
        AccountInfo2 secu = account.getAccountInfo2();
        // The copy with type id 4 is used as the option account, leaving the original secu entry
        // untouched so it can be put back after the fill.
        AccountInfo2 option = secu.copy();
        option.setTypeId(4);
        account.setAccountInfo2(option);
        account.putValue("entrust_safety", "2");
        DatasetBizPacket optionPacket = new DatasetBizPacket(103, 403);
        MacsRequests.fillCommonFields(optionPacket);
        // The account entry and the config parameter are restored before the assertions, so a
        // failing assertion leaves no altered state behind.
        account.setAccountInfo2(secu);
        AppConfigManager.getInstance().getParamConfig().setValue("entrust_way_secu", way);
        assertEquals("7", optionPacket.getStringValue("op_entrust_way"));
        assertEquals("2", optionPacket.getStringValue("entrust_safety"));
    }
}
