/*
 * Runs a tabbed trade screen: on page init, a business object created from the activity id
 * supplies the tab pages and tab names, which are loaded into a TabView and a TabViewPager. The
 * field currentIndex holds the selected tab. It is filled from an "index" extra, a URI query
 * parameter, a "tab" title extra, page-change callbacks or onTabChange, and resumeTabPage applies
 * it to the pager along with any "stock_key" extra as a bundle. The header refresh button is shown
 * for tab indexes below 4 and passes clicks to the visible page. The customer-service button posts
 * an EventBus message. The title comes from the passed or account trade type.
 */
package com.wellebex.winner.trade.biz.stock;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.event.MessageEvent;
import com.wellebex.common.model.Stock;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.winner.business.hswidget.header.HeaderTypeName;
import com.wellebex.winner.business.hswidget.tab.TabPage;
import com.wellebex.winner.business.hswidget.tab.TabPageAdapter;
import com.wellebex.winner.business.hswidget.tab.TabView;
import com.wellebex.winner.business.hswidget.tab.TabViewPager;
import com.wellebex.winner.business.hswidget.tab.TabViewPagerController;
import com.wellebex.winner.trade.R;
import com.wellebex.winner.trade.base.AbstractTradeActivity;
import com.wellebex.winner.trade.inter.TradeMainBusiness;
import com.wellebex.trade.other.vote.model.NetVoteTradeBusiness;
import com.wellebex.winner.trade.request.TradeBusinessFactory;
import com.wellebex.winner.trade.utils.ViewAnimUtils;

import java.io.Serializable;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/*
 * 标签页交易主界面，实现TabViewPagerController接口
 */

