/*
 * Shows one security's header in landscape: name, code, markers, price and change, open, high,
 * low, turnover or previous price, volume, amount, trading status and a clock. setStock resets the
 * fields and sends a quote subscription and a minute-quote request, and every reply goes to
 * mHandler, which updates mStock and posts view changes. The minute-quote reply gives a server
 * time that starts a Timer; its ticks move the clock forward one minute at a time, and detaching
 * from the window cancels it. While a K-line point is selected, its figures are shown from
 * tempStock and setAutoData stops redrawing, until clearKlineSelectedData redraws the last cached
 * realtime packet.
 */
package com.wellebex.quote.view;

import com.wellebex.quote.utils.QuoteCodeRules;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.quote.QuoteListResponse;
import com.wellebex.armo.sdk.common.busi.quote.RealtimeQuotePacket;
import com.wellebex.armo.sdk.common.busi.quote.SecurityTypeConfig;
import com.wellebex.armo.sdk.common.busi.quote.StockHistoryMinuteQuote;
import com.wellebex.armo.sdk.common.busi.quote.fields.QuoteSnapshotPacket;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.model.Stock;
import com.wellebex.common.network.HsHandler;
import com.wellebex.common.network.MacsNetManager;
import com.wellebex.common.network.MacsRequests;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.hs_quote.R;
import com.wellebex.quote.activity.StockDetailLandscapeActivity;
import com.wellebex.quote.request.QuoteRequests;
import com.wellebex.quote.utils.QuoteValueFormatter;
import com.wellebex.winner.business.model.StockHeaderKlineModel;
import com.wellebex.winner.business.utils.StockMarkerUtils;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

/**
 * After construction, setStock must be called before setAutoData, showKlineSelectedData or
 * clearKlineSelectedData, because those methods read mStock or tempStock without a null check.
 */
public class QuoteObjectStockView extends LinearLayout {

	/**
	 * Kept from the constructor because the stock-switch listener casts it to
	 * StockDetailLandscapeActivity, so the view has to be hosted by that activity.
	 */
	private Context context;
	// 标记图标
	private ImageView titleAIv;
	// 标记图标
	private ImageView titleBIv;
	// 标记图标
	private ImageView titleCIv;
	// 股票名称
	private TextView stockNameTv;
	//股票编号
	private TextView stockCodeTv;
	// 交易状态
	private TextView tradeStatus;
	// 时间
	private TextView tradeTimeTV;
	// 股票的价格
	private TextView currentPrice;
	//涨跌...
	private TextView upDownValue;
	// 流通股本 这里由于是从三个地方获取的这个流通股本
	protected float capitalization;
	// 开盘价
	private TextView openDataTV;
	// 最高
	private TextView highDataTV;
	// 最低
	private TextView lowDataTV;
	// 手板
	private TextView changeHandRatioTv;
	// 换手
	private TextView changePercentageTv;
	// 成交额
	private TextView moneyTV;
	// 成交量
	private TextView volumeTV;
	
	// 科创板增加的盘口数据
	private RelativeLayout kcbAptLL;
	/**
	 * Filled only from the K-line model's kcb pan volume and money in setKlineFieldValue, and
	 * shown inside kcbAptLL.
	 */
	private TextView kcbAptAmount;
	private TextView kcbAptMoney;
	
	// 状态
	private String status;
	// 时间轴
	private String timeStr;
	// 更新状态的服务
	private Timer statusService;
	// 更新状态的服务延时
	private int delay;
	// 数组时间
	private Date currentDate;
	// 整型数据 关闭事进入不同Activity返回结果 tag
	private int index = 1;


	/**
	 * Label views beside the value fields: K-line linkage on a 4358 code can switch them to
	 * one-character labels at 20dp, and the other paths put back the full labels at 45dp.
	 */
	private TextView high_tv, low_tv, open_tv, volume_tv, money_tv;

