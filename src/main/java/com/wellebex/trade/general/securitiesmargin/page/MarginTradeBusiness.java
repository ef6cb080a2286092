package com.wellebex.trade.general.securitiesmargin.page;

import android.app.Activity;

import com.wellebex.trade.general.securitiesmargin.DanBWCheDanPage;
import com.wellebex.winner.business.hswidget.tab.TabPage;
import com.wellebex.winner.business.hswidget.tab.TabViewPagerController;
import com.wellebex.winner.trade.inter.TradeMainBusiness;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The margin trading tabs: financing buy, short sell, sell to repay, buy to return, return stock
 * directly, and the collateral order cancel; opened by their page ids.
 */
public class MarginTradeBusiness implements TradeMainBusiness {

    private static final List<String> IDS = Arrays.asList("1-21-9-2-1", "1-21-9-3-1", "1-21-9-2-2", "1-21-9-3-2",
            "1-21-9-3-3", "1-21-9-4-3");

    @Override
    public String getTitle() {
        return "融资融券";
    }

    @Override
    public List<String> getTabNames() {
        return Arrays.asList("融资买入", "融券卖出", "卖券还款", "买券还券", "现券还券", "担保品撤单");
    }

    @Override
    public List<TabPage> getTabPages(Activity activity, TabViewPagerController controller) {
        List<TabPage> pages = new ArrayList<TabPage>();
        pages.add(new MarginRZMRPage(activity, controller));
        pages.add(new MarginRQMCPage(activity, controller));
        pages.add(new MarginMQHKPage(activity, controller));
        pages.add(new MarginMQHQPage(activity, controller));
        pages.add(new MarginXQHQPage(activity, controller));
        // the entrust forms bind their fields to the page's soft keyboard
        for (TabPage page : pages) {
            page.createKeyBoard(activity);
        }
        pages.add(new DanBWCheDanPage(activity, controller));
        return pages;
    }

    @Override
    public int getTabIndexByActivityId(String activityId) {
        return Math.max(0, IDS.indexOf(activityId));
    }

    /** Whether a page id opens these tabs. */
    public static boolean handles(String activityId) {
        return IDS.contains(activityId) || "1-21-9".equals(activityId);
    }
}
