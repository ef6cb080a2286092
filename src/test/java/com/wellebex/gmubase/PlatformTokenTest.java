package com.wellebex.gmubase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.wellebex.gmubase.manager.AppConfig;
import com.wellebex.gmubase.network.LightRequestCallback;
import com.wellebex.gmubase.network.LightRequestHelper;
import com.wellebex.stub.http.HttpStandIn;
import com.wellebex.stub.http.ShellHandlers;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.URL;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The hybrid platform's token: the app asks the platform (HTTP stand-in) for its token; the
 * token, encrypted with the app key of the app's licence, is decrypted and the gateways of the
 * reply are taken over. An app the platform does not know gets no token.
 */
@RunWith(RobolectricTestRunner.class)
public class PlatformTokenTest {

    private String base;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        com.wellebex.gmubase.HybridTestSupport.startFramework(app);
        base = HttpStandIn.baseUrl();
        LightRequestHelper.getInstance().init(app);
    }

    private JSONObject requestToken() throws Exception {
        final JSONObject[] result = new JSONObject[1];
        final CountDownLatch done = new CountDownLatch(1);
        LightRequestHelper.getInstance().getToken(new URL(base + LightRequestHelper.API_DEFULT_GET_TOKEN),
                new LightRequestCallback() {
                    @Override
                    public void onResult(JSONObject r) {
                        result[0] = r;
                        done.countDown();
                    }
                });
        long end = System.currentTimeMillis() + 10000;
        while (!done.await(50, TimeUnit.MILLISECONDS) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getCount() == 0);
        return result[0];
    }

    @Test
    public void registeredAppGetsAValidTokenAndTheGateways() throws Exception {
        // No LIGHT_LICENSE asset: the licence's app key is empty, and the platform knows the app
        // with that key.
        ShellHandlers.get().platform.platformApps.put(AppConfig.getAppId(), "");
        JSONObject reply = requestToken();
        LightRequestHelper.setConfig(reply.optJSONObject("data"));
        assertTrue(LightRequestHelper.checkTokenValid());
        assertEquals(base, LightRequestHelper.getFlagServer(LightRequestHelper.SERVER_FLAG_DEPLOY_GW));
    }

    @Test
    public void unknownAppIsRefused() throws Exception {
        ShellHandlers.get().platform.platformApps.clear();
        JSONObject reply = requestToken();
        assertEquals(-1, reply.optInt("err_no"));
        assertFalse(reply.has("data"));
    }
}
