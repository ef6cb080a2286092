package com.wellebex.quote;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.wellebex.common.config.AppConfigManager;
import com.wellebex.main.StartApp;
import com.wellebex.quote.market.QuoteMyStockView;
import com.wellebex.quote.view.HT.HTQuoteView;
import com.wellebex.quote.view.HT.HTStockInfoView;
import com.wellebex.quote.view.HT.HTStockPickView;
import com.wellebex.winner.business.base.BaseView;
import com.wellebex.winner.business.home.manager.HomeViewManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** The HT containers (issue 6, jobs 38-39): "1-71" 行情 (自选/市场), "1-73" 资讯 and "1-72" 选股. */
@RunWith(RobolectricTestRunner.class)
public class HtContainersTest {

    private static BaseView open(String id) throws Exception {
        // the stand-ins, then the app (created lazily, after them)
        com.wellebex.main.StandIns.start();
        // the views an earlier test in this JVM built belong to its (gone) activity
        ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(HomeViewManager.class, "viewCache").clear();
        ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(HTQuoteView.class, "VIEWMAPS").clear();
        StartApp.run();
        HomeViewManager.getInstance().openView(id, null);
        settle();
        return HomeViewManager.getInstance().getCurrentView();
    }

    /** Runs the tasks due now, at most 200 (a self-reposting scroller never lets idle() end). */
    private static void settle() {
        org.robolectric.shadows.ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 200 && !looper.isIdle(); i++) {
            looper.runOneTask();
        }
    }

    /**
     * Runs the main looper task by task while the clock moves on in 16 ms frames: the pages load on
     * the pull-to-refresh header's auto refresh, whose scroller reposts itself until its time is up
     * (a plain idle() would run it forever at a standing clock).
     */
    private static String loaded(final WebView web) throws Exception {
        for (int frame = 0; frame < 400 && shadowOf(web).getLastLoadedUrl() == null; frame++) {
            settle();
            org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofMillis(16));
        }
        return shadowOf(web).getLastLoadedUrl();
    }

    private static String url(String key) {
        return AppConfigManager.getInstance().getServiceConfig().getUrl(key);
    }

    // job 38: 自选 and 市场 pages; 市场 is the quote tab's view (watchlist + markets)
    @Test
    public void quoteContainerShowsWatchlistAndMarketPages() throws Exception {
        BaseView view = open("1-71");
        assertEquals(HTQuoteView.class, view.getClass());
        View tabs = ReflectionHelpers.getField(view, "titleTabs");
        assertEquals("[自选][市场]", MarketTabsTest.texts(tabs));
        ((android.view.ViewGroup) tabs).getChildAt(1).performClick();
        settle();
        android.support.v4.view.ViewPager pager = ReflectionHelpers.getField(view, "viewPager");
        assertEquals(1, pager.getCurrentItem());
        assertEquals(QuoteMyStockView.class, ((HTQuoteView) view).getView("1-21-31").getClass());
        assertEquals(1, HTQuoteView.getCurrentSelection());
    }

    // job 39: the info tabs load the market and personal info pages; the pick tab its page
    @Test
    public void infoAndPickTabsLoadTheirPages() throws Exception {
        BaseView info = open("1-73");
        assertEquals(HTStockInfoView.class, info.getClass());
        List<WebView> webs = MarketTabsTest.all(info.getView(), WebView.class);
        assertEquals(url("ht_web_market_info_url"), loaded(webs.get(0)));
        // a tap on the 个性资讯 tab
        com.wellebex.quote.view.HT.HTHeadView head = ReflectionHelpers.getField(info, "headView");
        assertEquals("个性资讯", ((android.widget.TextView) head.getTabView().getChildAt(1)).getText().toString());
        head.getTabView().getChildAt(1).performClick();
        assertEquals(url("ht_web_person_info_url").replace("{app_type}", "android"), loaded(webs.get(1)));
        assertEquals(View.GONE, ((View) webs.get(0).getParent().getParent()).getVisibility());

        HomeViewManager.getInstance().openView("1-72", null);
        settle();
        BaseView pick = HomeViewManager.getInstance().getCurrentView();
        assertEquals(HTStockPickView.class, pick.getClass());
        assertEquals(url("select_stock_url"), loaded(MarketTabsTest.all(pick.getView(), WebView.class).get(0)));
    }
}
