/*
 * Stacks six market widgets in a fixed order inside a scrolling container and forwards the timer,
 * resume, stop and skin events to each of them by position. The loops cast every child to
 * WidgetInterface, so any view placed in llContainer must implement it or a ClassCastException
 * follows.
 */
package com.wellebex.quote.market.tabpages;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.wellebex.hs_quote.R;
import com.wellebex.quote.market.monitor.MarketMonitorFillperWidget;
import com.wellebex.quote.market.tabpages.tabwidget.HotBlockWidget;
import com.wellebex.quote.market.tabpages.tabwidget.MoneyEffectWidget;
import com.wellebex.quote.market.tabpages.tabwidget.NewStockAndBondWidget;
import com.wellebex.quote.market.tabpages.tabwidget.QuoteIndexWidget;
import com.wellebex.quote.market.tabpages.tabwidget.QuoteLablesWidget;
import com.wellebex.quote.market.tabpages.tabwidget.WidgetInterface;
import com.wellebex.winner.business.hswidget.tab.TabViewPagerController;
import com.wellebex.winner.skin_module.SkinManager;

/**
 * 沪深
 * 
 */
public class HuShenPage extends TimerTabPage {
	
	/**
	 * Counted once after the six widgets are added. The timer, stop and resume loops use this
	 * cached value, while skinChanged counts the children again.
	 */
	private int childCount;
	private LinearLayout llContainer;

	public HuShenPage(Context context, TabViewPagerController tabViewController) {
		super(context, tabViewController);
	}

	@Override
	protected void onCreate() {
		ViewGroup parent = HuShenPage.this;
		inflate(getContext(), R.layout.scroll_view_vertical, parent);
		llContainer = (LinearLayout) findViewById(R.id.content_view);
		llContainer.addView(new QuoteIndexWidget(getContext()));
		llContainer.addView(new MarketMonitorFillperWidget(getContext()));
		llContainer.addView(new MoneyEffectWidget(getContext()));
		llContainer.addView(new NewStockAndBondWidget(getContext()));
		llContainer.addView(new QuoteLablesWidget(getContext()));
		llContainer.addView(new HotBlockWidget(getContext()));
		// Taken after the last addView so that every added widget is covered by the loops.
		childCount = llContainer.getChildCount();
		SkinManager.getInstance().applySkinToView(this);
	}

	@Override
	protected void timerTask() {
		for (int i = 0; i < childCount; i++) {
			((WidgetInterface) llContainer.getChildAt(i)).timerTask();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		for (int i = 0; i < childCount; i++) {
			((WidgetInterface) llContainer.getChildAt(i)).onStop();
		}
	}

	@Override
	protected void onResume() {
		// super.onResume starts the inherited server-time request before the widgets resume. The
		// ticks it schedules call timerTask only during trading time.
		super.onResume();
		for (int i = 0; i < childCount; i++) {
			((WidgetInterface) llContainer.getChildAt(i)).onResume();
		}
	}

	@Override
	public void skinChanged() {
		SkinManager.getInstance().applySkinToView(this);
		int childCount = llContainer.getChildCount();
		for(int i=0;i<childCount;i++) {
			((WidgetInterface)llContainer.getChildAt(i)).skinChanged();
		}
	}
}
