package com.wellebex.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;
import android.widget.RadioGroup;

import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.utils.PageNavigator;
import com.wellebex.main.activity.HsMainActivity;
import com.wellebex.main.menu.MenuConfig;
import com.wellebex.stub.http.UserCentreHandlers;
import com.wellebex.user.UserCentreTest;
import com.wellebex.user.activity.login.UserLoginActivity;
import com.wellebex.user.activity.login.VerifyLoginView;
import com.wellebex.winner.business.hswidget.toastdialog.ToastDialog;
import com.wellebex.quote.market.QuoteMyStockView;
import com.wellebex.winner.business.home.manager.HomeViewManager;
import com.wellebex.winner.business.home.model.MenuItem;
import com.wellebex.winner.business.webview.WebViewGeneralActivity;
import com.wellebex.winner.splash.activity.SplashActivity;
import com.wellebex.winner.trade.TradeTestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The start: WinnerApplication, the splash, the guide of a first run, then the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest {

    @Test
    public void startShowsMainScreenWithConfiguredTabsAndHomeView() throws Exception {
        assertEquals(WinnerApplication.class, RuntimeEnvironment.getApplication().getClass());
        StartApp.Shown shown = StartApp.run();

        List<String> expected = new ArrayList<>();
        for (MenuItem item : MenuConfig.getInstance().getMenuItems()) {
            expected.add(RuntimeEnvironment.getApplication().getString(item.getTextResId()));
        }
        assertFalse(expected.isEmpty());
        assertEquals(expected, shown.tabs);
        assertNotNull(shown.homeView);
        assertEquals("1-4", shown.homeView.getId());
        // without the platform licence the start asks the platform nothing
        assertFalse(com.wellebex.stub.http.ShellHandlers.get().log.toString().contains("/as/v2/"));

        // the second tab (1-21-31) shows the watchlist with its stock rows
        RadioGroup tabs = shown.main.findViewById(R.id.main_down_layout);
        TradeTestApp.tap(tabs.getChildAt(1));
        for (long end = System.currentTimeMillis() + StartApp.MAX_WAIT_MS;
             !StartApp.texts(shown.main).contains("[上证指数]") && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(StartApp.STEP_MS));
            Thread.sleep(20);
        }
        assertEquals(QuoteMyStockView.class, HomeViewManager.getInstance().getCurrentView().getClass());
        assertTrue(StartApp.texts(shown.main).contains("[上证指数]"));

        linkedLaunchOpensItsPageFromTheMainScreen();
        backFromTradeLoginOpensTheLinkedPageNoMore();
    }

    /**
     * The first run put one launcher shortcut; a later launch by a web page's link (its query the
     * JSON of the page to open) starts the main screen once, carrying the query, and the main screen
     * opens the help centre's home page (1-19) at the help_support address.
     */
    private static void linkedLaunchOpensItsPageFromTheMainScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(1, shortcuts(app));

        String query = "{\"openPageType\":\"helpCenter\",\"openDetail\":false}";
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("hsapp://open?" + Uri.encode(query)))
                .setClass(app, SplashActivity.class);
        Activity splash = StartApp.start(link);
        Intent main = StartApp.waitForNext(app, splash);
        assertEquals(HsMainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(query, main.getStringExtra("open_app"));
        assertEquals(1, shortcuts(app));

        StartApp.start(main);
        Intent help = StartApp.waitForNext(app, splash);
        assertEquals(WebViewGeneralActivity.class.getName(), help.getComponent().getClassName());
        assertEquals("1-19", help.getStringExtra(PageNavigator.EXTRA_ACTIVITY_ID));
        String helpUrl = AppConfigManager.getInstance().getParamConfig().getString("help_support");
        assertTrue(helpUrl.startsWith("http://127.0.0.1"));
        assertEquals(helpUrl, help.getStringExtra("url"));
    }

    /**
     * After a linked launch opened its page, the trade login's back (as the config has it, the main
     * screen brought to the front) shows the main screen again and opens the linked page no more.
     */
    private static void backFromTradeLoginOpensTheLinkedPageNoMore() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String query = "{\"openPageType\":\"helpCenter\",\"openDetail\":false}";
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("hsapp://open?" + Uri.encode(query)))
                .setClass(app, SplashActivity.class);
        Activity splash = StartApp.start(link);
        Activity main = StartApp.start(StartApp.waitForNext(app, splash));
        org.robolectric.android.controller.ActivityController<? extends Activity> mainController =
                StartApp.started.get(StartApp.started.size() - 1);
        assertEquals(WebViewGeneralActivity.class.getName(), StartApp.waitForNext(app, main).getComponent().getClassName());

        com.wellebex.winner.trade.utils.TradeActivityRouter.openTradeActivity(main, "1-21-4-7", null);
        Activity login = StartApp.start(StartApp.waitForNext(app, main));
        assertTrue(String.valueOf(login), login instanceof com.wellebex.winner.trade.biz.login.HTLoginActivity);
        TradeTestApp.tap(login.findViewById(com.wellebex.winner.trade.R.id.left_button));
        Intent back = StartApp.waitForNext(app, login);
        assertEquals(HsMainActivity.class.getName(), back.getComponent().getClassName());
        // the main screen is below, so it takes the intent
        mainController.newIntent(back);
        UserCentreTest.settle(500);
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    /**
     * From the start: 我的 -> login -> the SMS-code page: the code is asked (the MACS stand-in
     * answers 710001 with the number it went to), typed and sent; back on 我的 the last login shows
     * the time of this login.
     */
    @Test
    public void smsLoginFromMyTabShowsThisLoginTime() throws Exception {
        StartApp.Shown shown = StartApp.run();
        long before = System.currentTimeMillis() / 1000 * 1000;
        String earlier = AppConfigManager.getInstance().getDataConfig().getValue("last_login_time");
        smsLogin(shown.main);
        // the login keeps its time just after its client id
        assertTrue(TradeTestApp.await(() -> !java.util.Objects.equals(earlier, AppConfigManager.getInstance().getDataConfig().getValue("last_login_time"))));

        RadioGroup tabs = shown.main.findViewById(R.id.main_down_layout);
        TradeTestApp.tap(tabs.getChildAt(0));
        TradeTestApp.tap(tabs.getChildAt(3));
        UserCentreTest.settle(200);
        String shownTime = ((TextView) shown.main.findViewById(com.wellebex.hs_person.R.id.last_login_time_tv)).getText().toString();
        assertTrue(shownTime, shownTime.startsWith("最近登录："));
        long loginTime = new java.text.SimpleDateFormat("yyyy.MM.dd HH:mm:ss").parse(shownTime.substring(5)).getTime();
        assertTrue(shownTime, before <= loginTime && loginTime <= System.currentTimeMillis());
    }

    /** The user-centre login by SMS code from 我的, as a user makes it; returns once the login is kept. */
    public static void smsLogin(HsMainActivity main) throws Exception {
        RadioGroup tabs = main.findViewById(R.id.main_down_layout);
        TradeTestApp.tap(tabs.getChildAt(3));
        UserCentreTest.settle(200);
        TradeTestApp.tap(main.findViewById(com.wellebex.hs_person.R.id.user_login));
        Intent loginPage = UserCentreTest.waitForStart(main);
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class, loginPage).setup().get();
        UserCentreTest.settle(200);
        VerifyLoginView view = UserCentreTest.find(login.getWindow().getDecorView(), VerifyLoginView.class);
        UserCentreTest.type(view, com.wellebex.hs_person.R.id.ET_phone_num, UserCentreTest.PHONE);
        TradeTestApp.tap(view.findViewById(com.wellebex.hs_person.R.id.TV_get_verify_num));
        assertTrue(TradeTestApp.await(() -> ShadowDialog.getLatestDialog() instanceof ToastDialog));
        assertTrue(UserCentreTest.dialogTexts(ShadowDialog.getLatestDialog()).contains("验证码已发送至139****5678"));
        UserCentreTest.type(view, com.wellebex.hs_person.R.id.ET_verify_num, UserCentreHandlers.smsCode(UserCentreTest.PHONE));
        TradeTestApp.tap(view.findViewById(com.wellebex.hs_person.R.id.BT_login));
        assertTrue(TradeTestApp.await(() -> AppConfigManager.getInstance().getDataConfig().getValue("client_id") != null));
    }

    private static int shortcuts(Application app) {
        int n = 0;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            n += "com.android.launcher.action.INSTALL_SHORTCUT".equals(sent.getAction()) ? 1 : 0;
        }
        return n;
    }
}
