/*
 * Global table mapping page ids to ViewRegistration entries, which HomeViewManager reads to find
 * the class to build for an id. Entries are added through register. The map is static, so every
 * caller shares one table, and the public menuItem constants name ids that HomeViewManager uses.
 */
package com.wellebex.winner.business.home.manager;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class HomeViewRegistry {
    public static String menuItem1_9_3 = "1-9-3";
    public static String menuItem1_9_4 = "1-9-4";
    public static String menuItem1_9_5 = "1-9-5";
    public static String menuItem1_9_2 = "1-9-2";
    public static String menuItem1_9_1 = "1-9-1";
    public static String menuItem1_8 = "1-8";
    public static String menuItem1_36 = "1-36";
    public static String menuItem1_68 = "1-68";
    public static String menuItem1_9 = "1-9";
    public static String menuItem1_21_31 = "1-21-31";
    public static String menuItem1_21_31_1 = "1-21-31-1";
    public static String menuItem1_10 = "1-10";
    public static String MY_STOCK_PAGE = "1-7";

    private static LinkedList<String> history = new LinkedList<String>();
    /**
     * Public and static, so code can also read or change it without going through getInstance.
     */
    public static Map<String, ViewRegistration> registry = new HashMap<String, ViewRegistration>();
    private static HomeViewRegistry instance = new HomeViewRegistry();

    private HomeViewRegistry() {

    }

    /**
     * The first registration for an id wins, and later calls with the same id are ignored rather
     * than replacing it.
     */
    public void register(String targetId, String targetName, Class viewClass) {
        if (!registry.containsKey(targetId))
            registry.put(targetId, new ViewRegistration(targetName, viewClass));
    }

    public static HomeViewRegistry getInstance() {
        return instance;
    }

    public Map<String, ViewRegistration> getRegistry() {
        return registry;
    }

}
