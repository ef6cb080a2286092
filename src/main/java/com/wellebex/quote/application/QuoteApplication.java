/*
 * Loads the quote module's page configuration and registers its pages, once per process. The first
 * init call stores the Application, loads the raw page config, then records each page id, title
 * and view class in the shared HomeViewRegistry. Later calls do nothing. getApplication returns
 * the stored Application, or null before init has run.
 */
package com.wellebex.quote.application;

import android.app.Application;

import com.wellebex.common.application.ApplicationInterface;
import com.wellebex.common.config.PageConfigLoader;
import com.wellebex.hs_quote.R;
import com.wellebex.quote.market.QuoteMyStockView;
import com.wellebex.quote.market.sublist.view.BoardListView;
import com.wellebex.quote.market.sublist.view.MarketDetailWidget;
import com.wellebex.quote.view.HT.HTQuoteView;
import com.wellebex.quote.view.HT.HTStockInfoView;
import com.wellebex.quote.view.HT.HTStockPickView;
import com.wellebex.quote.view.futures.FuturesListView;
import com.wellebex.quote.view.option2.ladder.StockOptionLadderQuotePage;
import com.wellebex.winner.business.home.manager.HomeViewRegistry;

public class QuoteApplication implements ApplicationInterface {

    /**
     * Set to true on the first init call, before any loading, so every later call skips
     * configuration and registration entirely.
     */
    private static volatile boolean initialized = false;
    private static Application application;

    public static void init(Application app) {
        if (!initialized) {
            initialized = true;
            application = app;
            // The page configuration is loaded before any of the registrations below.
            PageConfigLoader.getInstance(app).loadPagesFromRaw(R.raw.quote_page_config);
            // 自选行情合并
            regist(HomeViewRegistry.menuItem1_21_31, "自选行情合并", QuoteMyStockView.class);

            // 行情列表页面
            regist(HomeViewRegistry.menuItem1_21_31_1, "行情列表页面", MarketDetailWidget.class);

            // 板块二级列表页面
            regist(HomeViewRegistry.menuItem1_10, "板块二级列表页面", BoardListView.class);

            // 期货二级列表页面
            regist("1-13-1", "期货二级列表页面", FuturesListView.class);

            // 期权T型报价行情
            regist("1-35-1", "期权T型报价行情", StockOptionLadderQuotePage.class);

            // 行情
            regist("1-71", "行情", HTQuoteView.class);
            // 资讯
            regist("1-73", "资讯", HTStockInfoView.class);
            // 选股
            regist("1-72", "选股", HTStockPickView.class);
        }
    }


    /**
     * Forwards the id, title and class to the registry singleton. The ids passed in are either
     * registry constants or literal strings such as "1-71".
     */
    private static void regist(String pageId, String pageTitle, Class pageClass) {
        HomeViewRegistry.getInstance().register(pageId, pageTitle,
                pageClass);
    }

    public static Application getApplication() {
        return application;
    }
}
