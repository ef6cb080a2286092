package com.wellebex.winner.trade.inter;

import android.app.Activity;

import com.wellebex.winner.business.hswidget.tab.TabPage;
import com.wellebex.winner.business.hswidget.tab.TabViewPagerController;

import java.util.List;

/** The tabs of a trade main screen (buy, sell, cancel, holdings, queries ...). */
public interface TradeMainBusiness {
    String getTitle();

    List<String> getTabNames();

    List<TabPage> getTabPages(Activity activity, TabViewPagerController controller);

    /** The tab a page id opens on. */
    int getTabIndexByActivityId(String activityId);
}
