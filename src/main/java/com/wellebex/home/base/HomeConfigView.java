/*
 * Builds the home screen as a configurable stack of widgets inside a pull-to-refresh scroll view,
 * with a head view and a float title bar that swap places while pulling. Construction resolves a
 * comma-separated list of widget ids from parameter config, creates one widget per known id and
 * then calls OnCreate on each. The widgets kept in mViews receive every lifecycle, refresh and
 * skin call in creation order. One Handler, shared with all widgets, ends the refresh animation on
 * message 825 and otherwise dispatches network replies. Reply 2306 also caches a server time that
 * the next construction reads back.
 */
package com.wellebex.home.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.sdk.common.busi.quote.StockHistoryMinuteQuote;
import com.wellebex.armo.sdk.common.config.DtkConfig;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.quote.request.QuoteRequests;
import com.wellebex.common.utils.LogUtils2;
import com.wellebex.common.utils.PreferenceUtils;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.common.utils.autopush.AutoPushListener;
import com.wellebex.home.R;
import com.wellebex.home.utils.MacsRequests;
import com.wellebex.home.utils.DisplayFormat;
import com.wellebex.home.control.view.ControlProductInformation;
import com.wellebex.home.view.HomeHeadView;
import com.wellebex.home.view.HsPullToRefreshScrollView;
import com.wellebex.home.widget.AnnouncementWidget;
import com.wellebex.home.widget.BalanceManageWidget;
import com.wellebex.home.widget.EarPhoneCard;
import com.wellebex.home.widget.IPOCalendarWidget;
import com.wellebex.home.widget.IPOLayoutWidget;
import com.wellebex.home.widget.IntegrationWidget;
import com.wellebex.home.widget.MyStockCard;
import com.wellebex.home.widget.NewsLiveCard;
import com.wellebex.home.widget.SpecialDataCard;
import com.wellebex.home.widget.UpAdvLiveWidget;
import com.wellebex.home.widget.UpAdvViewWidget;
import com.wellebex.home.widget.ViewpagerNinecaseWidget;
import com.wellebex.winner.business.base.AbstractBaseActivity;
import com.wellebex.winner.business.base.BaseView;
import com.wellebex.winner.business.base.HomeHeadBaseView;
import com.wellebex.winner.business.center.dialog.utils.CenterControlPopupManager;
import com.wellebex.winner.business.hswidget.AdvertiseWidget;
import com.wellebex.winner.business.hswidget.IndexWidget;
import com.wellebex.winner.business.hswidget.MarqueeWidget;
import com.wellebex.winner.business.hswidget.StockDetailScrollview;
import com.wellebex.winner.business.inter.BasePage;
import com.wellebex.winner.business.inter.PullRefresh;
import com.wellebex.winner.business.utils.DateUtils;
import com.wellebex.winner.skin_module.SkinManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HomeConfigView extends BaseView {

	/**
	 * Static, so a value chosen by init for show type 2 stays for later instances. With the
	 * default, ids 1 and 4 have no case in getView and yield no widget, so only 2, 3 and 5 appear.
	 */
	private static String DEFAULT_HOME_CONFIG = "1,2,3,4,5";

	/**
	 * Widgets in creation order, which is also the order in which pause, resume, refresh, skin and
	 * data calls reach them.
	 */
	private ArrayList<BasePage> mViews = new ArrayList<BasePage>();

	/**
	 * Holds only the id-5 widget, apart from mainLayout; it is shown only once that widget exists.
	 */
	private LinearLayout paoLayout;

	private LinearLayout mainLayout;

	private HsPullToRefreshScrollView scrollView;

	private FrameLayout scrollContentLayout;

	private View floatTitleLayout;

	private HomeHeadView titleLayout;
	/**
	 * Quote codes gathered from AutoPushListener widgets on resume; cleared on pause so each
	 * resume builds the list afresh.
	 */
	private ArrayList<CodeInfo> autoPushList = new ArrayList<CodeInfo>();

	public HomeConfigView(Context context, String id, Bundle param) {
		super(context, id, param);
		this.init();
	}

	public FrameLayout getScrollContentLayout() {
		return scrollContentLayout;
	}

	private boolean isInit = false;

	/**
	 * Runs its MACS request and trade-entry rebuild only on the first resume of this instance;
	 * later resumes skip it.
	 */
	private void initData() {
		if (!isInit) {
			MacsRequests.sendMacsRequest(null, "1");
			AppConfigManager.getInstance().getTradeLoginConfig().rebuildTradeEntries();
			isInit = true;
		}
	}

	@Override
	protected void init() {
		container = (FrameLayout) inflater.inflate(R.layout.home_activity, null);
		titleLayout = new HomeHeadView(context);
		titleLayout.setSkinChangedCallBack(new HomeHeadBaseView.OnSkinChangedCallBack() {

			@Override
			public void onSkinChanged() {
				// The cached skin must be refreshed before skinChanged repaints, or widgets would
				// repaint with the old skin.
				HomeConfigView.this.mSkin = SkinManager.getInstance().getCurrentSkin();
				HomeConfigView.this.skinChanged();
			}
		});
		container.addView(titleLayout);
		initFloatTitleLayout();
		DtkConfig.getInstance().init(AppConfigManager.getInstance().getContext());
		mainLayout = (LinearLayout) findViewById(R.id.linearLayout);
		scrollView = (HsPullToRefreshScrollView) findViewById(R.id.scroll);
		scrollContentLayout = (FrameLayout) findViewById(R.id.home_scroll_content_layout);
		scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				HomeConfigView.this.onRefresh();
				// Ends the pull animation 700 ms after the widgets are asked to refresh, whether
				// or not their data has arrived yet.
				mHandler.sendEmptyMessageDelayed(825, 700L);
			}
		});
		scrollView.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ScrollView>() {

			@Override
			public void onPullEvent(PullToRefreshBase<ScrollView> refreshView, PullToRefreshBase.State state,
					PullToRefreshBase.Mode direction) {
				if ("RESET".equals(state.name())) {
					floatTitleLayout.setVisibility(View.GONE);
					titleLayout.setVisibility(View.VISIBLE);
				} else if ("PULL_TO_REFRESH".equals(state.name())) {
					titleLayout.setVisibility(View.GONE);
					int skinBtnId = R.drawable.skinnight;
					if (SkinManager.getInstance().getCurrentSkin().equals("night")) {
						skinBtnId = R.drawable.skinday;
					}
					((ImageButton) floatTitleLayout.findViewById(R.id.skin_button)).setImageResource(skinBtnId);
					floatTitleLayout.setVisibility(View.VISIBLE);
				}
			}
		});
		scrollView.setOnScrollChangedListener(new StockDetailScrollview.onScrollChangedListener() {

			@Override
			public void onScrollChanged(int x, int y, int oldX, int oldY) {
				HomeConfigView.this.titleLayout.changBackground(y, oldY);
			}
		});
		paoLayout = (LinearLayout) findViewById(R.id.pao);
		// Alpha 0 leaves the layout fully transparent.
		paoLayout.setBackgroundColor(Color.argb(0, 0xFF, 0, 0));

		// When a cached server time exists (stored in epoch milliseconds by the 2306 reply
		// below), it replaces the current time.
		String versionConfigTime = DateUtils.formatDate(System.currentTimeMillis());
		String cachedVersionConfigTime = PreferenceUtils.getInstance(context).getString("sp_macs_server_time", null);
		if (cachedVersionConfigTime != null) {
			// A stored value that is not a decimal number makes Long.parseLong throw
			// NumberFormatException here.
			versionConfigTime = DateUtils.formatDate(Long.parseLong(cachedVersionConfigTime));
		}
		AppConfigManager.getInstance().setAppTag(versionConfigTime);

		int showType = AppConfigManager.getInstance().getParamConfig().getInt("show_type_home");
		String homeModel = AppConfigManager.getInstance().getParamConfig().getString("home_model");
		// For show type 2 a non-empty home_model always wins. Otherwise the default is "3,2,7,6,5"
		// when both the information-source flag and entry "1-18" exist, and "3,2,7,6", without the
		// announcement, when either is missing.
		if (showType == 2) {
			boolean isSourceOfInformation = AppConfigManager.getInstance().getParamConfig()
					.getBoolean("source_of_information");
			boolean hasNewsEntry = AppConfigManager.getInstance().getRequirementConfig().getRequirementMap()
					.containsKey("1-18");
			if (isSourceOfInformation && hasNewsEntry) {
				if (!CommonUtils.isEmptyText(homeModel)) {
					DEFAULT_HOME_CONFIG = homeModel;
				} else {
					DEFAULT_HOME_CONFIG = "3,2,7,6,5";
				}
			} else {
				if (!CommonUtils.isEmptyText(homeModel)) {
					DEFAULT_HOME_CONFIG = homeModel;
				} else {
					DEFAULT_HOME_CONFIG = "3,2,7,6";
				}
			}
		}
		// Empty entries are skipped; others are trimmed, so "3, 2" gives 3 and 2. A non-numeric
		// entry throws from convertToInt.
		String[] controlIds = transferControlId(DEFAULT_HOME_CONFIG.split(","));
		for (int i = 0; i < controlIds.length; i++) {
			String controlId = controlIds[i];
			if (!TextUtils.isEmpty(controlId)) {
				int id = convertToInt(controlId.trim());
				// Only id 5 goes to paoLayout and makes it visible; id 12 also builds an
				// announcement widget, but inside mainLayout.
				if (id == 5 && paoLayout != null) {
					BasePage view = getView(paoLayout, id);
					if (view != null) {
						mViews.add(view);
						paoLayout.setVisibility(View.VISIBLE);
					}
				} else {
					BasePage view = getView(mainLayout, id);
					if (view != null) {
						mViews.add(view);
					}
				}
			}
		}
		// Inflated after the loop so the bottom block always sits below every widget.
		View.inflate(context, R.layout.home_config_bottom_layout, mainLayout);
		// OnCreate starts only after every widget is attached, so no widget is created while the
		// stack is half built.
		for (BasePage view : mViews) {
			view.OnCreate();
		}
		// 应用主题
		SkinManager.getInstance().applySkinToView(container);

	}

	private void initFloatTitleLayout() {
		floatTitleLayout = findViewById(R.id.float_title_layout);
		floatTitleLayout.setBackgroundColor(-4254178);
		// The bar starts transparent even though a color is set.
		floatTitleLayout.getBackground().setAlpha(0);
		// the float bar's skin button switches the skin as the title bar's does
		floatTitleLayout.findViewById(R.id.skin_button).setOnClickListener(titleLayout);
		// In broker variant 3 the float bar shows the message button, shows the smart service
		// button only if its flag is set, and hides the skin button.
		if (CommonUtils.isBrokerVariant3()) {
			floatTitleLayout.findViewById(R.id.msg_button).setVisibility(View.VISIBLE);
			if (AppConfigManager.getInstance().getParamConfig().getBoolean("is_show_ths_smart_customerservice")) {
				floatTitleLayout.findViewById(R.id.sx_znkf_btn).setVisibility(View.VISIBLE);
			}
			floatTitleLayout.findViewById(R.id.skin_button).setVisibility(View.GONE);
		}
	}

	/**
	 * When platform_data_fetch_type is 2, id 21 is moved to the front and 3, 7 and 15 are removed.
	 * For example "3,2,7,6,5" becomes 21,3,2,7,6,5, then 21,2,7,6,5, then 21,2,6,5. Matching
	 * happens before trimming, so an entry " 3" is kept; remove drops only the first copy of each
	 * id.
	 */
	private String[] transferControlId(String[] controlIds) {
		String[] ids = controlIds;
		if (2 == AppConfigManager.getInstance().getParamConfig()
				.getInt("platform_data_fetch_type")) {
			ArrayList<String> controlLists = new ArrayList<String>(Arrays.asList(controlIds));
			if (controlLists.contains(String.valueOf(21))) {
				controlLists.remove(String.valueOf(21));
			}
			controlLists.add(0, String.valueOf(21));
			if (controlLists.contains(String.valueOf(3))) {
				controlLists.remove(String.valueOf(3));
			}
			if (controlLists.contains(String.valueOf(7))) {
				controlLists.remove(String.valueOf(7));
			}
			if (controlLists.contains(String.valueOf(15))) {
				controlLists.remove(String.valueOf(15));
			}
			ids = controlLists.toArray(new String[controlLists.size()]);
		}
		return ids;
	}

	protected boolean isHome() {
		return true;
	}

    @SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				((AbstractBaseActivity) context).dismissProgressDialog();
			} catch (Exception e) {
				LogUtils2.error(e.getMessage());
			}
			if (msg.what == 825) {
				scrollView.onRefreshComplete();
			} else {
				// Any what other than 825 is treated as a network reply carrying an INetworkEvent
				// in obj.
				INetworkEvent result = (INetworkEvent) msg.obj;
				if (result.getFunctionId() == 2306) {
					StockHistoryMinuteQuote quote = new StockHistoryMinuteQuote(result.getMessageBody());
					// The 2306 reply's total-volume field is scaled by 1000 and stored as the
					// epoch-millisecond time that init reads on the next construction.
					long serverTime = quote.getTotalVolume() * 1000L;
					PreferenceUtils.getInstance(getView().getContext())
							.putString("sp_macs_server_time", String.valueOf(serverTime));
					// Records the local clock at the moment the server time was handled.
					CenterControlPopupManager.serverTimeOffset = System.currentTimeMillis();
					// Reply 2306 reaches only BalanceManageWidget instances; every other reply
					// goes to all widgets.
					for (BasePage view : mViews) {
						if (view instanceof BalanceManageWidget) {
							view.ReceiveData(result);
						}
					}
				} else {
					for (BasePage view : mViews) {
						view.ReceiveData(result);
					}
				}
			}
		}
	};

	private int convertToInt(String str) {
		// Throws NumberFormatException for non-numeric text; the Integer result is unboxed to int.
		return Integer.valueOf(str);
	}

	/**
	 * Maps an id to a new widget that shares mHandler, so its replies come back through
	 * handleMessage. Unknown ids, such as 1 or 4, return null, and callers skip them. A created
	 * widget attaches its view to the given container before it is returned.
	 */
	private BasePage getView(ViewGroup container, int id) {
		BasePage view = null;
		switch (id) {
		case 2:
			view = new IndexWidget((Activity) context, mHandler);
			break;
		case 3:
			view = new AdvertiseWidget((Activity) context, mHandler);
			break;
		case 5:
			view = new AnnouncementWidget((Activity) context, mHandler);
			break;
		case 6:
			view = new MyStockCard((Activity) context, mHandler);
			break;
		case 7:
			view = new ViewpagerNinecaseWidget((Activity) context, mHandler);
			break;
		case 22:
			view = new EarPhoneCard((Activity) context, mHandler);
			break;
		case 102:
			view = new UpAdvViewWidget((Activity) context, mHandler);
			break;
		case 101:
			view = new UpAdvLiveWidget((Activity) context, mHandler);
			break;
		case 18:
			view = new IPOCalendarWidget((Activity) context, mHandler);
			break;
		case 11:
			view = new IPOLayoutWidget((Activity) context, mHandler);
			break;
		case 12:
			view = new AnnouncementWidget((Activity) context, mHandler);
			break;
		case 13:
			view = new NewsLiveCard((Activity) context, mHandler);
			break;
		case 14:
			view = new ControlProductInformation((Activity) context, mHandler);
			break;
		case 15:
			view = new MarqueeWidget((Activity) context, mHandler);
			break;
		case 19:
			view = new SpecialDataCard((Activity) context, mHandler);
			break;
		case 20:
			view = new BalanceManageWidget((Activity) context, mHandler);
			break;
		case 21:
			view = new IntegrationWidget((Activity) context, mHandler);
			break;
		}
		if (view != null) {
			view.getView(container);
		}
		return view;
	}

	@Override
	public void onPause() {
		// Cleared before the widgets pause so the next onResume rebuilds the list only from the
		// widgets' current codes.
		autoPushList.clear();
		super.onPause();
		for (BasePage view : mViews) {
			view.OnPause();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Broker variant 5 skips the default quote request; initData still runs.
		if (!CommonUtils.isBrokerVariant5()) {
			MacsRequests.requestDefaultQuote(mHandler);
		}
		initData();
		for (BasePage view : mViews) {
			view.OnResume();
			if (view instanceof AutoPushListener) {
				List<CodeInfo> infos = ((AutoPushListener) view).getCodeInfos();
				if (infos != null) {
					if (autoPushList.isEmpty()) {
						autoPushList.addAll(infos);
					} else {
						// Merges codes without duplicates by equals, so a code held by two widgets
						// is subscribed once.
						for (CodeInfo codeInfo2 : infos) {
							if (!autoPushList.contains(codeInfo2)) {
								autoPushList.add(codeInfo2);
							}
						}
					}
				}
			}
		}
		if (autoPushList != null && !autoPushList.isEmpty()) {
			// One subscription covers all widgets, uses the index widget's request types, and
			// replies through mHandler.
			QuoteRequests.subscribeQuotes(autoPushList, IndexWidget.requestTypes, null, mHandler);
		}
	}

	@Override
	public void skinChanged() {
		// The head view is updated first, then each widget, and finally the skin is reapplied to
		// the whole container.
		titleLayout.skinChanged();
		for (BasePage view : mViews) {
			view.skinChanged();
		}
		// 应用主题
		SkinManager.getInstance().applySkinToView(container);
	}

	private void onRefresh() {
		// Widgets that implement PullRefresh refresh themselves; others run OnResume again as
		// their refresh.
		for (BasePage view : mViews) {
			if (view instanceof PullRefresh) {
				((PullRefresh) view).onRefresh();
			} else {
				view.OnResume();
			}
		}
	}

	public void updateUnreadMsgCount(String countStr) {
		// Does nothing before titleLayout is created; after that both the head view's bubble and
		// the float bar's bubble show the same count.
		if (titleLayout != null) {
			titleLayout.updateMessageBubble(countStr);
			TextView bubbleTextView = ((TextView) floatTitleLayout.findViewById(R.id.message_count_bubble));
			DisplayFormat.showUnreadBadge(countStr, bubbleTextView);
		}
	}

}
