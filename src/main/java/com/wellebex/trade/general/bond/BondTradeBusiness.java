/*
 * Describes the bond repo screen to the trade host: its title, its two tab names, the two pages
 * behind them, and which tab a page id opens.
 */
package com.wellebex.trade.general.bond;

import android.app.Activity;

import com.wellebex.winner.business.hswidget.tab.TabPage;
import com.wellebex.winner.business.hswidget.tab.TabViewPagerController;
import com.wellebex.winner.trade.inter.TradeMainBusiness;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The bond repo tabs: reverse repo (lend, a sell order) and repo (borrow, a buy order). */
public class BondTradeBusiness implements TradeMainBusiness {

    /**
     * A page id's position in this list is its tab index, matching the order of getTabNames and
     * getTabPages.
     */
    private static final List<String> IDS = Arrays.asList("1-21-67-1", "1-21-67-2");

    @Override
    public String getTitle() {
        return "债券回购";
    }

    @Override
    public List<String> getTabNames() {
        return Arrays.asList("债券逆回购", "债券回购");
    }

    @Override
    public List<TabPage> getTabPages(Activity activity, TabViewPagerController controller) {
        List<TabPage> pages = new ArrayList<TabPage>();
        BondPage lend = new BondPage(activity, controller);
        // Each page gets its keyboard before it is handed to the tab controller.
        lend.createKeyBoard(activity);
        pages.add(lend);
        BondRepurchasePage borrow = new BondRepurchasePage(activity, controller);
        borrow.createKeyBoard(activity);
        pages.add(borrow);
        return pages;
    }

    @Override
    public int getTabIndexByActivityId(String activityId) {
        // indexOf gives -1 for an unknown id, which is clamped to the first tab; "1-21-67-2" gives
        // 1.
        return Math.max(0, IDS.indexOf(activityId));
    }

    /** Whether a page id opens these tabs. */
    public static boolean handles(String activityId) {
        // The bare parent id is accepted too, and it opens the first tab.
        return IDS.contains(activityId) || "1-21-67".equals(activityId);
    }
}
