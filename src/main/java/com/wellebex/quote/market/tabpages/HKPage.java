/*
 * Builds a vertical list of Hong Kong market views: a balance view, an AH list when
 * "is_show_ah_stocklist" is set, and two stock-block lists, each list paired with a model through
 * setPresenter. Every lifecycle, timer and skin event is passed on to these views. supportAH
 * guards each use of mAHListView, which stays null when the flag is off. getCodeType is overridden
 * so the inherited time and trading-day checks use 9729.
 */
package com.wellebex.quote.market.tabpages;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.wellebex.common.config.AppConfigManager;
import com.wellebex.hs_quote.R;
import com.wellebex.quote.market.tabpages.tabwidget.HKBalanceView;
import com.wellebex.quote.market.tabpages.tabwidget.MarketOverviewList;
import com.wellebex.quote.market.tabpages.tabwidget.model.AhStockListModel;
import com.wellebex.quote.market.tabpages.tabwidget.model.StockBlockListModel;
import com.wellebex.winner.business.hswidget.tab.TabViewPagerController;
import com.wellebex.winner.skin_module.SkinManager;

/**
 * 港股
 *
 */
public class HKPage extends TimerTabPage {

	private MarketOverviewList mAHListView;
	private MarketOverviewList huListView;
	private MarketOverviewList shenListView;
	private HKBalanceView balanceView;
	private boolean supportAH = false;

	public HKPage(Context context, TabViewPagerController tabViewController) {
		super(context, tabViewController);
	}

	@Override
	protected void onCreate() {
		ViewGroup parent = this;
		inflate(getContext(), R.layout.scroll_view_vertical, parent);

		LinearLayout contentLayout = (LinearLayout) findViewById(R.id.content_view);

		balanceView = new HKBalanceView(getContext());

		supportAH = AppConfigManager.getInstance().getParamConfig().getBoolean("is_show_ah_stocklist");
		if (supportAH) {
			mAHListView = new MarketOverviewList(getContext(),true);
			AhStockListModel mAHModel = new AhStockListModel("AH股", mAHListView);
			mAHListView.setPresenter(mAHModel);
		}

		// The boolean flag is true only for the first list below the balance view: the AH list
		// when it exists, otherwise this one. The last list uses the one-argument constructor.
		huListView = new MarketOverviewList(getContext(),!supportAH);
		StockBlockListModel huModel = new StockBlockListModel("港股通(沪)", huListView, 9729, 160L);
		huListView.setPresenter(huModel);

		shenListView = new MarketOverviewList(getContext());
		StockBlockListModel ShenModel = new StockBlockListModel("港股通(深)", shenListView, 9985, 3145728L);
		shenListView.setPresenter(ShenModel);

		// Views are added in display order: balance, AH if present, then the two stock-block
		// lists.
		contentLayout.addView(balanceView);
		if (supportAH) {
			contentLayout.addView(mAHListView);
		}
		contentLayout.addView(huListView);
		contentLayout.addView(shenListView);

		SkinManager.getInstance().applySkinToView(this);
	}

	@Override
	public void skinChanged() {
		SkinManager.getInstance().applySkinToView(this);
		if(supportAH) {
			mAHListView.skinChanged();
		}
		huListView.skinChanged();
		shenListView.skinChanged();
	}

	@Override
	protected void onResume() {
		super.onResume();
		balanceView.onResume();
		if(supportAH) {
			mAHListView.onResume();
		}
		huListView.onResume();
		shenListView.onResume();
	}

	@Override
	public void timerTask() {
		balanceView.timerTask();
		if(supportAH) {
			mAHListView.timerTask();
		}
		huListView.timerTask();
		shenListView.timerTask();
	}
	@Override
	protected void onStop() {
		super.onStop();
		balanceView.onStop();
		if(supportAH) {
			mAHListView.onStop();
		}
		huListView.onStop();
		shenListView.onStop();
	}

	/**
	 * Matches the code type given to the first stock-block model. TimerTabPage uses it for the
	 * detail request, the trading-time check and the trading-day query.
	 */
	@Override
	protected int getCodeType() {
		return 9729;
	}


}
