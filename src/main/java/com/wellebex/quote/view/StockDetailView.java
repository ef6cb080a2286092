/*
 * Builds the stock detail chart area: a top tab strip that switches between intraday, five-day and
 * K-line periods, and a right-hand column of five-price, trade-detail and price-division panels.
 * For code types where CommonUtils.isCategory28672 is true, the strip instead offers a break-even
 * analysis view and a day K line of the underlying stock. init must run first: it stores the stock
 * and header view, builds every child view and clicks the starting tab. Tab clicks record
 * currentId and send network requests whose replies reach mHandler, which parses them by function
 * id and feeds the setQuote* methods. Child views report selections through msgHandler and
 * optionUnderlyingMsgHandler, which update the shared header view.
 */
package com.wellebex.quote.view;

import com.wellebex.quote.utils.QuoteCodeRules;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.sdk.common.busi.quote.AbstractTimeQuote;
import com.wellebex.armo.sdk.common.busi.quote.BaseQuote;
import com.wellebex.armo.sdk.common.busi.quote.CombinedPacket;
import com.wellebex.armo.sdk.common.busi.quote.HistoricalMinuteQuote;
import com.wellebex.armo.sdk.common.busi.quote.LeadTrendPacket;
import com.wellebex.armo.sdk.common.busi.quote.LimitTickPacket;
import com.wellebex.armo.sdk.common.busi.quote.QuoteListResponse;
import com.wellebex.armo.sdk.common.busi.quote.RealTimeQuote;
import com.wellebex.armo.sdk.common.busi.quote.RealtimeQuotePacket;
import com.wellebex.armo.sdk.common.busi.quote.SecurityTypeConfig;
import com.wellebex.armo.sdk.common.busi.quote.StockMinuteQuote;
import com.wellebex.armo.sdk.common.busi.quote.StockTrendQuote;
import com.wellebex.armo.sdk.common.busi.quote.factory.QuoteFieldFactory;
import com.wellebex.armo.sdk.common.busi.quote.multilevel.HkMultiLevelPacket;
import com.wellebex.armo.sdk.common.busi.quote.fields.QuoteSnapshotPacket;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.event.MessageEvent;
import com.wellebex.common.model.Stock;
import com.wellebex.common.network.HsHandler;
import com.wellebex.common.network.MacsNetManager;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.common.utils.autopush.AutoPushManager;
import com.wellebex.hs_quote.R;
import com.wellebex.user.activity.KLineSettingActivity;
import com.wellebex.quote.activity.StockDetailLandscapeActivity;
import com.wellebex.quote.integration.option.view.OptionBreakevenAnalysisView;
import com.wellebex.quote.integration.quotation.model.StockHeaderStatisticsModel;
import com.wellebex.quote.request.QuoteRequests;
import com.wellebex.quote.utils.QuoteUtil;
import com.wellebex.quote.view.tradedetail.TradeDetailQuery;
import com.wellebex.quote.view.tradedetail.TradeDetailRequest;
import com.wellebex.winner.business.hswidget.MyTabView;
import com.wellebex.winner.business.hswidget.StockDetailScrollview;
import com.wellebex.winner.business.hswidget.fiveprice.FivePriceInfoView;
import com.wellebex.winner.business.hswidget.trend.FenshiMainView;
import com.wellebex.winner.business.hswidget.trend.FenshiView;
import com.wellebex.winner.business.hswidget.trend.TrendData;
import com.wellebex.winner.business.model.StockHeaderKlineModel;
import com.wellebex.winner.business.utils.KlineDataManager;
import com.wellebex.winner.skin_module.SkinManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Both constructors only call super; the children are added later by init, so the view is empty
 * until init runs.
 */
public class StockDetailView extends LinearLayout {

	public StockDetailView(Context context) {
		super(context);
	}

	public StockDetailView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Label of the last selected chart tab or popup period; forwardLandscape sends it to the
	 * landscape screen.
	 */
	private String landType = "";
	/**
	 * Label shown on the "more" tab; it starts as the Minute (or week, for the 28672 branch) label
	 * and becomes the last popup period chosen, e.g. "15分".
	 */
	private String mintuesType = "";
	private MyTabView tabView;
	/**
	 * The inflated tab strip layout currently added to this view; kept so createTabView can remove
	 * it before inflating a new one.
	 */
	private View view;
	/**
	 * Built lazily by performClick(int) to map fixed tab labels to their string resource ids.
	 */
	private HashMap<String, Integer> tabNameHashMap;

