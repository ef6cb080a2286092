/*
 * Builds the market tab screen. init reads a ';'-separated list of "type:title" entries from
 * ParamConfig, creates one TabPage per known type code, labels the tabs with the configured
 * titles, and records each page's position in tabIndexMap under a fixed market name. The pages go
 * to a TabPageAdapter behind a TabViewPager linked to the TabView. onResume may jump to a tab
 * named in the bundle and then resumes the current page, onPause stops it, and skinChanged
 * recolors the tabs and forwards the change to every page.
 */
package com.wellebex.quote.market;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.LinearLayout;

import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.config.ParamConfig;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.hs_quote.R;
import com.wellebex.quote.market.shareTransfer.ShareTransferPage;
import com.wellebex.quote.market.tabpages.BlockPage;
import com.wellebex.quote.market.tabpages.GlobalPage;
import com.wellebex.quote.market.tabpages.HKPage;
import com.wellebex.quote.market.tabpages.HuShenPage;
import com.wellebex.quote.market.tabpages.QuoteMorePage;
import com.wellebex.winner.business.base.BaseView;
import com.wellebex.winner.business.hswidget.tab.TabPage;
import com.wellebex.winner.business.hswidget.tab.TabPageAdapter;
import com.wellebex.winner.business.hswidget.tab.TabView;
import com.wellebex.winner.business.hswidget.tab.TabViewPager;
import com.wellebex.winner.business.hswidget.tab.TabViewPagerController;
import com.wellebex.winner.skin_module.SkinManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 行情主界面，按配置展示各市场标签页
 */
public class QuoteFunctionGuideView extends BaseView implements
		TabViewPagerController {

	private TabView tabView;
	private TabViewPager mTabPager;
	private HashMap<String, Integer> tabIndexMap;

	public QuoteFunctionGuideView(Context context, String id, Bundle bundle) {
		super(context, id, bundle);

		init();
	}

	@Override
	protected void init() {
		container = (LinearLayout) inflater.inflate(
				R.layout.quote_main_activity, null);
		List<String> mTabTitles = new ArrayList<String>();
		List<TabPage> pages = new ArrayList<TabPage>();
		tabIndexMap = new HashMap<String, Integer>();
		// the 其他 tab's config and, when it has a 1-48 item, the market layers (654) it and the 股转 tab use
		AppConfigManager.getInstance().refreshQuoteMoreConfig();

		String title = AppConfigManager.getInstance().getParamConfig().getString(
				ParamConfig.QUOTE_MARKET_TABS);

		// 从配置获取主行情展示内容和顺序，格式为 "类型:标题;类型:标题"
		if (!TextUtils.isEmpty(title)) {
			String[] markets = title.split(";");
			int index = 0;
			for (String mkt : markets) {

				if (!TextUtils.isEmpty(mkt)) {
					String[] info = mkt.split(":");

					if (info[0].equals("1")) {

						pages.add(new HuShenPage(context, this)); // 沪深市场
						mTabTitles.add(info[1]);
						tabIndexMap.put("沪深", index);
					} else if (info[0].equals("2")) {
						pages.add(new BlockPage(context, this)); // 板块
						mTabTitles.add(info[1]);
						tabIndexMap.put("板块", index);
					} else if (info[0].equals("3")) {

						pages.add(new ShareTransferPage(context, this)); // 股转
						mTabTitles.add(info[1]);
						tabIndexMap.put("股转", index);
					} else if (info[0].equals("4")) {

						pages.add(new HKPage(context, this)); // 港股
						mTabTitles.add(info[1]);
						tabIndexMap.put("港股", index);
					} else if (info[0].equals("5")) {

						pages.add(new GlobalPage(context, this)); // 全球
						mTabTitles.add(info[1]);
						tabIndexMap.put("全球", index);
					} else if (info[0].equals("6")) {

						pages.add(new QuoteMorePage(context, this)); // 其他
						mTabTitles.add(info[1]);
						tabIndexMap.put("其他", index);
					}

					// Setting index from pages.size() keeps it equal to the next page's position
					// even when an entry has an unknown type code. Example: "1:A;9:B;4:C" maps 沪深
					// to 0, skips type 9, and maps 港股 to 1.
					index = pages.size();
				}
			}
		}

		tabView = (TabView) findViewById(R.id.tab_view);
		tabView.setFocusTextColor(SkinManager.getColorValue("tabViewFocusTextColor"));
		tabView.setDefaultTextColor(SkinManager.getColorValue("tabViewDefaultTextColor"));
		// Titles and pages are added together in the loop, so tab i and page i match.
		tabView.setTabItems(mTabTitles);

		TabPageAdapter pageAdapter = new TabPageAdapter(pages);
		mTabPager = (TabViewPager) findViewById(R.id.tab_pager);
		mTabPager.setAdapter(pageAdapter);
		// set the tab click event listener
		mTabPager.setTabView(tabView);
		
		SkinManager.getInstance().applySkinToView(container);
	}

	@Override
	public void onTabChange(String tabName, Bundle tabBundle) {

	}

	/**
	 * Matches only the fixed market names used as keys (沪深, 板块, 股转, 港股, 全球, 其他), not the
	 * configured tab titles. Blank input never matches.
	 */
	public boolean hasTabPage(String title) {

		if (CommonUtils.isBlank(title))
			return false;

		return tabIndexMap.containsKey(title);
	}

	private void resumeTabPage() {

		if (bundle != null) {
			String title = null;
			// page_title takes precedence over market_title. The chosen key is removed, so the
			// same bundle does not force the jump again on a later resume.
			if (bundle.containsKey("page_title")) {
				title = bundle.getString("page_title");
				bundle.remove("page_title");
			} else if (bundle.containsKey("market_title")) {
				title = bundle.getString("market_title");
				bundle.remove("market_title");
			}

			if (hasTabPage(title)) {
				mTabPager.setCurrentItem(tabIndexMap.get(title));
			}
		}
	}
	
	@Override
	public void skinChanged() {
		
		tabView.setFocusTextColor(SkinManager.getColorValue("tabViewFocusTextColor"));
		tabView.setDefaultTextColor(SkinManager.getColorValue("tabViewDefaultTextColor"));
		// The new colors are set first and then redrawn for the selected tab; each page recolors
		// itself afterwards.
		tabView.refreshTextColor(tabView.getSelectIndex());
		
		for(TabPage page : ((TabPageAdapter)mTabPager.getAdapter()).geTabPages()){
			page.skinChanged();
		}
		
	}

	@Override
	public void onResume() {
		super.onResume();

		// The jump runs before the adapter resume, so the page that is resumed is the one now
		// selected.
		resumeTabPage();
		((TabPageAdapter) mTabPager.getAdapter()).resume(mTabPager
				.getCurrentItem());
	}

	@Override
	public void onPause() {
		// Only the page at the current position is stopped, mirroring the resume.
		super.onPause();
		((TabPageAdapter) mTabPager.getAdapter()).stop(mTabPager
				.getCurrentItem());
	}

	@Override
	protected boolean isBaseViewChild() {
		return true;
	}
}
