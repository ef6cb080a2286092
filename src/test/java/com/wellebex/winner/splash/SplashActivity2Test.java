package com.wellebex.winner.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.wellebex.armo.sdk.common.busi.quote.SecurityTypeConfig;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.event.MessageEvent;
import com.wellebex.common.network.MacsNetManager;
import com.wellebex.main.StandIns;
import com.wellebex.main.activity.HsMainActivity;
import com.wellebex.winner.splash.activation.SplashHelper;
import com.wellebex.winner.splash.activity.GuideActivity;
import com.wellebex.winner.splash.activity.SplashActivity2;
import com.wellebex.winner.splash.business.ISplashView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The splash flow's branches: network, connect result, version check, first run. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivity2Test {

    private final List<String> calls = new ArrayList<>();
    private final ISplashView view = new ISplashView() {
        public void showUpdate(String content, boolean force) { calls.add("update force=" + force); }
        public void showCertVerify(String content) { calls.add("cert"); }
        public void netWorkUnavailable(String content) { calls.add("no network"); }
        public void connectionFaile(String content) { calls.add("connect failed"); }
        public void noPermissionForImei(String content) { calls.add("no imei"); }
        public void enterIntoAD() { calls.add("ad"); }
    };

    private MessageEvent connected(boolean ok) {
        MessageEvent event = new MessageEvent();
        event.setEventType("macs_connect_success");
        event.setData(ok);
        return event;
    }

    @Test
    public void withoutNetworkTheViewIsTold() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        new SplashActivity2(activity, view).start();
        assertEquals("[no network]", calls.toString());
    }

    /** After a connect the 300 parameters come from the MACS stand-in; the version check follows their reply. */
    @Test
    public void connectResultAndVersionDecideTheNextStep() throws Exception {
        StandIns.start();
        MacsNetManager.connect(SplashHelper.chooseSiteAddress(), SplashHelper.networkTypeCode());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SplashActivity2 presenter = new SplashActivity2(activity, view);
        presenter.onMessageEvent(connected(false));
        connectAndWait(presenter, 2);
        assertEquals("《隐私协议》;《服务协议》", AppConfigManager.getInstance().getParamConfig().getString("privacy_policy_keyword"));
        // the security-type table (5006) is asked with the parameters
        for (long end = System.currentTimeMillis() + 10000; SecurityTypeConfig.getInstance() == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNotNull(SecurityTypeConfig.getInstance());
        // the stand-in publishes a newer release, then makes it the lowest still served
        com.wellebex.stub.macs.TradeDesk desk = com.wellebex.stub.macs.MacsServer.get().getDesk();
        String released = desk.releasedVersion;
        String lowest = desk.lowestVersion;
        try {
            desk.releasedVersion = "9.0";
            connectAndWait(presenter, 3);
            desk.lowestVersion = "9.0";
            connectAndWait(presenter, 4);
        } finally {
            desk.releasedVersion = released;
            desk.lowestVersion = lowest;
        }
        assertEquals("[connect failed, ad, update force=false, update force=true]", calls.toString());
    }

    private void connectAndWait(SplashActivity2 presenter, int calledTimes) throws InterruptedException {
        presenter.onMessageEvent(connected(true));
        for (long end = System.currentTimeMillis() + 10000; calls.size() < calledTimes && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void firstRunOpensTheGuideLaterRunsTheMainScreenWithTheSplashExtras() {
        Intent splash = new Intent().putExtra("translucent", true);
        Activity first = Robolectric.buildActivity(Activity.class, splash).setup().get();
        new SplashActivity2(first, view).enterMainPage();
        assertEquals(GuideActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());

        Activity second = Robolectric.buildActivity(Activity.class, splash).setup().get();
        SplashActivity2 presenter = new SplashActivity2(second, view);
        presenter.handleOpenUri("openPageType=helpCenter");
        presenter.enterMainPage();
        Intent main = shadowOf(second).getNextStartedActivity();
        assertEquals(HsMainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(true, main.getBooleanExtra("translucent", false));
        assertEquals("openPageType=helpCenter", main.getStringExtra("open_app"));
    }

    /** The first run's guide: one page per bundled picture; the last page's button enters the main screen. */
    @Test
    public void guideShowsItsPagesAndTheLastOneEntersTheMainScreen() throws Exception {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pager = guide.findViewById(R.id.viewpage);
        assertEquals(guide.getAssets().list("guide").length, pager.getAdapter().getCount());
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, guide.findViewById(R.id.iv_guide_skip).getVisibility());
        guide.findViewById(R.id.iv_guide_imm).performClick();
        assertEquals(HsMainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
    }
}
