package com.wellebex.winner.trade.biz.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.wellebex.armo.sdk.common.busi.trade2.LoginInfoRequest;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.model.AccountInfo;
import com.wellebex.winner.trade.request.TradeStandInLink;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Job G (trade login): the stand-in's reply to the login HTLoginActivity sends (200) becomes the
 * trade account the app keeps - fund account, branch, client id and the session number later
 * requests carry - as a normal (type 1) account.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginResponseParserTest {
    private TradeStandInLink link;

    @Before
    public void setUp() throws Exception {
        // The common module is started as the app starts it (CommonApplication), then the config.
        android.app.Application app = RuntimeEnvironment.getApplication();
        com.wellebex.common.application.CommonApplication.init(app);
        java.lang.reflect.Field f = Class.forName("com.wellebex.common.application.ApplicationInitializer")
                .getDeclaredField("application");
        f.setAccessible(true);
        f.set(null, app);
        AppConfigManager.getInstance().init(app);
        link = new TradeStandInLink();
    }

    @After
    public void tearDown() {
        if (link != null) {
            link.close();
        }
    }

    private INetworkEvent login(String password) throws InterruptedException {
        LoginInfoRequest login = new LoginInfoRequest();
        login.setAccountContent("10001");
        login.setPassword(password);
        return link.call(login);
    }

    @Test
    public void aLoginReplyBecomesTheTradeAccount() throws Exception {
        INetworkEvent reply = login("123456");
        assertEquals(0, reply.getReturnCode());
        AccountInfo account = new LoginResponseParser().parseLoginEvent(reply);
        assertNotNull(account);
        assertEquals("10001", account.getFundAccount());
        assertEquals("1", account.getBranchNo());
        assertEquals("10001", account.getClientId());
        assertEquals(new LoginInfoRequest(reply.getMessageBody()).getSessionNo(), account.getSessionNo());
        assertEquals(1, account.getAccountInfo2().getTypeId());
    }

    @Test
    public void aRefusedLoginGivesNoAccount() throws Exception {
        INetworkEvent reply = login("000000");
        assertEquals(1, reply.getReturnCode());
        assertNull(new LoginResponseParser().parseLoginEvent(reply));
    }
}
