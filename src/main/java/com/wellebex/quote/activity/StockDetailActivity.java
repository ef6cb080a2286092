/*
 * Shows the detail page for one security and keeps it live: header, chart view, bottom trade menu,
 * information tabs (fund flow or web pages) and, for some index codes, a ranked list of member
 * codes. onResume calls requestFieldPacket; the 1039 reply goes through handleFieldsPacket and
 * then requestRealTimePacket, and each reply in the realtime group calls requestData, which sends
 * follow-up requests chosen by code type whose replies all come back to the switch in mHandler.
 * Between onResume and onPause the activity is registered with AutoPushManager, and ReceiveAuto
 * applies pushed prices for mStock and any option underlying. Three timers share the activity's
 * fields: statusService advances the title clock each minute, service repeats the ranked-list
 * request, and queryAHCodeInfoService repeats the related-stock request; onPause and onDestroy
 * cancel them and changeCode swaps mStock and rebuilds the views.
 */
package com.wellebex.quote.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.quote.tabular.DataRow;
import com.wellebex.armo.quote.tabular.QuoteConstants;
import com.wellebex.armo.quote.tabular.SnapshotRequest;
import com.wellebex.armo.quote.tabular.SubscribeRequest;
import com.wellebex.armo.quote.util.MarketCodes;
import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.macs.MarkerListPacket;
import com.wellebex.armo.sdk.common.busi.macs.RelatedStockQuery;
import com.wellebex.armo.sdk.common.busi.macs.UnderlyingStockQuery;
import com.wellebex.armo.sdk.common.busi.macs.model.RecordData;
import com.wellebex.armo.sdk.common.busi.quote.BatchCodeQuery;
import com.wellebex.armo.sdk.common.busi.quote.HkBreakerQuote;
import com.wellebex.armo.sdk.common.busi.quote.MainPushBatch;
import com.wellebex.armo.sdk.common.busi.quote.MarketSnapshotBatch;
import com.wellebex.armo.sdk.common.busi.quote.QuoteListResponse;
import com.wellebex.armo.sdk.common.busi.quote.QuoteRequestMessage;
import com.wellebex.armo.sdk.common.busi.quote.RealtimeQuotePacket;
import com.wellebex.armo.sdk.common.busi.quote.SecurityTypeConfig;
import com.wellebex.armo.sdk.common.busi.quote.StockHistoryMinuteQuote;
import com.wellebex.armo.sdk.common.busi.quote.secutype.table.OptionUnitInfo;
import com.wellebex.armo.sdk.common.busi.quote.multilevel.HkMultiLevelPacket;
import com.wellebex.armo.sdk.common.busi.quote.fields.QuoteSnapshotPacket;
import com.wellebex.armo.sdk.common.event.EventFactory;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.armo.sdk.interfaces.net.NetworkEventHandler;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.constants.UrlConstants;
import com.wellebex.common.event.MessageEvent;
import com.wellebex.common.model.Stock;
import com.wellebex.common.network.HsHandler;
import com.wellebex.common.network.MacsNetManager;
import com.wellebex.common.network.MacsRequests;
import com.wellebex.common.utils.AmountFormatter;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.common.utils.PageNavigator;
import com.wellebex.common.utils.autopush.AutoPushListener;
import com.wellebex.common.utils.autopush.AutoPushManager;
import com.wellebex.hs_quote.R;
import com.wellebex.quote.adapter.DataAdapter;
import com.wellebex.quote.integration.option.view.OptionInformationTabView;
import com.wellebex.quote.model.HLTBasicData;
import com.wellebex.quote.request.QuoteRequests;
import com.wellebex.quote.utils.QuoteCellBuilder;
import com.wellebex.quote.utils.QuoteUrlBuilder;
import com.wellebex.quote.utils.QuoteUtil;
import com.wellebex.quote.view.BottomMenuView;
import com.wellebex.quote.view.ColligateHeadView;
import com.wellebex.quote.view.FundFlowCircularView;
import com.wellebex.quote.view.StockDetailView;
import com.wellebex.winner.business.deprecatedwebview.WinnerWebView;
import com.wellebex.winner.business.guideview.GuideBuilder;
import com.wellebex.winner.business.guideview.GuideController;
import com.wellebex.winner.business.guideview.GuidePageBuilder;
import com.wellebex.winner.business.guideview.HSGuideHighLight;
import com.wellebex.winner.business.guideview.OnGuideChangedListener;
import com.wellebex.winner.business.hswidget.MyTabView;
import com.wellebex.winner.business.hswidget.StockDetailScrollview;
import com.wellebex.winner.business.utils.DateUtils;
import com.wellebex.winner.business.utils.DialogUtils;
import com.wellebex.winner.business.utils.KlineDataManager;
import com.wellebex.winner.business.utils.StockMarkerUtils;
import com.wellebex.winner.business.webview.HtmlObject;
import com.wellebex.winner.business.webview.JsFunction;
import com.wellebex.winner.business.xsdwebview.CallBack;
import com.wellebex.winner.skin_module.SkinManager;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 股票详情页
 */
public class StockDetailActivity extends StockQuoteBaseActivity implements AutoPushListener {
	private static final String TAG = "StockDetailActivityTag";

	private StockDetailView stockDetailView;
	private RelativeLayout rlComponentStock;
    private GuideController controller;
	private Timer statusService;// 设置盘中/休市状态和时间
	/**
	 * Created only by startQueryAHCodeInfoTimerTask while this is null, and set back to null after
	 * each cancel so that a later reply can start polling again.
	 */
	private Timer queryAHCodeInfoService;
	/**
	 * Start and end times from the first item of the 2066 reply as hhmmss text, padded to six
	 * digits so fixed substring offsets can read hours, minutes and seconds.
	 */
	private String endTimeStr;
	private String startTimeStr;
	/**
	 * Seconds since midnight of endTimeStr; for "093000" that is 9*3600 + 30*60 + 0 = 34200.
	 */
	private long endTime, total = 0;
	/**
	 * Last 2066 reply; the non-first 2306 branch reads it only when it holds at least one item.
	 */
	private BatchCodeQuery vcmPacket;
	private HkBreakerQuote casPacket;
	/**
	 * Last pushed 204 batch from ReceiveAuto, kept so its first matching item can be shown in the
	 * header.
	 */
	private MarketSnapshotBatch casAutoPushPacket;
	private TextView profitStatusName, voteStatusName, profitStatusValue,
			voteStatusValue;

	private LinearLayout voteAndProfit;// 盈利状态，同股同权信息

	private ColligateHeadView headView;
	private BottomMenuView bottomMenuView;
	/**
	 * Seconds added to currentDate at the next clock tick: first the gap to the next whole minute,
	 * then 60 for every later tick.
	 */
	private int delay;// 执行延迟（秒）
	private String timeStr;// 更新时间

	/**
	 * isHKTrans true means the next 2306 reply is treated as the first one and initialises the
	 * clock and day queries; onResume, onPause and changeCode(Stock) set it back to true.
	 * servicePause records that onPause stopped the list timer.
	 */
	private boolean isHKTrans, servicePause;

	private StockDetailScrollview scrollview;
	/**
	 * Time shown in the title; seeded from the server by setStatusAndTimeFirst and moved forward
	 * by the timer thread.
	 */
	private Date currentDate;
	/**
	 * Timer that repeats the ranked-list request through QuoteRefreshTask; replaced on every
	 * requestMacsSortPacket call.
	 */
	private Timer service;
	/**
	 * The per-minute clock task on statusService; cancelled on its own in changeCode and onPause
	 * so the clock stops even though statusService is only replaced later.
	 */
	private TimerTask timerTask;
	/**
	 * Read from param config in onResume; "1" switches requestRealTimePacket to the realtime
	 * request for special indexes and enables the daily pledge-days query in the 2306 branch.
	 */
	private String isShowBond;
	/**
	 * istrade_day from the 306 reply when its market_type equals the current code type, otherwise
	 * the empty string.
	 */
	private String isTradeDayFlag;
	/**
	 * Trading status stored from realtime replies and, for codes where isCodeType4358 holds, from
	 * pushes.
	 */
	private int kcbAptStatus;
	private FundFlowCircularView fundFlowCircularView;
	/**
	 * Built from the 8728 reply; a 107 push updates its premium rate only once this is non-null.
	 */
	private HLTBasicData hltBasicData;
	/**
	 * Created on the first web tab selection and reused for every later web tab, so only the URL
	 * changes.
	 */
	private WinnerWebView hybridView;
	// 增加组件信息
	private ListView lvComponentStock;
	private MyTabView myTabView;

	/**
	 * Tab ids; a tab's position is the 1-based index of its id in stockIndexs, found by indexOf.
	 */
	private final int CAPITAL_STATUS = 1;// 资金对应的条目号
	private final int NEWS_STATUS = 2;
	private final int BULLETIN_STATUS = 3;
	private final int RESEARCHREPORT_STRATUS = 4;
	private final int F10_STRATUS = 5;
	private final int NEWRESEARCHREPORT_STRATUS = 9;// 新的研报信息
	private final int MARKET_STRATUS = 6;// 行情
	private final int FINANCE_STRATUS = 7;// 财务
	private final int PARTNER_STRATUS = 8;// 股东

	/**
	 * Title status text: looked up from param config by listing status, or "停牌中" when the stop
	 * flag is non-zero. Null or "交易中" lets related-stock polling start.
	 */
	private String status;
	private OptionInformationTabView optionInformationTabView;
	/**
	 * Set from the 5007 reply; once set, its code is added by getCodeInfos so pushes for it reach
	 * the second branch of ReceiveAuto.
	 */
	private Stock optionUnderlyingStock;

	/**
	 * True while the tabs carry indexNames; resetView renames the tabs only when this flag
	 * changes.
	 */
	private boolean preIsIndexStock = false;

	/**
	 * Tab labels parallel to stockIndexs; init replaces both arrays when stock_detail_info_sort is
	 * configured.
	 */
	private String[] stockNames = new String[] { "资金", "市场", "新闻", "公告", "研报",
			"财务", "股东" };
	/**
	 * With these defaults indexOf(stockIndexs, NEWS_STATUS) is 3, because id 2 sits in the third
	 * slot.
	 */
	private int[] stockIndexs = new int[] { 1, 6, 2, 3, 4, 5, 8 };
	/**
	 * Labels for tabs 1 to 5 of index codes; each tab picks a sort in reLoadIndexTabView.
	 */
	private String[] indexNames = new String[] { "涨幅", "跌幅", "成交额", "换手率", "量比" };

	protected ImageButton znkfBtn;

