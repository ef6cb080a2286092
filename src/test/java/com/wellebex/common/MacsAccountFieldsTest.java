package com.wellebex.common;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.model.AccountInfo;
import com.wellebex.common.model.AccountInfo2;
import com.wellebex.common.network.MacsRequests;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

/**
 * MACS requests get the logged-in account's fields: the session fields always, the account and
 * password only where the caller left them empty; function 602 never carries the fund account.
 */
@RunWith(RobolectricTestRunner.class)
public class MacsAccountFieldsTest {

    private static void login() {
        CommonTestSupport.startConfig();
        Map<String, String> p = new HashMap<String, String>();
        p.put("fund_account", "100001");
        p.put("password", "111111");
        p.put("SessionNo", "S42");
        p.put("branch_no", "8");
        p.put("client_id", "C7");
        p.put("entrust_safety", "1");
        AccountInfo account = new AccountInfo();
        account.setParams(p);
        AccountInfo2 kind = new AccountInfo2();
        kind.setTypeId(1);
        account.setAccountInfo2(kind);
        AppConfigManager.getInstance().getTradeLoginConfig().addAccount(account, true);
    }

    @Test
    public void sessionFieldsFillTheRequest() {
        login();
        DatasetBizPacket packet = new DatasetBizPacket(103, 403);
        packet.setStringValue("fund_account", "200002");
        MacsRequests.fillCommonFields(packet);
        assertEquals("200002", packet.getStringValue("fund_account"));
        assertEquals("111111", packet.getStringValue("password"));
        assertEquals("S42", packet.getStringValue("SessionNo"));
        assertEquals("C7", packet.getStringValue("client_id"));
        assertEquals("1", packet.getStringValue("entrust_safety"));

        DatasetBizPacket transfer = new DatasetBizPacket(103, 602);
        MacsRequests.fillCommonFields(transfer);
        assertEquals("", transfer.getStringValue("fund_account"));
    }
}
