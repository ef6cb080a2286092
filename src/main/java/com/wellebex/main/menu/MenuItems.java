/*
 * Defines the fixed set of bottom tab items. Each one pairs a label string, an icon selector, the
 * view id used as the tab's tag, and the same color selector resource.
 */
package com.wellebex.main.menu;

import com.wellebex.main.R;
import com.wellebex.winner.business.home.model.MenuItem;
import com.wellebex.winner.business.home.manager.HomeViewRegistry;

public class MenuItems {
	/**
	 * QUOTE and QUOTE_HT share one label but differ in icon and id. BottomTabManager treats both
	 * ids as the quote tab and uses isBrokerVariant5 to choose which one is the stack root.
	 */
	public static final MenuItem QUOTE = new MenuItem(R.string.mt_Quote, R.drawable.menu_selector_hangqing, HomeViewRegistry.menuItem1_21_31, R.drawable.menu_color_selector);
	public static final MenuItem QUOTE_HT = new MenuItem(R.string.mt_Quote, R.drawable.menu_selector_ht_hangqing, "1-71", R.drawable.menu_color_selector);
	public static final MenuItem STOCK_PICK = new MenuItem(R.string.mt_Stock_Pick, R.drawable.menu_selector_ht_xuangu, "1-72", R.drawable.menu_color_selector);
	public static final MenuItem STOCK_INFO = new MenuItem(R.string.mt_Stock_Info, R.drawable.menu_selector_ht_zixun, "1-73", R.drawable.menu_color_selector);
	/**
	 * TRADE's id is "trade", not its config key "1-21". BottomTabManager matches this id to pick
	 * the secondary back stack.
	 */
	public static final MenuItem TRADE = new MenuItem(R.string.mt_JiaoYi, R.drawable.menu_selector_jiaoyi, "trade", R.drawable.menu_color_selector);
	/**
	 * HOME's id "1-4" selects the tertiary back stack, and this tab is also highlighted for news
	 * views when no NEWS tab is configured.
	 */
	public static final MenuItem HOME = new MenuItem(R.string.mt_ShouYe, R.drawable.menu_selector_shouye, "1-4", R.drawable.menu_color_selector);
    public static final MenuItem WATCHLIST = new MenuItem(R.string.mt_ZiXuan, R.drawable.menu_selector_zixuan, "1-7", R.drawable.menu_color_selector);
    public static final MenuItem USER_INFO = new MenuItem(R.string.mt_user_info, R.drawable.menu_selector_user_info, "1-55", R.drawable.menu_color_selector);
    public static final MenuItem NEWS = new MenuItem(R.string.mt_ZiXun, R.drawable.menu_selector_zixun, "1-18", R.drawable.menu_color_selector);
	public static final MenuItem FINANCING = new MenuItem(R.string.mt_Financing, R.drawable.menu_selector_store, "1-50", R.drawable.menu_color_selector) ;
}
