package com.wellebex.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.RadioGroup;

import com.wellebex.main.R;
import com.wellebex.main.StartApp;
import com.wellebex.user.activity.UserInfoWebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

/** The user centre's pages, each opened from the start as a user opens it. */
@RunWith(RobolectricTestRunner.class)
public class UserPagesTest {

    /** 我的 -> the header's message button opens the message centre (1-9-1-2) with the user centre's notices. */
    @Test
    public void messageButtonOpensTheMessageCentreWithTheNotices() throws Exception {
        StartApp.Shown shown = com.wellebex.home.HomeTestApp.start();
        ((RadioGroup) shown.main.findViewById(R.id.main_down_layout)).getChildAt(3).performClick();
        UserCentreTest.settle(200);
        shown.main.findViewById(com.wellebex.hs_person.R.id.message_button).performClick();
        Intent opened = UserCentreTest.waitForStart(shown.main);
        assertEquals(UserInfoWebActivity.class.getName(), opened.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(UserInfoWebActivity.class, opened).setup().get();
        UserCentreTest.settle(100);
        assertTrue(StartApp.texts(page).contains("[消息中心]"));
        String html = fetch(shadowOf((WebView) page.findViewById(com.wellebex.hs_person.R.id.wv_general)).getLastLoadedUrl());
        assertTrue(html, html.contains("系统将于今晚进行升级维护。") && html.contains("新版本已发布"));
    }

    /**
     * 我的 -> settings -> 关于: the introduction and the service telephone show; 服务协议 opens the
     * agreement served by the HTTP stand-in; 免责声明 shows the disclaimer.
     */
    @Test
    public void aboutShowsItsTextsAgreementAndDisclaimer() throws Exception {
        StartApp.Shown shown = com.wellebex.home.HomeTestApp.start();
        ((RadioGroup) shown.main.findViewById(R.id.main_down_layout)).getChildAt(3).performClick();
        UserCentreTest.settle(200);
        shown.main.findViewById(com.wellebex.hs_person.R.id.set_button).performClick();
        Activity settings = Robolectric.buildActivity(com.wellebex.user.activity.SettingSystemActivity.class,
                UserCentreTest.waitForStart(shown.main)).setup().get();
        settings.findViewById(com.wellebex.hs_person.R.id.SIV_about).performClick();
        Activity about = Robolectric.buildActivity(com.wellebex.user.activity.AboutActivity.class,
                UserCentreTest.waitForStart(settings)).setup().get();
        String shownTexts = StartApp.texts(about);
        assertTrue(shownTexts, shownTexts.contains("提供行情查询") && shownTexts.contains("客服电话："));

        about.findViewById(com.wellebex.hs_person.R.id.services_greement).performClick();
        Intent agreement = UserCentreTest.waitForStart(about);
        assertEquals("服务协议", agreement.getStringExtra("title_name"));
        Activity page = Robolectric.buildActivity(com.wellebex.winner.business.webview.WebViewGeneralActivity.class, agreement).setup().get();
        String html = fetch(shadowOf((WebView) page.findViewById(com.wellebex.winner.business.R.id.wv_general)).getLastLoadedUrl());
        assertTrue(html, html.contains("服务协议"));

        about.findViewById(com.wellebex.hs_person.R.id.FL_disclaimer).performClick();
        Activity disclaimer = Robolectric.buildActivity(com.wellebex.user.activity.DisclaimerActivity.class,
                UserCentreTest.waitForStart(about)).setup().get();
        assertTrue(StartApp.texts(disclaimer).contains("不构成投资建议"));
    }

    public static String fetch(String url) throws Exception {
        InputStream in = new URL(url).openStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
