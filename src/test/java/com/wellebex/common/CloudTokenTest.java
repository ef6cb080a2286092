package com.wellebex.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.config.ParamConfig;
import com.wellebex.common.network.center.CloudServerInitPacket;
import com.wellebex.stub.http.HttpStandIn;
import com.wellebex.stub.http.ShellHandlers;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The cloud open-API token: hash key/value from /hashmac, then /token with the HMAC of
 * "appKey:appSecret"; the token reaches the listener. A wrong secret gets no token.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudTokenTest {

    private String requestToken(String appSecret) throws Exception {
        CommonTestSupport.startConfig();
        ParamConfig params = AppConfigManager.getInstance().getParamConfig();
        params.setValue("cloud_server_url", HttpStandIn.baseUrl());
        params.setValue("securities_company_AppKey", "broker-app");
        params.setValue("securities_company_AppSecret", appSecret);
        ShellHandlers.get().platform.cloudApps.put("broker-app", "broker-secret");
        final String[] token = new String[1];
        final CountDownLatch done = new CountDownLatch(1);
        CloudServerInitPacket packet = new CloudServerInitPacket();
        packet.setListener(new CloudServerInitPacket.CloudServerListener() {
            @Override
            public void onResponse(String response) {
                token[0] = response;
                done.countDown();
            }
        });
        packet.start();
        done.await(3, TimeUnit.SECONDS);
        return token[0];
    }

    @Test
    public void rightSecretGetsAToken() throws Exception {
        String token = requestToken("broker-secret");
        assertNotNull(token);
        assertEquals(32, token.length());
    }

    @Test
    public void wrongSecretGetsNone() throws Exception {
        assertNull(requestToken("not-the-secret"));
    }
}
