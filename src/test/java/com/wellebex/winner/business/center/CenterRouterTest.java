package com.wellebex.winner.business.center;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.wellebex.main.StartApp;
import com.wellebex.main.activity.HsMainActivity;
import com.wellebex.winner.business.home.manager.HomeViewManager;
import com.wellebex.winner.business.webview.WebViewGeneralActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Server-configured jumps from the main screen: a web address opens the general web page with
 * its title, a native address of a home view switches the home view, an unknown scheme is
 * refused with a hint.
 */
@RunWith(RobolectricTestRunner.class)
public class CenterRouterTest {

    @Test
    public void routesWebNativeAndUnknownJumps() throws Exception {
        HsMainActivity main = StartApp.run().main;

        CenterControlData web = new CenterControlData();
        web.setEvt("http://127.0.0.1/activity.html?from=home");
        web.setTitle("开户有礼");
        web.addIntent("control_web_title", "活动");
        CenterRouter.route(web, main);
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewGeneralActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("http://127.0.0.1/activity.html?from=home", opened.getStringExtra("url"));
        assertEquals("home", opened.getStringExtra("from"));
        // control_web_title wins over the entry's title and fixes it against the page's own
        assertEquals("活动", opened.getStringExtra("title_name"));
        assertEquals(true, opened.getBooleanExtra("forbid_update_title_with_h5", false));

        CenterControlData me = new CenterControlData();
        me.setEvt("native://1-55");
        CenterRouter.route(me, main);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1-55", HomeViewManager.getInstance().getCurrentView().getId());

        CenterControlData unknown = new CenterControlData();
        unknown.setEvt("weixin://pay");
        CenterRouter.route(unknown, main);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("当前版本不支持，请更新到最新版本。", ShadowToast.getTextOfLatestToast());
    }

    /** A native jump to a home view that cannot be built (the news page, with no address set) keeps the current view. */
    @Test
    public void nativeJumpToAViewThatCannotBeBuiltKeepsTheCurrentView() throws Exception {
        HsMainActivity main = StartApp.run().main;
        String shown = HomeViewManager.getInstance().getCurrentView().getId();

        CenterControlData news = new CenterControlData();
        news.setEvt("native://1-18");
        CenterRouter.route(news, main);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(shown, HomeViewManager.getInstance().getCurrentView().getId());
    }
}
