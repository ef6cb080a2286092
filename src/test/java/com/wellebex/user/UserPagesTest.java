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
        StartApp.Shown shown = StartApp.run();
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
