package com.wellebex.gmubase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.wellebex.gmubase.manager.AppConfig;
import com.wellebex.gmubase.network.LightRequestCallback;
import com.wellebex.gmubase.network.LightRequestHelper;
import com.wellebex.servicegmu.RpcManager;
import com.wellebex.servicegmu.rpc.callback.Callback;
import com.wellebex.stub.http.HttpStandIn;
import com.wellebex.stub.http.ShellHandlers;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.URL;

import okhttp3.Call;
import okhttp3.Response;

/**
 * The RPC gateway client: with the platform token (which names the gateway and its app secret),
 * a service call goes out signed (the stand-in gateway checks the signature) and its reply comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class RpcClientTest {

    private static void idleUntil(boolean[] flag) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!flag[0] && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void signedServiceCallIsAnswered() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HybridTestSupport.startFramework(app);
        String base = HttpStandIn.baseUrl();
        ShellHandlers.get().platform.platformApps.put(AppConfig.getAppId(), "");
        ShellHandlers.get().platform.rpcServices.put("quote/echo", "{\"error_no\":\"0\",\"results\":[{\"price\":\"10.5\"}]}");
        LightRequestHelper.getInstance().init(app);
        final boolean[] token = {false};
        LightRequestHelper.getInstance().getToken(new URL(base + LightRequestHelper.API_DEFULT_GET_TOKEN),
                new LightRequestCallback() {
                    @Override
                    public void onResult(JSONObject result) {
                        LightRequestHelper.setConfig(result.optJSONObject("data"));
                        token[0] = true;
                    }
                });
        idleUntil(token);
        RpcManager.initClient(app);

        final String[] reply = new String[1];
        final boolean[] done = {false};
        RpcManager.post("quote/echo", "application/json", null, new JSONObject().put("code", "600000"),
                new Callback<String>() {
                    @Override
                    public String parseNetworkResponse(Response response, int id) throws Exception {
                        return response.body().string();
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        reply[0] = "error: " + e.getMessage();
                        done[0] = true;
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        reply[0] = response;
                        done[0] = true;
                    }
                });
        idleUntil(done);
        assertTrue(reply[0], reply[0] != null && reply[0].startsWith("{"));
        assertEquals("10.5", new JSONObject(reply[0]).getJSONArray("results").getJSONObject(0).getString("price"));
    }
}
