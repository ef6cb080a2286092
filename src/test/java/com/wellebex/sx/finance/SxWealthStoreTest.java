package com.wellebex.sx.finance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.webkit.WebView;

import com.wellebex.main.activity.HsMainActivity;
import com.wellebex.stub.http.HttpStandIn;
import com.wellebex.winner.business.home.manager.HomeViewManager;
import com.wellebex.winner.f10.F10StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The wealth tab "1-50" of the main screen: the H5 wealth store of the HTTP stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SxWealthStoreTest {

    @Test
    public void wealthTabOpensTheStorePage() throws Exception {
        F10StandIn.appStart();
        SxFinanceApplication.init((Application) RuntimeEnvironment.getApplication());
        // the main screen hosts the home views, the wealth tab among them
        HsMainActivity main = Robolectric.buildActivity(HsMainActivity.class).setup().get();
        assertTrue(HomeViewManager.getInstance().openView("1-50", null));
        WebView web = (WebView) main.findViewById(com.wellebex.winner.trade.R.id.web_view);
        assertEquals(HttpStandIn.baseUrl() + "/sx/store?appversion=6.4.3.6", shadowOf(web).getLastLoadedUrl());
    }
}
