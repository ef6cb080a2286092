package com.wellebex.webgmu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.wellebex.gmubase.manager.GmuConfig;
import com.wellebex.gmubase.widget.FragmentWrapperActivity;
import com.wellebex.obmanychat.video.TwoVideoActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

/**
 * An H5 page in the "web" template: its JS calls reach the head, user, user-centre and AnyChat JS APIs through
 * the page's bridge, and each answer comes back to the page's callback.
 */
@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {

    private FragmentWrapperActivity activity;
    private WebGMUFragment page;

    @Before
    public void openPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        com.wellebex.gmubase.HybridTestSupport.startFramework(app);
        JSONObject config = new JSONObject().put("inputParams", new JSONObject().put("startPage", "about:blank"));
        Bundle extras = new Bundle();
        extras.putString("bundle_key_fragment_class", WebGMUFragment.class.getName());
        extras.putParcelable("bundle_key_gmu_config", new GmuConfig(config));
        Intent intent = new Intent(app, FragmentWrapperActivity.class).putExtras(extras);
        activity = Robolectric.buildActivity(FragmentWrapperActivity.class, intent).setup().get();
        page = (WebGMUFragment) activity.getPage();
        assertNotNull(page);
    }

    private JSONObject lastReply(String callbackId) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        ShadowWebView web = shadowOf(page.getWebView());
        String js = web.getLastEvaluatedJavascript();
        assertNotNull(js);
        assertTrue(js, js.contains("\"" + callbackId + "\""));
        return new JSONObject(js.substring(js.indexOf(",{") + 1, js.lastIndexOf(')')));
    }

    @Test
    public void headSetTitleChangesTheTitleBarAndAnswers() throws Exception {
        page.getDispatcher().invoke("head", "setTitle", "{\"title\":\"行情中心\"}", "cb1");
        JSONObject reply = lastReply("cb1");
        assertEquals("0", reply.getString("error_no"));
        assertEquals("行情中心", activity.getHeader().getTitle().toString());
    }

    @Test
    public void headSetTitleWithoutTitleIsRefused() throws Exception {
        page.getDispatcher().invoke("head", "setTitle", "{}", "cb2");
        assertEquals("10001", lastReply("cb2").getString("error_no"));
    }

    @Test
    public void userLoginThenGetInfoReturnsTheUser() throws Exception {
        page.getDispatcher().invoke("user", "login", "{\"uid\":\"u1\",\"mobile\":\"13912345678\",\"token\":\"t1\",\"nickname\":\"张三\"}", "cb3");
        assertEquals("0", lastReply("cb3").getString("error_no"));
        page.getDispatcher().invoke("user", "getInfo", "{}", "cb4");
        JSONObject info = lastReply("cb4").getJSONObject("results").getJSONObject("result");
        assertEquals("u1", info.getString("uid"));
        assertEquals("13912345678", info.getString("mobile"));
    }

    @Test
    public void ucCookieCarriesTheUserCentreLogin() throws Exception {
        com.wellebex.common.CommonTestSupport.startConfig();
        com.wellebex.common.config.AppConfigManager.getInstance().getDataConfig().setValue("client_id", "10001");
        com.wellebex.common.config.AppConfigManager.getInstance().getDataConfig().setValue("access_token", "tok");
        page.getDispatcher().invoke("uc", "getUcCookie", "{}", "cb7");
        JSONObject cookie = lastReply("cb7").getJSONObject("results");
        assertEquals("10001", cookie.getString("vc_client_id"));
        assertEquals("tok", cookie.getString("access_token"));
        assertTrue(cookie.getString("op_station").length() > 0);
    }

    @Test
    public void unknownModuleAnswersError() throws Exception {
        page.getDispatcher().invoke("nosuch", "call", "{}", "cb5");
        assertEquals("10003", lastReply("cb5").getString("error_no"));
    }

    @Test
    public void anyChatVideoWitnessReportsLoginAndOpensTheVideoScreen() throws Exception {
        page.getDispatcher().invoke("anychat", "initVideoSDK",
                "{\"serverIp\":\"127.0.0.1\",\"port\":\"8906\",\"userName\":\"u1\",\"type\":\"0\"}", "cb6");
        JSONObject reply = lastReply("cb6");
        assertEquals("0", reply.getString("error_no"));
        assertEquals("1", reply.getJSONObject("results").getString("resultType"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        while (next != null && !TwoVideoActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull("the agent's call opens the two-way video screen", next);
    }
}