	/**
	 * mListAdapter backs the ranked list shown inside the tab area, mComponentListAdapter the
	 * component list; both read rows from mQuoteMacsSortPacket.
	 */
	private BaseAdapter mListAdapter = null, mComponentListAdapter = null;
	/**
	 * Codes passed with every requestBatchList call; cleared on code change and in onNewIntent,
	 * and replaced with one code by requestData for codes where isType7168 holds.
	 */
	private ArrayList<CodeInfo> myStockList = new ArrayList<CodeInfo>();
	/**
	 * Detached list view built by initListView; placed into the tab area when a matching 5009
	 * reply arrives.
	 */
	private View contentView = null;
	/**
	 * Last 5009 reply whose event id matched; null until then, so both adapters report zero rows.
	 */
	private QuoteRequestMessage mQuoteMacsSortPacket = null;

	/**
	 * Event id of the latest list request; 5009 replies with any other id are dropped, so a reply
	 * to an earlier sort cannot overwrite the current one.
	 */
	private int eventId = 0;

	/**
	 * Sort parameters sent with the list request; reLoadIndexTabView changes them per tab and
	 * QuoteRefreshTask sends whatever they hold when it runs.
	 */
	private int sequenceId = 10057;
	private int marketType = 0;
	private byte upDownType = 1;
	/**
	 * Field ids requested for each ranked row.
	 */
	private byte[] requestFileds = new byte[] { 1, 49, 2, 51, 50, 14, 8, 3, 72, 93 };

	/**
	 * Index codes that get ranked-list tabs; the value is sent as marketType. For codes where
	 * isCategory8960 or isSpecialType holds, a code missing from this map hides the tab bar.
	 */
	private Map<String, Integer> mIndexMap = new HashMap<String, Integer>() {
		{
			put("1A0001", 4353);
			put("2A01", 4609);
			put("399006", 4621);
			put("399005", 4614);
		};
	};

	/**
	 * Runs on the statusService thread. Example: a server time of 09:30:20 gives delay 40, so the
	 * first tick moves the clock to 09:31:00 and each later tick adds 60 seconds.
	 */
	private void setStatusAndTimeDelayMinutes() {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(currentDate);
		calendar.add(Calendar.SECOND, delay);
		currentDate = calendar.getTime();
		stockDetailView.setQuoteTime(currentDate);
		// From here on every tick adds a full minute.
		delay = 60;
		setStatusAndTime();
	}