	/**
	 * 更新ＵＩ
	 */
	private Handler mHandler = new HsHandler() {
		// msg.obj always holds an INetworkEvent, and its function id picks the branch; ids not
		// listed here are ignored.
		@Override
		public void hsHandleMessage(Message msg) {
			INetworkEvent event = (INetworkEvent) msg.obj;
			switch (event.getFunctionId()) {
				case 513:
				case 565:
				case 527:
				case 4623:
					// 实时行情
					RealtimeQuotePacket packet = QuoteRequests.parseResponse(event);
					// selectCode must match the current code info, so a late packet for a security
					// shown before a switch is dropped rather than drawn.
					if (packet != null && packet.getDataCodeInfo() != null && packet.selectCode(mStock.getCodeInfo())) {
						mStock.setNewPrice(packet.getNewPrice());
						mStock.setPrevSettlementPrice(packet.getPrice1());
						mStock.setHand(packet.getUnitFactor());
						mStock.setAnyPersent(null);
						setRealTimeData(packet);
					}
					break;
				// Snapshot reply: the stock fields are written first because setFieldData and the
				// posted name update read them back from mStock.
				case 1039:
					QuoteSnapshotPacket snapshot = new QuoteSnapshotPacket(event.getMessageBody());
					if (snapshot.getDataCodeInfo() != null && snapshot.selectCode(mStock.getCodeInfo())) {
						mStock.setStopFlag(snapshot.getStatus());
						mStock.setStockName(snapshot.getStockName());
						mStock.setSpecial_marker(snapshot.getTotal());
						// For the two categories the previous settlement price is stored; every
						// other type stores the previous close instead.
						if (CommonUtils.isCategory16384(mStock.getCodeType()) || CommonUtils.isCategory28672(mStock.getCodeType())) {
							mStock.setPrevSettlementPrice(snapshot.getPrevSettlementPrice());
						} else {
							mStock.setPrevClosePrice(snapshot.getPreClosePrice());
						}
						mStock.setHand(snapshot.getHand());

						setFieldData(snapshot);

						QuoteRequests.requestBranchInfo(mStock.getCodeInfo(), mHandler);
					}
					break;
				// Minute-quote reply: getTotalVolume is read as seconds and becomes milliseconds,
				// e.g. 90 becomes 90000, and the 1000L literal keeps the multiplication in long
				// arithmetic.
				case 2306:
					StockHistoryMinuteQuote min = new StockHistoryMinuteQuote(event.getMessageBody());
					long date = min.getTotalVolume() * 1000L;
					currentDate = new Date(date);
					setStatusAndTimeFirst(currentDate);
					// This formatter has no time zone set, so the query day follows the device
					// zone, while the clock text is formatted in GMT+8.
					SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
					DatasetBizPacket request = new DatasetBizPacket(104, 306);
					request.setStringValue("q_day", formatter.format(currentDate));
					request.setStringValue("market_type", String.valueOf(mStock.getCodeType()));
					// Business request 104/306 carries the day and the market type, and its reply
					// comes back through the 306 case below.
					MacsRequests.sendBusinessWith(request, mHandler, true);
					break;
				// Only re-runs setStatus, which derives the text from mStock's stop flag alone.
				case 306:
					DatasetBizPacket reply = new DatasetBizPacket(event.getMessageBody());
					reply.getStringValue("market_type");
					reply.getStringValue("istrade_day");
					setStatus();
					break;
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
	 * Guards mRealTimePacket, which both reply paths write and recoveryData reads.
	 */
	private final Object realTimePacketLock = new Object();                // 最新行情点对象锁
	/**
	 * setAutoData also stores a QuoteListResponse here, so that type has to be assignable to
	 * RealtimeQuotePacket.
	 */
	private RealtimeQuotePacket mRealTimePacket = null;                // 上次请求的最新行情点
	/**
	 * Cleared by K-line selection and set again by recoveryData; it gates only the drawing in
	 * setAutoData, not the handler's realtime path.
	 */
	private boolean isRecAutoData = true;         // 是否可以接受后刷新台自动推送最新行情点的数据

	public QuoteObjectStockView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	/**
	 * Used when the view is inflated from XML; both constructors run the same init.
	 */
	public QuoteObjectStockView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	/**
	 * Cancelling the Timer stops the minute ticks, and clearing the handler drops queued replies
	 * and posted runnables, so nothing updates the view after it leaves the window.
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (statusService != null) {
			statusService.cancel();
			statusService.purge();
		}
		mHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * 初始化资源
	 */
	private void init() {

		// Attaches the layout to this view, which is why every later findViewById searches its own
		// children.
		inflate(getContext(), R.layout.stock_object_view, this);

		// 切换
		List<Stock> list = AppConfigManager.getInstance().getStockState().getStockList();

		ImageButton leftForwardImgBtn = (ImageButton) this.findViewById(R.id.left_forward_btn);
		ImageButton rightForwardImgBtn = (ImageButton) this.findViewById(R.id.right_forward_btn);
		high_tv = (TextView) findViewById(R.id.high_tv);
		low_tv = (TextView) findViewById(R.id.low_tv);
		open_tv = (TextView) findViewById(R.id.open_tv);
		volume_tv = (TextView) findViewById(R.id.volume_tv);
		money_tv = (TextView) findViewById(R.id.money_tv);
		
		kcbAptLL = (RelativeLayout) findViewById(R.id.kcb_apt_ll);
		kcbAptAmount = (TextView) findViewById(R.id.kcb_apt_amount_data);
		kcbAptMoney = (TextView) findViewById(R.id.kcb_apt_money_data);

		// Switching needs at least two stocks; otherwise both arrows are hidden and get no
		// listener.
		if (list != null && list.size() > 1) {
			leftForwardImgBtn.setVisibility(View.VISIBLE);
			rightForwardImgBtn.setVisibility(View.VISIBLE);
			View.OnClickListener listener = new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					List<Stock> list = null;

					if (null != AppConfigManager.getInstance().getStockState()) {
						list = AppConfigManager.getInstance().getStockState().getStockList();
					}
					// Stays 0 when the current code is not in the list, so right then opens item 1
					// and left opens the last item.
					int index = 0;
					if (list != null && list.size() > 0 && mStock != null) {
						for (int i = 0; i < list.size(); i++) {
							if (list.get(i).getCodeInfo().equals(mStock.getCodeInfo())) {
								index = i;
								break;
							}
						}
					}
					if (list != null) {
						Stock stock = mStock;
						int id = view.getId();
						if (id == R.id.right_forward_btn) {
							// Wraps forward: with 5 stocks and index 4, (4 + 1) % 5 = 0 gives the
							// first stock.
							stock = list.get((index + 1) % list.size());
						} else if (id == R.id.left_forward_btn) {
							// Adding the size keeps the operand non-negative: index 0 of 5 gives
							// (5 + 0 - 1) % 5 = 4, the last stock, where Java's % on -1 would give
							// -1.
							stock = list.get((list.size() + index - 1) % list.size());
						}
						if (stock != null) {
							((StockDetailLandscapeActivity) context).changeStockView(stock);
						}
					}


				}
			};
			leftForwardImgBtn.setOnClickListener(listener);
			rightForwardImgBtn.setOnClickListener(listener);
		} else {
			leftForwardImgBtn.setVisibility(View.GONE);
			rightForwardImgBtn.setVisibility(View.GONE);

		}

		titleAIv = (ImageView) findViewById(R.id.title_a_iv);
		titleBIv = (ImageView) findViewById(R.id.title_b_iv);
		titleCIv = (ImageView) findViewById(R.id.title_c_iv);

		stockNameTv = (TextView) findViewById(R.id.stock_name_tv);
		stockCodeTv = (TextView) findViewById(R.id.stock_code_tv);
		tradeStatus = (TextView) findViewById(R.id.trade_status_tv);
		tradeTimeTV = (TextView) findViewById(R.id.time_tv);
		currentPrice = (TextView) findViewById(R.id.new_price);
		upDownValue = (TextView) findViewById(R.id.rise_and_ratio_tv);
		changePercentageTv = (TextView) findViewById(R.id.change_percentage_tv);
		changeHandRatioTv = (TextView) findViewById(R.id.change_hand_ratio_data);
		//开市开盘
		openDataTV = (TextView) findViewById(R.id.open_data);
		// 最高
		highDataTV = (TextView) findViewById(R.id.high_data);
		// 最低
		lowDataTV = (TextView) findViewById(R.id.low_data);
		
		// 成交额
		moneyTV = (TextView) findViewById(R.id.money_data);
		// 成交量
		volumeTV = (TextView) findViewById(R.id.volume_data);

		// 关闭按钮
		findViewById(R.id.close).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hands mStock back under "stock_key" with index as the result code, which is 1
				// unless setIndex changed it, then closes the hosting activity.
				Activity activity = (Activity) getContext();
				Intent intent = new Intent();
				intent.putExtra("stock_key", mStock);
				activity.setResult(index, intent);
				activity.finish();
			}
		});

	}

	/**
	 * Current security; the reply handlers write prices, name, flags and hand into it.
	 */
	private Stock mStock;
	/**
	 * Holds only the code info plus the prices copied from a K-line point, so showing a selection
	 * never overwrites the live values in mStock.
	 */
	private Stock tempStock; // 数据联动前，备份的原始记录

	/**
	 * 设置数据
	 */
	public void setStock(Stock stock) {
		// mStock has to be set before resetData, which reads its code type; tempStock is rebuilt
		// for each new security.
		this.mStock = stock;
		tempStock = new Stock(this.mStock.getCodeInfo());
		resetData();
		// Stops the old clock right away; the next minute-quote reply starts a new one.
		if (statusService != null) {
			statusService.cancel();
			statusService.purge();
		}
		requestData();
	}

	/**
	 * 重置数据字段
	 */
	private void resetData() {
		highDataTV.setText("--");
		lowDataTV.setText("--");
		openDataTV.setText("--");
		// The label matches updateView, which shows the previous close price for these types
		// instead of a volume ratio.
		if (CommonUtils.isSpecialType(mStock.getCodeType())) {
			changePercentageTv.setText("昨收");
		} else if (CommonUtils.isCategory16384(mStock.getCodeType()) || CommonUtils.isCategory28672(mStock.getCodeType())) {
			changePercentageTv.setText("昨结");
		} else {
			changePercentageTv.setText("换手率");
		}
		changeHandRatioTv.setText("--");
		volumeTV.setText("--");
		moneyTV.setText("--");
	}

	/**
	 * 发送请求
	 */
	private void requestData() {
		byte[] dicts = {1,-48,72,2,12,14,8,77,118,-9};
		// The subscription and the minute-quote packet both name mHandler, so their replies arrive
		// at hsHandleMessage.
		QuoteRequests.subscribeQuotes(Collections.singletonList(mStock.getCodeInfo()), dicts,null, mHandler);
		// Carries only the code info; its reply, case 2306, starts the clock.
		StockHistoryMinuteQuote minuteQuote = new StockHistoryMinuteQuote();
		minuteQuote.setCodeInfo(mStock.getCodeInfo());
		MacsNetManager.sendPacket(minuteQuote, mHandler);
	}

	/**
	 * 设置时间和状态
	 */
	private void setStatusAndTimeFirst(Date dateTime) {
		// Always formats in GMT+8, whatever the device zone is.
		SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");
		format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		// Stored so each tick can advance the shown time from it without asking the server.
		currentDate = dateTime;
		setStatus();
		timeStr = format.format(dateTime);
		
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				tradeTimeTV.setText(timeStr);
			}
		});

		// delay becomes the seconds left to the next whole minute: at 10:15:42 it is 60 - 42 = 18,
		// and at second 0 it is a full 60.
		Calendar currentTime = Calendar.getInstance();
		currentTime.setTime(dateTime);
		delay = 60;

		// 获得秒数 使时间能够对齐到整分钟表示的时间
		delay = 60 - currentTime.get(Calendar.SECOND);
		currentTime.add(Calendar.SECOND, delay);

		if (statusService != null) {
			statusService.cancel();
			statusService.purge();
		}

		// A fresh Timer each time, with any previous one cancelled first, so only one chain of
		// ticks runs.
		statusService = new Timer();
		TimerTask task = new StatusTimerTask(this);
		// The first tick comes after delay seconds, e.g. 18 gives 18000 ms, and then every 60000
		// ms.
		int time = 1000 * delay;
		statusService.schedule(task, time, 60 * 1000);
	}

	/**
	 * Static and holding only a weak reference, so a pending tick does not keep a removed view
	 * alive; it runs on the Timer's thread, which is why the status and time setters post their UI
	 * work.
	 */
	private static class StatusTimerTask extends TimerTask {

		WeakReference<View> viewRef;

		StatusTimerTask(View view) {
			viewRef = new WeakReference<View>(view);
		}

		@Override
		public void run() {
			if(viewRef != null) {
				QuoteObjectStockView view = (QuoteObjectStockView) viewRef.get();
				if(view != null) {
					view.setStatusAndTimeDelayMinutes();
				}
			}
		}
	}

	/**
	 * 设置交易状态
	 */
	private void setStatus() {
		// When isStatusHidden is true, status keeps its previous value.
		if (!CommonUtils.isStatusHidden()) {
			// Any nonzero stop flag shows the suspended text; zero shows nothing.
			if (mStock.getStopFlag() != 0) {
				status = "停牌中";
			} else {
				status = "";
			}
		}
		// The status text is posted only while the time view is visible.
		if (tradeTimeTV.getVisibility() == View.VISIBLE) {
			// 没有在主线程
			mHandler.post
					(new Runnable() {
						@Override
						public void run() {
							tradeStatus.setText(status);
						}
					});
		}
	}

	/**
	 * 设置状态和时间(延时)
	 */
	private void setStatusAndTimeDelayMinutes() {
		// The first tick adds the alignment seconds, e.g. 10:15:42 plus 18 gives 10:16:00, and
		// later ticks add 60 because delay is reset below.
		Calendar currentTime = Calendar.getInstance();
		currentTime.setTime(currentDate);
		currentTime.add(Calendar.SECOND, delay);
		currentDate = currentTime.getTime();
		delay = 60;

		setStatusAndTime();
	}

	/**
	 * 设置状态和时间
	 */
	private void setStatusAndTime() {
		setStatus();
		SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");
		format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		timeStr = format.format(currentDate);

		mHandler.post
				(new Runnable() {
					@Override
					public void run() {
						// Guarded because the runnable can run after a queued tick.
						if (tradeTimeTV != null) {
							tradeTimeTV.setText(timeStr);
						}
					}
				});
	}

	/**
	 * 设置索引用于关闭界面
	 */
	public void setIndex(int i) {
		// Used as the result code when the close button finishes the activity.
		this.index = i;
	}

	public int getIndex() {
		return index;
	}

	/**
	 * 设置字段值并显示
	 */
	private void setFieldData(QuoteSnapshotPacket data) {
		// capitalization feeds the turnover ratio in updateView and setKlineFieldValue: kind 2
		// uses getCapitalizationB and other kinds use getCapitalizationPassA, each times 10000, so
		// 1.5 becomes 15000.
		if (mStock.getCodeInfo().getKind() == 2) {
			capitalization = data.getCapitalizationB() * 10000;
		} else {
			capitalization = data.getCapitalizationPassA() * 10000;
		}
		// For market 8192 the total capitalization times 1000000 replaces whichever value was
		// picked above.
		if (mStock.getCodeInfo().getMarket() == 8192) {
			capitalization = data.getCapitalizationTotal() * 1000000;
		}
		mHandler.post(
				new Runnable() {
					@Override
					public void run() {
						StockMarkerUtils.setMarkerIcons(mStock, titleAIv, titleBIv, titleCIv);
						stockNameTv.setText(
								CommonUtils.chooseName(mStock.getCodeType(),
										mStock.getStockName(),
										mStock.getStockNameLong()));

						stockCodeTv.setText(mStock.getCode());

					}
				}
		);
	}

	/**
	 * 设置实时行情和指数
	 */
	private void setRealTimeData(final RealtimeQuotePacket packet) {
	    
	    // Cached before drawing so recoveryData can redraw it once a K-line selection is cleared.
	    synchronized(realTimePacketLock){
	        this.mRealTimePacket = packet;
	    }
	    
		mStock.setNewPrice(packet.getNewPrice());
		// updateView posts again by itself, so the field values are set after setCurrentPrice in
		// this runnable.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				updateView(packet);
				setCurrentPrice(mStock);
			}
		});
	}

	/**
	 * 指标连动点击，或者 清除选中数据的时候，最新行情部分不需要更新
	 */
	public void setAutoData(final QuoteListResponse packet) {
		
	    // The packet is cached and the price stored even when isRecAutoData is false, so
	    // recoveryData later draws the newest data; only the drawing is skipped.
	    synchronized(realTimePacketLock){
	        this.mRealTimePacket = packet;
	    }
		
		mStock.setNewPrice(packet.getNewPrice());
		if (isRecAutoData) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					updateView(packet);
					setCurrentPrice(mStock);
				}
			});
		}
	}

	/**
	 * 指标连动，显示选中的指标数据
	 */
	public void showKlineSelectedData(final StockHeaderKlineModel kdata, final boolean isKLinekcbSelect) {
		// A null model changes nothing, so the live quote stays on screen.
		if (kdata != null) {
			isRecAutoData = false;            // K线联动，不需要接受自动推送的行情点数据
			headerLinkingType = HEADER_LINK_TYPE_KLINE;

			// 将指标数据，赋值到Stock员中
			tempStock.setPrevClosePrice(kdata.getPrevPrice());
			// Only these three prices are copied, because setCurrentPrice and setKlineFieldValue
			// read their prices from tempStock.
			tempStock.setPrevSettlementPrice(kdata.getPrevSettlementPrice());
			tempStock.setNewPrice(kdata.getNewPrice());

			mHandler.post(new Runnable() {
				@Override
				public void run() {
					setCurrentPrice(tempStock);
					setKlineFieldValue(tempStock, kdata, isKLinekcbSelect);
				}
			});
		}
	}

	/**
	 * 清除选中K线数据
	 */
	public void clearKlineSelectedData() {
		// For 4358 codes the full labels, 45dp widths and hidden kcb panel come back even when no
		// selection was active.
		if (CommonUtils.isCodeType4358(mStock.getCodeInfo())) {
			// 科创板个股
			high_tv.setText("最高");
			low_tv.setText("最低");
			open_tv.setText("今开");
			changePercentageTv.setText("换手率");
			volume_tv.setText("成交量");
			money_tv.setText("成交额");

			high_tv.getLayoutParams().width = CommonUtils.dpToPx(45);
			low_tv.getLayoutParams().width = CommonUtils.dpToPx(45);
			open_tv.getLayoutParams().width = CommonUtils.dpToPx(45);
			changePercentageTv.getLayoutParams().width = CommonUtils.dpToPx(45);
			volume_tv.getLayoutParams().width = CommonUtils.dpToPx(45);
			money_tv.getLayoutParams().width = CommonUtils.dpToPx(45);
			
			kcbAptLL.setVisibility(GONE);
		}

		// Data is restored only when a K-line selection is showing, so further calls after a reset
		// do nothing more.
		if (headerLinkingType == HEADER_LINK_TYPE_KLINE) {
			headerLinkingType = HEADER_LINK_TYPE_RESET;
			recoveryData();
		}
	}

	/**
	 * 恢复行情点数据到头部
	 */
	private void recoveryData() {
		// Turns drawing back on, then redraws the price from mStock and the fields from the cached
		// packet; if no packet has arrived yet, the fields keep their current text.
		isRecAutoData = true;
		setCurrentPrice(mStock);
		synchronized(realTimePacketLock){
		    if(this.mRealTimePacket != null && mStock != null){
		        updateView(this.mRealTimePacket);
		    }
		}
	}

	/**
	 * A null stock is ignored. A price of 0 shows the previous close, or the no-data text when
	 * that is also 0, with "--  --" for the change.
	 */
	private void setCurrentPrice(Stock stock) {
		if (stock != null) {
			if (stock.getNewPrice() == 0) {
				if (stock.getPrevClosePrice() == 0) {
					// 停牌状态给出新股的占位
					currentPrice.setText(R.string.no_data);
				} else {
					currentPrice.setText(SecurityTypeConfig.getDecimalFormat(stock.getCodeInfo()).format(stock.getPrevClosePrice()));
				}

				upDownValue.setText("--  --");
			} else {
				currentPrice.setText(stock.getNewPriceStr());
				
				stock.setAnyPersent(null);

				// The minus signs are removed and then one sign is put back from getUpDown, so 0.3
				// adds "+" to both strings, a negative value adds "-", and exactly 0 leaves both
				// unsigned.
				String strUpdown = CommonUtils.removeMinusSign(stock.getAnyPersent());
				String dispUpDown = CommonUtils.removeMinusSign(stock.getUpDownStr());
				float upDownValue = stock.getUpDown();
				if (upDownValue > 0.f) {
					strUpdown = "+" + strUpdown;
					dispUpDown = "+" + dispUpDown;
				} else if (upDownValue < 0.f) {
					strUpdown = "-" + strUpdown;
					dispUpDown = "-" + dispUpDown;
				}
				this.upDownValue.setText(dispUpDown + "  " + strUpdown);
			}
			// The color compares the new price with the previous close, and it is applied in the
			// zero-price case too.
			int color = StockMarkerUtils.getChangeColor(stock.getNewPrice(), stock.getPrevClosePrice());
			currentPrice.setTextColor(color);
			upDownValue.setTextColor(color);
			upDownValue.setTextColor(color);
		}
	}

	/**
	 * The previous close from mStock is the reference for every color here.
	 */
	private void updateView(final RealtimeQuotePacket packet) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				DecimalFormat df = SecurityTypeConfig.getDecimalFormat
						(mStock.getCodeInfo());

				// The open field is filled from the packet's getLastPrice.
				float openPrice = packet.getLastPrice();
				float closePrice = mStock.getPrevClosePrice();
				// For special types and the two categories the ratio field shows the previous
				// close under the label set in resetData; other types get the volume ratio from
				// capitalization.
				if (CommonUtils.isSpecialType(mStock.getCodeType())
						|| CommonUtils.isCategory16384(mStock
						.getCodeType()) || CommonUtils.isCategory28672(mStock.getCodeType())) {
					changeHandRatioTv.setText(df.format(closePrice));
				} else {
					changeHandRatioTv.setText
							(packet.getVolumeRatio(capitalization));
				}

				openDataTV.setText(df.format(openPrice));
				openDataTV.setTextColor
						(StockMarkerUtils.getChangeColor(openPrice, closePrice));
				
				highDataTV.setText(packet.getHighPriceString());
				highDataTV.setTextColor
						(StockMarkerUtils.getChangeColor
								(packet.getHighPrice(), closePrice));

				lowDataTV.setText(packet.getLowPriceString());
				lowDataTV.setTextColor
						(StockMarkerUtils.getChangeColor
								(packet.getLowPrice(), closePrice));

				// Volume is shown in units of the packet's unit factor, e.g. 123400 with factor
				// 100 is formatted from "1234.0".
				volumeTV.setText
						(CommonUtils.formatNumber((float) packet.getVolume() / packet
										.getUnitFactor() + "", 2));
				moneyTV.setText
						(CommonUtils.formatNumber(packet.getTotalMoneyString(), 2));
			}
		});
	}

	/**
	 * The parameter mStock (tempStock when called from showKlineSelectedData) supplies the prices,
	 * while this.mStock supplies the code type and the hand size.
	 */
	private void setKlineFieldValue(Stock mStock, StockHeaderKlineModel kdata, boolean isKlinekcbSelect) {
		if (mStock != null && kdata != null) {
			// The short-label layout needs both the caller's flag and a 4358 code; every other
			// case gets the full labels and a hidden kcb panel.
			if (isKlinekcbSelect && CommonUtils.isCodeType4358(this.mStock.getCodeInfo())) {
				// 科创板个股
				high_tv.setText("高");
				low_tv.setText("低");
				open_tv.setText("开");
				changePercentageTv.setText("换");
				volume_tv.setText("量");
				money_tv.setText("额");

				kcbAptLL.setVisibility(VISIBLE);
				high_tv.getLayoutParams().width = CommonUtils.dpToPx(20);
				low_tv.getLayoutParams().width = CommonUtils.dpToPx(20);
				open_tv.getLayoutParams().width = CommonUtils.dpToPx(20);
				changePercentageTv.getLayoutParams().width = CommonUtils.dpToPx(20);
				volume_tv.getLayoutParams().width = CommonUtils.dpToPx(20);
				money_tv.getLayoutParams().width = CommonUtils.dpToPx(20);
			} else {
				high_tv.setText("最高");
				low_tv.setText("最低");
				open_tv.setText("今开");
				changePercentageTv.setText("换手率");
				volume_tv.setText("成交量");
				money_tv.setText("成交额");

				kcbAptLL.setVisibility(GONE);
				high_tv.getLayoutParams().width = CommonUtils.dpToPx(45);
				low_tv.getLayoutParams().width = CommonUtils.dpToPx(45);
				open_tv.getLayoutParams().width = CommonUtils.dpToPx(45);
				changePercentageTv.getLayoutParams().width = CommonUtils.dpToPx(45);
				volume_tv.getLayoutParams().width = CommonUtils.dpToPx(45);
				money_tv.getLayoutParams().width = CommonUtils.dpToPx(45);
			}

			// Codes that QuoteCodeRules treats as one-share hands use 1, and a hand of 0 also
			// becomes 1, so the division below never divides by zero.
			int hand = this.mStock.getHand();
		    if(QuoteCodeRules.isOneShareHand(this.mStock.getCodeInfo())){
		        hand = 1;
		    }
			if(hand == 0){
				hand = 1 ;
			}
			
			DecimalFormat df = SecurityTypeConfig.getDecimalFormat
					(mStock.getCodeInfo());

			// 开
			float openPrice = kdata.getOpenPrice();
			// 收
			float closePrice = mStock.getPrevClosePrice();

			float handRatio;
			long totalDealAmount = kdata.getTotalDealAmount();             // 总成交量
			// Type 1 shows the amount as it is and multiplies it by hand for turnover; other types
			// divide it for display, e.g. 5000 with hand 100 shows 50.0, and pass the raw amount
			// to calcPercent.
			if (kdata.getDataType() == 1) {
				volumeTV.setText(
						CommonUtils.formatNumber(totalDealAmount + "", 2));
				handRatio = QuoteValueFormatter.calcPercent(hand * totalDealAmount, capitalization);
			} else {
				volumeTV.setText(
						CommonUtils.formatNumber((totalDealAmount / (float)hand) + "", 2));
				handRatio = QuoteValueFormatter.calcPercent(totalDealAmount, capitalization);
			}

			// 手板和换手的切换
			if (CommonUtils.isSpecialType(mStock.getCodeType())
					|| CommonUtils.isCategory16384(mStock
				.getCodeType()) || CommonUtils.isCategory28672(mStock.getCodeType())) {
				changeHandRatioTv.setText(df.format(closePrice));
			} else {
				// A ratio of exactly 0 shows "--"; any other value gets two decimals and a "%"
				// sign.
				changeHandRatioTv.setText((handRatio == 0) ? "--" : CommonUtils.getTwoDecimalFormat().format(handRatio) + "%");
			}
			
			// For data type 2 the open field keeps whatever it showed before.
			if (kdata.getDataType() != 2) {
				// 开盘
				openDataTV.setText(df.format(openPrice));
				openDataTV.setTextColor
						(StockMarkerUtils.getChangeColor(openPrice, closePrice));
			}

			// 最高
			highDataTV.setText(df.format(kdata.getMaxDealPrice()));
			highDataTV.setTextColor
					(StockMarkerUtils.getChangeColor
							(kdata.getMaxDealPrice(), closePrice));

			// 最低
			lowDataTV.setText(df.format(kdata.getMinDealPrice()));
			lowDataTV.setTextColor
					(StockMarkerUtils.getChangeColor
							(kdata.getMinDealPrice(), closePrice));

			moneyTV.setText(
					CommonUtils.formatNumber(kdata.getTotalAmountOfMoneyStr(), 2));
			
			// Each kcb value is written only when present.
			if (kdata.getKcbPanVolume() != null) {
				kcbAptAmount.setText(CommonUtils.formatNumber(kdata.getKcbPanVolume(), 2));
			}
			
			if (kdata.getKcbPanMoney() != null) {
				kcbAptMoney.setText(CommonUtils.formatNumber(kdata.getKcbPanMoney(), 2));
			}
			
			// If either kcb value is missing, the panel is hidden even after the short-label
			// branch made it visible.
			if (kdata.getKcbPanVolume() == null || kdata.getKcbPanMoney() == null) {
				kcbAptLL.setVisibility(GONE);
			}
		}
	}
	/** 头部关联类型: 重置状态（实时行情） */
	private final int HEADER_LINK_TYPE_RESET = -1;

	/** 头部关联类型: K线选中数据状态 */
	private final int HEADER_LINK_TYPE_KLINE = 2;

	/** 记录头部连动显示 的 数据的状态类型 */
	private int headerLinkingType = HEADER_LINK_TYPE_RESET;
}