	/**
	 * Builds the tab label list for the current stock, inflates the tab strip, and wires tab
	 * selection, the "more" popup and the settings button. It also sets currentId to the default
	 * tab when it is still 0. It needs curStock, so it runs only from initView.
	 */
	private void createTabView() {
		int moreIndex = 0;
		List<String> mintuesList = new ArrayList<String>();
		// The 28672 branch puts break-even analysis first and makes it the default; other code
		// types default to intraday and get five-day only when QuoteUtil.isShowFiveDay allows it.
		if (CommonUtils.isCategory28672(curStock.getCodeType())) {
			if (currentId == 0) {
				currentId = R.string.OptionBreakEvenAnalysis;
			}
			mintuesList.add(getContext().getResources().getString(R.string.OptionBreakEvenAnalysis));
			mintuesList.add(getContext().getResources().getString(R.string.mt_FenShi));
			mintuesList.add(getContext().getResources().getString(R.string.PeriodDay));
			mintuesList.add(getContext().getResources().getString(R.string.PeriodWeek));
			// moreIndex is the list size before the popup-backed entries are added. Here the list
			// holds break-even, intraday, day and week, so moreIndex is 4 and the week tab becomes
			// the "more" tab.
			moreIndex = mintuesList.size();
			mintuesType = getContext().getResources().getString(R.string.PeriodWeek);
			mintuesList.add(getContext().getResources().getString(R.string.OptionUnderlyingStockPeriodDay));
			mintuesList.add("设置");
		} else {
			if (currentId == 0) {
				currentId = R.string.mt_FenShi;
			}
			mintuesList.add(getContext().getResources().getString(R.string.mt_FenShi));
			if (QuoteUtil.isShowFiveDay(curStock.getCodeInfo())) {
				mintuesList.add(getContext().getResources().getString(R.string.mt_FiveDay));
			}
			mintuesList.add(getContext().getResources().getString(R.string.PeriodDay));
			mintuesList.add(getContext().getResources().getString(R.string.PeriodWeek));
			mintuesList.add(getContext().getResources().getString(R.string.PeriodMonth));
			mintuesList.add(getContext().getResources().getString(R.string.Minute));
			// Example without five-day: intraday, day, week, month and Minute give moreIndex 5, so
			// tab index 4 (Minute) becomes the "more" tab, and "设置" is appended after it.
			moreIndex = mintuesList.size();
			mintuesType = getContext().getResources().getString(R.string.Minute);
			mintuesList.add("设置");
		}

		// Copies the list into an array because setTabs takes String[]; the same array is kept in
		// tabNames.
		String[] mintuesListStrings = new String[mintuesList.size()];
		for (int i = 0; i < mintuesList.size(); i++) {
			mintuesListStrings[i] = mintuesList.get(i);
		}
		tabNames = mintuesListStrings;
		// Removes the previous strip so that rebuilding the tabs does not stack a second strip in
		// this LinearLayout.
		if (null != view) {
			removeView(view);
		}

		view = View.inflate(getContext(), R.layout.quote_stockdetail_tab_view, null);
		tabView = (MyTabView) view.findViewById(R.id.tabview);
		tabView.getBottomTabLayout().setTag(R.id.skin_tag_id, "skin:bg_ffffff_1F212D:background");
		tabView.addTabLayoutBottomLine();

		// Tapping the tab at moreIndex opens the period popup anchored under moreView instead of
		// switching content directly.
		tabView.setMinuTag(moreIndex, new MyTabView.OnMinTagSelectedListener() {
			@Override
			public void onClick() {
				showPopWindow(moreView);
			}
		});

		tabView.setTabs(mintuesListStrings, 14, 35, MyTabView.TabType.NORMAL, 0);
		// moreView is the tab at moreIndex - 1, the last entry added before moreIndex was taken.
		// Its text is rewritten from mintuesType on every tab switch.
		moreView = tabView.getTabView().get(moreIndex - 1);

		tabView.setOnTabSelectedListener(onTabViewSelectedListener);
		// The settings button may not exist in the tab layout, so it is wired only when present;
		// it opens KLineSettingActivity.
		if (tabView.getSettingBtn() != null) {
			tabView.getSettingBtn().setTag(R.id.skin_tag_id, "skin:icon_20_market_set:src");
			tabView.getSettingBtn().setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getContext(), KLineSettingActivity.class);
					getContext().startActivity(intent);
				}
			});
		}
		SkinManager.getInstance().applySkinToView(view);
		this.addView(view);
	}

	/**
	 * Returns null until init has created tabView.
	 */
	public ImageView getSettingBtn() {
		return tabView != null ? tabView.getSettingBtn() : null;
	}

	/**
	 * String resource id of the active chart tab or period. 0 means none has been chosen yet, and
	 * createTabView replaces it with the default. The handlers compare against it to decide which
	 * content to show.
	 */
	private int currentId;

	// 过滤k线界面滑动冲突的触摸临时标记
	public interface OnTempFsTouchListener {

		// 分时touch监听
		void fsBtTouchListener();

		// 取消禁用scrollview
		void cancleForbiddenScroll();
	}

	/**
	 * Must be set through setTempFsTouchListener before the tabs are used. The tab listener calls
	 * cancleForbiddenScroll whenever it leaves a view that still shows the history intraday popup.
	 */
	private OnTempFsTouchListener tempFsTouchListener;
	/**
	 * Cached adjustment type read from the "kline_fuquan_type" cache key; clickFuquan maps "0",
	 * "1" and "2" to the kline doXR modes.
	 */
	private String fuquanState = "1";

	/**
	 * Handles a tab click by matching the clicked label against string resources, updating
	 * currentId, showing content and requesting data. It always returns true, and it relies on
	 * kline and fenShiMainViewTrend, which initView creates before init clicks the first tab.
	 */
	private MyTabView.OnTabViewSelectedListener onTabViewSelectedListener = new MyTabView.OnTabViewSelectedListener() {

		@Override
		public boolean onTabViewSelected(int index, TextView view) {
			// Clears crosshairs, popups and interval statistics left by the previous tab before
			// the new content is shown.
			releasePreFocus();
			moreView.setText(mintuesType);
			// pre keeps the tab being left, so the break-even view can be switched off below only
			// when the user actually moves away from it.
			int pre = currentId;
			String title = view.getText().toString();
			// The label is recorded even for tabs that match no branch, so the landscape screen
			// always receives the last tab text.
			landType = title;
			if (title.equals(getContext().getResources().getString(R.string.mt_FenShi))) {
				currentId = R.string.mt_FenShi;
				fenShiMainViewTrend.setIsFive(false);
				showFenshiView();
				if (moreView != null) {
					moreView.setText(mintuesType);
				}
				requestFenshiData();
				KlineDataManager.getInstance().requestStockInfo(curStock);

			} else if (title.equals(getContext().getResources().getString(R.string.mt_FiveDay))) {
				currentId = R.string.mt_FiveDay;
				fenShiMainViewTrend.setIsFive(true);
				showFenshiView();
				requestFiveFenshiData();
				KlineDataManager.getInstance().requestHistoryKline(curStock);
			} else if (title.equals(getContext().getResources().getString(R.string.PeriodDay))) {
				currentId = R.string.PeriodDay;
				// Day K asks for daily data now and again after three seconds; week and month only
				// change the kline period and reuse data it already holds.
				requestKlineTradeData(curStock);
				kline.updateKlinePeriod(R.string.PeriodDay);
			} else if (title.equals(getContext().getResources().getString(R.string.PeriodWeek))) {
				currentId = R.string.PeriodWeek;
				kline.updateKlinePeriod(R.string.PeriodWeek);
			} else if (title.equals(getContext().getResources().getString(R.string.PeriodMonth))) {
				currentId = R.string.PeriodMonth;
				kline.updateKlinePeriod(R.string.PeriodMonth);
			}else if (title.equals(getContext().getResources().getString(R.string.OptionBreakEvenAnalysis))) {
				currentId = R.string.OptionBreakEvenAnalysis;
				// Enables automatic data for the break-even view and tells the host listener the
				// analysis is active before the view is shown.
				optionBreakevenAnalysisView.isRecAutoData(true);

				if(breakevenAnalysisListener!=null){
					breakevenAnalysisListener.onCheckedChanged(true);
				}

				tabView.showView(optionBreakevenAnalysisView);
			} else if (title.equals(getContext().getResources().getString(R.string.OptionUnderlyingStockPeriodDay))) {
				currentId = R.string.OptionUnderlyingStockPeriodDay;
				// The underlying day K works only after setOptionUnderlyingStock has supplied the
				// stock; before that, the tab records currentId and shows nothing new.
				if(null != optionUnderlyingStock){
					requestKlineTradeData(optionUnderlyingStock);
					optionUnderlyingKline.updateKlinePeriod(R.string.PeriodDay);
				}
			}


			// Leaving break-even analysis for any other tab stops its automatic data and reports
			// false to the listener.
			if (pre != currentId && pre == R.string.OptionBreakEvenAnalysis) {
				if(optionBreakevenAnalysisView != null){
					optionBreakevenAnalysisView.isRecAutoData(false);
				}

				if(breakevenAnalysisListener!=null){
					breakevenAnalysisListener.onCheckedChanged(false);
				}

			}

			
			// Any tab other than day K closes the kline's history intraday popup and re-enables
			// scrolling through tempFsTouchListener.
			if (currentId!=R.string.PeriodDay&&kline.getKlineView().getNewHistoryFenshiView()!=null) {
				tempFsTouchListener.cancleForbiddenScroll();
				kline.getKlineView().getNewHistoryFenshiView().dismiss();
			}


			return true;
		}
	};

	/**
	 * Runs before each tab or period switch and in onRusume so that no selection or popup from
	 * another chart stays visible. The underlying kline is released only when it exists (28672
	 * branch).
	 */
	private void releasePreFocus() {
		headView.closeIntervalStatisticsData();
		fenShiMainViewTrend.dissmissPopwindow();
		fenShiMainViewTrend.releaseFenshi();
		trend_fenshi.cancelFocus();
		kline.getKlineView().releaseFocus();

		if(optionUnderlyingKline != null){
			optionUnderlyingKline.getKlineView().releaseFocus();
		}
	}

	/**
	 * The delayed runnable captures the stock it was given, so a later switch to another stock
	 * type does not change what the second request asks for. The repeat is skipped once the view
	 * is no longer shown.
	 */
	private void requestKlineTradeData(final Stock stock) {
		KlineDataManager.getInstance().requestDailyKline(stock);

		// 3秒后再请求一次
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// 不在当前界面时不需要发送
				if (StockDetailView.this.isShown()) {
					KlineDataManager.getInstance().requestDailyKline(stock);
				}
			}
		}, 3000);
	}

	/**
	 * Clears the intraday packet first so that old single-day data is not mixed with the five-day
	 * result; the request carries period 5 and request type 0 and replies to mHandler.
	 */
	private void requestFiveFenshiData() {
		if (null != curStock) {
			trend_fenshi.clearPacket();
			HistoricalMinuteQuote request = new HistoricalMinuteQuote();

			request.setCode(curStock.getCodeInfo());
			request.setPeriodShort((short) 5);
			request.setRequestType((short)0);
			MacsNetManager.sendPacket(request, mHandler);
		}
	}

	/**
	 * Receives network replies for requests sent with mHandler and dispatches them by
	 * INetworkEvent function id into the setQuote* methods and the right-column panels. Messages
	 * whose obj is not an INetworkEvent are ignored.
	 */
	private Handler mHandler = new HsHandler() {

		@Override
		public void errorResult() {

		}

		@Override
		public void hsHandleMessage(Message msg) {
			if (msg.obj != null) {
				if (msg.obj instanceof INetworkEvent) {
					INetworkEvent event = (INetworkEvent) msg.obj;
					switch (event.getFunctionId()) {
					// A combined reply holds getCount() sub-packets. Each one is rebuilt by
					// QuoteFieldFactory and routed by its runtime type; the order of the
					// instanceof checks decides the branch for any type that matches more than
					// one.
					case 36862: {
						CombinedPacket combinedPacket = new CombinedPacket(event.getMessageBody());
						if (combinedPacket != null && combinedPacket.getQuoteResponse() != null) {
							int count = combinedPacket.getCount();
							for (int i = 0; i < count; i++) {
								BaseQuote baseQuote = QuoteFieldFactory.create(combinedPacket.getBytes(i));
								if (baseQuote instanceof QuoteSnapshotPacket) {
									QuoteSnapshotPacket quoteFieldPacket = (QuoteSnapshotPacket) baseQuote;
									// selectCode restricts updates to the current stock's code, so
									// sub-packets for other codes in the same combined reply are
									// skipped.
									if (quoteFieldPacket != null && quoteFieldPacket.getData() != null && quoteFieldPacket.selectCode(curStock.getCodeInfo())) {
										curStock.setStockName(quoteFieldPacket.getStockName());
										// For 28672 and 16384 code types the previous settlement
										// price is stored; for all other types the previous close
										// price is stored.
										if (!CommonUtils.isCategory28672(curStock.getCodeType()) && !CommonUtils.isCategory16384(curStock.getCodeType())) {
											curStock.setPrevClosePrice(quoteFieldPacket.getPreClosePrice());
										} else {
											curStock.setPrevSettlementPrice(quoteFieldPacket.getPrevSettlementPrice());
										}
										setQuoteFieldPacket(quoteFieldPacket);
									}
								} else if (baseQuote instanceof AbstractTimeQuote) {
									AbstractTimeQuote generalTimePacket = (AbstractTimeQuote) baseQuote;
									setQuoteTrendPacket(generalTimePacket);
								} else if (baseQuote instanceof LeadTrendPacket) {
									LeadTrendPacket leadTrendPacket = (LeadTrendPacket) baseQuote;
									setQuoteTrendPacket(leadTrendPacket);
								} else if (baseQuote instanceof RealtimeQuotePacket) {
									RealtimeQuotePacket realTimeDataPacket = (RealtimeQuotePacket) baseQuote;
									if (realTimeDataPacket != null && realTimeDataPacket.getData() != null && realTimeDataPacket.selectCode(curStock.getCodeInfo())) {
										curStock.setNewPrice(realTimeDataPacket.getNewPrice());
										// Clearing the percent value after setting a new price
										// makes the Stock hold no stale percent figure for the new
										// price.
										curStock.setAnyPersent(null);
										setQuoteRealTimePacket(realTimeDataPacket);
									}
								} else if (baseQuote instanceof RealTimeQuote) {
									RealTimeQuote realTimeDataPacket = (RealTimeQuote) baseQuote;
									if (realTimeDataPacket != null && realTimeDataPacket.getData() != null && realTimeDataPacket.selectCode(curStock.getCodeInfo())) {
										curStock.setNewPrice(realTimeDataPacket.getNewPrice());
										curStock.setAnyPersent(null);
										setQuoteRealTimePacket(realTimeDataPacket);
									}
								} else if (baseQuote instanceof StockMinuteQuote) {
									StockMinuteQuote minuteTrendRecordPacket = (StockMinuteQuote) baseQuote;
									setQuoteTrendPacket(minuteTrendRecordPacket);
								}
							}
						}

						// The intraday layout is shown only if intraday is still the active tab
						// when the reply arrives; otherwise the K-line view stays in place.
						if (currentId == R.string.mt_FenShi) {
							tabView.showView(fenShiLayout);
						}
					}
						break;
					case 769: {
						// Function ids 769, 1794 and 779 each parse a single trend packet type and
						// share the setQuoteTrendPacket path.
						StockTrendQuote recordPacket = new StockTrendQuote(event.getMessageBody());
						setQuoteTrendPacket(recordPacket);
					}
						break;
					case 1794: {
						LeadTrendPacket leadTrendPacket = new LeadTrendPacket(event.getMessageBody());
						setQuoteTrendPacket(leadTrendPacket);
					}
						break;
					case 779: {// 分时
						StockMinuteQuote minuteTrendRecordPacket = new StockMinuteQuote(event.getMessageBody());
						setQuoteTrendPacket(minuteTrendRecordPacket);
					}
						break;
					// 五日分时
					case 783: {
						// Function id 783 carries the five-day history, which goes through
						// setQuoteFiveTrendPacket so that the right column is hidden.
						HistoricalMinuteQuote minuteTrendRecordPacket = new HistoricalMinuteQuote(event.getMessageBody());
						setQuoteFiveTrendPacket(minuteTrendRecordPacket);
					}
						break;
					case 782: {
						// Function id 782 is parsed as TrendData and drawn as virtual auction data
						// on the intraday view.
						TrendData minuteTrendRecordPacket = new TrendData(event.getMessageBody());
						setQuoteVirtualAuctionPacket(minuteTrendRecordPacket);
					}
						break;
					case 564: { // 分价表

						TradeDetailQuery fenjiaQuery = new TradeDetailQuery(event.getMessageBody());
						if (colligate_detailRightView_devidePrice != null && fenjiaQuery != null && fenjiaQuery.getData() != null) {
							// The reply is stamped with the current code before it reaches the
							// price-division panel, which also receives curStock.
							fenjiaQuery.updateCode(curStock.getCodeInfo());
							colligate_detailRightView_devidePrice.setDevidePriceData(fenjiaQuery, curStock);
						}
					}
						break;
					case 1539: {
						LimitTickPacket tDetailQueryPacket = new LimitTickPacket(event.getMessageBody());
						if (colligate_detailRightView_CJMX != null && tDetailQueryPacket != null && tDetailQueryPacket.getData() != null) {
							// As with 564, the code info is set from curStock before the tick data
							// reaches the trade-detail panel.
							tDetailQueryPacket.setAnsCodeInfo(curStock.getCodeInfo());
							colligate_detailRightView_CJMX.setTickData(tDetailQueryPacket, curStock);
						}
					}
						break;
					default:
						break;
					}
				}
			}
		}
	};

	private TextView moreView;

	/**
	 * A shared click handler for every popup period item: it closes the popup and passes the
	 * clicked view id to minuteOnclick.
	 */
	class popWindowClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			popupWindow.dismiss();
			int viewId = v.getId();
			minuteOnclick(viewId);
		}
	}

	private PopupWindow popupWindow = null;

	/**
	 * The popup is built once and reused; later calls only update the underlying-stock row and
	 * show it again under clickView.
	 */
	private void showPopWindow(View clickView) {
		if (popupWindow == null) {
			LayoutInflater inflater = LayoutInflater.from(getContext());
			View view = inflater.inflate(R.layout.colligate_more_pop_window, null);
			SkinManager.getInstance().applySkinToView(view);

			TextView period_week = (TextView) view.findViewById(R.id.colligate_period_week);
			TextView period_month = (TextView) view.findViewById(R.id.colligate_period_month);
			TextView period_1m = (TextView) view.findViewById(R.id.colligate_1_minu);
			TextView period_5m = (TextView) view.findViewById(R.id.colligate_5_minu);
			TextView period_15m = (TextView) view.findViewById(R.id.colligate_15_minu);
			TextView period_30m = (TextView) view.findViewById(R.id.colligate_30_minu);
			TextView period_60m = (TextView) view.findViewById(R.id.colligate_60_minu);

			period_week.setOnClickListener(new popWindowClickListener());
			period_month.setOnClickListener(new popWindowClickListener());
			period_1m.setOnClickListener(new popWindowClickListener());
			period_5m.setOnClickListener(new popWindowClickListener());
			period_15m.setOnClickListener(new popWindowClickListener());
			period_30m.setOnClickListener(new popWindowClickListener());
			period_60m.setOnClickListener(new popWindowClickListener());

			// The final true makes the popup focusable, so outside taps and back dismiss it along
			// with setOutsideTouchable.
			popupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);

			popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
			popupWindow.setOutsideTouchable(true);
			popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
			popupWindow.update();
			popupWindow.setTouchable(true);
			popupWindow.setFocusable(true);
		}

		// The underlying-stock row is re-evaluated on every show and is visible only for 28672
		// code types.
		View optionUnderlayingView = popupWindow.getContentView().findViewById(R.id.option_underlying_layout);
		optionUnderlayingView.setVisibility(CommonUtils.isCategory28672(curStock.getCodeType()) ? View.VISIBLE : View.GONE);

		popupWindow.showAsDropDown(clickView);
	}

	/**
	 * Switches the kline to a popup period and accepts either a popup view id or the matching
	 * string resource id, so performClick can reuse it with resource ids. It returns true only
	 * when a period matched; for any other id it still releases focus and any break-even state,
	 * but changes nothing else.
	 */
	private boolean minuteOnclick(int viewId) {
		boolean isScroll = false;
		releasePreFocus();
		// Leaving break-even analysis through the popup needs the same shutdown as the tab
		// listener, because the tab listener is not called on this path.
		if (currentId == R.string.OptionBreakEvenAnalysis) {
			if (optionBreakevenAnalysisView != null) {
				optionBreakevenAnalysisView.isRecAutoData(false);
			}
			if(breakevenAnalysisListener!=null){
				breakevenAnalysisListener.onCheckedChanged(false);
			}

		}

		if (viewId == R.id.colligate_period_week||viewId==R.string.PeriodWeek) {// 周K
			isScroll = true;
			kline.updateKlinePeriod(R.string.PeriodWeek);
			currentId = R.string.PeriodWeek;
			// The chosen period label goes to the "more" tab, to landType for landscape, and to
			// mintuesType so the next tab switch restores this label.
			moreView.setText("周K");
			landType = "周K";
			mintuesType = "周K";
		    // Marks the "more" tab as selected, because the switch came from the popup and not
		    // from a tab click.
		    tabView.changeSelectStatus(moreView);
		} else if (viewId == R.id.colligate_period_month||viewId==R.string.PeriodMonth) {// 月K
			isScroll = true;
			kline.updateKlinePeriod(R.string.PeriodMonth);
			currentId = R.string.PeriodMonth;
			moreView.setText("月K");
			landType = "月K";
			mintuesType = "月K";
		    tabView.changeSelectStatus(moreView);
		} else if (viewId == R.id.colligate_1_minu||viewId==R.string.Period1Minute) {
			isScroll = true;// 1分钟
			kline.updateKlinePeriod(R.string.Period1Minute);
			currentId = R.string.Period1Minute;
			moreView.setText("1分");
			landType = "1分";
			mintuesType = "1分";
		    tabView.changeSelectStatus(moreView);
		} else if (viewId == R.id.colligate_5_minu||viewId==R.string.Period5Minute) {
			isScroll = true;// 5分钟
			kline.updateKlinePeriod(R.string.Period5Minute);
			currentId = R.string.Period5Minute;
			moreView.setText("5分");
			landType = "5分";
			mintuesType = "5分";
		    tabView.changeSelectStatus(moreView);
		} else if (viewId == R.id.colligate_15_minu||viewId==R.string.Period15Minute) {
			isScroll = true;// 15分钟
			kline.updateKlinePeriod(R.string.Period15Minute);
			currentId = R.string.Period15Minute;
			moreView.setText("15分");
			landType = "15分";
			mintuesType = "15分";
		    tabView.changeSelectStatus(moreView);
		} else if (viewId == R.id.colligate_30_minu||viewId==R.string.Period30Minute) {
			isScroll = true;// 30分钟
			kline.updateKlinePeriod(R.string.Period30Minute);
			currentId = R.string.Period30Minute;
			moreView.setText("30分");
			landType = "30分";
			mintuesType = "30分";
		    tabView.changeSelectStatus(moreView);
		} else if (viewId == R.id.colligate_60_minu||viewId==R.string.Period60Minute) {
			isScroll = true;// 60分钟
			kline.updateKlinePeriod(R.string.Period60Minute);
			currentId = R.string.Period60Minute;
			moreView.setText("60分");
			landType = "60分";
			mintuesType = "60分";
		    tabView.changeSelectStatus(moreView);
		}
		return isScroll;
	}

	/**
	 * The stock being shown; every request and panel update reads its code info, so init must set
	 * it before anything else runs.
	 */
	private Stock curStock;// 当前股票
	private ColligateHeadView headView;// 顶部行情信息

	/**
	 * Main K-line container; created in initView after the tab strip because it needs tabView.
	 */
	private KlineViewMain kline;// 波形容器

	private FenshiMainView fenShiMainViewTrend;// 分时容器

	/**
	 * The intraday chart inside fenShiMainViewTrend; it receives trend, five-day, virtual auction
	 * and push data.
	 */
	private FenshiView trend_fenshi;// 容器分时

	private MyTabView rightTabView;

	/**
	 * Inflated layout that holds the intraday chart and the right tab column; it serves as the
	 * content for both intraday and five-day tabs.
	 */
	private LinearLayout fenShiLayout;// 分时布局

	private FivePriceInfoView colligate_detailRightView_fivePrice;

	private ChengjiaomingxiLayout colligate_detailRightView_CJMX;

	private QuoteDevidePriceLayout colligate_detailRightView_devidePrice;

	/**
	 * Titles of the right tab column; getCurrentRightTabViewIndex searches this array.
	 */
	private String tabs[];

	/**
	 * Creates the three right-column panels, which share msgHandler, then picks tab titles and the
	 * first panel from the code type. HK codes depend on the "is_support_hk_multi_level" config
	 * flag, and other codes get a price-division tab when QuoteCodeRules.isSupportDevidePrice
	 * allows it. Must run before any quote packet arrives, because the setters read these panels.
	 */
	private void createColligateDetailRightView_Stock() {
		colligate_detailRightView_fivePrice = new FivePriceInfoView(getContext());
		SkinManager.getInstance().applySkinToView(colligate_detailRightView_fivePrice);
		colligate_detailRightView_fivePrice.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		colligate_detailRightView_CJMX = new ChengjiaomingxiLayout(getContext());
		SkinManager.getInstance().applySkinToView(colligate_detailRightView_CJMX);
		colligate_detailRightView_CJMX.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		colligate_detailRightView_CJMX.setStock(curStock);
		colligate_detailRightView_CJMX.setMsgHandler(msgHandler);

		colligate_detailRightView_devidePrice = new QuoteDevidePriceLayout(getContext());
		colligate_detailRightView_devidePrice.setMsgHandler(msgHandler);
		colligate_detailRightView_devidePrice.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		colligate_detailRightView_devidePrice.setStock(curStock);
		SkinManager.getInstance().applySkinToView(colligate_detailRightView_devidePrice);

		/**
		 * 五档盘数据 香港有的有，有的没有。
		 */

		boolean isSupportHK5Level = AppConfigManager.getInstance().getParamConfig().getBoolean("is_support_hk_multi_level");
		if (CommonUtils.isHkCategory(curStock.getCodeInfo().getCodeType())) {
			if(isSupportHK5Level){
				tabs = new String[] { "五档", "明细" };
			}else{
				tabs = new String[] { "明细" };
			}
		}else if (CommonUtils.isHkCategory((curStock.getCodeInfo()).getCodeType())) {
			tabs = new String[] { "明细" };
		} else if (QuoteCodeRules.isSupportDevidePrice(curStock, true)) {
			tabs = new String[] { "五档", "明细", "分价" };
		} else {
			tabs = new String[] { "五档", "明细" };
		}

		// The following setters fix text size, height and margins of the right tab strip before
		// the listener is attached.
		rightTabView.setTabs(tabs, 14, 30, MyTabView.TabType.NORMAL, 0);// 设置布局属性
		rightTabView.setViewLayouMargin(0, 0, 0, 0);
		rightTabView.setTabLayouMargin(0, 0, 0, 0);
		rightTabView.setViewLayoutHeight( 0,1);
		rightTabView.addTabLayoutBottomLine();
		rightTabView.setOnTabSelectedListener(new MyTabView.OnTabViewSelectedListener() {

			@Override
			public boolean onTabViewSelected(int index, TextView view) {
				// Tab indices are 1-based here: 1 shows five-price, 2 shows trade detail, and 3
				// shows price division; the last two also request fresh data each time they are
				// opened.
				if (index == 1) {
					rightTabView.showView(colligate_detailRightView_fivePrice);
				} else if (index == 2) {
					rightTabView.showView(colligate_detailRightView_CJMX);
					requestColligateTradeDetail();
				} else if (index == 3) {
					rightTabView.showView(colligate_detailRightView_devidePrice);
					requestColligateDevidePrice();
				}
				return true;
			}
		});

		if (CommonUtils.isHkCategory(curStock.getCodeInfo().getCodeType())) {
			if(isSupportHK5Level){
				rightTabView.showView(colligate_detailRightView_fivePrice);
				// When HK multi-level is supported, picking a price re-selects the five-price tab
				// and refreshes the trade detail.
				colligate_detailRightView_fivePrice.setPriceSelectedListener(new FivePriceInfoView.OnPriceSelected() {

					@Override
					public void onSelected(String p, int buysellDir) {
						rightTabView.clickTabView(getCurrentRightTabViewIndex("五档"));
						requestColligateTradeDetail();
					}
				});
			}else{
				rightTabView.showView(colligate_detailRightView_CJMX);
				requestColligateTradeDetail();
			}
		} else if (CommonUtils.isHkCategory((curStock.getCodeInfo()).getCodeType())) {
			rightTabView.showView(colligate_detailRightView_CJMX);
			requestColligateTradeDetail();
		} else {
			rightTabView.showView(colligate_detailRightView_fivePrice);
			colligate_detailRightView_fivePrice.setPriceSelectedListener(new FivePriceInfoView.OnPriceSelected() {
				@Override
				public void onSelected(String p, int buysellDir) {
					// For non-HK codes, a picked price is posted on EventBus as a "trade_module" /
					// "quick_set_price" MessageEvent, then trade detail is requested again.
					MessageEvent event = new MessageEvent("trade_module", "quick_set_price");
					event.setData((Object) p);
					EventBus.getDefault().post(event);
					requestColligateTradeDetail();
				}
			});

		}
	}

	/**
	 * Posts to mHandler so that the click runs on the main thread after pending messages; for
	 * non-ETF callers it selects the five-price tab.
	 */
	public void clickTabView(final boolean isETF) {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (!isETF) {
					rightTabView.clickTabView(getCurrentRightTabViewIndex("五档"));
				}

			}
		});

	}

	/**
	 * Converts a title into the 1-based index used by the right tab listener, returning 0 when the
	 * title is absent. Example: with tabs {"五档","明细","分价"}, "五档" gives 1 and "明细" gives 2.
	 */
	public int getCurrentRightTabViewIndex(String title) {
		int index = 0;
		for (int i = 0; i < tabs.length; i++) {
			if (title.equals(tabs[i])) {
				if (i != tabs.length - 1) {
					index = i;
				}
				index++;
				break;
			}
		}
		return index;
	}

	/**
	 * Receives messages from the intraday chart, kline and right panels, and updates the header
	 * view and tab strip by msg.what.
	 */
	private Handler msgHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 987 carries the intraday overlap price, average price and previous close for the
			// chart title, plus a StockHeaderKlineModel for the header.
			case 987:
				fenShiMainViewTrend.setTitlOverlapPriceAndAveragePrice(msg.getData().getString("fenshi_overlap_price"), msg.getData().getString("fenshi_average_price"), msg.getData().getFloat("prevClosePrice"));
				headView.showKlineSelectedData((StockHeaderKlineModel) msg.getData().getSerializable(StockHeaderKlineModel.TAG));
				break;

			// 989 and 9993 both open the landscape screen.
			case 989:
			case 9993:
				forwardLandscape();
				break;

			// 区间统计
			case 9992:
				// 9992 carries a StockHeaderStatisticsModel under "statistics_model" for the
				// header's interval statistics.
				StockHeaderStatisticsModel statisticsModel = (StockHeaderStatisticsModel) msg.getData().getSerializable("statistics_model");//交易统计日线数据
				headView.showIntervalStatisticsData(statisticsModel);
				break;

			// 988 and 9998 show the tab strip again and clear the header selection; 4358 code
			// types clear the separate Kcb data instead.
			case 988:
			case 9998:
				tabView.showTabs();
				if(CommonUtils.isCodeType4358(curStock.getCodeInfo())){
					headView.closeKcbData();
				}else{
					headView.clearKlineSelectedData();
				}
				break;

			// 990 updates the intraday title from its Bundle, like 987, but clears the header
			// selection instead of showing a model.
			case 990:
				Bundle bundle_mobliedetail = msg.getData();
				fenShiMainViewTrend.setTitlOverlapPriceAndAveragePrice(bundle_mobliedetail.getString("fenshi_overlap_price"), bundle_mobliedetail.getString("fenshi_average_price"), bundle_mobliedetail.getFloat("prevClosePrice"));
				headView.clearKlineSelectedData();
				break;

			case 9997:
				setKlineFoucusData(msg.getData());
				break;

			// 798 selects the trade-detail tab and requests price-division data; 799 selects the
			// price-division tab.
			case 798:
				rightTabView.clickTabView(getCurrentRightTabViewIndex("明细"));
				requestColligateDevidePrice();
				break;
			case 799:
				rightTabView.clickTabView(getCurrentRightTabViewIndex("分价"));
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Builds a header model from the kline's focus Bundle. "prevClosePrice" goes to
	 * setPrevSettlementPrice and "closePrice" to setPrevPrice. Missing float keys read as 0, the
	 * Bundle default.
	 */
	private void setKlineFoucusData(Bundle bundle) {
		StockHeaderKlineModel model = new StockHeaderKlineModel();

		model.setNewPrice(bundle.getFloat("newPrice"));
		model.setPrevSettlementPrice(bundle.getFloat("prevClosePrice"));
		model.setPrevPrice(bundle.getFloat("closePrice"));
		model.setOpenPrice(bundle.getFloat("openPrice"));
		model.setMaxDealPrice(bundle.getFloat("maxPrice"));
		model.setMinDealPrice(bundle.getFloat("minPrice"));
		model.setTotalDealAmount(bundle.getLong("amount"));
		model.setTotalAmountOfMoneyStr(bundle.getString("money"));

		// Data type 1 is set here; the Kcb fields are filled whether or not they are shown.
		model.setDataType(1);
		model.setKcbPanMoney(bundle.getString("kcb_pan_money"));
		model.setKcbPanVolume(bundle.getString("kcb_pan_amount"));

		// 4358 code types show the model in the Kcb header area; all others use the regular
		// selected-kline display.
		if(CommonUtils.isCodeType4358(curStock.getCodeInfo())){
			headView.showKcbDate(model);
		}else{
			headView.showKlineSelectedData(model);
		}
		
	}

	/**
	 * Builds every child view in a fixed order: intraday layout and chart, right column, tab
	 * strip, main kline, and then the option views for the 28672 branch. kline.setTabView needs
	 * tabView, so createTabView must come before it. headView must already be set because both
	 * klines receive it.
	 */
	private void initView() {
		// 属性设置
		fenShiLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.stock_detail_view, null);
		fenShiMainViewTrend = (FenshiMainView) fenShiLayout.findViewById(R.id.fen_shi_main_view);

		fenShiMainViewTrend.initView(getContext(), false, false);

		fenShiMainViewTrend.setShowSkin(true);
		fenShiMainViewTrend.setCurrentCodeInfo(curStock.getCodeInfo());
		// 隐藏顶部的现价和均价
		fenShiMainViewTrend.goneCurrentPriceAndAveragePrice();
		trend_fenshi = (FenshiView) fenShiMainViewTrend.findViewById(R.id.fenshi_view);
		trend_fenshi.setStock(curStock);
		trend_fenshi.setShowSkin(true);
		trend_fenshi.setMsgHandler(msgHandler);

		rightTabView = (MyTabView) fenShiLayout.findViewById(R.id.rightTabView);
		rightTabView.getBottomTabLayout().setTag(R.id.skin_tag_id, "skin:bg_ffffff_1F212D:background");

		// Special code types hide the divider and the right column; showFenshiView and
		// setQuoteVirtualAuctionPacket keep them hidden later.
		if (CommonUtils.isSpecialType(curStock.getCodeType())) {
			fenShiLayout.findViewById(R.id.detail_line).setVisibility(View.GONE);
			rightTabView.setVisibility(View.GONE);
		}

		createColligateDetailRightView_Stock();
		createTabView();
		kline = new KlineViewMain(getContext());
		kline.setHeadView(headView);
		kline.initView(false);
		kline.setCurStock(curStock);
		kline.getKlineView().setMsgHandler(msgHandler);
		kline.getKlineView().setTempFsTouchListener(tempFsTouchListener);
		kline.setMsgHandler(msgHandler);
		// Integer.valueOf needs a numeric cache value; the default "1" selects the forward mode,
		// and clickFuquan writes the value back.
		fuquanState = AppConfigManager.getInstance().getWinnerDataManager().getCache().getString("kline_fuquan_type", "1");
		clickFuquan(kline, Integer.valueOf(fuquanState));

		kline.setTabView(tabView);

		// For 28672 code types, a second kline uses its own handler, so its selections reach the
		// header's underlying-stock fields rather than the main ones.
		if (CommonUtils.isCategory28672(curStock.getCodeType())) {
			optionBreakevenAnalysisView = new OptionBreakevenAnalysisView(getContext());

			if(breakevenAnalysisListener!=null){
				breakevenAnalysisListener.onCheckedChanged(false);
			}

			optionUnderlyingKline = new KlineViewMain(getContext());
			optionUnderlyingKline.setHeadView(headView);
			optionUnderlyingKline.initView(false);
			optionUnderlyingKline.setMsgHandler(optionUnderlyingMsgHandler);
			optionUnderlyingKline.getKlineView().setMsgHandler(optionUnderlyingMsgHandler);
			optionUnderlyingKline.hideLandAndIntervalStatistics();
			// Marked secondary and stripped of landscape and interval statistics by the line
			// above; it shares the tab strip and adjustment mode with the main kline.
			optionUnderlyingKline.getKlineView().setSecondary(true);
			clickFuquan(optionUnderlyingKline, Integer.valueOf(fuquanState));

			optionUnderlyingKline.setTabView(tabView);
		} else {
			// Non-28672 code types clear all option state, so the null checks in other methods
			// skip the option paths.
			optionBreakevenAnalysisView = null;
			optionUnderlyingStock = null;
			optionUnderlyingKline = null;
		}

		SkinManager.getInstance().applySkinToView(fenShiLayout);

	}

	/**
	 * Handles selection messages from the underlying-stock kline: 9997 shows its previous close
	 * and new price in the header, and 9998 restores the tabs and clears them.
	 */
	private Handler optionUnderlyingMsgHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {

				case 9997:
					Bundle data = msg.getData();
					float prevClosPrice = data.getFloat("prevClosePrice");
					float price = data.getFloat("newPrice");
					headView.showOptionUnderlyingKlineSelectedData(prevClosPrice,price);
					break;
				case 9998:
					tabView.showTabs();
					headView.clearOptionUnderlyingKlineSelectedData();
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Set only through setOptionUnderlyingStock for 28672 code types; null means the underlying
	 * day K and its price updates are skipped.
	 */
	private Stock optionUnderlyingStock;

	/**
	 * Entry point: stores the stock and header, builds all views, and then clicks the tab for
	 * currentId using its string resource as the label. The first call clicks the default tab
	 * chosen in createTabView.
	 */
	public void init(Stock stock, ColligateHeadView headView) {
		this.curStock = stock;
		this.headView = headView;

		initView();
		performClick(currentId, getResources().getString(currentId));
	}

	private KlineViewMain optionUnderlyingKline;//股票期权标的波形

	/**
	 * Needs init to have run for a 28672 stock, because it uses the break-even view and underlying
	 * kline created there. The stock's decimal format and new price go to the break-even view, and
	 * the stock itself goes to the kline and intraday container.
	 */
	public void setOptionUnderlyingStock(Stock optionUnderlyingStock){
		if(CommonUtils.isCategory28672(curStock.getCodeType())){
			this.optionUnderlyingStock = optionUnderlyingStock;
			optionBreakevenAnalysisView.setOptionUnderlyingDecimalFormat(SecurityTypeConfig.getDecimalFormat(this.optionUnderlyingStock.getCodeInfo()));
			updateOptionUnderlyingNewPrice(this.optionUnderlyingStock.getNewPrice());
			optionUnderlyingKline.setCurStock(this.optionUnderlyingStock);

			fenShiMainViewTrend.setOptionUnderlyingStock(optionUnderlyingStock);
		}
	}

	/**
	 * Draws virtual auction data on the intraday chart and reveals the right column unless the
	 * code type is special. It switches content only when intraday is the active tab.
	 */
	public void setQuoteVirtualAuctionPacket(TrendData quoteVirtualAuctionPacket){
		if (null != fenShiMainViewTrend)
			fenShiMainViewTrend.setCurrentCodeInfo(curStock.getCodeInfo());
		if (null != trend_fenshi) {
			trend_fenshi.setStock(curStock);
			trend_fenshi.setVirtualAuctionData(quoteVirtualAuctionPacket, curStock.getCodeInfo());
			if (!CommonUtils.isSpecialType(curStock.getCodeType())) {
				fenShiLayout.findViewById(R.id.detail_line).setVisibility(View.VISIBLE);
				rightTabView.setVisibility(View.VISIBLE);
			}
			if (currentId == R.string.mt_FenShi) {
				tabView.showView(fenShiLayout);
			}
			// The context is cast to Activity to find the page scroll view R.id.Sl_detail, so this
			// view must sit inside an Activity.
			StockDetailScrollview scrollView = (StockDetailScrollview) ((Activity)getContext()).findViewById(R.id.Sl_detail);
			if (null != scrollView) {
				// Scrolls the page by one pixel whenever new intraday data arrives.
				scrollView.scrollBy(0, 1);// 滚一下
			}
		}
	}

	/**
	 * Passes the quote time to the intraday chart and, when it exists, the break-even view.
	 */
	public void setQuoteTime(Date date) {
		// 分时
		if (trend_fenshi != null) {
			trend_fenshi.setQuoteDate(date);
		}

		if (optionBreakevenAnalysisView != null) {
			optionBreakevenAnalysisView.setQuoteDate(date);
		}

	}

	/**
	 * Takes trend packets from mHandler or the host. The five-price panel receives them except for
	 * HK codes with multi-level support, which get data through setFiveInfoPacket and
	 * setHKMultilevelQuoteRtdAuto. The intraday chart draws only StockTrendQuote and
	 * LeadTrendPacket here.
	 */
	public void setQuoteTrendPacket(AbstractTimeQuote tabQuoteTrend) {
		if (null != curStock) {

			if (colligate_detailRightView_fivePrice != null) {
				boolean isSupport5Level = AppConfigManager.getInstance().getParamConfig().getBoolean("is_support_hk_multi_level");
				if (!CommonUtils.isHkCategory((curStock.getCodeInfo()).getCodeType())) {
					colligate_detailRightView_fivePrice.setRealTimeData(curStock, tabQuoteTrend);
					colligate_detailRightView_fivePrice.postInvalidate();
				}else if(!isSupport5Level){
					colligate_detailRightView_fivePrice.setRealTimeData(curStock, tabQuoteTrend);
					colligate_detailRightView_fivePrice.postInvalidate();
				}
			}

			if (null != fenShiMainViewTrend)
				fenShiMainViewTrend.setCurrentCodeInfo(curStock.getCodeInfo());
			if (null != trend_fenshi) {
				trend_fenshi.setStock(curStock);

				if (tabQuoteTrend instanceof StockTrendQuote) {
					StockTrendQuote packet = (StockTrendQuote) tabQuoteTrend;
					trend_fenshi.setGeneralTrendData(packet, curStock.getCodeInfo());
				} else if (tabQuoteTrend instanceof LeadTrendPacket) {
					LeadTrendPacket leadPacket = (LeadTrendPacket) tabQuoteTrend;
					trend_fenshi.setLeadTrendData(leadPacket, curStock.getCodeInfo());
				}
				// Shows the intraday layout only if intraday is the active tab, then nudges the
				// page scroll like the virtual auction path.
				showFenshiView();
				StockDetailScrollview scrollView = (StockDetailScrollview) ((Activity)getContext()).findViewById(R.id.Sl_detail);
				if (null != scrollView) {
					scrollView.scrollBy(0, 1);// 滚一下
				}
			}
		}
	}

	/**
	 * Restores the divider and right column hidden by the five-day view, unless the code type is
	 * special. It switches the tab content only for the intraday tab.
	 */
	private void showFenshiView() {
		if (!CommonUtils.isSpecialType(curStock.getCodeType())) {
			fenShiLayout.findViewById(R.id.detail_line).setVisibility(View.VISIBLE);
			rightTabView.setVisibility(View.VISIBLE);
		}
		if (currentId == R.string.mt_FenShi) {
			tabView.showView(fenShiLayout);
		}
	}

	/**
	 * Needs init to have created the five-price panel, because it is not null-checked here.
	 */
	public void setFiveInfoPacket(HkMultiLevelPacket fiveInfoQuote) {
		colligate_detailRightView_fivePrice.setHKAnsRealTimeMultiLevelPacket(curStock, fiveInfoQuote);
	}

	/**
	 * Sends a real-time packet to five-price (same HK rule as trend packets), trade detail, kline
	 * and break-even; each target is skipped when it does not exist.
	 */
	public void setQuoteRealTimePacket(RealtimeQuotePacket result) {
		if (null != curStock) {
			if (colligate_detailRightView_fivePrice != null) {
				boolean isSupport5Level = AppConfigManager.getInstance().getParamConfig().getBoolean("is_support_hk_multi_level");
				if (!CommonUtils.isHkCategory((curStock.getCodeInfo()).getCodeType())) {
					colligate_detailRightView_fivePrice.setRealTimeData(curStock, result);
				}else if(!isSupport5Level){
					colligate_detailRightView_fivePrice.setRealTimeData(curStock, result);
				}
			}
			if (colligate_detailRightView_CJMX != null) {
				colligate_detailRightView_CJMX.setAutoData(result);
			}
			if (kline != null) {
				kline.setQuoteRealTimePacket(result);
			}

			if (optionBreakevenAnalysisView != null) {
				optionBreakevenAnalysisView.updateRealTimeData(result);
			}

		}
	}

	/**
	 * Push updates go to the intraday chart and trade detail, then through setQuoteRealTimePacket;
	 * QuoteListResponse must therefore be a RealtimeQuotePacket type for this call to compile.
	 */
	public void setAutoData(QuoteListResponse changedPacket) {
		if (null != curStock && null != changedPacket) {

			if (null != trend_fenshi) {
				trend_fenshi.setAutoData(changedPacket, curStock.getCodeInfo());
			}

			if (colligate_detailRightView_CJMX != null) {
				colligate_detailRightView_CJMX.setAutoData(changedPacket);
			}

			setQuoteRealTimePacket(changedPacket);
		}
	}

	/**
	 * Needs init to have created the five-price panel; it receives HK multi-level push data
	 * directly.
	 */
	public void setHKMultilevelQuoteRtdAuto(QuoteListResponse changedPacket) {
		colligate_detailRightView_fivePrice.setHKMultilevelQuoteRtdAutoPacket(curStock, changedPacket);
	}

	/**
	 * Snapshot fields go to the kline and, for 28672 code types, to the break-even view with
	 * curStock.
	 */
	public void setQuoteFieldPacket(QuoteSnapshotPacket quoteFieldPacket) {
		if (null != curStock && null != quoteFieldPacket) {
			if (kline != null) {
				kline.setQuoteFieldsPacket(quoteFieldPacket);
			}

			if (optionBreakevenAnalysisView != null) {
				optionBreakevenAnalysisView.updateFiledData(curStock, quoteFieldPacket);
			}

		}
	}

	// 转向横屏
	private void forwardLandscape() {
		// Opens the landscape screen for the current stock with request code 0, which needs an
		// Activity context.
		if (curStock != null) {
			Intent intent = new Intent(getContext(), StockDetailLandscapeActivity.class);

			intent.putExtra("stock_key", curStock);
			intent.putExtra("stock_detail_landscape_type", 1);
			intent.putExtra("quote_stock_time", "");
			// This putExtra reuses the key of the int extra above, so the Intent carries landType
			// under that key.
			intent.putExtra("stock_detail_landscape_type", landType);
			((Activity) getContext()).startActivityForResult(intent, 0);
		}
	}

	private String[] tabNames;

	/**
	 * Requests trade detail for the current stock with a count argument of 20; replies reach
	 * mHandler.
	 */
	private void requestColligateTradeDetail() {
		if (null != curStock) {

			QuoteRequests.requestDetail(curStock.getCodeInfo(), mHandler,20);
		}

	}

	/**
	 * Wraps a TradeDetailRequest in a TradeDetailQuery and sends it with mHandler as the reply
	 * target; mHandler's 564 branch parses TradeDetailQuery bodies.
	 */
	private void requestColligateDevidePrice() {
		if (null != curStock) {

			TradeDetailQuery query = new TradeDetailQuery();

			TradeDetailRequest request = new TradeDetailRequest();
			request.setCodeInfo(curStock.getCodeInfo());
			request.setCount(0);
			request.setBeginIndex(200);
			request.setDirection((byte) 2);
			query.sendRequest(request);

			MacsNetManager.sendPacket(query, mHandler);

		}
	}

	/**
	 * Saves the adjustment id to the shared cache and applies it to the given kline: 0 cancel, 1
	 * forward, 2 back. A null kline returns without saving. Other ids are saved but change nothing
	 * on the kline.
	 */
	private void clickFuquan(KlineViewMain klineMain, int id) {
		if (klineMain != null) {
			AppConfigManager.getInstance().getWinnerDataManager().getCache().put("kline_fuquan_type", id);
		} else {
			return;
		}
		switch (id) {
		case 0:
			klineMain.doXR(KlineView.XR_CANCEL, 0);
			break;
		case 1:
			klineMain.doXR(KlineView.XR_FORWARD, 0);
			break;
		case 2:
			klineMain.doXR(KlineView.XR_BACK, 0);
			break;
		}
	}

	public KlineViewMain getKline() {
		return kline;
	}

	/**
	 * Like setQuoteTrendPacket, but accepts HistoricalMinuteQuote for the five-day chart, skips
	 * the five-price panel, and always shows the five-day layout.
	 */
	private void setQuoteFiveTrendPacket(AbstractTimeQuote tabQuoteTrend) {
		if (null != curStock) {
			if (null != fenShiMainViewTrend)
				fenShiMainViewTrend.setCurrentCodeInfo(curStock.getCodeInfo());
			if (null != trend_fenshi) {
				trend_fenshi.setStock(curStock);

				if (tabQuoteTrend instanceof StockTrendQuote) {
					StockTrendQuote packet = (StockTrendQuote) tabQuoteTrend;
					trend_fenshi.setGeneralTrendData(packet, curStock.getCodeInfo());
				} else if (tabQuoteTrend instanceof LeadTrendPacket) {
					LeadTrendPacket leadPacket = (LeadTrendPacket) tabQuoteTrend;
					trend_fenshi.setLeadTrendData(leadPacket, curStock.getCodeInfo());
				} else if (tabQuoteTrend instanceof HistoricalMinuteQuote) {//五日分时
					HistoricalMinuteQuote historicalMinuteQuote = (HistoricalMinuteQuote) tabQuoteTrend;
					trend_fenshi.setFiveTrendData(historicalMinuteQuote, curStock.getCodeInfo());
				}
				showFiveFenshiView();
			}
		}
	}

	/**
	 * The five-day view always hides the divider and right column and shows the shared intraday
	 * layout, regardless of currentId.
	 */
	private void showFiveFenshiView() {
		fenShiLayout.findViewById(R.id.detail_line).setVisibility(View.GONE);
		rightTabView.setVisibility(View.GONE);
		tabView.showView(fenShiLayout);
	}

	/**
	 * Clears the intraday chart and then requests quote info and trend for the current code, both
	 * replying to mHandler.
	 */
	private void requestFenshiData() {
		if (null != curStock) {
			trend_fenshi.clearPacket();
			CodeInfo code = curStock.getCodeInfo();
			QuoteRequests.requestQuoteInfo(code, mHandler);
			QuoteRequests.requestTrend(code, mHandler);
		}
	}

	// 手动点击tab
	public void performClick(int currentKlineId) {
		// currentKlineId is 1-based over ten fixed labels. Example: 3 picks "日K", which maps to
		// R.string.PeriodDay; values outside 1 to 10 throw ArrayIndexOutOfBoundsException.
		String currentClickTab = new String[] { "分时", "5日", "日K", "周K", "月K", "1分", "5分", "15分", "30分", "60分" }[currentKlineId - 1];

		if (tabNameHashMap == null) {
			tabNameHashMap = new HashMap<String, Integer>();
			tabNameHashMap.put("分时", R.string.mt_FenShi);
			tabNameHashMap.put("5日", R.string.mt_FiveDay);
			tabNameHashMap.put("日K", R.string.PeriodDay);
			tabNameHashMap.put("周K", R.string.PeriodWeek);
			tabNameHashMap.put("月K", R.string.PeriodMonth);
			tabNameHashMap.put("1分", R.string.Period1Minute);
			tabNameHashMap.put("5分", R.string.Period5Minute);
			tabNameHashMap.put("15分", R.string.Period15Minute);
			tabNameHashMap.put("30分", R.string.Period30Minute);
			tabNameHashMap.put("60分", R.string.Period60Minute);
		}
		tabNameHashMap.get(currentClickTab);
		// Delegates with both the resource id and the label, so the private overload can try a
		// visible tab first and then the popup.
		performClick(tabNameHashMap.get(currentClickTab), currentClickTab);

	}

	/**
	 * Clicks the first visible tab whose trimmed text equals the label, which runs the tab
	 * listener. Example: "15分" matches no tab, so minuteOnclick(R.string.Period15Minute) switches
	 * the kline. Ids that are neither a tab nor a period fall back to the first tab.
	 */
	private void performClick(int currentKlineId, String currentClickTab) {
		List<TextView> textViewList = tabView.getTabView();
		tabView.setSelect(false);
		// The loop stops before the last tab, which is the "设置" entry appended in createTabView.
		for (int i = 0; i < textViewList.size() - 1; i++) {// 最后一个tab不参与匹配
			if (textViewList.get(i).getText().toString().trim().equals(currentClickTab)) {
				textViewList.get(i).performClick();
				return;
			}
		}

		if (!minuteOnclick(currentKlineId)) {// 不是周期选项时
			textViewList.get(0).performClick();// 默认点击第一个tab
		}
	}

	/**
	 * Refreshes data for the active tab, clears focus, and reapplies the adjustment mode if the
	 * cached value changed while the view was away. It also re-registers intraday push; onPause
	 * unregisters it.
	 */
	public void onRusume() {
		if (currentId == R.string.mt_FenShi) {
			KlineDataManager.getInstance().requestStockInfo(curStock);
		} else if (currentId == R.string.mt_FiveDay) {

			KlineDataManager.getInstance().requestHistoryKline(curStock);

		} else if (currentId == R.string.PeriodDay) {
			requestKlineTradeData(curStock);
		} else if (currentId == R.string.OptionUnderlyingStockPeriodDay && null != optionUnderlyingStock) {
			requestKlineTradeData(optionUnderlyingStock);
		}

		// 每次返回重置焦点数字
		releasePreFocus();

		// Both klines are updated only when the cached value differs from fuquanState, so an
		// unchanged setting costs nothing.
		String newFuquanState = AppConfigManager.getInstance().getWinnerDataManager().getCache().getString("kline_fuquan_type", "1");
		if (!fuquanState.equals(newFuquanState)) {
			fuquanState = newFuquanState;
			clickFuquan(kline, Integer.valueOf(fuquanState));
			clickFuquan(optionUnderlyingKline, Integer.valueOf(fuquanState));
		}

		if (fenShiMainViewTrend != null) {
			AutoPushManager.register(fenShiMainViewTrend);
		}

		// Assumes init has run; kline is not null-checked here, unlike the underlying kline.
		kline.onResume();
		if(optionUnderlyingKline != null){
			optionUnderlyingKline.onResume();
		}
	}

	public void setTempFsTouchListener(OnTempFsTouchListener tempFsTouchListener) {
		this.tempFsTouchListener = tempFsTouchListener;
	}

	/**
	 * Stops push updates to the intraday container that onRusume registered.
	 */
	public void onPause() {
		if (fenShiMainViewTrend != null) {
			AutoPushManager.unregister(fenShiMainViewTrend);
		}
	}

	private OptionBreakevenAnalysisView optionBreakevenAnalysisView;

	/**
	 * Forwards the underlying price to the break-even view only after setOptionUnderlyingStock has
	 * set a stock.
	 */
	public void updateOptionUnderlyingNewPrice(float optionUnderlyingNewPrice){
		if(null != optionUnderlyingStock){
			optionBreakevenAnalysisView.updateOptionUnderlyingNewPrice(optionUnderlyingNewPrice);
		}
	}

	/**
	 * Notified with true when the break-even tab opens, and false when it is left through a tab or
	 * the popup, or when initView creates it.
	 */
	public interface OnBreakevenAnalysisListener {
		void onCheckedChanged(boolean isBreakevenAnalysis);
	}

	private OnBreakevenAnalysisListener breakevenAnalysisListener;

	public void setBreakevenAnalysisListener(OnBreakevenAnalysisListener breakevenAnalysisListener){
		this.breakevenAnalysisListener = breakevenAnalysisListener;
	}

	/**
	 * Releases the intraday chart; trend_fenshi exists only after init, so this must not run
	 * earlier.
	 */
	public void onDestroy() {
		trend_fenshi.onDestroy();
	}
}
