/*
 * Describes the network vote screen as a titled pair of tabs, each a NetVoteMeetingPage for one
 * market code.
 */
package com.wellebex.trade.other.vote.model;

import android.app.Activity;

import com.wellebex.winner.business.hswidget.tab.TabPage;
import com.wellebex.winner.business.hswidget.tab.TabViewPagerController;
import com.wellebex.winner.trade.inter.TradeMainBusiness;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The network vote tabs (1-21-69): the meetings open for voting on Shanghai (1) and Shenzhen (2). */
public class NetVoteTradeBusiness implements TradeMainBusiness {

    @Override
    public String getTitle() {
        return "网络投票";
    }

    @Override
    public List<String> getTabNames() {
        return Arrays.asList("沪市", "深市");
    }

    @Override
    public List<TabPage> getTabPages(Activity activity, TabViewPagerController controller) {
        List<TabPage> pages = new ArrayList<TabPage>();
        // Page order must match getTabNames: the page built with 1 sits under the first name and
        // the page with 2 under the second.
        pages.add(new NetVoteMeetingPage(activity, controller, 1));
        pages.add(new NetVoteMeetingPage(activity, controller, 2));
        return pages;
    }

    @Override
    public int getTabIndexByActivityId(String activityId) {
        // Any page id opens the first tab.
        return 0;
    }

    /** Whether a page id opens these tabs. */
    public static boolean handles(String activityId) {
        // Calling equals on the literal makes a null id give false.
        return "1-21-69".equals(activityId);
    }
}
