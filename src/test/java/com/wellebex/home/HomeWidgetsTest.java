package com.wellebex.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wellebex.common.model.Stock;
import com.wellebex.main.StartApp;
import com.wellebex.stub.http.HomeHandlers;
import com.wellebex.stub.http.HttpStandIn;
import com.wellebex.trade.general.bond.NationalDebtActivity;
import com.wellebex.trade.general.ipo.activity.IPONewStockActivity;
import com.wellebex.winner.business.webview.WebViewGeneralActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.Callable;

/** The home widgets a configuration adds (param home_model), each against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class HomeWidgetsTest {

    static Intent next(final StartApp.Shown shown) throws Exception {
        final Intent[] opened = new Intent[1];
        HomeTestApp.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                opened[0] = shadowOf(shown.main).getNextStartedActivity();
                return opened[0] != null;
            }
        });
        assertNotNull("no page opened", opened[0]);
        return opened[0];
    }

    @Test
    public void cashManagementCardShowsTheRepoTermsWithTheirDaysAndOpensTheRepoOrder() throws Exception {
        // the card's MACS queries (306, 308) go over the trade link, put on the stand-in by TradeTestApp
        HomeTestApp.prepare("20");
        com.wellebex.winner.trade.TradeTestApp.start();
        final StartApp.Shown shown = new StartApp.Shown();
        shown.main = (com.wellebex.main.activity.HsMainActivity) com.wellebex.winner.trade.TradeTestApp.main();
        shown.homeView = com.wellebex.winner.business.home.manager.HomeViewManager.getInstance().getCurrentView();
        shown.homeView.onResume();
        final View home = shown.homeView.getView();
        final ViewGroup items = (ViewGroup) home.findViewById(R.id.home_manage_ll);
        assertEquals(3, items.getChildCount());
        // the 308 days: from the first settlement day to the trading day the term ends on
        final java.time.LocalDate today = java.time.LocalDate.now(java.time.ZoneId.of("GMT+8"));
        final long days7 = com.wellebex.stub.macs.InfoDesk.repoDays(today, 7);
        final long days1 = com.wellebex.stub.macs.InfoDesk.repoDays(today, 1);
        assertTrue(HomeTestApp.texts(items).toString(), HomeTestApp.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return HomeTestApp.texts(items.getChildAt(1)).contains(days7 + "天")
                        && HomeTestApp.texts(items.getChildAt(2)).contains(days1 + "天");
            }
        }));
        List<String> texts = HomeTestApp.texts(items.getChildAt(1));
        assertTrue(texts.toString(), texts.contains("国债7天期"));
        assertTrue(texts.contains("1000元"));
        assertTrue(HomeTestApp.texts(items.getChildAt(2)).contains("10000元"));
        items.getChildAt(1).performClick();
        Intent opened = next(shown);
        assertEquals(NationalDebtActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("204007", ((Stock) opened.getSerializableExtra("stock_key")).getCode());
    }

    @Test
    public void ipoShortcutAndCalendarCountTodaysIssuesAndOpenTheirPages() throws Exception {
        final StartApp.Shown shown = HomeTestApp.start("11,18");
        View home = shown.homeView.getView();
        final TextView count = (TextView) home.findViewById(R.id.tv_new_stock_count);
        // the stand-in's purchase_today list holds three issues
        assertTrue(HomeTestApp.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "今日有3只新股可申购".equals(count.getText().toString());
            }
        }));
        home.findViewById(R.id.ipo_ll).performClick();
        assertEquals(IPONewStockActivity.class.getName(), next(shown).getComponent().getClassName());
        home.findViewById(R.id.ipo_calendar).performClick();
        Intent calendar = next(shown);
        assertEquals(WebViewGeneralActivity.class.getName(), calendar.getComponent().getClassName());
        assertEquals(HttpStandIn.baseUrl() + "/quote/web/ipo_calendar", calendar.getStringExtra("url"));
    }

    @Test
    public void audioNewsCardPlaysTheDaysAudio() throws Exception {
        String url = HttpStandIn.baseUrl() + "/home/audio/" + HomeHandlers.AUDIO.get(0)[1];
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(125000, 0));
        final StartApp.Shown shown = HomeTestApp.start("22");
        View home = shown.homeView.getView();
        final TextView title = (TextView) home.findViewById(R.id.title_tv);
        final TextView total = (TextView) home.findViewById(R.id.total_time_tv);
        assertTrue(HomeTestApp.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "/02:05".equals(total.getText().toString());
            }
        }));
        assertEquals(HomeHandlers.AUDIO.get(0)[0], title.getText().toString());
        home.findViewById(R.id.switch_layout).performClick();
        android.media.MediaPlayer player = org.robolectric.util.ReflectionHelpers.getField(
                HomePageTest.widgets(shown).get(0), "mediaPlayer");
        assertTrue(player.isPlaying());
        home.findViewById(R.id.switch_layout).performClick();
        assertTrue(!player.isPlaying());
    }

    @Test
    public void newsTickerShowsTheHeadlinesAndOpensTheLiveNewsPage() throws Exception {
        final StartApp.Shown shown = HomeTestApp.start("13");
        View home = shown.homeView.getView();
        final ViewGroup flipper = (ViewGroup) home.findViewById(R.id.vf_home_news_live);
        assertTrue(HomeTestApp.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return flipper.getChildCount() > 0;
            }
        }));
        // the stand-in's three headlines: all but the last are shown (at most five)
        assertEquals(2, flipper.getChildCount());
        assertTrue(((TextView) flipper.getChildAt(0)).getText().toString().contains("沪指震荡收涨"));
        flipper.getChildAt(0).performClick();
        Intent opened = next(shown);
        assertEquals(WebViewGeneralActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(HttpStandIn.baseUrl() + "/news/live", opened.getStringExtra("url"));
    }

    @Test
    public void specialDataCardOpensTheConfiguredPages() throws Exception {
        final StartApp.Shown shown = HomeTestApp.start("19");
        View home = shown.homeView.getView();
        home.findViewById(R.id.LL_special_winners).performClick();
        Intent opened = next(shown);
        assertEquals(WebViewGeneralActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(HttpStandIn.baseUrl() + "/special/ts_lhb", opened.getStringExtra("url"));
        home.findViewById(R.id.special_more).performClick();
        assertEquals(HttpStandIn.baseUrl() + "/special/ts_main", next(shown).getStringExtra("url"));
    }

    @Test
    public void advisorCardsListTheLiveRoomsAndOpinions() throws Exception {
        final StartApp.Shown shown = HomeTestApp.start("101,102");
        View home = shown.homeView.getView();
        final ViewGroup live = (ViewGroup) home.findViewById(R.id.live_layout);
        final ViewGroup views = (ViewGroup) home.findViewById(R.id.view_layout);
        final int n = HomeHandlers.ADVISORS.size();
        assertTrue(live.getChildCount() + "/" + views.getChildCount(), HomeTestApp.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return live.getChildCount() == n && views.getChildCount() == n;
            }
        }));
        List<String> first = HomeTestApp.texts(live.getChildAt(0));
        String[] a = HomeHandlers.ADVISORS.get(0);
        assertTrue(first.toString(), first.contains(a[0]) && first.contains(a[1]) && first.contains(a[3]));
        // only a room that is live shows the badge
        assertEquals(View.GONE, live.getChildAt(1).findViewById(R.id.live_item_status).getVisibility());
        List<String> opinion = HomeTestApp.texts(views.getChildAt(0));
        assertTrue(opinion.toString(), opinion.contains(a[5]));
    }
}
