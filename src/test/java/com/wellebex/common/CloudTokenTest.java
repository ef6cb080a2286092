package com.wellebex.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.network.center.CloudServerInitPacket;
import com.wellebex.main.StandIns;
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

    private String requestToken() throws Exception {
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
        StandIns.start();
        String token = requestToken();
        assertNotNull(token);
        assertEquals(32, token.length());
    }

    @Test
    public void wrongSecretGetsNone() throws Exception {
        StandIns.start();
        // the cloud server has given the app's key another secret since
        ShellHandlers.get().platform.cloudApps.put(
                AppConfigManager.getInstance().getParamConfig().getString("securities_company_AppKey"), "another-secret");
        assertNull(requestToken());
    }
}
