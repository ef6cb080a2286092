/*
 * Drives the watchlist screen: one of two list pages (all stocks or holdings) sits in a frame,
 * above either config-driven widgets (broker variant 5) or an index strip with news, notice and
 * report buttons. On resume the current page requests its list. requestData merges the page's
 * codes with the index codes, sends one code-list request, stores the merged list in autoPushList
 * and registers for auto-push. Pushed quotes are moved to the UI thread, filtered against
 * autoPushList, applied to matching index stocks and forwarded to the current page. changePage
 * cycles pages, and onPause unregisters push and EventBus and drops the index popup.
 */
package com.wellebex.mystock.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.sdk.common.busi.quote.QuoteListResponse;
import com.wellebex.armo.sdk.common.busi.quote.fields.QuoteSnapshotPacket;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.event.MessageEvent;
import com.wellebex.common.model.Stock;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.common.utils.LogUtils2;
import com.wellebex.common.utils.PageNavigator;
import com.wellebex.common.utils.autopush.AutoPushListener;
import com.wellebex.common.utils.autopush.AutoPushManager;
import com.wellebex.hs_my_stock.R;
import com.wellebex.mystock.inter.MyStockChangeInterface;
import com.wellebex.mystock.inter.MyStockInterface;
import com.wellebex.mystock.request.MyStockRequests;
import com.wellebex.mystock.tools.TagViewHelper;
import com.wellebex.winner.business.base.BaseView;
import com.wellebex.winner.business.hswidget.AdvertiseWidget;
import com.wellebex.winner.business.hswidget.IndexWidget;
import com.wellebex.winner.business.hswidget.MarqueeWidget;
import com.wellebex.winner.business.inter.BasePage;
import com.wellebex.winner.business.statistic.StatisticsHelper;
import com.wellebex.winner.business.utils.DialogUtils;
import com.wellebex.winner.skin_module.SkinManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 自选股 列表和grid
 */
public class MyStockView extends BaseView  implements AutoPushListener,MyStockInterface {

	/**
	 * Holds only the root view of the current page; changePage empties it before adding the next
	 * page's view.
	 */
	private FrameLayout mFlContentPage;
	private Button mBtnNews;
	private Button mBtnNotice;
	private Button mBtnReport;
	private GridView mMContentView;
	private View mRlIndex;
	/**
	 * Dropdown grid of index quotes, built lazily by showCustomToast and set to null in onPause so
	 * the next open rebuilds it.
	 */
	private PopupWindow popupWindow;

	/**
	 * Filled together in initStockIndexs, where a failed entry skips both adds, so position i in
	 * each list is the same index; position 0 is the one shown in mRlIndex.
	 */
	private ArrayList<CodeInfo> myStockIndexs; // 首页大盘codeinfo
	private List<Stock> mStockIndexsData; // 首页大盘
	/**
	 * Order is fixed by initListView: the all-stocks page at 0, the holdings page at 1; indexPage
	 * points into this list.
	 */
	private List<MyStockBasePage> mPages;
	private int indexPage;

	/*
	 * 承载配置的小控件
	 */
	private LinearLayout paoLayout;

	/**
	 * Codes sent by the last requestData; null until then. Pushes are filtered against it, and
	 * getCodeInfos derives its result from it.
	 */
	private List<CodeInfo> autoPushList;

	/**
	 * Current page; data requests, push updates, swipe and sort calls all go to it.
	 */
	private MyStockBasePage mMyStockBasePage;
	private MyStockOnClickListener mMyStockOnClickListener ;
	
	private MyStockChangeInterface myStockChangeInterface;

	// 小控件类型配置，逗号分隔
	private static String DEFAULT_STOCK_CONFIG = "1";

	/**
	 * Field initializers such as mViews and mHandler run after super returns and before init, so
	 * init can already add widgets to mViews.
	 */
	public MyStockView(Context context, String cls, Bundle extras) {
		super(context, cls, extras);
		this.context = context;
		init();
	}
	
