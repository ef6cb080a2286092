package com.wellebex.winner.business.home.manager;

/**
 * Home view ids the main screen opens by name.
 */
public class HomePageIds {
    /**
     * The page opened first when the start page is wanted instead of the home page "1-4": the
     * watch list.
     */
    public static final String START_PAGE = HomeViewRegistry.MY_STOCK_PAGE;
}
