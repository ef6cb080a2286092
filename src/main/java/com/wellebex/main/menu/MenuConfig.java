/*
 * Turns the comma-separated bottom_menu_function parameter into the ordered list of MenuItem
 * constants that the tab bar renders. The list is built once, when getInstance first creates the
 * instance, and is kept in a static field.
 */
package com.wellebex.main.menu;

import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.winner.business.home.model.MenuItem;
import com.wellebex.winner.business.home.manager.HomeViewRegistry;

import java.util.ArrayList;

public class MenuConfig {

	private static MenuConfig instance;
	private static ArrayList<MenuItem> menuItems;

	public static MenuConfig getInstance() {
		if (instance == null) {
			instance = new MenuConfig();
		}
		return instance;
	}

	private MenuConfig() {
		String configString = AppConfigManager.getInstance().getParamConfig().getString("bottom_menu_function");
		// When the parameter is empty, the list is never created and getMenuItems returns null.
		if (!CommonUtils.isEmptyText(configString)) {
			menuItems = new ArrayList<MenuItem>();
			// Keeps the configured order: "1-4,1-7,1-21" gives HOME, WATCHLIST, TRADE. A tab's
			// view id can differ from its key, since "1-21" maps to TRADE, whose id is "trade".
			String[] configArray = configString.split(",");
			for (String key : configArray) {
				menuItems.add(getMenuItem(key));
			}
		}
	}

	public ArrayList<MenuItem> getMenuItems() {
		return menuItems;
	}

	private MenuItem getMenuItem(String key) {
		// A key that matches none of the cases yields null, and that null is still added to the
		// list.
		MenuItem menuItem = null;
		if (key.equals("1-4")) {
			menuItem = MenuItems.HOME;
		} else if (key.equals("1-7")) {
			menuItem = MenuItems.WATCHLIST;
		} else if (key.equals(HomeViewRegistry.menuItem1_21_31)) {
			menuItem = MenuItems.QUOTE;
		} else if (key.equals("1-21")) {
			menuItem = MenuItems.TRADE;
		} else if (key.equals("1-18")) {
			menuItem = MenuItems.NEWS;
		} else if(key.equals("1-55")){
			menuItem = MenuItems.USER_INFO;
		} else if(key.equals("1-71")){
			menuItem = MenuItems.QUOTE_HT;
		} else if(key.equals("1-72")){
			menuItem = MenuItems.STOCK_PICK;
		} else if(key.equals("1-73")){
			menuItem = MenuItems.STOCK_INFO;
		}else if(key.equals("1-50")){
			menuItem = MenuItems.FINANCING;
		}
		return menuItem;
	}
}
