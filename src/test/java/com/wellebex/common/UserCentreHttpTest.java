package com.wellebex.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.network.OkHttpClientHelper;
import com.wellebex.common.network.UrlBuilder;
import com.wellebex.stub.http.HttpStandIn;
import com.wellebex.stub.http.UserCentreHandlers;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * HTTP to the user centre (the stand-in) through the app's client and URL setting: a user who
 * registered by SMS code and set a password logs in with it; a wrong password is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class UserCentreHttpTest {

    private static final String PHONE = "13800138000";

    private static String[] call(String method, String path, Map<String, String> params) throws Exception {
        final String[] out = new String[2];
        final CountDownLatch done = new CountDownLatch(1);
        Callback cb = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                out[0] = "-1";
                done.countDown();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                out[0] = String.valueOf(response.code());
                out[1] = response.body().string();
                done.countDown();
            }
        };
        String url = UrlBuilder.buildUcUrl(path);
        if ("PATCH".equals(method)) {
            OkHttpClientHelper.patch(url, params, cb);
        } else {
            OkHttpClientHelper.post2(url, params, cb);
        }
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return out;
    }

    @Before
    public void setUp() throws Exception {
        com.wellebex.main.StandIns.start();
        UserCentreHandlers.reset();
        Map<String, String> reg = new HashMap<String, String>();
        reg.put("mobile_tel", PHONE);
        reg.put("auth_check_code", UserCentreHandlers.smsCode(PHONE));
        reg.put("op_station", "test");
        String[] r = call("POST", "/client/loginbycode", reg);
        assertEquals("200", r[0]);
        Map<String, String> pwd = new HashMap<String, String>();
        pwd.put("mobile_tel", PHONE);
        pwd.put("client_id", new JSONObject(r[1]).getString("client_id"));
        pwd.put("password", "pass123");
        assertEquals("200", call("PATCH", "/client/pwd/set", pwd)[0]);
    }

    private static Map<String, String> login(String password) {
        Map<String, String> p = new HashMap<String, String>();
        p.put("mobile_tel", PHONE);
        p.put("password", password);
        p.put("op_station", AppConfigManager.getInstance().getDataConfig().getOpStation());
        return p;
    }

    @Test
    public void loginWithTheRightPasswordSucceeds() throws Exception {
        String[] r = call("POST", "/client/login", login("pass123"));
        assertEquals("200", r[0]);
        assertTrue(new JSONObject(r[1]).getString("access_token").length() > 0);
    }

    @Test
    public void loginWithAWrongPasswordIsRefused() throws Exception {
        String[] r = call("POST", "/client/login", login("wrong"));
        assertEquals("400", r[0]);
        assertTrue(new JSONObject(r[1]).has("error_info"));
    }
}