public class HsTradeMainActivity extends AbstractTradeActivity implements
		TabViewPagerController {

	private TradeMainBusiness mBusiness;
	private TabViewPager mTabPager;
	private TabView tabView;
	/**
	 * -1 means no tab has been chosen yet, so resume logic falls back to intent extras and finally
	 * to the pager's current item.
	 */
	private int currentIndex = -1;
	/**
	 * Latest intent from onNewIntent; resumeTabPage fills it from getIntent() when null and
	 * removes the consumed "tab" and "stock_key" extras from it so each is applied once.
	 */
	private Intent intent;

	@Override
	protected void onSetContentView(Context context, ViewGroup parent) {
		View.inflate(context,
				R.layout.trade_underline_tab_layout, getMainLayout());
	}

	@Override
	protected void createTitleView() {
		super.createTitleView();
		// The customer-service button is added only when the config flag is on and the selected
		// account is not secondary; otherwise only the refresh button is set.
		if (!AppConfigManager.getInstance().getParamConfig()
				.getBoolean("is_show_ths_smart_customerservice")
				|| AppConfigManager.getInstance().getTradeLoginConfig()
						.getSelectedAccount().getAccountInfo2().isSecondary()) {

			mHeaderView.setButtons(1, new HeaderTypeName(
					"head_btn_refresh", null));
		} else {
			// 智能客服
			mHeaderView.setButtons(1, new HeaderTypeName(
					"head_btn_refresh", null), new HeaderTypeName("ke_fu", null));
			mHeaderView.setButtonVisibility("ke_fu", View.VISIBLE);
		}
		// Makes refresh visibility match the current tab, e.g. index 5 hides it while -1 or 2
		// shows it.
		showTitleRefreshBtn(currentIndex);
	}

	@Override
	public void onHeaderClick(String tag) {
		super.onHeaderClick(tag);
		if ("head_btn_refresh".equals(tag)) {

			View refreshImg = mHeaderView.findViewWithTag("head_btn_refresh");
			// Animates the icon, then lets the visible page do the actual reload; if there is no
			// page, only the animation runs.
			ViewAnimUtils.startRefreshAnimation(refreshImg);

			TabPage tabPage = getCurrentTabPage();
			if (tabPage != null) {
				tabPage.onTitleRightBtnClick();
			}
		} else if ("ke_fu".equals(tag)) {
			// Customer-service navigation goes through an EventBus message carrying this activity
			// as context rather than a direct intent.
			MessageEvent event = new MessageEvent("message_sx_module",
					"forward_znkf");
			event.setContext(this);
			EventBus.getDefault().post(event);
		}
	}

	@Override
	protected void onWellebexInitPage() {
		super.onWellebexInitPage();
		// Without an activity id mBusiness stays null, no adapter is set, and the pager stays
		// empty but is still linked to the tab view.
		if (getActivityId() != null) {
			mBusiness = TradeBusinessFactory.newMainBusiness(getActivityId());
		}
		tabView = (TabView) findViewById(R.id.tab_view);
		mTabPager = (TabViewPager) findViewById(R.id.tab_pager);

		if (mBusiness != null) {
			List<TabPage> tabPages = mBusiness.getTabPages(this, this);
			List<String> tabNames = mBusiness.getTabNames();
			tabView.setTabItems(tabNames);
			tabView.setFocusTextColor(getResources().getColor(R.color._333333));
			tabView.setDefaultTextColor(getResources()
					.getColor(R.color._999999));
			TabPageAdapter adapter = new TabPageAdapter(tabPages);
			mTabPager.setAdapter(adapter);
		}
		mTabPager.setTabView(tabView);
		// Each page change updates refresh visibility and records the new position, so header
		// clicks and later resumes use it.
		mTabPager.setOnpageChageListener(new TabViewPager.OnpageChageListener() {
			@Override
			public void pageChage(int position) {
				showTitleRefreshBtn(position);
				currentIndex = position;
			}
		});
		// Selects the initial tab here; onResume runs the same selection again.
		resumeTabPage();

	}

	@Override
	protected void onNewIntent(Intent intent) {
		// A missing extra gives -1, which makes the resume path recompute the index from the other
		// sources.
		currentIndex = intent.getIntExtra("index", -1);
		this.intent = intent;
		super.onNewIntent(intent);
	}

	@Override
	public void onResume() {
		super.onResume();

		OnResumeData();
	}

	public void OnResumeData() {
		if (currentIndex == -1) {
			// Only the launch intent is consulted here, first as an int extra, then as a URI query
			// parameter.
			currentIndex = schemeInt(getIntent(), "index");
		}
		resumeTabPage();
	}

	/**
	 * Reads the int extra and, if it is absent (-1), parses the same-named query parameter of the
	 * intent's data URI, e.g. "?index=2" yields 2; a missing or non-numeric value yields -1.
	 */
	private int schemeInt(Intent intent, String name) {
		int index = intent.getIntExtra(name, -1);
		if (index == -1) {
			Uri uri = intent.getData();
			if (uri != null) {
				index = str2Int(uri.getQueryParameter(name));
			}
		}

		return index;
	}

	/**
	 * Blank input and parse failures both give -1, as the exception is swallowed.
	 */
	private int str2Int(String tradeType) {
		int type = -1;
		if (!CommonUtils.isBlank(tradeType)) {
			try {
				type = Integer.parseInt(tradeType);
			} catch (Exception e) {
			}
		}
		return type;
	}

	@Override
	public CharSequence getCustomeTitle() {
		CharSequence title = "";

		// the network vote hub keeps its own title rather than the account's trade type
		if (AppConfigManager.getInstance().getTradeLoginConfig()
				.hasSelectedAccount() && !NetVoteTradeBusiness.handles(getActivityId())) {
			// An explicit "type" extra takes precedence over the logged-in account's type.
			int inDataType = getIntent().getIntExtra("type", -1);
			// Building the title also initializes currentIndex from the "index" extra when it is
			// still unset.
			if (currentIndex == -1) {
				currentIndex = getIntent().getIntExtra("index", -1);
			}
			// 未传入类型时使用当前登录账户的交易类型
			if (inDataType == -1) {
				inDataType = AppConfigManager.getInstance().getTradeLoginConfig()
						.getSelectedAccount().getAccountInfo2().getTypeId();
			}
			// Types 1, 3, 4 and 6 map to fixed titles, e.g. type 3 gives 融资融券; any other type
			// returns the parent title directly.
			switch (inDataType) {
			case 1: // 普通股票账户
				title = "普通交易";
				break;
			case 3: // 信用股票账户
				title = "融资融券";
				break;
			case 4: // 股票期权账户
				title = "股票期权";
				break;
			case 6:
				title = "PBOX交易";
				break;
			default:
				return super.getCustomeTitle();
			}
		} else {
			// No selected account, or an activity id handled by the vote business, keeps the
			// parent title.
			title = super.getCustomeTitle();
		}
		return title;
	}

	private void resumeTabPage() {
		if (intent == null) {
			intent = getIntent();
		}

		// Fallback order: the existing index, then the launch intent's "index" extra, then the
		// pager's current item.
		if (currentIndex == -1) {
			currentIndex = getIntent().getIntExtra("index", -1);
		}
		if (currentIndex == -1) {
			currentIndex = mTabPager.getCurrentItem();
		}

		// A "tab" title extra overrides the index by looking up the title's position in the tab
		// view; the extra is removed so later resumes do not reapply it.
		String tab = intent.getStringExtra("tab");
		if (!TextUtils.isEmpty(tab)) {
			// 资金持仓标签替换为持仓标签
			if (AppConfigManager.getInstance().getContext()
					.getResources().getString(R.string.trade_money_hold)
					.equals(tab)
					&& CommonUtils.isBrokerVariant3()) {
				tab = AppConfigManager.getInstance().getContext()
						.getResources().getString(R.string.trade_hold);
			}
			currentIndex = tabView.getIndexForTitleStr(tab);
			intent.removeExtra("tab");
		}

		// The stock is handed to the selected page once as a bundle; the extra is removed, so
		// later resumes select the tab with a null bundle.
		Serializable stock = intent.getSerializableExtra("stock_key");
		if (stock != null) {
			Stock stockT = (Stock) stock;
			Bundle bundle = new Bundle();
			bundle.putSerializable("stock_key", stockT);
			intent.removeExtra("stock_key");
			mTabPager.setCurrentItem(currentIndex, bundle);
		} else {
			mTabPager.setCurrentItem(currentIndex, null);
		}
	}

	@Override
	public void onTabChange(String activityId, Bundle bundle) {
		// Maps an activity id to its tab and keeps pager, tab view and currentIndex in step; ids
		// with no tab (-1) are ignored.
		if (mBusiness != null) {
			int tabIndex = mBusiness.getTabIndexByActivityId(activityId);
			if (tabIndex != -1) {
				mTabPager.setCurrentItem(tabIndex, bundle);
				currentIndex = tabIndex;
				tabView.setSelectIndex(currentIndex);
			}

		}
	}

	/**
	 * Returns the page at the pager's current item, or null when there is no adapter, no page list
	 * or the current item is -1.
	 */
	private TabPage getCurrentTabPage() {
		TabPageAdapter adapter = (TabPageAdapter) mTabPager.getAdapter();
		if (adapter != null && adapter.geTabPages() != null) {
			int current = mTabPager.getCurrentItem();
			if (-1 != current) {
				return adapter.geTabPages().get(current);
			}
		}
		return null;
	}

	@Override
	protected void onDestroy() {
		// Stops the visible page before destroying all pages, and does both before the parent
		// teardown.
		TabPageAdapter adapter = (TabPageAdapter) mTabPager.getAdapter();
		if (adapter != null) {
			adapter.stop(mTabPager.getCurrentItem());
			adapter.destroy();
		}
		super.onDestroy();
	}

	private void showTitleRefreshBtn(int currentIndex) {
		if (mHeaderView != null) {
			// Indexes below 4, including -1, show the refresh button; 4 and above hide it.
			int visi = (currentIndex < 4) ? View.VISIBLE : View.GONE;
			mHeaderView.setButtonVisibility("head_btn_refresh", visi);
		}
	}
}
