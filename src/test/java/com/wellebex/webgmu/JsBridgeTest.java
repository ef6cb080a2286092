package com.wellebex.webgmu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.config.RuntimeConfig;
import com.wellebex.gmubase.widget.FragmentWrapperActivity;
import com.wellebex.main.StartApp;
import com.wellebex.main.StartAppTest;
import com.wellebex.main.activity.HsMainActivity;
import com.wellebex.obmanychat.video.TwoVideoActivity;
import com.wellebex.winner.business.center.CenterControlData;
import com.wellebex.winner.business.center.CenterRouter;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The hybrid web page (the "web" template, which a server jump to 1-85 opens from the main screen): its JS
 * calls through the page's bridge (window.LightJSBridge.invoke) reach the head, user, user-centre and AnyChat
 * JS APIs, and each answer comes back to the page's callback.
 */
@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {

    private HsMainActivity main;
    private FragmentWrapperActivity activity;
    private WebView web;
    private JsApiDispatcher bridge;

    @Before
    public void start() throws Exception {
        main = StartApp.run().main;
    }

    private void openPage() throws Exception {
        CenterControlData jump = new CenterControlData();
        jump.setEvt("native://1-85");
        CenterRouter.route(jump, main);
        activity = (FragmentWrapperActivity) StartApp.start(StartApp.waitForNext(RuntimeEnvironment.getApplication(), main));
        web = ((WebGMUFragment) activity.getPage()).getWebView();
        bridge = (JsApiDispatcher) shadowOf(web).getJavascriptInterface(JsApiDispatcher.JS_OBJECT);
        assertNotNull(bridge);
    }

    private JSONObject lastReply(String callbackId) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        String js = shadowOf(web).getLastEvaluatedJavascript();
        assertNotNull(js);
        assertTrue(js, js.contains("\"" + callbackId + "\""));
        return new JSONObject(js.substring(js.indexOf(",{") + 1, js.lastIndexOf(')')));
    }

    @Test
    public void headSetTitleChangesTheTitleBarAndAnswers() throws Exception {
        openPage();
        bridge.invoke("head", "setTitle", "{\"title\":\"行情中心\"}", "cb1");
        JSONObject reply = lastReply("cb1");
        assertEquals("0", reply.getString("error_no"));
        assertEquals("行情中心", activity.getHeader().getTitle().toString());
    }

    @Test
    public void headSetTitleWithoutTitleIsRefused() throws Exception {
        openPage();
        bridge.invoke("head", "setTitle", "{}", "cb2");
        assertEquals("10001", lastReply("cb2").getString("error_no"));
    }

    @Test
    public void userLoginThenGetInfoReturnsTheUser() throws Exception {
        openPage();
        bridge.invoke("user", "login", "{\"uid\":\"u1\",\"mobile\":\"13912345678\",\"token\":\"t1\",\"nickname\":\"张三\"}", "cb3");
        assertEquals("0", lastReply("cb3").getString("error_no"));
        bridge.invoke("user", "getInfo", "{}", "cb4");
        JSONObject info = lastReply("cb4").getJSONObject("results").getJSONObject("result");
        assertEquals("u1", info.getString("uid"));
        assertEquals("13912345678", info.getString("mobile"));
    }

    @Test
    public void ucCookieCarriesTheUserCentreLogin() throws Exception {
        StartAppTest.smsLogin(main);
        openPage();
        RuntimeConfig user = AppConfigManager.getInstance().getDataConfig();
        bridge.invoke("uc", "getUcCookie", "{}", "cb7");
        JSONObject cookie = lastReply("cb7").getJSONObject("results");
        assertEquals(user.getValue("client_id"), cookie.getString("vc_client_id"));
        assertEquals(user.getValue("access_token"), cookie.getString("access_token"));
        assertTrue(cookie.getString("op_station").length() > 0);
    }

    @Test
    public void unknownModuleAnswersError() throws Exception {
        openPage();
        bridge.invoke("nosuch", "call", "{}", "cb5");
        assertEquals("10003", lastReply("cb5").getString("error_no"));
    }

    @Test
    public void anyChatVideoWitnessReportsLoginAndOpensTheVideoScreen() throws Exception {
        openPage();
        bridge.invoke("anychat", "initVideoSDK",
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
