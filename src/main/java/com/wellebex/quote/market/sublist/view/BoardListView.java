/*
 * Shows a board list screen: a header, a row of tabs built from the "block_market_type" config
 * value, and a MarketList below that shows one board type at a time. Each comma-separated
 * "name-type" entry becomes a tab title and a MarketTab; picking a tab builds a new Bundle and
 * re-inits the list and header title. setBundle raises isReset, so the next onResume looks for the
 * tab whose type equals the Bundle's "market_type". It selects that tab, or hides the tabs and
 * shows the Bundle as given when no tab matches.
 */
package com.wellebex.quote.market.sublist.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.hs_quote.R;
import com.wellebex.quote.view.head.QuoteHeadView;
import com.wellebex.widget.indicator.IndicatorTab;
import com.wellebex.widget.indicator.OnTabSelectListener;
import com.wellebex.widget.indicator.SlidingTabLayout;
import com.wellebex.winner.business.base.BaseView;
import com.wellebex.winner.skin_module.SkinManager;

import java.util.ArrayList;
import java.util.List;

public class BoardListView extends BaseView {

	private MarketList mMarketList;
	/**
	 * Starts true so the first onResume runs tab matching; any later setBundle raises it again.
	 */
	private boolean isReset = true;
	private SlidingTabLayout indicator;
	/**
	 * Parallel to the tab titles by index, so a selected tab position maps straight to its full
	 * name and type.
	 */
	private List<MarketTab> tabIndexList;
	private QuoteHeadView headView;

	@Override
	public synchronized void setBundle(Bundle bundle) {
		super.setBundle(bundle);
		isReset = true;
	}

	public BoardListView(Context context, String refreshAction, Bundle bundle) {
		super(context, refreshAction, bundle);
		init();
	}

	@Override
	protected void init() {
		container = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.board_list_view_layout, null);

		headView = new QuoteHeadView(context);
		container.addView(headView, 0);

		initTabView();

		mMarketList = (MarketList) container.findViewById(R.id.market_detail_list);
		SkinManager.getInstance().applySkinToView(container);
	}

	private void initTabView() {

		List<IndicatorTab> sublist = new ArrayList<IndicatorTab>();
		tabIndexList = new ArrayList<MarketTab>();
		String tabListData = AppConfigManager.getInstance().getParamConfig().getString("block_market_type");
		// Each entry must hold a "-" followed by a number, or the str2list[1] read below throws.
		String[] tabList = tabListData.split(",");
		int i = 0;
		for (String str : tabList) {
			String[] str2list = str.split("-");
			String value = "";
			// Names longer than two characters are shortened for the tab title. The first case
			// keeps only the fixed prefix, and the next two use replace, which removes every
			// occurrence of the word, not just a trailing one. Shorter names are used as is.
			if (str2list[0].length() > 2) {
				if (str2list[0].startsWith("证监会")) {
					value = "证监会";
				} else if (str2list[0].endsWith("板块")) {
					value = str2list[0].replace("板块", "");
				} else if (str2list[0].endsWith("行业")) {
					value = str2list[0].replace("行业", "");
				} else {
					value = str2list[0];
				}
			} else {
				value = str2list[0];
			}

			IndicatorTab tabBean = new IndicatorTab();
			tabBean.setIndex(i);
			tabBean.setTitle(value);

			sublist.add(tabBean);

			// Integer.decode also accepts a 0x hex form or a leading-0 octal form. The full,
			// unshortened name is kept for the Bundle.
			tabIndexList.add(new MarketTab(str2list[0], Integer.decode(str2list[1])));

			i++;
		}

		indicator = (SlidingTabLayout) findViewById(R.id.indicator);

		indicator.setView(sublist);

		indicator.setTextSelectColor(SkinManager.getColorValue("tabViewFocusTextColor"));
		indicator.setTextUnselectColor(SkinManager.getColorValue("tabViewDefaultTextColor"));

		indicator.setOnTabSelectListener(new OnTabSelectListener() {
			@Override
			public void onTabSelect(int position, View view) {
				MarketTab info = tabIndexList.get(position);
				reset(info);

			}

			@Override
			public void onTabReselect(int position, View tab) {

			}
		});
	}

	private void reset(MarketTab info) {
		Bundle params = new Bundle();
		params.putString("market_name", info.marketName);
		params.putInt("market_type", info.marketType);
		params.putInt("title_type", 3);
		params.putInt("request_type", 3);
		// setBundle raises isReset, so it is cleared straight after. Otherwise the next onResume
		// would run tab matching again and override the user's choice.
		setBundle(params);
		isReset = false;
		mMarketList.init(getBundle());
		headView.setTitle(getCustomeTitle());
		mMarketList.onResume();
	}

	@Override
	public void skinChanged() {
		indicator.setTextSelectColor(SkinManager.getColorValue("tabViewFocusTextColor"));
		indicator.setTextUnselectColor(SkinManager.getColorValue("tabViewDefaultTextColor"));
		mMarketList.skinChanged();
	}
	
	@Override
	public synchronized void onResume() {
		super.onResume();
		if (isReset) {
			isReset = false;
			int marketType = bundle.getInt("market_type");
			int listSize = tabIndexList.size();

			boolean isexist = false;
			for (int i = 0; i < listSize; i++) {
				if (marketType == tabIndexList.get(i).marketType) {
					isexist = true;
					indicator.setVisibility(View.VISIBLE);
					indicator.performClickTabName(i);
					reset(tabIndexList.get(i));

					// Assumes the list view in the layout is a MarketDetailListView; any other
					// MarketList type throws ClassCastException here.
					MarketDetailListView marketDetailList = (MarketDetailListView) mMarketList;
					marketDetailList.goneTitleShadow();
					break;
				}
			}
			if (!isexist) {
				indicator.setVisibility(View.GONE);
				mMarketList.init(getBundle());
				headView.setTitle(getCustomeTitle());
				mMarketList.onResume();
			}

		} else {
			mMarketList.onResume();
		}

	}

	@Override
	public void onPause() {
		mMarketList.onPause();
	}

	// 修改整个模块标题栏
	private String getCustomeTitle() {

		// Falls back from "title_name" to "market_name" to a fixed default. Bundles built by reset
		// carry no "title_name", so tab switches show the market name.
		String resultStr = getBundle().getString("title_name");
		if (CommonUtils.isEmptyText(resultStr)) {
			resultStr = getBundle().getString("market_name");
		}
		if (CommonUtils.isEmptyText(resultStr)) {
			resultStr = "板块列表";
		}
		return resultStr;
	}

	private class MarketTab {

		/**
		 * Full config name, used as "market_name" in the Bundle, not the shortened tab title.
		 */
		String marketName;

		int marketType;

		MarketTab(String name, int type) {
			marketName = name;
			marketType = type;
		}
	}
}
