package com.wellebex.information.startup;

import android.app.Application;

import com.wellebex.information.view.HybridBrowserView;
import com.wellebex.information.view.InfoExpandMainView;
import com.wellebex.information.view.InfoServiceMainView;
import com.wellebex.winner.business.home.manager.HomeViewRegistry;

/**
 * Registers the information module's views with the home view registry under their menu ids:
 * the H5 news page "1-18", the sub-column lists "1-18-1" and the column titles "1-18-3".
 */
public class InformationInitializer {

    private static volatile boolean initialized = false;

    public static void init(Application app) {
        if (!initialized) {
            initialized = true;
            HomeViewRegistry.getInstance().register("1-18", "资讯", HybridBrowserView.class);
            HomeViewRegistry.getInstance().register("1-18-1", "资讯栏目", InfoExpandMainView.class);
            HomeViewRegistry.getInstance().register("1-18-3", "资讯列表", InfoServiceMainView.class);
        }
    }
}