	@Override
	protected void init() {
		// onResume re-registers only when onPause has unregistered this view.
		EventBus.getDefault().register(this);
		if(CommonUtils.isBrokerVariant5()){
			DEFAULT_STOCK_CONFIG = AppConfigManager.getInstance().getParamConfig().getString("stock_model");
			container = (ViewGroup) inflater.inflate(R.layout.ht_quote_my_stock_main, null);
			mFlContentPage = (FrameLayout) findViewById(R.id.fl_content_page);
			paoLayout = (LinearLayout) this.findViewById(R.id.pao);
			// Alpha 0 makes the widget container's background fully transparent.
			paoLayout.setBackgroundColor(Color.argb(0, 255, 0, 0));

			String url = DEFAULT_STOCK_CONFIG;
			// A blank config builds no widgets, so paoLayout keeps the visibility its layout gives
			// it.
			if (!CommonUtils.isBlank(url)) {

				// 解析
				String[] params = url.split(",");
				for (int i = 0; i < params.length; i++) {
					String param = params[i];
					if (TextUtils.isEmpty(param)) {
						continue;
					}
					// A non-numeric entry makes Integer.valueOf throw out of init; blank entries
					// are skipped above.
					int type = convertToInt(param.trim());
					// Unknown types yield null and are skipped; the container becomes visible once
					// any widget is built.
					BasePage baseview = getView(paoLayout, type);
					if (baseview != null) {
						mViews.add(baseview);
						paoLayout.setVisibility(View.VISIBLE);
					}
				}

				// 初始化数据
				for (BasePage mview : mViews) {
					// OnCreate runs only after every configured widget is added, in config order.
					mview.OnCreate();
				}
			}
		}else{
			container = (ViewGroup) inflater.inflate(R.layout.quote_my_stock_main, null);
			mFlContentPage = (FrameLayout) findViewById(R.id.fl_content_page);
			mBtnNews = (Button) findViewById(R.id.btn_my_stock_news);
			mBtnNotice = (Button) findViewById(R.id.btn_my_stock_notice);
			mBtnReport = (Button) findViewById(R.id.btn_my_stock_report);
			mRlIndex = findViewById(R.id.rl_my_stock_index);
			// The holder is stored as the strip's tag so ReceiveAuto and initStockIndexsData can
			// update the strip's four texts directly.
			IndexViewHolder holder = new IndexViewHolder();
			holder.nameText = (TextView) findViewById(R.id.tv_my_stock_index_name);
			holder.priceText = (TextView) findViewById(R.id.tv_my_stock_index_price);
			holder.upDownText = (TextView) findViewById(R.id.tv_my_stock_index_updown);
			holder.upDownPercentText = (TextView) findViewById(R.id.tv_my_stock_index_updownprecent);
			mRlIndex.setTag(holder);
			initStockIndexs();
		}
		
		// The listener removes itself on the first layout pass, and the flag is written as "false"
		// before showGuide runs, so the guide shows at most once. showGuide measures the window,
		// which needs a laid-out view.
		container.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				container.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				if (AppConfigManager.getInstance().getParamConfig().getBoolean("is_show_my_stock_guide")) {
					AppConfigManager.getInstance().getParamConfig().setValue("is_show_my_stock_guide", "false");
					showGuide();
				}
			}
		});
		
		SkinManager.getInstance().applySkinToView(container);
		initListView();
		// The button and strip fields exist only in the non-variant layout, so their listeners are
		// attached only there.
		if (!CommonUtils.isBrokerVariant5()) {
			initOnListListener();
		}
	}

	@Override
	public boolean closeMHorizontalSwipeView() {
		return mMyStockBasePage.closeSwipeIfOpen();
	}
	@Override
	public boolean cancelSort() {
		return mMyStockBasePage.toggleSort();
	}

	private void initStockIndexs() {
		myStockIndexs = new ArrayList<CodeInfo>();
		mStockIndexsData = new ArrayList<Stock>();
		// Entries are "type-code" pairs, e.g. "5-XYZ" gives CodeInfo("XYZ", (short) 5). An entry
		// without "-" or with a non-numeric type throws, is logged and skipped. shortValue keeps
		// only the low 16 bits of larger numbers.
		String[] strArr = AppConfigManager.getInstance().getParamConfig().getString("my_stock_indexs").split(",");
		for (int i = 0; i < strArr.length; i++) {
			String str = strArr[i];
			String[] codeInfo = str.split("-");
			try {
				CodeInfo myStockIndex = new CodeInfo(codeInfo[1], Integer.valueOf(codeInfo[0]).shortValue());
				myStockIndexs.add(myStockIndex);
				mStockIndexsData.add(new Stock(myStockIndex));
			} catch (Exception e) {
				LogUtils2.error("HSEXCEPTION", e.getMessage());
			}

		}
	}

	private void initListView() {
		mPages = new ArrayList<MyStockBasePage>();
		
		// The all-stocks page is shown first; the holdings page is created here but attached only
		// by changePage.
		mMyStockBasePage = new MyStockAllPage(context, this);
		mPages.add(mMyStockBasePage);
		mPages.add(new MyStockHoldPage(context, this));
		View view = mMyStockBasePage.getRootView();
		SkinManager.getInstance().applySkinToView(view);
		mFlContentPage.addView(view);
	}

	private void initOnListListener() {
		mMyStockOnClickListener = new MyStockOnClickListener();
		mBtnNews.setOnClickListener(mMyStockOnClickListener);
		mBtnNotice.setOnClickListener(mMyStockOnClickListener);
		mBtnReport.setOnClickListener(mMyStockOnClickListener);
		mRlIndex.setOnClickListener(mMyStockOnClickListener);
	}

	@Override
	public void onResume() {		
		super.onResume();
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		initStockData();
		if (mViews != null && mViews.size() > 0) {
			for (BasePage mView : mViews) {
				mView.OnResume();
			}
		}
		// The same event id is ended in onPause through trackPageEnd.
		StatisticsHelper.trackEvent(context, "TD600006");
	}
	
	/**
	 * 初始化自选股、持仓列表数据
	 */
	public void initStockData() {
		// The page requests its own list before updateStockData builds the push request from the
		// page's getCodeInfos.
		mMyStockBasePage.requestData();
		updateStockData();
	}

	/**
	 * 进入此页（自选股）开始请求行情推送，退出时停止行情推送， 并将推送内容进行逐一匹配替换
	 */
	public void updateStockData() {
		requestData();
		// Unregisters before registering again, so each call re-subscribes for the list just
		// stored in autoPushList.
		AutoPushManager.unregister(this);
		AutoPushManager.register(this);
	}

	private void requestData() {
		// A fresh list, so adding index codes below does not change the page's own list.
		List<CodeInfo> codeInfos = new ArrayList<CodeInfo>();
		codeInfos.addAll(mMyStockBasePage.getCodeInfos());

		if (!CommonUtils.isBrokerVariant5()) {
			if (myStockIndexs != null) {
				CodeInfo indexStock;
				for (Iterator<CodeInfo> i = myStockIndexs.iterator(); i.hasNext();) {
					indexStock = i.next();
					// CodeInfo.equals decides duplicates. E.g. page codes A, B with index codes B,
					// C give A, B, C and a count of 3.
					if (!codeInfos.contains(indexStock)) {
						codeInfos.add(indexStock);
					}
				}
			}
			// Outside variant 5 an empty list returns early and keeps the previous autoPushList;
			// variant 5 sends even an empty request.
			if (codeInfos.size() == 0) {
				return;
			}
		}
		autoPushList = codeInfos;
		// The count is cast to short, and the response is delivered to the current page's handler.
		MyStockRequests.sendCodeListRequest(codeInfos, (short) codeInfos.size(), mMyStockBasePage.getHandler());
	}

	@Override
	public void ReceiveAuto(final QuoteListResponse quote) {

		((Activity) context).runOnUiThread(new Runnable() {
			public void run() {
				if (rtdDataInMacsSortList(quote)) {
					Stock stock = new Stock(quote.getCodeInfo());
					if (!CommonUtils.isBrokerVariant5()) {
						// Stock.equals finds the index entry; its position is both the grid
						// adapter position and, at 0, the strip entry.
						int index = mStockIndexsData.indexOf(stock);
						if (index != -1) {
							Stock stockIndex = mStockIndexsData.get(index);
							stockIndex.setNewPrice(quote.getNewPrice());
							stockIndex.setAnyPersent(null);

							// Grid cells are refreshed only while the popup is showing and a child
							// exists at that position.
							if (popupWindow != null && popupWindow.isShowing() && mMContentView != null && mMContentView.getChildAt(index) != null) {
								if (mMContentView != null && mMContentView.getChildAt(index) != null) {
									IndexViewHolder holder = (IndexViewHolder) mMContentView.getChildAt(index).getTag();
									setIndexViewHolderData(stockIndex, holder);
								}
							}

							// Index 0 is mirrored into the always-visible strip.
							if (index == 0) {
								IndexViewHolder holder = (IndexViewHolder) mRlIndex.getTag();
								setIndexViewHolderData(stockIndex, holder);
							}

						}
					}
					// The page receives a new Stock holding only the code and the pushed price.
					stock.setNewPrice(quote.getNewPrice());
					mMyStockBasePage.updateStock(stock);
				}
			}
		});
	}

	/**
	 * 设置首页大盘数据
	 * 
	 * @param quoteSnapshotPacket
	 *          行情数据包
	 * @param codeInfo
	 *          股票信息
	 */
	public void initStockIndexsData(QuoteSnapshotPacket quoteSnapshotPacket,CodeInfo codeInfo) {
		// Updates the first index stock whose code matches, then returns; nothing happens in
		// variant 5 or when no index matches.
		if (!CommonUtils.isBrokerVariant5()) {
			for (int i = 0; i < mStockIndexsData.size(); i++) {
				Stock stock = mStockIndexsData.get(i);
				if (stock.getCodeInfo().equals(codeInfo)) {
					stock.setStockName(quoteSnapshotPacket.getStockName());
					try {
						// These two categories store the previous settlement price as their
						// reference; all others store the previous close.
						if ((CommonUtils.isCategory28672(stock.getCodeType()))
								|| (CommonUtils.isCategory16384(stock.getCodeType()))) {
							stock.setPrevSettlementPrice(quoteSnapshotPacket
									.getPrevSettlementPrice());
						} else {
							stock.setPrevClosePrice(quoteSnapshotPacket.getPreClosePrice());
						}
						stock.setNewPrice(quoteSnapshotPacket.getNewPrice());
					} catch (Exception e) {
						LogUtils2.error("HSEXCEPTION", e.getMessage());
					}
					// Only the first index is shown in the strip; the others appear only in the
					// grid.
					if (i == 0) {
						IndexViewHolder holder = (IndexViewHolder) mRlIndex.getTag();
						setIndexViewHolderData(stock, holder);
					}
					return;
				}
			}
		}
	}

	/**
	 * 设置首页大盘的数据
	 * 
	 * @param stock
	 *          首页大盘stock对象
	 * @param holder
	 *          持有首页大盘控件的对象
	 */
	private void setIndexViewHolderData(Stock stock,IndexViewHolder holder) {
		// Does nothing in variant 5, where the index strip does not exist.
		if (!CommonUtils.isBrokerVariant5()) {
			holder.nameText.setText(stock.getStockName());
			holder.upDownPercentText.setText(stock.getAnyPersent());
			String upDownStr = stock.getUpDownStr();
			String anyPersentStr = stock.getAnyPersent();
			// The colour follows the sign of upDown. E.g. upDown > 0 prepends "+" to both the
			// change and percent strings and uses the rise colour. Below 0, the strings are left
			// as given and the fall colour is used. At 0 they are also left as given, with the
			// default colour.
			int textColor = 0xff9b9b9c;
			float upDown = stock.getUpDown();
			if (upDown > 0) {
				upDownStr = "+" + upDownStr;
				anyPersentStr = "+" + anyPersentStr;
				textColor = 0xfff24957;
			} else if (upDown < 0) {
				textColor = 0xff07a75a;
			}
			holder.priceText.setText(stock.getNewPriceStr());
			holder.priceText.setTextColor(textColor);
			holder.upDownText.setText(upDownStr);
			holder.upDownPercentText.setText(anyPersentStr);
		}
	}

	@Override
	public List<CodeInfo>getCodeInfos()
	{
		// Returns null before the first request, otherwise autoPushList without codes that
		// CommonUtils.isHkCategory flags.
		List<CodeInfo> infos=null;
		if(autoPushList!=null)
		{
			infos=new ArrayList<CodeInfo>();
			for(CodeInfo code:autoPushList)
			{
				if(!CommonUtils.isHkCategory(code.getCodeType()))
				{
					infos.add(code);
				}
			}
		}
		return infos;
	}


	/**
	 * 判断推送的stockinfo是否存在当前页面的自选股列表里面
	 */
	private boolean rtdDataInMacsSortList(QuoteListResponse quote) {
		// True on the first code that quote.selectCode accepts; false when autoPushList is null or
		// empty.
		boolean rtn = false;
		if (autoPushList != null && autoPushList.size() > 0) {
			for(int i=0;i<autoPushList.size();i++)
			{
				if(quote.selectCode(autoPushList.get(i)))
				{
					return true;
				}
			}
		}
		return rtn;
	}

	/**
	 * 刷新自选股列表
	 * 
	 * @param needTip
	 *          是否需要tip
	 */
	@Override
	public void refreshMyStockList(boolean needTip) {
		mMyStockBasePage.onDataChanged(needTip);
	}

	private PopupWindow showCustomToast(Activity activity,PopupWindow popupWindow) {
		if (popupWindow == null) {
			// The grid and its adapter are built once per popup; the adapter reads
			// mStockIndexsData live, so later pushes show up in it.
			mMContentView = (GridView) View.inflate(activity, R.layout.my_stock_indexs, null);
			mMContentView.setAdapter(new GideViewAdapter());

			popupWindow = new PopupWindow(mMContentView,LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			// A background drawable with focus and outside touch lets a tap outside dismiss the
			// popup; dismissal restores full window alpha.
			popupWindow.setBackgroundDrawable(new ColorDrawable());
			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				public void onDismiss() {
					backgroundAlpha(1f);
				}
			});
			mMContentView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
					// The whole index list is stored in config and the clicked stock is passed as
					// "stock_key" to the target page.
					AppConfigManager.getInstance().setStockList(mStockIndexsData);
					Intent intent = new Intent();
					intent.putExtra("stock_key", (Serializable)mStockIndexsData.get(position));
					PageNavigator.forward(context,"1-6",intent);

				}
			});
		}
		int[] location = new int[2];
		mRlIndex.getLocationOnScreen(location);
		backgroundAlpha(0.5f);
		// measure(0, 0) uses unspecified specs. Shifting the dropdown up by the measured height
		// puts the popup's top at the strip's top edge, covering it. E.g. a 120 px strip gives
		// yoff -120.
		mRlIndex.measure(0, 0);
		int offset = mRlIndex.getMeasuredHeight();

		SkinManager.getInstance().applySkinToView(mMContentView);

		popupWindow.showAsDropDown(mRlIndex, 0, -offset);
		return popupWindow;
	}
	
	/**
	 * Sets the activity window's alpha: 0.5 while the index popup shows, 1 when it is dismissed.
	 */
	private void backgroundAlpha(float bgAlpha) {
		Window window = ((Activity) context).getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.alpha = bgAlpha;
		window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		window.setAttributes(lp);
	}
	
	private class MyStockOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// While a swipe row is open, a tap on any of these views only closes it.
			if (!mMyStockBasePage.closeSwipeIfOpen()) {
				if (v == mRlIndex) {
					popupWindow = showCustomToast((Activity)context, popupWindow);
				} else {
					Intent intent = new Intent();
					// Tells the target page the request came from the holdings page.
					if (mMyStockBasePage instanceof MyStockHoldPage) {
						intent.putExtra("my_hold_web", true);
					}
					// All three buttons open page "1-825"; only the URL config key and title
					// differ.
					if (v == mBtnNews) {
						intent.putExtra("url", TagViewHelper.buildStockUrl(context, AppConfigManager.getInstance().getParamConfig().getString("mystock_news_url")));
						intent.putExtra("no_title", false);
						intent.putExtra("title_name", "自选新闻");
						intent.putExtra("isShowCollectionTitle", true);
						PageNavigator.forward(context, "1-825", intent);
					} else if (v == mBtnNotice) {
						intent.putExtra("url", TagViewHelper.buildStockUrl(context, AppConfigManager.getInstance().getParamConfig().getString("mystock_notice_url")));
						intent.putExtra("no_title", false);
						intent.putExtra("title_name", "自选公告");
						intent.putExtra("isShowCollectionTitle", true);
						PageNavigator.forward(context, "1-825", intent);
					} else if (v == mBtnReport) {
						intent.putExtra("url", TagViewHelper.buildStockUrl(context, AppConfigManager.getInstance().getParamConfig().getString("mystock_report_url")));
						intent.putExtra("no_title", false);
						intent.putExtra("title_name", "自选研报");
						intent.putExtra("isShowCollectionTitle", true);
						PageNavigator.forward(context, "1-825", intent);
					}
				}
			}
		}
	}
	
	@Override
	public void onPause() {
		// Refreshes the list without a tip, stops push and EventBus delivery, and hides the popup
		// before the page is hidden.
		super.onPause();
		refreshMyStockList(false);
		AutoPushManager.unregister(this);
		EventBus.getDefault().unregister(this);
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		mMyStockBasePage.onHide();
		// Cleared so the next strip tap builds a new popup and grid.
		popupWindow = null;
		if (mViews != null && mViews.size() > 0) {
			for (BasePage mView : mViews) {
				mView.OnPause();
			}
		}
		StatisticsHelper.trackPageEnd(context, "TD600006");
	}

	/**
	 * Delivered on the main thread; only the "refresh_mystock" event type triggers a refresh.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void refreshMyStock(MessageEvent event) {
		if ("refresh_mystock".equals(event.getEventType())){
			refreshMyStockList(false);
		}
	}

	public void setMyStockChangeInterface(MyStockChangeInterface myStockChangeInterface) {
		this.myStockChangeInterface = myStockChangeInterface;
	}
	
	/**
	 * Cycles through mPages; with two pages the index goes 0, 1, 0. The old page is hidden, the
	 * new root is swapped in and skinned, and data is requested again. The listener is then told
	 * even → watchlist, odd → holdings, matching the order set in initListView.
	 */
	public void changePage(){
		indexPage ++;
		if(indexPage >= mPages.size()){
			indexPage = 0;
		}
		mMyStockBasePage.onHide();
		mMyStockBasePage = mPages.get(indexPage);
		mFlContentPage.removeAllViews();
		View view = mMyStockBasePage.getRootView();
		SkinManager.getInstance().applySkinToView(view);
		mFlContentPage.addView(view);
		initStockData();
		if(myStockChangeInterface!= null){		
			if(indexPage%2==0){
				myStockChangeInterface.changeToMystock();
			}else{
				myStockChangeInterface.changeToHold();
			}
		}
	}
	
	public void sortValue(boolean show){
		if(myStockChangeInterface!= null){		
			myStockChangeInterface.changeToSort(show);
		}
	}

	/**
	 * Returns the current page's codes, so after changePage this is the holdings list.
	 */
	public List<CodeInfo> getMyStockList() {
		return mMyStockBasePage.getCodeInfos();
	}


	/**
	 * Finds the holdings page regardless of which page is current; null if mPages has none.
	 */
	public List<CodeInfo> getMyHoldList() {
		List<CodeInfo> holdList=null;
		for(MyStockBasePage page : mPages){
			if(page instanceof MyStockHoldPage){
				holdList = page.getCodeInfos();
				break;
			}
			continue;
		}
		return holdList;
	}
	
	@Override
	public void closeEyes(boolean b) {
		mMyStockBasePage.setShowLoading(Boolean.valueOf(b));
	}

	/**
	 * Holds the four texts of one index entry; used both by the strip (as its tag) and by each
	 * grid cell.
	 */
	class IndexViewHolder {
		TextView nameText;
		TextView priceText;
		TextView upDownText;
		TextView upDownPercentText;
	}

	/**
	 * 大盘指数
	 *
	 */
	class GideViewAdapter extends BaseAdapter {

		/**
		 * The grid shows one cell per configured index stock.
		 */
		@Override
		public int getCount() {
			return mStockIndexsData.size();
		}

		@Override
		public Object getItem(int position) {
			return mStockIndexsData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			IndexViewHolder holder;
			if (convertView == null) {
				holder = new IndexViewHolder();
				convertView = View.inflate(context, R.layout.my_stock_index_item, null);
				// Each cell is one third of the screen width.
				AbsListView.LayoutParams params = new AbsListView.LayoutParams(CommonUtils.getScreenWidth() / 3, AbsListView.LayoutParams.WRAP_CONTENT);
				convertView.setLayoutParams(params);
				holder.nameText = (TextView) convertView.findViewById(R.id.tv_my_stock_index_name);
				holder.priceText = (TextView) convertView.findViewById(R.id.tv_my_stock_index_price);
				holder.upDownText = (TextView) convertView.findViewById(R.id.tv_my_stock_index_updown);
				holder.upDownPercentText = (TextView) convertView.findViewById(R.id.tv_my_stock_index_updownprecent);
				convertView.setTag(holder);
				// A keyed tag is stored separately from the holder tag set above, so both coexist
				// on the cell.
				convertView.setTag(R.id.skin_tag_id, "skin:zx_main1_bg:background");
			} else {
				holder = (IndexViewHolder) convertView.getTag();
			}
			SkinManager.getInstance().applySkinToView(convertView);
			Stock stock = mStockIndexsData.get(position);

			setIndexViewHolderData(stock, holder);

			return convertView;
		}
	}

	/**
	 * 引导页
	 */
	private void showGuide() {
		// A tap anywhere on the full-screen guide dismisses it.
		View view = View.inflate(context, R.layout.my_stock_guide, null);
		final PopupWindow mPopupWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		mPopupWindow.setBackgroundDrawable(new ColorDrawable());
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
			}
		});
		
		Activity act = (Activity) context;
		Display display = act.getWindowManager().getDefaultDisplay();
		Point outSize = new Point();
		// Display.getSize needs API 13 or later; older devices use the width and height getters.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2){
			display.getSize(outSize);
		}else{
			outSize.set(display.getWidth(), display.getHeight());
		}
		Rect visibleFrame = new Rect();
		act.getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleFrame);
		// The top of the visible frame is taken as the status bar height.
		int statusBarHeight = visibleFrame.top;//状态栏高度
		int height = 0;
		height = outSize.y-statusBarHeight;
		// The popup is shown first and then resized below the status bar. E.g. screen height 1920
		// and status bar 60 give height 1860. On smart-bar devices it shrinks by 60*2/3 + 60 = 100
		// more, to 1760.
		mPopupWindow.showAtLocation(act.getWindow().getDecorView(), Gravity.TOP, 0, 0);
		if(DialogUtils.isSmartBarDevice()){
			height = height-(statusBarHeight*2/3+statusBarHeight);
		}
		mPopupWindow.update(0, statusBarHeight, outSize.x, height);
	}

	/**
	 * Throws NumberFormatException for text that is not a decimal integer.
	 */
	private int convertToInt(String value) {
		return Integer.valueOf(value);
	}

	/**
	 * Widgets built from the type config; empty outside variant 5, so the widget loops in
	 * onResume, onPause and mHandler do nothing there.
	 */
	private ArrayList<BasePage> mViews = new ArrayList<BasePage>();

	/*
	 * 按配置类型生成小控件
	 */
	private BasePage getView(ViewGroup parent, int type) {

		// Types 2, 3 and 15 build widgets that share mHandler; any other type returns null. The
		// built widget is asked to create its view under parent.
		BasePage info = null;
		switch (type) {
		// 大盘指数 类型 2
		case 2:
			info = new IndexWidget((Activity) context, mHandler);
			break;
		// 广告 类型 3
		case 3:
			info = new AdvertiseWidget((Activity) context, mHandler);
			break;
		/*
		 * 紧急公告牌(跑马灯) 类型15
		 */
		case 15:
			info = new MarqueeWidget((Activity) context, mHandler);
			break;
		default:
			break;
		}
		if (info != null) {
			info.getView(parent);
		}
		return info;
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.obj instanceof INetworkEvent) {
				INetworkEvent netEvent = (INetworkEvent) msg.obj;
				if (mViews != null && mViews.size() > 0) {
					for (BasePage mView : mViews) {
						mView.ReceiveData(netEvent);
					}
				}
			}
			
		};
	};

	@Override
	protected boolean isBaseViewChild() {
		return true;
	}
	/**
	 * 设置空列表展示的view
	 * @param emptyViewListener
	 */
	public void setEmptyViewListener(MyStockBasePage.EmptyViewListener emptyViewListener) {
		// Sets the listener on both pages, so it still applies after changePage swaps them.
		if(mPages!=null){
			for (int i = 0; i < mPages.size(); i++) {
				if(mPages.get(i)!=null){
					mPages.get(i).setEmptyViewListener(emptyViewListener);
				}
			}
		}
	}

}