	/**
	 * Formats currentDate as MM-dd HH:mm in GMT+8 into the shared timeStr, then posts the text
	 * change to the UI thread because the timer thread may not touch views.
	 */
	private void setStatusAndTime() {
		DateFormat format = new SimpleDateFormat("MM-dd HH:mm");
		format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		timeStr = format.format(currentDate);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				titleTime.setText(timeStr);
			}
		});
	}

	/**
	 * Seeds the clock from a server time, shows it at once, and restarts the minute timer aligned
	 * to the next whole minute.
	 */
	private void setStatusAndTimeFirst(Date date) {
		DateFormat format = new SimpleDateFormat("MM-dd HH:mm");
		format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		currentDate = date;
		timeStr = format.format(date);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				titleTime.setText(timeStr);
			}
		});
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		delay = 60;
		// 首次延迟到下一个整分钟
		delay = 60 - calendar.get(Calendar.SECOND);
		calendar.add(Calendar.SECOND, delay);
		// A cancelled Timer cannot take new tasks, so the old one is stopped and a fresh one is
		// created for each seeding.
		cancelTimerTask(statusService);
		statusService = new Timer();
		timerTask = new TimerTask() {
			@Override
			public void run() {
				setStatusAndTimeDelayMinutes();
			}
		};
		// First run after delay seconds in milliseconds (40 s becomes 40000), then every 60000 ms.
		statusService.schedule(timerTask, delay * 1000, 60000L);
	}

	/**
	 * A missing config entry leaves status empty, and updateTitleStatus then leaves the title as
	 * it was.
	 */
	private void setStatus(int listingStatus) {
		// The status names come from param config as "stock_status_<code>" (absent: no status).
		status = AppConfigManager.getInstance().getParamConfig()
				.getString("stock_status_" + listingStatus);
		updateTitleStatus();
	}

	/**
	 * Only ever shows the status view; an empty status never hides text that is already visible.
	 */
	private void updateTitleStatus() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (!CommonUtils.isEmptyText(status)) {
					titleStatus.setVisibility(View.VISIBLE);
					titleStatus.setText("(" + status + ")");
				}
			}
		});
	}

	/**
	 * EventBus delivers this on the main thread; for "quick_click_tab" events the data is cast to
	 * Boolean and passed to the chart view's tab switch.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void refreshMyStock(MessageEvent event) {
		if ("quick_click_tab".equals(event.getEventType())) {
			Boolean isfs = (Boolean) event.getData();
			stockDetailView.clickTabView(isfs);
		}
	}

	/**
	 * The isRegistered check keeps a second registration of the same subscriber from reaching
	 * EventBus, which rejects duplicates.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	/**
	 * Builds the views through init and then, only when CommonUtils.shouldRefresh passes and no
	 * guide exists yet, attaches the two guide page groups that highlight the settings button, the
	 * my-stock area and two bottom menu buttons.
	 */
	@Override
	protected void onWellebexInitPage() {
		super.onWellebexInitPage();
		init();

        if (CommonUtils.shouldRefresh(mStock, false)) {
            if (controller == null) {
                controller = GuideBuilder.attach(this).tag("stockdetailactivity")
                        .addPages(
                                GuidePageBuilder
                                        .create()
                                        .highlight(stockDetailView.getSettingBtn(), HSGuideHighLight.Shape.CIRCLE)
                                        .page(R.layout.page_view4,
                                                HSGuideHighLight.fromView(stockDetailView.getSettingBtn()))
                                        .page(R.layout.page_view1,
                                                HSGuideHighLight.fromView(findViewById(R.id.mystock_layout)))
                                        .pageAt(R.layout.page_view2,
                                                HSGuideHighLight.fromView(findViewById(R.id.mystock_layout)),
                                                5)
                                        .simplePage(R.layout.page_view3, 6)
                                        .nextButton(R.id.guide_next)
                                        .setCancelable(false)
                        )
                        .addPages(
                                GuidePageBuilder
                                        .create()
                                        .highlight(findViewById(R.id.bmenu_more), HSGuideHighLight.Shape.CIRCLE)
                                        .highlightRounded(findViewById(R.id.bmenu_mairu),
                                                HSGuideHighLight.Shape.ROUND_RECTANGLE, 0)
                                        .pageAt(R.layout.page_view6,
                                                HSGuideHighLight.fromView(findViewById(R.id.bmenu_more)),7)
                                        .pageAt(R.layout.page_view7,
                                                HSGuideHighLight.fromView(findViewById(R.id.bmenu_mairu)).setPadding(0), 2)
                                        .simplePage(R.layout.page_view5, 6)
                                        .nextButton(R.id.guide_next)
                                        .setCancelable(false)
                        )
                        .setOnGuideChangedListener(new OnGuideChangedListener() {
                            // Recolours the guide's stock strip each time the guide appears so it
                            // matches the current price direction.
                            @Override
                            public void onShowed(GuideController guide) {
                                changeGuideStockLayoutColor();
                            }

                            @Override
                            public void onRemoved(GuideController guide) {

                            }
                        })
                        .build();
            }
        }
	}

	/**
	 * Does nothing until the guide root and its stock strip exist.
	 */
	private void changeGuideStockLayoutColor() {
		if (controller !=null && controller.getRootView() != null && controller.getRootView().findViewById(R.id.guide_mystock_layout) != null) {
			// A new price above the previous close picks the first background; equal or lower
			// picks the second.
			if (Float.compare(mStock.getNewPrice(), mStock.getPrevClosePrice()) > 0) {
				controller.getRootView().findViewById(R.id.guide_mystock_layout)
						.setBackgroundResource(R.drawable.bg_corner100_left_f24957);
			}else{
				controller.getRootView().findViewById(R.id.guide_mystock_layout)
						.setBackgroundResource(R.drawable.bg_corner100_left_02ae65);
			}
		}
	}

	/**
	 * The page layout is inflated into the content container supplied by the base class rather
	 * than replacing the whole window.
	 */
	@Override
	protected void onSetContentView(Context context, ViewGroup root) {
		super.onSetContentView(context, root);
		View.inflate(context, R.layout.quote_stockdetail_activity,
				mLayout.getContent());
	}

	private void resetMyTabView() {

	}

	/**
	 * Chooses which information tabs are visible for the current code type; the first matching
	 * branch wins, so the order of the checks decides which rule applies to a code that meets
	 * several of them.
	 */
	private void resetView() {
		myTabView.setVisibility(View.VISIBLE);
		myTabView.visibleTabs();

		// These code types get no tab bar at all.
		if (CommonUtils.hasMarket16384(mStock.getCodeInfo())
				|| CommonUtils.isCategory28672(mStock.getCodeType())
				|| (CommonUtils.isBrokerVariant12() && CommonUtils
						.isHkCategory(mStock.getCodeType()))) {

			myTabView.setVisibility(View.GONE);
		} else if (CommonUtils.isCategory8960(mStock.getCodeType())
				|| CommonUtils.isSpecialType(mStock.getCodeType())) {
			// Codes of these types keep their ranked tabs only when listed in mIndexMap.
			if (mIndexMap.get(mStock.getCode()) == null) {
				myTabView.setVisibility(View.GONE);
			}
		} else if (CommonUtils.isHkCategory(mStock.getCodeInfo().getCodeType())) {
			// goneTabIndex receives 1-based tab positions; an id absent from stockIndexs yields
			// -1.
			myTabView.goneTabIndex(indexOf(stockIndexs, CAPITAL_STATUS),
					indexOf(stockIndexs, NEWRESEARCHREPORT_STRATUS),
					indexOf(stockIndexs, PARTNER_STRATUS),
					indexOf(stockIndexs, MARKET_STRATUS),
					indexOf(stockIndexs, FINANCE_STRATUS));
		} else if (CommonUtils.isFundMarket(mStock.getCodeInfo())) {// 如果是区间基金
			myTabView.goneTabIndex(indexOf(stockIndexs, NEWS_STATUS),
					indexOf(stockIndexs, BULLETIN_STATUS),
					indexOf(stockIndexs, RESEARCHREPORT_STRATUS),
					indexOf(stockIndexs, F10_STRATUS),
					indexOf(stockIndexs, NEWRESEARCHREPORT_STRATUS),
					indexOf(stockIndexs, PARTNER_STRATUS),
					indexOf(stockIndexs, MARKET_STRATUS),
					indexOf(stockIndexs, FINANCE_STRATUS));

			fundFlowCircularView.setTag(mStock);
			fundFlowCircularView.setEnableRequest(true);
		} else if (CommonUtils.isBondCode(mStock.getCodeInfo())) {// 如果是债券
            if(CommonUtils.isBrokerVariant8()) {
                myTabView.setVisibility(View.GONE);
            } else {
                myTabView.goneTabIndex(indexOf(stockIndexs, CAPITAL_STATUS),
                        indexOf(stockIndexs, NEWS_STATUS),
                        indexOf(stockIndexs, RESEARCHREPORT_STRATUS),
                        indexOf(stockIndexs, NEWRESEARCHREPORT_STRATUS),
                        indexOf(stockIndexs, PARTNER_STRATUS),
                        indexOf(stockIndexs, MARKET_STRATUS),
                        indexOf(stockIndexs, FINANCE_STRATUS));
            }
		} else if (CommonUtils.isCategory7168(mStock.getCodeType())) {
			myTabView.setVisibility(View.GONE);
		}else {
			if (CommonUtils.isBrokerVariant5()) {
				myTabView.goneTabIndex(indexOf(stockIndexs, RESEARCHREPORT_STRATUS),indexOf(stockIndexs, F10_STRATUS));
			}
			fundFlowCircularView.setTag(mStock);
			fundFlowCircularView.setEnableRequest(true);
		}

		// Selects and loads the first tab still visible, since the tab chosen before may just have
		// been hidden.
		if (myTabView.getVisibility() == View.VISIBLE) {
			int index = myTabView.getFirstVisibleIndex();
			myTabView.changeSelectStatus(index);
			reLoadTabView(index);

			// Tab labels change only when the code moves between index and non-index, tracked by
			// preIsIndexStock.
			if(CommonUtils.isSpecialType(mStock.getCodeType()) || CommonUtils.isCategory8960(mStock.getCodeType())){
				// 判断是不是指数
				if(!preIsIndexStock && null != mIndexMap
						.get(mStock.getCode())){
					preIsIndexStock = true;
					myTabView.changeTabsName(indexNames);
				}
			}else {
				if (preIsIndexStock) {
					preIsIndexStock = false;
					myTabView.changeTabsName(stockNames);
				}
			}
		}
		// The component list is shown only for codes where isType7168 holds; requestData fills it
		// for the same codes.
		if (CommonUtils.isType7168(mStock.getCodeType())) {
			rlComponentStock.setVisibility(View.VISIBLE);
		}else {
			rlComponentStock.setVisibility(View.GONE);
		}
		// The option information view is hidden here for every other code type; the breakeven
		// listener in init may show it again.
		if(!CommonUtils.isCategory28672(mStock.getCodeType())){
			optionInformationTabView.setVisibility(View.GONE);
		}
	}

	/**
	 * Wires all views and listeners; it must run before resetView, which uses myTabView,
	 * fundFlowCircularView and rlComponentStock, so resetView is its last step.
	 */
	private void init() {
		// 配置格式为 "编号:名称,编号:名称"
		String sort = AppConfigManager.getInstance().getParamConfig()
				.getString("stock_detail_info_sort");
		// Example: "1:资金,2:新闻" gives stockIndexs {1, 2} and stockNames {"资金", "新闻"}. An entry
		// without a colon throws ArrayIndexOutOfBoundsException and a non-numeric id throws
		// NumberFormatException.
		if (!TextUtils.isEmpty(sort)) {
			String[] sorts = sort.split(",");
			stockNames = new String[sorts.length];
			stockIndexs = new int[sorts.length];
			for (int i = 0; i < sorts.length; i++) {
				stockNames[i] = sorts[i].split(":")[1];
				stockIndexs[i] = Integer.valueOf(sorts[i].split(":")[0]);
			}
		}

	    // The bottom menu and header both receive mStock here, and changeCode hands them the new
	    // stock again later.
	    bottomMenuView = (BottomMenuView) findViewById(R.id.bottomMenuView);
		bottomMenuView.setRootView(mLayout.getContent());
		bottomMenuView.setStock(mStock);

		headView = (ColligateHeadView) findViewById(R.id.quote_colligate_head_view);
		headView.setCurrentActivity(this);
		headView.setStock(mStock);
		headView.setBringInData(mStock);

		// The collapsed title shows the latest price text; the guide strip is recoloured on each
		// price change.
		headView.setPriceChangedListener(new ColligateHeadView.PriceChangedListener() {
			@Override
			public void changed(String nowPrice) {
				titleDownPrice.setText(nowPrice);

				changeGuideStockLayoutColor();
			}
		});

		optionInformationTabView = (OptionInformationTabView) findViewById(R.id.option_information_tabview);

		stockDetailView = (StockDetailView) findViewById(R.id.stock_detail_view);
		// Checked gives the chart view wrap-content height and hides the option information view;
		// unchecked gives it a fixed 395dp height with padding and shows the option view.
		stockDetailView.setBreakevenAnalysisListener(new StockDetailView.OnBreakevenAnalysisListener() {
			@Override
			public void onCheckedChanged(boolean checked) {
				LinearLayout.LayoutParams detailViewParams;
				if (checked) {
					detailViewParams = new LinearLayout.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
					detailViewParams.setMargins(0, 0, 0, CommonUtils.dpToPx(10));
					stockDetailView.setLayoutParams(detailViewParams);
					stockDetailView.setPadding(0, 0, 0, 0);
					optionInformationTabView.setVisibility(View.GONE);
				} else {
					detailViewParams = new LinearLayout.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							CommonUtils.dpToPx(395));
					detailViewParams.setMargins(0, 0, 0, CommonUtils.dpToPx(10));
					stockDetailView.setLayoutParams(detailViewParams);
					stockDetailView.setPadding(CommonUtils.dpToPx(5), 0, CommonUtils.dpToPx(5), CommonUtils.dpToPx(12));
					optionInformationTabView.setVisibility(View.VISIBLE);
				}
			}
		});

		SkinManager.getInstance().applySkinToView(stockDetailView);

		voteAndProfit = (LinearLayout) findViewById(R.id.vote_and_profit);
		profitStatusValue = (TextView) findViewById(R.id.profit_status_value);
		voteStatusValue = (TextView) findViewById(R.id.vote_status_value);
		profitStatusName = (TextView) findViewById(R.id.profit_status_name);
		voteStatusName = (TextView) findViewById(R.id.vote_status_name);

		scrollview = (StockDetailScrollview) findViewById(R.id.Sl_detail);
		// On entering the full-screen chart the page scrolls to 60dp, or hides the header when
		// neither the tab bar nor the component list is shown. The touch listener then returns
		// true so the scroll view consumes every touch and cannot scroll.
		stockDetailView.setTempFsTouchListener(new StockDetailView.OnTempFsTouchListener() {
			@Override
			public void fsBtTouchListener() {
				// 没有tab也没有组件列表时隐藏头部，否则滚动到固定位置
				if (null == myTabView
						|| myTabView.getVisibility() != View.GONE
						|| null == rlComponentStock
						|| rlComponentStock.getVisibility() != View.GONE) {
					scrollview.scrollTo(0, CommonUtils.dpToPx(60));
				} else {
					headView.getColligateHeader().setVisibility(View.GONE);
				}

				scrollview.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						return true;
					}
				});
			}

			@Override
			public void cancleForbiddenScroll() {
				// 没有tab也没有组件列表时恢复头部的显示
				if (null == myTabView
						|| myTabView.getVisibility() != View.GONE
						|| null == rlComponentStock
						|| rlComponentStock.getVisibility() != View.GONE) {
				} else {
					headView.getColligateHeader().setVisibility(View.VISIBLE);
				}

				// Returning false hands touches back to normal scrolling.
				scrollview.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						return false;
					}
				});
			}
		});
		stockDetailView.init(mStock, headView);

		// Beyond 57dp of scroll the title swaps its label for the price text set by the price
		// listener above.
		scrollview
				.setScrollChangedListener(new StockDetailScrollview.onScrollChangedListener() {
					@Override
					public void onScrollChanged(int x, int y, int oldx, int oldy) {
						if (y > CommonUtils.dpToPx(57)) {
							titleDown.setVisibility(View.GONE);
							titleDownPrice.setVisibility(View.VISIBLE);
						} else {
							titleDown.setVisibility(View.VISIBLE);
							titleDownPrice.setVisibility(View.GONE);
						}
					}
				});

		// The tab bar is looked up here, after the full-screen listener that reads it was
		// installed; that listener checks for null because it can run only later.
		myTabView = (MyTabView) findViewById(R.id.mytabview);
		myTabView.getBottomTabLayout().setTag(R.id.skin_tag_id, "skin:bg_ffffff_1F212D:background");

		// Index-type codes get the index labels; the list view is built now only if a ranked list
		// or component list can be requested for this code.
		if (CommonUtils.isSpecialType(mStock.getCodeType())
				|| CommonUtils.isCategory8960(mStock.getCodeType())) {
			myTabView.setTabs(indexNames, 16, 35,
					MyTabView.TabType.NORMAL, 0);
			preIsIndexStock = true;

			if (mIndexMap.get(mStock.getCode()) != null
					|| CommonUtils.isType7168(mStock.getCodeType())) {
				initListView();
			}
		} else {
			preIsIndexStock = false;

			myTabView.setTabs(stockNames, 16, 35,
					MyTabView.TabType.NORMAL, 0);
		}

		myTabView.addTabLayoutBottomLine();
		// Tab positions are 1-based, so 1 selects the first tab.
		myTabView.setCurrentIndex(1);
		myTabView
				.setOnTabSelectedListener(new MyTabView.OnTabViewSelectedListener() {

						@Override
						public boolean onTabViewSelected(int index,
								TextView selectView) {
							reLoadTabView(index);
							return true;
						}
				});


		// The fund flow view is inflated without a parent because myTabView.showView places it
		// into the tab area on demand.
		View fundFlowView = View.inflate(this,
				R.layout.colligate_fundflow_layout, null);
		fundFlowCircularView = (FundFlowCircularView) fundFlowView
				.findViewById(R.id.circularview);

		rlComponentStock = (RelativeLayout) findViewById(R.id.RL_component_stock);
		lvComponentStock = (ListView) findViewById(R.id.lv_component);
		lvComponentStock.setFocusable(false); // ListView实例里面，item被点击，禁止直接获取焦点
		// Opens route "1-6-9" with the stock name, the current marketType and myStockList, so the
		// full list uses the same request parameters.
		findViewById(R.id.component_more).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.putExtra("market_name",
								mStock.getStockName());
						intent.putExtra("market_type", marketType);
						intent.putExtra("request_stocks",
								myStockList);
						PageNavigator.forward(StockDetailActivity.this, "1-6-9", intent);
					}
				});

		// A separate adapter instance over the same packet as mListAdapter, so each list refreshes
		// on its own notify call.
		mComponentListAdapter = new MyAdapter();
		lvComponentStock.setAdapter(mComponentListAdapter);
		lvComponentStock.setOnItemClickListener(listener);
		resetView();
	}

	/**
	 * Builds the tab-area list once; reLoadIndexTabView calls this when contentView is still null.
	 */
	private void initListView() {
		contentView = View.inflate(this, R.layout.general_listview, null);
		ListView listView = (ListView) contentView.findViewById(R.id.lv_general);
		SkinManager.getInstance().applySkinToView(contentView);
		mListAdapter = new MyAdapter();
		listView.setAdapter(mListAdapter);
		listView.setOnItemClickListener(listener);
	}

	/**
	 * Shows the profit and share-rights block from special_marker bits. In the first branch the
	 * four compared values of the extracted field each pick a pair of texts, and any other value
	 * leaves the texts as they are.
	 */
	@Override
	public void initSubStockInfo() {
		long special_marker = mStock.getSpecial_marker();
		if ((QuoteUtil.isType8InBits40To43(special_marker)
				|| QuoteUtil.isType8InBits12To15(special_marker))
				&& !QuoteUtil.isOnlyBit48(special_marker)) {
			voteAndProfit.setVisibility(View.VISIBLE);
			long fordeFlag = QuoteUtil.getBits44To47(special_marker);
			if (fordeFlag == 0) {
				profitStatusValue.setText("盈利");// 已盈利
				voteStatusValue.setText("不存在差异");
			} else if (fordeFlag == 17592186044416L) {
				profitStatusValue.setText("未盈利");// 未盈利
				voteStatusValue.setText("不存在差异");
			} else if (fordeFlag == 35184372088832L) {
				profitStatusValue.setText("盈利");// 已盈利
				voteStatusValue.setText("存在差异");
			} else if (fordeFlag == 52776558133248L) {
				profitStatusValue.setText("未盈利");// 未盈利
				voteStatusValue.setText("存在差异");
			}
		} else if (CommonUtils.isCodeType4358(mStock.getCodeInfo())) {
			voteAndProfit.setVisibility(View.VISIBLE);
			profitStatusName.setText("盈利状态");
			voteStatusName.setText("同股同权");
		} else {
			voteAndProfit.setVisibility(View.GONE);
		}
	}

	/**
	 * Rebuilds a Stock list from every row of the current packet and stores it in
	 * AppConfigManager, then opens route "1-6" on the clicked row. The list comes from the same
	 * packet the adapter draws, so list positions match the rows on screen.
	 */
	private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			List<Stock> list = new ArrayList<Stock>();
			// The packet works through a row cursor, so setIndex must come before each getCode.
			for (int i = 0; i < mQuoteMacsSortPacket.getDataSize(); i++) {
				mQuoteMacsSortPacket.setIndex(i);
				list.add(new Stock(mQuoteMacsSortPacket.getCode()));
			}
			AppConfigManager.getInstance().setStockList(list);

			Intent intent = new Intent();
			intent.putExtra("stock_key", list.get(position));
			PageNavigator.forward(StockDetailActivity.this, "1-6", intent);
		}
	};

	/**
	 * Only codes listed in mIndexMap send a request. Example: tab 1 and tab 2 both use sequenceId
	 * 10057 and differ only in upDownType (1 and 0); an index outside 1 to 5 keeps the previous
	 * sort.
	 */
	private void reLoadIndexTabView(final int index) {
		if (null == contentView) {
			initListView();
		}

		if (mIndexMap.get(mStock.getCode()) != null) {
			marketType = mIndexMap.get(mStock.getCode());
			switch (index) {
				case 1:
					sequenceId = 10057;
					upDownType =  1;
					break;
				case 2:
					sequenceId = 10057;
					upDownType =  0;
					break;
				case 3:
					sequenceId = 10067;
					upDownType = 1;
					break;
				case 4:
					sequenceId = 10122;
					upDownType =  1;
					break;
				case 5:
					sequenceId = 10060;
					upDownType =  1;
					break;
				default:
					break;
			}
			// Sends at once and restarts periodic refresh with the new sort.
			requestMacsSortPacket();
		}
	}

	/**
	 * Restarts the ranked-list refresh: the old timer is cancelled, one request goes out at once,
	 * and a new timer repeats it every refresh_time milliseconds.
	 */
	private void requestMacsSortPacket() {
		cancelTimerTask(service);
		service = new Timer();
		// Used as both first delay and period; Timer.schedule throws IllegalArgumentException for
		// a negative delay or a period that is not positive.
		final long time = AppConfigManager.getInstance().getParamConfig().getLong("refresh_time");
		eventId = QuoteRequests.requestBatchList(marketType, (short)0, (short)10, sequenceId,upDownType, requestFileds, myStockList, mHandler);
		// eventId holds the id of the immediate request; each refresh overwrites it on the handler
		// thread.
		service.schedule(new QuoteRefreshTask(), time, time);
	}

	/**
	 * For non-index codes the capital tab shows fund flow and the other tabs load a web page into
	 * the shared hybridView; index codes go to reLoadIndexTabView instead.
	 */
	private void reLoadTabView(int index) {
		if (!CommonUtils.isCategory8960(mStock.getCodeType())
				&& !CommonUtils.isSpecialType(mStock.getCodeType())) {
			// Tab indexes are compared through indexOf, so reordered or configured tabs still map
			// to the right content.
			if (index == indexOf(stockIndexs, CAPITAL_STATUS)) {
				fundFlowCircularView.request();
				myTabView.showView(fundFlowCircularView);
			} else {
				// The web view is set up once with two JavaScript bridges named "egos" and
				// "interactObj"; height changes reported by the page are applied on the handler
				// thread in dp.
				if (null == hybridView) {
					hybridView = new WinnerWebView(StockDetailActivity.this);
					hybridView.addJavascriptInterface(new HtmlObject(
							new CallBack() {

								@Override
								public void forwardByCode(String url,
										String param) {

								}

								@Override
								public void OnHeightChange(final int height) {
									mHandler.post(new Runnable() {

										@Override
										public void run() {
											ViewGroup.LayoutParams params = hybridView
													.getLayoutParams();
											params.height = CommonUtils
													.dpToPx(height);
											hybridView.setLayoutParams(params);
										}
									});
								}
							}), "egos");
					Bundle bundle = new Bundle();
					bundle.putBoolean("isShowCollectionTitle", true);
					bundle.putBoolean("no_title", true);
					hybridView.setWebViewTag(bundle);
					hybridView.addJavascriptInterface(new JsFunction(
							  StockDetailActivity.this), "interactObj");
					SkinManager.getInstance().applySkinToView(hybridView);
					reLoadTabView(index);
				}

				myTabView.showView(hybridView);
				// Kept when the tab matches none of the branches below.
				String url = UrlConstants.stockInfoUrl;
				if (index == indexOf(stockIndexs, NEWS_STATUS)) {
					 url = getUrlStr(NEWS_STATUS);
					// 科创板判断
					if (!CommonUtils.isCodeType4358(mStock.getCodeInfo())) {
						url = url.replace("{newstype}", "news");
						url = url + "&scon=news_stock";
						url = changeUrlByMarket(url);
					} else {
						// 科创板的新闻替换
						url = changeUrlKcb(url, NEWS_STATUS);
					}
				} else if (index == indexOf(stockIndexs, BULLETIN_STATUS)) {
					url = getUrlStr(BULLETIN_STATUS);

					if (!CommonUtils.isCodeType4358(mStock.getCodeInfo())) {
						url = url.replace("{newstype}", "gonggao");
						url = url + "&scon=notice_stock";
						url = changeUrlByMarket(url);
					} else {
						// 科创板的公告替换
						url = changeUrlKcb(url, BULLETIN_STATUS);
					}
				} else if (index == indexOf(stockIndexs, RESEARCHREPORT_STRATUS)) {
					url = getUrlStr(RESEARCHREPORT_STRATUS);

					if (!CommonUtils.isCodeType4358(mStock.getCodeInfo())) {
						url = url.replace("{newstype}", "yanbao");
						url = url + "&scon=cos_stock";
						url = changeUrlByMarket(url);
					} else {
						// 科创板的研报信息替换
						url = changeUrlKcb(url, RESEARCHREPORT_STRATUS);
					}
				} else if (index == indexOf(stockIndexs, F10_STRATUS)) {
					 url = getUrlStr(F10_STRATUS);
					 if (!CommonUtils.isCodeType4358(mStock.getCodeInfo())) {
						 url = changeUrlByMarket(url);
					 } else {
						 url = changeUrlKcb(url, F10_STRATUS);
					 }
				} else if (index == indexOf(stockIndexs, MARKET_STRATUS)) {
					url = getUrlStr(MARKET_STRATUS);
					url = changeUrlByMarket(url);
				} else if (index == indexOf(stockIndexs, PARTNER_STRATUS)) {
					url = getUrlStr(PARTNER_STRATUS);
					 url = changeUrlByMarket(url);
				} else if (index == indexOf(stockIndexs, NEWRESEARCHREPORT_STRATUS)) {
					url = getUrlStr(NEWRESEARCHREPORT_STRATUS);
					url = changeUrlByMarket(url);
				}
				//针对科创板的url再进行一次处理
				if (CommonUtils.isCodeType4358(mStock.getCodeInfo())) {
					if (SkinManager.getInstance().isCurrentSkin("night")) {
						url = url.replace("{skin_type}", "black");
					} else {
						url = url.replace("{skin_type}", "white");
					}

				} else {
                    // Other pages switch to the dark file name. Example: "list_white.html" becomes
                    // "list_black.html", and a plain "page.html" becomes "page_black.html";
                    // String.replace changes every occurrence in the URL.
                    if (SkinManager.getInstance().isCurrentSkin("night")) {
                        if (url.contains("_white.html")) {
                            url = url.replace("_white.html", "_black.html");
                        } else if (url.contains("_red.html")) {
                            url = url.replace("_red.html", "_black.html");
                        }
                        else {
                            url= url.replace(".html", "_black.html");

                        }

                    }
                }

				
				hybridView.loadUrl(url);
			}
		}else{
			reLoadIndexTabView(index);
		}
	}

	/**
	 * 科创板的资讯信息的url替换
	 * @param url 原始url
	 * @param type 资讯的类型
	 */
	private String changeUrlKcb(String url, int type) {
        // Fills the column and section placeholders of the shared board URL by tab id; any other
        // id returns the URL unchanged.
        if(NEWS_STATUS == type) {
            url = url.replace("{column_type}", "news")
                     .replace("{section}", "information");
        } else if(BULLETIN_STATUS == type) {
            url = url.replace("{column_type}", "announcement")
                     .replace("{section}", "information");
        } else if (RESEARCHREPORT_STRATUS == type) {
            url = url.replace("{column_type}", "researchreport")
                     .replace("{section}", "information");
        } else if(F10_STRATUS == type) { // 科创板在第五个tab中显示f10的信息
            url = url.replace("{column_type}", "").replace("{section}", "f10"); // f10的url没有column_type的变量
        }

        return url;
    }

	/**
	 * Fills {marketType} with "hk", "jj" or nothing; the isHkCategory check runs first, so it wins
	 * when both checks would hold.
	 */
	private String changeUrlByMarket(String url) {
		if (CommonUtils.isHkCategory(mStock.getCodeInfo().getCodeType())) {
			url = url.replace("{marketType}", "hk");
		} else if(CommonUtils.isBondCode(mStock.getCodeInfo())) {
			url = url.replace("{marketType}", "jj");
		} else {
			url = url.replace("{marketType}", "");
		}
		return url;
	}
	/**
	 * Picks the base URL for a tab id and passes it with the stock to QuoteUrlBuilder.buildUrl.
	 */
	private String getUrlStr(int i) { // 主要根据不同类型，获取对应的url地址
		String urlStr = null;

		// Codes where isCodeType4358 holds use one base URL for every tab; changeUrlKcb then tells
		// the tabs apart.
		if (CommonUtils.isCodeType4358(mStock.getCodeInfo())) {
			urlStr = UrlConstants.kcbStockUrl;
		} else {

			// Ids 7 and any unlisted id leave urlStr null.
			switch (i) {
			case 1:
				urlStr = UrlConstants.capitalUrl;
				break;
			case 2:  // 新闻
				urlStr = UrlConstants.stockInfoUrl;
				break;
			case 3: // 公告
				urlStr = UrlConstants.stockInfoUrl;
				break;
			case 4:  //研报
				urlStr = UrlConstants.stockInfoUrl;
				break;
			case 5: // F10
				urlStr = UrlConstants.f10Url;
				break;
			case 6: //行情
				urlStr = UrlConstants.marketInfoUrl;
				break;
			case 8: //股东
				urlStr = UrlConstants.shareholderInfoUrl;
				break;
			case 9: //新研报
				urlStr = UrlConstants.newStockInfoUrl;
				break;
			default:
			}
		}
		return QuoteUrlBuilder.buildUrl(this, urlStr, mStock);
	}

	/**
	 * Switches the page to another stock in place, used by the previous and next buttons. Timers
	 * and the clock task stop first so no refresh for the old code runs after mStock changes.
	 */
	public void changeCode(Stock stock) {
		closeHistoryFenShiView();
		cancelTimerTask(service);
		cancelTimerTask(queryAHCodeInfoService);
		queryAHCodeInfoService = null;
		// Cancelling the task stops the minute clock; statusService itself is replaced when the
		// next first 2306 reply seeds a new clock.
		if (null != this.timerTask) {
			this.timerTask.cancel();
			this.timerTask = null;
		}

		// The next 2306 reply is treated as the first one, so the clock and trade-day queries are
		// redone for the new code.
		isHKTrans = true;
		total = 0;
		mStock = stock;
		mQuoteMacsSortPacket = null;
		headView.setStock(mStock);
		stockDetailView.init(mStock, headView);
		bottomMenuView.setStock(mStock);
		myStockList.clear();
		// Starts the request chain again for the new code; its replies refill the header and tabs.
		requestFieldPacket();

		resetView();

		// Tells the trade module to close its quick panel, passing the new stock as data.
		MessageEvent event = new MessageEvent("trade_module", "quick_trade_close");
		event.setData(mStock);

		EventBus.getDefault().post(event);
	}

	/**
	 * Dismisses an open history minute view and gives touches back to the scroll view, undoing the
	 * touch block set when the full-screen chart opens.
	 */
	@Override
	public void closeHistoryFenShiView() {
		if (null != stockDetailView.getKline().getKlineView().getNewHistoryFenshiView()) {
			stockDetailView.getKline().getKlineView().getNewHistoryFenshiView().dismiss();
		}
		scrollview.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
	}

	/**
	 * Lighter switch used after returning from another page: no timers are stopped and isHKTrans
	 * is left as it is; fieldPacket false skips the field request.
	 */
	private void changeCode(Stock stock, boolean fieldPacket) {
		total = 0;
		mStock = stock;
		mQuoteMacsSortPacket = null;
		headView.setStock(mStock);
		stockDetailView.init(mStock, headView);
		bottomMenuView.setStock(mStock);
		myStockList.clear();
		// When skipped, no new field data is requested for the new code.
		if (fieldPacket) {
			requestFieldPacket();
		}

		resetView();
	}

	/**
	 * Skin is applied and the activity registered with SkinManager before super.onResume; onPause
	 * unregisters it.
	 */
	@Override
	protected void onResume() {
		SkinManager.getInstance().applySkinToView(
				(RelativeLayout)findViewById(R.id.allview));
		SkinManager.getInstance().registerActivity(this);

		super.onResume();
		isHKTrans = true;

		// Read before requestFieldPacket, so requestRealTimePacket later chooses its request using
		// the current config.
		isShowBond = AppConfigManager.getInstance().getParamConfig()
				.getString("is_show_bond_pledge_repo");

		if (servicePause) {
			servicePause = false;
		}
		// Each resume restarts the whole request chain, since onPause dropped pending handler
		// messages and cancelled the timers.
		requestFieldPacket();
		// Push registration pairs with AutoPushManager.unregister in onPause.
		AutoPushManager.register(this);

		stockDetailView.onRusume();
	}

	/**
	 * Its reply arrives as 2068; an empty reply leads to requestVCM, whose 2066 reply asks for the
	 * minute quote that arrives as 2306.
	 */
	private void requestCAS() {
		CodeInfo code = mStock.getCodeInfo();
		HkBreakerQuote cas = new HkBreakerQuote();
		cas.requestItem(code);
		INetworkEvent event = EventFactory.createEvent();
		event.setBizPacket(cas);
		MacsNetManager.sendQuoteEvent(event, mHandler);
	}

	/**
	 * Its reply arrives as 2066 in mHandler.
	 */
	private void requestVCM() {
		CodeInfo code = mStock.getCodeInfo();
		BatchCodeQuery vcm = new BatchCodeQuery();
		vcm.sendCodeQuery(code);
		INetworkEvent event = EventFactory.createEvent();
		event.setBizPacket(vcm);
		MacsNetManager.sendQuoteEvent(event, mHandler);
	}

	/**
	 * 刷新交易模块
	 */
	public void reFreshBottom() {
		if (bottomMenuView != null) {
			bottomMenuView.setStock(mStock);
		}
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	/**
	 * Null timers are ignored. cancel stops the timer thread and purge drops its cancelled tasks;
	 * the timer cannot be scheduled again afterwards.
	 */
	private void cancelTimerTask(Timer timer) {
		if (timer != null) {
			timer.cancel();
			timer.purge();
		}
	}

	/**
	 * Stops pushes, pending handler work (including any delayed header hiding) and all three
	 * timers so no callback touches the page while it is paused.
	 */
	@Override
	protected void onPause() {
		AutoPushManager.unregister(this);
		mHandler.removeCallbacksAndMessages(null);
		cancelTimerTask(service);
		// Records that the list refresh was running when paused.
		if (service != null) {
			servicePause = true;
		}
		cancelTimerTask(statusService);
		cancelTimerTask(queryAHCodeInfoService);
		// Cleared so the next 5006 reply can start polling again after resume.
		queryAHCodeInfoService = null;
		if (null != this.timerTask) {
			this.timerTask.cancel();
			this.timerTask = null;
		}
		if (optionInformationTabView != null) {
			optionInformationTabView.cancelRequest();
		}
		// The first 2306 reply after resume reinitialises the clock.
		isHKTrans = true;
		super.onPause();
		stockDetailView.onPause();

		SkinManager.getInstance().unregisterActivity(this);
	}

	/**
	 * Subscribes the field list for the current code; the reply arrives as 1039 and leads to
	 * handleFieldsPacket and requestRealTimePacket.
	 */
	private void requestFieldPacket() {
		CodeInfo quoteCode = mStock.getCodeInfo();
		List<Byte> list = getFieldList(quoteCode);

		QuoteRequests.subscribeFields(quoteCode, list, mHandler);
	}

	/**
	 * Ignores a packet with no data or for another code, then copies name, hand, marker and
	 * previous price into mStock before refreshing title, header and chart.
	 */
	private void handleFieldsPacket(QuoteSnapshotPacket fieldsPacket) {
		if (null != fieldsPacket.getData()
				&& fieldsPacket.selectCode(mStock.getCodeInfo())) {
			// 刷新本地stock的停牌标识
			mStock.setStopFlag(fieldsPacket.getStatus());
			// A non-zero stop flag shows "停牌中"; a later setStatus call from a realtime reply or
			// push replaces it.
			if(mStock.getStopFlag() != 0){
				this.status ="停牌中";
				updateTitleStatus();
			}
			
			mStock.setStockName(fieldsPacket.getStockName());
			mStock.setStockNameLong(fieldsPacket.getCategory());
			mStock.setHand(fieldsPacket.getHand());
			mStock.setSpecial_marker(fieldsPacket.getTotal());

			// For these categories the previous settlement price is kept; every other code keeps
			// the previous close.
			if (CommonUtils.isCategory28672(mStock.getCodeType()) || CommonUtils.isCategory16384(mStock.getCodeType())) {
				mStock.setPrevSettlementPrice(fieldsPacket.getPrevSettlementPrice());
			}else{
				mStock.setPrevClosePrice(fieldsPacket.getPreClosePrice());
			}
			if(CommonUtils.isCategory7168(mStock.getCodeType())) {
				mStock.setM_layerNamme(fieldsPacket.getSymbolText());
			}
			loadTitle();
			headView.setFiledData(mStock, fieldsPacket);
			stockDetailView.setQuoteFieldPacket(fieldsPacket);
			if(CommonUtils.isCategory28672(mStock.getCodeType())){
				optionInformationTabView.updateFiledData(mStock, fieldsPacket);
				bottomMenuView.setFieldsPacket(fieldsPacket);
			}
		}
	}

	/**
	 * Special indexes use the realtime quote request only when isShowBond is "1"; every other case
	 * uses the branch info request.
	 */
	private void requestRealTimePacket() {
		if ("1".equals(isShowBond)
				&& CommonUtils.isSpecialIndex(mStock.getCodeInfo())) {
			QuoteRequests.requestRealtimeQuote(mStock.getCodeInfo(), mHandler);
		} else {
			QuoteRequests.requestBranchInfo(mStock.getCodeInfo(), mHandler);
		}
	}

	/**
	 * Called on every reply in the realtime group, so each such reply sends these follow-up
	 * requests again.
	 */
	private void requestData() {
		// The first matching branch sends the code-type specific requests; codes matching none
		// send only the shared ones below.
		QuoteRequests.requestDetail(mStock.getCodeType(), mHandler);
		if (CommonUtils.isHkCategory(mStock.getCodeInfo().getCodeType())){
			requestCAS();
		} else if (CommonUtils.isCodeType4358(mStock.getCodeInfo())) {
			requestKcb();
		} else if (CommonUtils.isCategory28672(mStock.getCodeType())) {
			QuoteRequests.requestUnderlyingStock(mStock.getCode(), mHandler);
		} else if (CommonUtils.isType7168(mStock.getCodeType())) {
			upDownType = 1;
			marketType = 2304;

			CodeInfo code = new CodeInfo(mStock.getCode(), 267);
			// Replaces the contents of myStockList on every call, so repeated calls and entries
			// from an earlier stock do not stay in the request.
			myStockList.clear();
			myStockList.add(code);
			requestMacsSortPacket();
		} else {
			if (StockMarkerUtils.isUkMarket(mStock.getSpecial_marker())) {
				requestUkDate();
				// 订阅英国指数实时行情
				MacsNetManager.subscribeIndexQuote(autoListener, MarketCodes.toPrefixedCode(mStock.getCodeInfo()), mHandler);
			}
		}

		// Multi-level quotes need both the code type check and the config switch.
		boolean is_support_hk_multi_level = AppConfigManager.getInstance()
				.getParamConfig()
				.getBoolean("is_support_hk_multi_level");

		if (CommonUtils.isCategory9728Or9984(mStock.getCodeInfo()
				.getCodeType())
				&& is_support_hk_multi_level) {// 如果有支持港股多档行情
			requestHKFivePrice();
		}

		// The related-stock request runs only when is_show_ah_stocklist is on; its 5006 reply
		// starts the polling timer.
		boolean is_show_ah_stocklist = AppConfigManager.getInstance().getParamConfig()
						.getBoolean("is_show_ah_stocklist");
		if((CommonUtils.isHkCategory(mStock.getCodeInfo().getCodeType()) || CommonUtils.isStockClass(mStock.getCodeType())) &&
				is_show_ah_stocklist){

			requestAHCodeInfo();
		}

		// Also hands the stock to KlineDataManager on every call.
		KlineDataManager.getInstance().requestStockInfo(mStock);
	}

	// 订阅科创板实时行情
	public void requestKcb() {
		// The reply to this request arrives as 534.
		QuoteRequests.requestStock(mStock, mHandler);
	}

	/**
	 * Reply arrives as 5006, which calls startQueryAHCodeInfoTimerTask again.
	 */
	private void requestAHCodeInfo() {
		QuoteRequests.requestRelatedStock(mStock.getCode(), mStock.getCodeType(), mHandler);
	}

	/**
	 * The null check keeps each 5006 reply from stacking another timer; polling starts only when
	 * status is null or "交易中".
	 */
	private void startQueryAHCodeInfoTimerTask() {
		if (null == queryAHCodeInfoService
				&& (null == status || "交易中".equals(status))) {
			queryAHCodeInfoService = new Timer();
			// First run after 10000 ms, then every 10000 ms, on the timer thread.
			queryAHCodeInfoService.schedule(new TimerTask() {
				@Override
				public void run() {
					requestAHCodeInfo();
				}
			}, 10 * 1000, 10 * 1000);
		}
	}

	/**
	 * Builds the field ids for the subscription: a fixed base set, then ids that depend on code
	 * type, kind, marker map and name length.
	 */
	private List<Byte> getFieldList(CodeInfo stockCode) {
		List<Byte> list = new ArrayList<Byte>();
		list.add((byte) 2);
		list.add((byte) 72);
		list.add((byte) 3);
		list.add((byte) 4);
		list.add((byte) 5);
		list.add((byte) 8);
		list.add((byte) 41);
		list.add((byte) 1);
		list.add((byte) 77);
		list.add((byte) -9);
		list.add((byte) -35);

		// Every code type except isSpecialType gets this field.
		if (!CommonUtils.isSpecialType(stockCode.getCodeType())) {
			list.add((byte) 118);
		}

		if (CommonUtils.isCategory16384(stockCode.getCodeType())) {
			list.add((byte) 82);
			list.add((byte) 83);
		}

		// Kind 2 requests one field and every other kind another, so exactly one of the two is
		// sent.
		if (stockCode.getKind() == 2) {
			list.add((byte) 12);
		} else {
			list.add((byte) 14);
		}

		if (CommonUtils.isCodeType4358(mStock.getCodeInfo())) {
			list.add((byte) -48);
		}

		if(CommonUtils.isLongNameMarket(mStock.getCodeType())){
			list.add((byte) -48);
		}
		if(CommonUtils.isCategory28672(stockCode.getCodeType())) {
			list.add((byte) 117);
			list.add((byte) 78);
		} else if (CommonUtils.isCategory24576(stockCode.getCodeType())){
			byte[] vcmRaimField = { 49, 50, 51, 47, 48, 46, 98, 84, 72, 52, 53, 62, 63, 78 };
            for (int i = 0; i < vcmRaimField.length; i++) {
                list.add(vcmRaimField[i]);
            }
		} else if(stockCode.getCodeType() == 9729){
			list.add((byte) 6);
			list.add((byte) 8);
			list.add((byte) 120);
			list.add((byte) 40);
			list.add((byte) 31);
			list.add((byte) 41);
			list.add((byte) 17);
			list.add((byte) 121);
			list.add((byte) 44);
			list.add((byte) 42);
			list.add((byte) 18);
		} else {
			list.add((byte) 40);
			list.add((byte) 7);
		}

		// One more field is added for these codes only when the marker map is loaded and not
		// empty.
		Map<String, RecordData> map = MarkerListPacket.getMarkerMap();
		if (CommonUtils.isCategory7168(stockCode.getCodeType())
				&& null != map && map.size() > 0) {
			list.add((byte) -18);
		}
		return list;
	}

    /**
     * Stops list refresh and related-stock polling and clears the list codes before the base class
     * handles the new intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        servicePause = false;
        myStockList.clear();
        cancelTimerTask(service);
        cancelTimerTask(queryAHCodeInfoService);
        queryAHCodeInfoService = null;
        super.onNewIntent(intent);
    }

    /**
     * Both navigation buttons use the full changeCode, which also stops the timers.
     */
    @Override
    protected void onPreviousButtonClicked(Stock stock) {
        changeCode(stock);
    }

    @Override
    protected void onNextButtonClicked(Stock stock) {
        changeCode(stock);
    }

    /**
     * Returning false turns off fling handling in the base class for this page.
     */
    @Override
    protected boolean isFlingEnabled() {
        return false;
    }

	/**
	 * Push entry point for codes returned by getCodeInfos. Replies for mStock are split by
	 * function id: 203, 204 and 205 update the header or multi-level view, and every other id is a
	 * price update.
	 */
	@Override
	public void ReceiveAuto(QuoteListResponse response) {
		if (mStock != null && response.selectCode(mStock.getCodeInfo())) {
			int messageId = response.getFunctionId();
			// An empty batch hides the header block; otherwise the item for the current code is
			// shown.
			if (messageId == 203) {
				if (response.getDataSize()< 1) {
					headView.goneHKVCMCAS();
				}else{
					headView.updateVCMData(((MainPushBatch) response)
							.findItemByCode(mStock.getCodeInfo()));
				}
			} else if (messageId == 204) {// 港股CAS
				casAutoPushPacket = (MarketSnapshotBatch) response;
				if (casAutoPushPacket.getDataSize() < 1) {
					headView.goneHKVCMCAS();
				}else{
					headView.updateCASData(casAutoPushPacket
							.findItemByCode(mStock.getCodeInfo()));
				}
			}else if (messageId == 205) { // 港股多档行情
				stockDetailView.setHKMultilevelQuoteRtdAuto(response);
			} else {
				// A 107 push for a stock where isUkMarket holds updates the premium rate, but only
				// after the 8728 reply has built hltBasicData.
				if (messageId == 107 && StockMarkerUtils.isUkMarket(mStock.getSpecial_marker())
						&& hltBasicData != null) {
					// The raw value is in ten-thousandths; 250 becomes 0.025 before formatting.
					double premiumRate = response.getPendingVolume() / 10000.0;
					hltBasicData.setHLTPremiumRate(AmountFormatter.formatRate(premiumRate));
					headView.setUkBasicData(hltBasicData);
				}
				
				if(CommonUtils.isCodeType4358(mStock.getCodeInfo())) {
					kcbAptStatus = response.getTradingStatus();
				}
				// The listing status text is refreshed on every price push.
				this.setStatus(response.getListingStatus());// 赋值状态
				OptionUnitInfo info = SecurityTypeConfig.getInstance()
						.getTypeInfo(mStock.getCodeType());

				// Falls back to 1000 when the security type has no config; a raw price of 12345
				// then becomes 12.345.
				float unit = 1000.0f;
				if (info != null) {
					unit = info.priceUnit;
				}
				
				// The value from getNewPrice is what gets stored as the latest price here.
				mStock.setNewPrice(response.getNewPrice() / unit);
				// 清除涨幅
				mStock.setAnyPersent(null);

				headView.setAutoData(response);
				stockDetailView.setAutoData(response);
				optionInformationTabView.updateRealTimeData(mStock, response);
			}

		} else if (null != optionUnderlyingStock
				&& response.selectCode(optionUnderlyingStock.getCodeInfo())) {
			// Pushes for the option underlying update the header and both underlying price
			// displays; this branch is reached only when the push is not for mStock.
			headView.setAutoData(response);
			stockDetailView.updateOptionUnderlyingNewPrice(response.getNewPrice());
			optionInformationTabView.updateOptionUnderlyingNewPrice(response.getNewPrice());
		}
	}

	/**
	 * Lists mStock and, once the 5007 reply has set it, the option underlying;
	 * AutoPushManager.updateListenerCodes is called after that reply so the second code is
	 * included.
	 */
	@Override
	public List<CodeInfo> getCodeInfos() {
		List<CodeInfo> codeList = new ArrayList<CodeInfo>();
		codeList.add(mStock.getCodeInfo());
		if (null != optionUnderlyingStock) {
			codeList.add(optionUnderlyingStock.getCodeInfo());
		}
		return codeList;
	}

	public void setTitleBackGroud(int color) {
		titleWidget.setBackgroundColor(color);
	}

	/**
	 * Back goes straight to finish, so the close event below is always posted.
	 */
	@Override
	public void onBackPressed() {
		finish();
	}

	/**
	 * Posts the quick-trade close event without stock data and clears the dim-behind window flag
	 * before closing.
	 */
	@Override
	public void finish() {
		MessageEvent event = new MessageEvent("trade_module", "quick_trade_close");
		EventBus.getDefault().post(event);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		super.finish();
	}

	/**
	 * Runs on the service timer thread and posts the request to mHandler, so eventId changes and
	 * the 5009 check happen on the same thread. It reads marketType, sequenceId and upDownType at
	 * run time, so a tab change takes effect on the next refresh.
	 */
	private class QuoteRefreshTask extends TimerTask {
		@Override
		public void run() {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					eventId = QuoteRequests.requestBatchList(marketType, (short)0, (short)10, sequenceId,upDownType, requestFileds, myStockList, mHandler);
				}
			});
		}
	}

	@Override
	protected int getTitleResId() {
		return R.layout.stock_detail_title;
	}

	// 创建title
	@Override
	protected void createTitleView() {
		// After the base title is built, the extra button appears only when optionF10 is
		// configured and the service button only when its config flag is on; the title colour
		// comes from new price against previous close.
		super.createTitleView();

		if(AppConfigManager.getInstance().getServiceConfig()
				.isConfigured(UrlConstants.optionF10)) {
			guXiaoLiangBtn.setVisibility(View.VISIBLE);
			guXiaoLiangBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("url", AppConfigManager.getInstance()
							.getServiceConfig().getUrl(UrlConstants.optionF10));
					intent.putExtra("title_name", "云赢晓鲸");
					PageNavigator.forward(getActivity(), "1-825", intent);
				}
			});
		}

		if (AppConfigManager.getInstance().getParamConfig()
				.getBoolean("is_show_ths_smart_customerservice")) {
			// 最右侧显示智能客服的icon
			znkfBtn = (ImageButton) titleWidget.findViewById(R.id.sx_znkf_btn);
			znkfBtn.setVisibility(View.VISIBLE);
			znkfBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MessageEvent event = new MessageEvent("message_sx_module",
							"forward_znkf");
					event.setData(StockDetailActivity.this);
					EventBus.getDefault().post(event);
				}
			});
		}
		setTitleBackGroud(StockMarkerUtils.getChangeColor(mStock.getNewPrice(), mStock.getPrevClosePrice()));
		String name = CommonUtils.chooseName(mStock.getCodeType(),
				mStock.getStockName(), mStock.getStockNameLong());
		titleTv.setText(String.format("%s%s", name, getChildText()));
	}

	/**
	 * Unregisters from EventBus, cancels all three timers and clears handler work, so no reply or
	 * tick reaches the destroyed views.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		cancelTimerTask(service);
		cancelTimerTask(statusService);
		cancelTimerTask(queryAHCodeInfoService);
		mHandler.removeCallbacksAndMessages(null);
		stockDetailView.onDestroy();
	}

	/**
	 * 查找value在arr中的位置
	 * 
	 * @param arr
	 * @param value
	 * @return 从1开始的位置，不存在时返回-1，arr为null时返回value
	 */
	private int indexOf(int[] arr, int value) {
		// Example with the default array {1, 6, 2, 3, 4, 5, 8}: value 3 returns 4 and value 9
		// returns -1.
		if (null == arr) {
			return value;
		} else {
			for (int i = 0; i < arr.length; i++) {
				if (value == arr[i]) {
					value = i + 1;
					return value;
				}
			}
			return -1;
		}
	}

	/**
	 * Draws rows from mQuoteMacsSortPacket through its row cursor. showFields chooses seven
	 * columns, and cellDatas follows that order, so cells 0 to 2 are name, code and price and
	 * cells 3 to 6 fill the last column by tab.
	 */
	class MyAdapter extends BaseAdapter {
		private byte[] showFields = { 0, 1, 2, 4, 7, 12, 13 };

		@Override
		public int getCount() {
			return mQuoteMacsSortPacket == null ? 0 : mQuoteMacsSortPacket
					.getDataSize();
		}

		@Override
		public Object getItem(int position) {
			// Moves the shared cursor; getView sets the cursor again before reading, so calls in
			// any order still read the right row.
			mQuoteMacsSortPacket.setIndex(position);
			return mQuoteMacsSortPacket.getCode();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses row views through ViewHolder and rebuilds the cells on every call.
		 */
		@Override
		public View getView(int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LinearLayout.inflate(
						StockDetailActivity.this, R.layout.quote_main_stock_item,
						null);
				holder.nameView = (TextView) convertView
						.findViewById(R.id.stock_name);
				holder.codeView = (TextView) convertView
						.findViewById(R.id.stock_code);
				holder.priceView = (TextView) convertView
						.findViewById(R.id.stock_new_price);
				holder.percentView = (TextView) convertView
						.findViewById(R.id.stock_percent);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			mQuoteMacsSortPacket.setIndex(position);

			DataAdapter.CellData[] cellDatas = QuoteCellBuilder.buildCells(
					mQuoteMacsSortPacket, showFields);
			holder.nameView.setText(cellDatas[0].getText());
			holder.codeView.setText(cellDatas[1].getText());
			holder.priceView.setText(cellDatas[2].getText());
			holder.priceView.setTextColor(cellDatas[2].getColor());

			String skin = SkinManager.getInstance().getCurrentSkin();
			// Component lists always show cell 3, whatever tab is selected.
			if (CommonUtils.isType7168(mStock.getCodeType())) {
				holder.percentView.setText(cellDatas[3].getText());
				holder.percentView.setTextColor(cellDatas[3].getColor());
				holder.percentView.setTag("");
			} else {
				// Tabs 1 and 2 (rise and fall sorts) show cell 3 in its own colour; tabs 3 to 5
				// show cells 4 to 6, forced to a neutral colour under the night skin.
				switch (myTabView.getCurrentIndex()) {
				//current index 是从1开始计算的
					case 1:
					case 2:
						holder.percentView.setText(cellDatas[3].getText());
						holder.percentView.setTextColor(cellDatas[3].getColor());
						holder.percentView.setTag("");
						break;
					case 3:
						holder.percentView.setText(cellDatas[4].getText());
						holder.percentView.setTextColor(cellDatas[4].getColor());

						if (skin.equals("night")) {
							holder.percentView.setTextColor(getResources()
									.getColor(R.color._cacaca));
						}
						break;
					case 4:
						holder.percentView.setText(cellDatas[5].getText());
						holder.percentView.setTextColor(cellDatas[5].getColor());
						if (skin.equals("night")) {
							holder.percentView.setTextColor(getResources()
									.getColor(R.color._cacaca));
						}

						break;
					case 5:
						holder.percentView.setText(cellDatas[6].getText());
						holder.percentView.setTextColor(cellDatas[6].getColor());
						if (skin.equals("night")) {
							holder.percentView.setTextColor(getResources()
									.getColor(R.color._cacaca));
						}

						break;
					default:
						break;
				}
			}

			// The skin is applied again after setting colours, so skin tags on the row are
			// redrawn.
			SkinManager.getInstance().applySkinToView(convertView);
			return convertView;
		}
	}

	/**
	 * Caches the four text views of a row so getView skips findViewById on reuse.
	 */
	class ViewHolder {
		TextView nameView;
		TextView codeView;
		TextView priceView;
		TextView percentView;
	}

	/**
	 * Receives replies to every request sent with mHandler and dispatches on function id; a
	 * message without an INetworkEvent is ignored.
	 */
	private Handler mHandler = new HsHandler() {
		@Override
		public void hsHandleMessage(Message msg) {
			if (null != msg.obj && msg.obj instanceof INetworkEvent) {
				INetworkEvent netevent = (INetworkEvent) msg.obj;
				switch (netevent.getFunctionId()) {
					// Realtime group: requestData runs before the reply is checked, so even an
					// empty reply sends the follow-up requests. A reply for the current code then
					// updates price, settlement, hand, header, chart, option view and status.
					case 565:
					case 527:
					case 4623:
					case 513:
					{
							RealtimeQuotePacket afQuote = QuoteRequests.parseResponse(netevent);

							requestData();

							if (null != afQuote && afQuote.getData() != null) {
								if (afQuote.selectCode(mStock.getCodeInfo())) {
									mStock.setNewPrice(afQuote.getNewPrice());
                                    mStock.setPrevSettlementPrice(afQuote.getPrevSettlement());
									 mStock.setHand(afQuote.getUnitFactor());
									// 清除涨幅
									mStock.setAnyPersent(null);

									headView.setRealTimeData(mStock, afQuote);
									stockDetailView.setQuoteRealTimePacket(afQuote);
									optionInformationTabView.updateRealTimeData(mStock, afQuote);
									kcbAptStatus = afQuote.getTradingStatus();
									setStatus(afQuote.getListingStatus());
								}
							}
					}
					break;

					// Trade-day reply to the query sent from the 2306 branch; the bottom menu is
					// refreshed with the stock afterwards.
					case 306:
						DatasetBizPacket b = new DatasetBizPacket(netevent.getMessageBody());
						String market_type = b.getStringValue("market_type");
						String istrade_day = b.getStringValue("istrade_day");
						if (market_type.equals(mStock.getCodeType() + "")) {
							isTradeDayFlag = istrade_day;
						} else {
							isTradeDayFlag = "";
						}
						reFreshBottom();
						break;
					case 307:// 债券质押式回购的每日质押天数
						DatasetBizPacket bondzhanKuan=new DatasetBizPacket(netevent.getMessageBody());
						headView.setBondZhanKuanDays(mStock, bondzhanKuan.getStringValue("shijiZhankuanDateNumber"));
						break;
					// Example: an end time of 93000 becomes "093000", so endTime is 9*3600 + 30*60
					// + 0 = 34200. A minute quote is then requested, and its reply arrives as
					// 2306.
					case 2066:
						vcmPacket = new BatchCodeQuery(netevent.getMessageBody());
						if (vcmPacket.getDataSize() > 0) {
							long lastTime = vcmPacket.getItem(0).getEndTime();
							endTimeStr = String.valueOf(lastTime);
							startTimeStr = String.valueOf(vcmPacket.getItem(0).getStartTime());

							if (endTimeStr.length() == 5) { // 补足为hhmmss的6位
								endTimeStr = "0" + endTimeStr;
							}
							if (startTimeStr.length() == 5) {
								startTimeStr = "0" + startTimeStr;
							}

							lastTime = Long.parseLong(endTimeStr.substring(0, 2))
									* 60 * 60 // 3600
									+ Long.parseLong(endTimeStr.substring(2, 4))
									* 60
									+ Long.parseLong(endTimeStr.substring(4, 6));
							endTime = lastTime;

							StockHistoryMinuteQuote stockHistoryMinuteQuote = new StockHistoryMinuteQuote();
							stockHistoryMinuteQuote.setCodeInfo(mStock.getCodeInfo());
							INetworkEvent event = EventFactory.createEvent();
							event.setBizPacket(stockHistoryMinuteQuote);
							MacsNetManager.sendQuoteEvent(event, mHandler);
						}
						break;

					// With no items the VCM request is sent; otherwise the first item goes to the
					// header.
					case 2068:
						casPacket = new HkBreakerQuote(
								netevent.getMessageBody());
						if (casPacket.getDataSize() <= 0) {
							requestVCM();
						} else {
							headView.updateCASData(casPacket.getItemAt(0));
						}
						break;
					// getTotalVolume is read as seconds since the epoch. The first reply after a
					// reset seeds the clock and sends the day queries; later replies handle the
					// VCM countdown for codes where isHkCategory holds.
					case 2306:
						StockHistoryMinuteQuote quotePacket = new StockHistoryMinuteQuote(
								netevent.getMessageBody());
						if(isHKTrans){
							long second = quotePacket.getTotalVolume();
							long timeStamp = second * 1000; // 精确到毫秒
							Date date = new Date(timeStamp);
							
							stockDetailView.setQuoteTime(date);
							headView.setQuoteDate(date);
							optionInformationTabView.setQuoteDate(date);
							setStatusAndTimeFirst(date);
							// Asks for the trade-day flag of this market on the server's date,
							// formatted as yyyyMMdd in GMT+8; the reply arrives as 306.
							DatasetBizPacket dataSet = new DatasetBizPacket(104, 306);
							SimpleDateFormat sdf = new SimpleDateFormat(
									"yyyyMMdd");
							sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
							
							dataSet.setStringValue("q_day", sdf.format(date));
							dataSet.setStringValue("market_type", mStock.getCodeType() + "");
							MacsRequests.sendBusiness(dataSet, mHandler);
							
							// Pledge days are queried only when isShowBond is "1" and the stock is
							// a repo code; the reply arrives as 307.
							if("1".equals(isShowBond)){
								if(CommonUtils.isRepoStock(mStock)){//是否显示质押式回购每日质押天数
									String name = mStock.getStockName();
									DatasetBizPacket bizPacket=new DatasetBizPacket(104, 307);
									bizPacket.setStringValue("marketType", String.valueOf(mStock.getCodeType()));
									bizPacket.setStringValue("baseDate", sdf.format(date));
									bizPacket.setStringValue("addDayNumber", DateUtils.getAddDayNumber(mStock.getCode()));
									MacsRequests.sendBusiness(bizPacket, mHandler);
								}
							}
							isHKTrans = false;
						}else{
							isHKTrans = false;
							if (CommonUtils.isHkCategory(mStock.getCodeInfo().getCodeType()) && vcmPacket != null && vcmPacket.getDataSize() > 0) {
								long second = quotePacket.getTotalVolume();
								long currPacketEndTime = 0;
								// Without a server time the countdown is the full window; start
								// "092000" and end "093000" give 34200 - 33600 = 600 seconds.
								if (second <= 0) {
									currPacketEndTime = (Long
											.parseLong(endTimeStr.substring(0, 2))
											* 60 * 60
											+ Long.parseLong(endTimeStr.substring(2, 4))
											* 60 + Long.parseLong(endTimeStr.substring(4, 6)))
											- (Long.parseLong(startTimeStr.substring(0, 2))
											* 60 * 60
											+ Long.parseLong(startTimeStr.substring(2, 4))
											* 60 + Long.parseLong(startTimeStr.substring(4, 6)));
								}

								long timeStamp = second * 1000; // 精确到毫秒
								Date date = new Date(timeStamp);

								// Formatted in GMT+8, like the formatters used for the title and
								// the day query, so the time of day matches the VCM end time.
								SimpleDateFormat sdf = new SimpleDateFormat(
										"yyyyMMddHHmmss");
								sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));

								String strCurDate = sdf.format(date);
								String currentDateTime = strCurDate.substring(8,
										strCurDate.length());
								
								int hour = Integer.parseInt(currentDateTime.substring(0, 2));
								int minute = Integer.parseInt(currentDateTime.substring(2, 4));
								int second1 = Integer.parseInt(currentDateTime.substring(4, 6));
								
								long currentEndTime = hour * 60 * 60 + minute * 60 + second1;
								
								// Times are compared as hhmmss numbers: "092500" is 92500, below
								// 93000, so the block stays visible.
								if (!CommonUtils.isEmptyText(endTimeStr)
										&& Long.parseLong(currentDateTime) > Long.parseLong(endTimeStr)) {
									headView.goneHKVCMCAS();// 已经过了结束时间，不显示
								} else {
									headView.updateVCMData(vcmPacket.getItem(0));
									// With a server time the countdown is endTime minus the
									// current time of day; 09:25:00 gives 34200 - 33900 = 300
									// seconds before the block is hidden.
									if (second > 0) { // 取时间的差值
										currPacketEndTime = endTime
												- currentEndTime;
									}

									mHandler.postDelayed(new Runnable() {
										@Override
										public void run() {
											headView.goneHKVCMCAS();
										}
									}, currPacketEndTime * 1000);
								}
							}
						}
						break;

					// Builds the option's underlying stock and refreshes the push codes so its
					// price pushes start arriving in ReceiveAuto.
					case 5007:
						final UnderlyingStockQuery info = new UnderlyingStockQuery(netevent.getMessageBody());
						optionUnderlyingStock = new Stock(new CodeInfo(info.getUnderlyingStockCode(), info.getUnderlyingStockType()));
						optionUnderlyingStock.setStockName(info.getUnderlyingStockName());
						optionUnderlyingStock.setPrevClosePrice((float) info.getUnderlyingPreClosePrice());
						optionUnderlyingStock.setNewPrice(CommonUtils.parseFloatSafe(info.getUnderlyingNewPrice()));
						AutoPushManager.updateListenerCodes(StockDetailActivity.this);
						headView.setOptionUnderlyingStock(optionUnderlyingStock);
						stockDetailView.setOptionUnderlyingStock(optionUnderlyingStock);
						optionInformationTabView.setOptionContractId(info.getContractId());
						optionInformationTabView.updateOptionUnderlyingNewPrice(optionUnderlyingStock.getNewPrice());
						break;

					// Shows the related stock and starts polling if none runs yet; each poll reply
					// comes back here.
					case 5006:
						RelatedStockQuery relatedStock = new RelatedStockQuery(netevent.getMessageBody());
						headView.setAHStockInfo(relatedStock);
						startQueryAHCodeInfoTimerTask();
						break;
					// Builds hltBasicData, which 107 pushes then update.
					case 8728:
						SnapshotRequest snap = new SnapshotRequest(netevent.getMessageBody());

						hltBasicData = new HLTBasicData();
						hltBasicData.buildData(snap);
						headView.setUkBasicData(hltBasicData);
						break;
					// initSubStockInfo runs first to set the block's visibility and labels, and
					// the two flags of the first row then overwrite the values; an empty row list
					// leaves the block unchanged.
					case 534:
						SubscribeRequest subscribe = new SubscribeRequest(netevent.getMessageBody());
						headView.setKcbData(mStock, subscribe);
						
						DataRow row = subscribe.getRows().isEmpty() ? null : subscribe.getRows().get(0);
						if(null != row) {
							long profitFlag = row.getScaledValue(QuoteConstants.RangeOffset7);
							long disparityFlag = row.getScaledValue(QuoteConstants.RangeOffset8);
							
							initSubStockInfo();
							
							if(disparityFlag == 0){// 盈利
								profitStatusValue.setText("盈利");
							}else{
								profitStatusValue.setText("U未盈利");
							}
							
							if(profitFlag == 0) {//是同股同权
								voteStatusValue.setText("是");
							}else{
								voteStatusValue.setText("W否");
							}
						}
						
						break;
					// Replies to earlier list requests are skipped by the eventId check. Component
					// codes refresh the component list; other codes place contentView into the tab
					// area and refresh mListAdapter.
					case 5009:
						if (eventId == netevent.getEventId()) {
							mQuoteMacsSortPacket = new QuoteRequestMessage(netevent.getMessageBody());

							if (CommonUtils.isType7168(mStock
									.getCodeType())) {
								if (null != mComponentListAdapter) {
									mComponentListAdapter.notifyDataSetChanged();
								}
							} else {
								myTabView.showView(contentView);
								mListAdapter.notifyDataSetChanged();
							}
						}
						break;
					// Applied only when the packet contains the current code.
					case 554:// 港股多档行情
						HkMultiLevelPacket fivePacket = new HkMultiLevelPacket(netevent.getMessageBody());

						if (fivePacket.selectCode(mStock.getCodeInfo())) {
								stockDetailView.setFiveInfoPacket(fivePacket);
						}
						break;
					// Field data is applied before the realtime request goes out, so name and
					// previous price are in place when the realtime reply is handled.
					case 1039:
						QuoteSnapshotPacket fieldsPacket = new QuoteSnapshotPacket(netevent.getMessageBody());
						handleFieldsPacket(fieldsPacket);
						requestRealTimePacket();
						break;
					default:
						break;
				}
			}
		}

		@Override
		public void error(INetworkEvent event) {

		}

		@Override
		public void errorResult() {

		}
	};

	/**
	 * 自动推送
	 */
	private final NetworkEventHandler autoListener = new NetworkEventHandler() {
		// Used as the listener for the index subscription in requestData; it only writes each
		// event's function id to standard output.
		@Override
		public void onEvent(INetworkEvent event) {
			System.out.println("" + event.getFunctionId());
		}
	};

    private void requestUkDate() {
        QuoteRequests.requestFullFields(mStock.getCodeInfo(), mHandler);
    }
	
    // 请求港股多档行情
    private void requestHKFivePrice() {
        QuoteRequests.requestQuoteMarket(mStock.getCodeInfo(), mHandler);
    }

    /**
     * Shows a full-screen guide popup that closes on any tap. Its height is the screen minus the
     * status bar; on smart-bar devices another 5/3 of the status bar is removed, so a 1920 px
     * screen with a 60 px bar gives 1860, then 1760.
     */
    private void showGuide() {
        View view = View.inflate(StockDetailActivity.this, R.layout.stock_detail_guide, null);
        final PopupWindow winPop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        winPop.setBackgroundDrawable(new ColorDrawable());
        winPop.setFocusable(true);
        winPop.setOutsideTouchable(true);
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                winPop.dismiss();

            }
        });

        /* 获得手机分辨率 */
        Display dis = getWindowManager().getDefaultDisplay();
        Point outSize = new Point();
        dis.getSize(outSize);
        int statusbarheight = DialogUtils.getStatusBarHeight(StockDetailActivity.this);
        int windowheight = outSize.y - statusbarheight;
        winPop.showAtLocation(StockDetailActivity.this.getWindow().getDecorView(), Gravity.TOP, 0, 0);
        if (DialogUtils.isSmartBarDevice()) {
            windowheight = windowheight
                    - (statusbarheight + statusbarheight * 2 / 3);
        }

        winPop.update(0, statusbarheight, outSize.x, windowheight);
    }

    /**
     * Request 0 returns from the history chart: a different stock is switched in without a new
     * field request, and the result code is handed to the chart view. Request 2 with RESULT_OK
     * continues the quick trade.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        if (requestCode == 0) {
            if (intent != null) {
                Stock stock = (Stock) intent
                        .getSerializableExtra("stock_key");
                if (stock != null && !mStock.equals(stock)) {
                    changeCode(stock, false);
                }
            } // 历史分时的操作
            stockDetailView.performClick(resultCode);
        }else if (requestCode ==2) {
            if (resultCode ==RESULT_OK) {
                bottomMenuView.quickTradeForward();
            }
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }
}
