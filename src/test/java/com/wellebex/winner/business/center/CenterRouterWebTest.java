package com.wellebex.winner.business.center;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.wellebex.user.activity.AboutActivity;
import com.wellebex.winner.business.BizTestStart;
import com.wellebex.winner.business.webview.WebViewGeneralActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Central-control jumps that need no home screen: an http entry opens the general web page with
 * its query and title extras; an unknown scheme only says the version can't do it.
 * (CenterRouterTest adds the native:// home-view jump once the app start runs in tests.)
 */
@RunWith(RobolectricTestRunner.class)
public class CenterRouterWebTest {

    @Test
    public void routesWebAndUnknownJumps() throws Exception {
        BizTestStart.start();
        AboutActivity from = Robolectric.buildActivity(AboutActivity.class).setup().get();

        CenterControlData web = new CenterControlData();
        web.setEvt("http://127.0.0.1/activity.html?from=home");
        web.setTitle("开户有礼");
        web.addIntent("control_web_title", "活动");
        CenterRouter.route(web, from);
        Intent opened = shadowOf(from).getNextStartedActivity();
        assertEquals(WebViewGeneralActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("http://127.0.0.1/activity.html?from=home", opened.getStringExtra("url"));
        assertEquals("home", opened.getStringExtra("from"));
        // control_web_title wins over the entry's title and fixes it against the page's own
        assertEquals("活动", opened.getStringExtra("title_name"));
        assertEquals(true, opened.getBooleanExtra("forbid_update_title_with_h5", false));

        CenterControlData unknown = new CenterControlData();
        unknown.setEvt("weixin://pay");
        CenterRouter.route(unknown, from);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("当前版本不支持，请更新到最新版本。", ShadowToast.getTextOfLatestToast());
    }
}
