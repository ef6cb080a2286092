/*
 * Shows a stock's trade ticks in a ChengjiaomingxiView and pages through them with pull-to-refresh
 * and page-move callbacks. Requests go out through QuoteRequests with mHandler as the callback.
 * The handler decodes each response by function id, refreshes mStock's name, prices and lot size,
 * and scans tick packets for the earliest minute and how many ticks fall in it before passing the
 * packet to the view. That min and count pair is shared with the pull-up listener, which uses it
 * to ask for the next ticks. Start-time text is turned into a position within the day's trading
 * minutes, using a session table that is built once and cached.
 */
package com.wellebex.quote.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.wellebex.armo.quote.initdata.SecuTypeTime;
import com.wellebex.armo.sdk.common.busi.quote.BaseQuote;
import com.wellebex.armo.sdk.common.busi.quote.RealTimeQuote;
import com.wellebex.armo.sdk.common.busi.quote.RealtimeQuotePacket;
import com.wellebex.armo.sdk.common.busi.quote.SecurityTypeConfig;
import com.wellebex.armo.sdk.common.busi.quote.factory.QuoteFieldFactory;
import com.wellebex.armo.sdk.common.busi.quote.CombinedPacket;
import com.wellebex.armo.sdk.common.busi.quote.TradeDetailQuote3;
import com.wellebex.armo.sdk.common.busi.quote.TradeDetailExtQuote;
import com.wellebex.armo.sdk.common.busi.quote.LimitTickPacket;
import com.wellebex.armo.sdk.common.busi.quote.fields.QuoteSnapshotPacket;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.model.Stock;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.hs_quote.R;
import com.wellebex.quote.request.QuoteRequests;
import com.wellebex.quote.utils.QuoteUtil;
import com.wellebex.quote.view.ChengjiaomingxiView;

import java.util.ArrayList;
import java.util.List;

/**
 * 成交明细页面
 */
public class ChengjiaomingxiActivity extends StockQuoteBaseActivity implements View.OnClickListener {

	/**
	 * Assigned in initViews, which runs from onInitPage; the handler, every listener and onResume
	 * dereference it, so it must be set before any response arrives.
	 */
	private ChengjiaomingxiView mingXiView;
	// 时间字符串格式
	private String timeFormatType="HH:mm";
	// 主要的变量，每页请求多少条数据
	private int mCounts=62;
	// 当前最小分钟数
	private int min=0;
	// 当前分钟的条数
	private int count=0;
	/**
	 * clickedEdit is the field whose click opened the time picker, and onTimeSet writes into it;
	 * startTime's text decides whether requestData sends anything and gives reloadPage its start
	 * position.
	 */
	private EditText clickedEdit,startTime;
	// 时间选择对话框的ID
	private static final int DIALOG_TIME=8;
	// 默认支持GMT
	private boolean bSupportGMT = true;
	/**
	 * Set by changeTimeGTM: true when the security config supplies a basic time, which together
	 * with bSupportGMT makes getTime apply the time-zone offset.
	 */
	private boolean bInvalidTimeZone = true;
	// 时区
	private int mDaylightSavingTime = 0;
	/**
	 * Minutes derived from an HHMM value in changeTimeGTM, for example 830 becomes 8*60+30 = 510.
	 */
	private int mTimeZone = 1;
	// 市场开市时间列表
	private OpenCloseList openCloseListGTM;
	/**
	 * The three detail modes; setTradeDetailType stores one here and hands it to the view, and
	 * requestData sends only while the mode is RECENTDETAIL.
	 */
	public static final byte RECENTDETAIL=1,TIMEQUERY=2,COLLIGATE=3;
	private byte type;
	/**
	 * Lot size shown by the view; onResume seeds it from the "per_hand" extra, and a snapshot
	 * packet later replaces it.
	 */
	private int hand=(byte) 1;
	/**
	 * Recreated empty on every onResume and passed as the field list to each subscribeComplex
	 * call.
	 */
	private ArrayList<Byte> fieldList;
	// 往前翻
	private int position=0;
	// 向上滚屏的屏数
	private short offset=0;
	// 请求数量
	private static int requestNum=20;

	private PullToRefreshScrollView scrollView;
	/** 是否是最后一页 */
	private boolean isLastPage = false;

	/**
	 * 封装的市场开市时间列表
	 */
	class OpenCloseList{
		/**
		 * Both lists become parallel arrays indexed by session, and sessionCount comes from the
		 * open list; changeTimeGTM always adds opens and closes in pairs, so getStartTime can
		 * index closeTimes with the same index.
		 */
		public OpenCloseList(List<Integer> openTimes,List<Integer> closeTimes){
			this.openTimes= openTimes.toArray(new Integer[0]);
			this.closeTimes = closeTimes.toArray(new Integer[0]);
			sessionCount = openTimes.size();
		}
		Integer[] openTimes;
		Integer[] closeTimes;
		private int sessionCount; //交易时段数量
	}

	/**
	 * Runs on the thread that owns this Handler; messages with a null or non-INetworkEvent obj are
	 * dropped without touching the progress dialog.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if(msg.obj == null){
				return;
			}
			if (msg.obj instanceof INetworkEvent) {
				INetworkEvent event = (INetworkEvent) msg.obj;
				// Return code 1 only shows the error text; a null body returns early, skipping
				// dismissProgressDialog.
				if(event.getReturnCode() == 1)
				{
					CommonUtils.showToast(event.getErrorInfo());
				}else if(event.getMessageBody()==null){
					return;
				}
				else{
					switch (event.getFunctionId()) {

					// Current-day tick packets go to the view with the flag true, while the
					// limit-tick and extended-tick paths pass false.
					case 1554:
						TradeDetailQuote3 packet = new TradeDetailQuote3(event.getMessageBody());
						doQuoteCurrDayTickQueryPacket(packet);
						break;

					case 1539:
						LimitTickPacket packetLimitTick = new LimitTickPacket(event.getMessageBody());
						doQuoteLimitTickPacket(packetLimitTick);
						break;
					// A combined packet carries several sub-packets; each is decoded by
					// QuoteFieldFactory and dispatched on its runtime type, so one response can
					// update the title, the prices and the tick list together.
					case 36862:
						CombinedPacket combinePacket = new CombinedPacket(event.getMessageBody());
						if(combinePacket!=null && combinePacket.getQuoteResponse()!=null){
							int packetCount = combinePacket.getCount();
							for(int i=0;i<packetCount;i++){
								BaseQuote packetQuote = QuoteFieldFactory.create(combinePacket.getBytes(i));
								if(packetQuote instanceof QuoteSnapshotPacket){
									QuoteSnapshotPacket dataPacket = (QuoteSnapshotPacket) packetQuote;
									if(dataPacket!=null && dataPacket.getData()!=null){

										// selectCode positions the snapshot on this stock's record
										// before the getters read name, prices and lot size from
										// it.
										dataPacket.selectCode(mStock.getCodeInfo());
										mStock.setStockName(dataPacket.getStockName());
										mStock.setStockNameLong(dataPacket.getCategory());

										mStock.setPrevClosePrice(dataPacket.getPreClosePrice());
										// The settlement price is copied only for codes that
										// CommonUtils.isCategory28672 accepts; other codes keep
										// their previous value.
										if(CommonUtils.isCategory28672(mStock.getCodeType()))
											mStock.setPrevSettlementPrice(dataPacket.getPrevSettlementPrice());
										hand = dataPacket.getHand();
										mingXiView.setHand(hand);
										loadTitle();

									}

								}else if (packetQuote instanceof RealTimeQuote) { // 请求的最新股票
									RealTimeQuote dataPacket = (RealTimeQuote) packetQuote;
									if(dataPacket!=null && dataPacket.getData()!=null)
									    if(dataPacket.selectCode(mStock.getCodeInfo())){
									    	mStock.setNewPrice(dataPacket.getNewPrice());
									    	if(CommonUtils.isCategory28672(mStock.getCodeType()))
									    		mStock.setPrevSettlementPrice(dataPacket.getPrice1());
									    	mStock.setAnyPersent(null);

									    }

								}else if(packetQuote instanceof RealtimeQuotePacket){
									RealtimeQuotePacket dataPacket = (RealtimeQuotePacket) packetQuote;
									if(dataPacket!=null && dataPacket.getData()!=null)
									   {
										   if(dataPacket.selectCode(mStock.getCodeInfo())){
									    	mStock.setNewPrice(dataPacket.getNewPrice());
									    	mStock.setAnyPersent(null);
									   }

									}
								}else if(packetQuote instanceof LimitTickPacket){
									LimitTickPacket tickPacket = (LimitTickPacket) packetQuote;
									// min and count restart with each packet, so the first tick
									// of every batch, a reload's too, seeds them.
									min=0;
									count=0;
									tickPacket.setPreviousIndex();//复原当前访问带遍历list的下标
									while(tickPacket.hasNext()){
										tickPacket.next();
										// The scan keeps the smallest minute and the number of
										// ticks in it; ticks at 575, 570, 570, 571 give min 575
										// count 1, then min 570 count 1, then count 2, and 571 is
										// ignored, ending at (570, 2).
										if (count==0 && min==0) {
											min=tickPacket.getMinutes();
											count=1;
										}else if (min>tickPacket.getMinutes()) {
											min=tickPacket.getMinutes();
											count=1;
										}else if (min==tickPacket.getMinutes() ) {
											count++;
										}
									}
									// The pair goes to the view before the ticks and stays in the
									// fields for onPullUpToRefresh.
									mingXiView.setMinAndCount(min, count);
									doQuoteLimitTickPacket(tickPacket);

								}else if(packetQuote instanceof TradeDetailQuote3){
									TradeDetailQuote3 packetCurrDayTickQuery3 = (TradeDetailQuote3) packetQuote;
									doQuoteCurrDayTickQueryPacket(packetCurrDayTickQuery3);

								}
							}
						}
						break;
					case 1555:
						TradeDetailExtQuote packetExtQuote = new TradeDetailExtQuote(event.getMessageBody());
						// Unlike the combined-packet path, this response resets count but
						// keeps min before scanning.
						count=0;
						packetExtQuote.setPreviousIndex();
						// Because min survives from the previous batch, a batch whose ticks are
						// all later than it changes nothing: a kept min of 570 with ticks at 580
						// and 581 leaves count at 0, so the pull-up listener then sends no
						// request.
						while(packetExtQuote.hasNext()){
							packetExtQuote.next();
							if (count==0 && min==0) {
								min=packetExtQuote.getMinutes();
								count=1;
							}else if (min>packetExtQuote.getMinutes()) {
								min=packetExtQuote.getMinutes();
								count=1;
							}else if (min==packetExtQuote.getMinutes() ) {
								count++;
							}
						}
						mingXiView.setMinAndCount(min, count);
						doQuoteLimitTickPacket(packetExtQuote);
						break;
					default:
						break;
					}
				}
				// Reached after an error toast or a handled body, so the dialog shown by
				// reloadPage closes for both outcomes.
				dismissProgressDialog();
			}
		}
	};

	/**
	 * Ignores a null packet or one without data; otherwise tags the packet with this stock's code,
	 * gives the view the current mStock and hands over the ticks.
	 */
	private void doQuoteCurrDayTickQueryPacket(
			TradeDetailQuote3 currDayTickQueryPacket) {
		if(currDayTickQueryPacket!=null && currDayTickQueryPacket.getData()!=null){
			currDayTickQueryPacket.setAnsCodeInfo(mStock.getCodeInfo());
			mingXiView.setStock(mStock);
			mingXiView.setTickData(currDayTickQueryPacket, mStock.getCodeInfo(), true);
		}
	}


	/**
	 * Same steps as the current-day path but with the flag false, used for limit-tick packets both
	 * alone and inside combined packets.
	 */
	private void doQuoteLimitTickPacket(LimitTickPacket packet) {
		if (packet != null && packet.getData()!=null) {
			packet.setAnsCodeInfo(mStock.getCodeInfo());

			mingXiView.setStock(mStock);
			mingXiView.setTickData(packet, mStock.getCodeInfo(), false);
		}
	}

	/**
	 * Overload for extended tick responses (function 1555), following the same steps as the
	 * LimitTickPacket version.
	 */
	private void doQuoteLimitTickPacket(TradeDetailExtQuote packet) {
		if (packet != null && packet.getData()!=null) {
			packet.setAnsCodeInfo(mStock.getCodeInfo());
			mingXiView.setStock(mStock);
			mingXiView.setTickData(packet, mStock.getCodeInfo(), false);
		}
	}

	/**
	 * Converts a session bound to minutes of the day, applying mTimeZone and mDaylightSavingTime
	 * through calcMinuteOffset only when both GMT flags are true, otherwise only normalizing it.
	 */
	private int getTime(int time){
		int w_DayTime;
		if(bSupportGMT && bInvalidTimeZone){ // 可获取时区时间开市时间
			w_DayTime = QuoteUtil.calcMinuteOffset(time,
					mTimeZone, mDaylightSavingTime);
		}else{
			w_DayTime = QuoteUtil.normalizeMinutes(time);
		}
		return w_DayTime;
	}

	/**
	 * 获取市场开市时间列表
	 * @param weekTimeList 交易时段列表
	 * @return Returns 返回开市时间List
	 */
	private OpenCloseList changeTimeGTM(List<SecuTypeTime> weekTimeList)
	{
		//判断是否支持获取时区开市时间

		int w_nBasicTime = SecurityTypeConfig.getInstance().getOpenTime2(mStock.getCodeInfo());
		// -1 from getOpenTime2 is treated as no basic time, which turns the time-zone conversion
		// off in getTime.
		if (w_nBasicTime != -1)
		{
			bInvalidTimeZone = true;
			mTimeZone = w_nBasicTime/100*60+w_nBasicTime%100;
			mDaylightSavingTime = SecurityTypeConfig.getInstance().getCloseTime2(mStock.getCodeInfo());
		}
		else
		{
			bInvalidTimeZone = false;
		}
		int w_nCount = weekTimeList.size();
		List<Integer> openPlay = new ArrayList<Integer>();
		List<Integer> closePlay = new ArrayList<Integer>();
			for(int i = 0; i < w_nCount;i++)
			{
				SecuTypeTime w_Time = weekTimeList.get(i);
				int w_nOpTime = getTime(w_Time.getOpenTime());
				int w_nClTime = getTime(w_Time.getCloseTime());
				// A session that crosses midnight, either with a negative raw open or a raw close
				// past 1440, is split into (open, 1440) and (0, close), so the table may hold more
				// sessions than the config list.
				if(w_Time.getOpenTime() < 0 && w_Time.getCloseTime()>0)
				{
					openPlay.add(w_nOpTime);
					closePlay.add(1440);
					openPlay.add(0);
					closePlay.add(w_nClTime);
				}
				else if((w_Time.getOpenTime() < 1440 && w_Time.getCloseTime() > 1440))
				{
					openPlay.add(w_nOpTime);
					closePlay.add(1440);
					openPlay.add(0);
					closePlay.add(w_nClTime);
				}
				else
				{
					openPlay.add(w_nOpTime);
					closePlay.add(w_nClTime);
				}
			}
		 return new OpenCloseList(openPlay,closePlay);
	}

	/**
	 * 获取开始时间在市场开市时间中的位置
	 * @param startTime  开始时间（HH:mm）
	 * @return Returns 开始时间在市场开市时间中的位置
	 */
	private int getStartTime(String startTime) {
		// Returns a 1-based index of the start time within the day's trading minutes laid end to
		// end, or 0 when the text is not H:M, the time is before the first open, or no sessions
		// are configured; a non-numeric part makes Integer.parseInt throw.
		int startIndex = 0;
		// 解析查询的开始时间startTime
		String[] mResults = startTime.split(":");
		if (mResults.length == 2) {
			int startMinutes = Integer.parseInt(mResults[0]) * 60 + Integer.parseInt(mResults[1]);
			// 交易时间
			List<SecuTypeTime> list = SecurityTypeConfig.getInstance().getTradeTimes(mStock.getCodeInfo().getCodeType());
			if (list.size() > 0) {
				// Cached on first use, so the time-zone fields and session table are computed once
				// for the life of the activity.
				if (openCloseListGTM == null) {
					openCloseListGTM = changeTimeGTM(list);
				}

				int sessionNum = openCloseListGTM.sessionCount;
				if (sessionNum > 0) {
					//一天有多少分钟的交易时间
					int totleMinutes = 0;
					for (int i = 0; i < sessionNum; i++) {
						totleMinutes = openCloseListGTM.closeTimes[i] - openCloseListGTM.openTimes[i] + totleMinutes;
					}
					//如果查询时间在交易时间内，返回当前位置
					int sessionAcc = 0;
					for (int i = 0; i < sessionNum; i++) {
						int openTime = openCloseListGTM.openTimes[i];
						int closeTime = openCloseListGTM.closeTimes[i];
						if (startMinutes >= openTime &&
								startMinutes < closeTime) {
							// With sessions 570-690 and 780-900, "10:00" (600) gives 600-570+0+1 =
							// 31 and "13:30" (810) gives 810-780+120+1 = 151.
							return startMinutes - openTime + sessionAcc + 1;
						}
						sessionAcc += (closeTime - openTime);
					}
					if (startMinutes >= openCloseListGTM.openTimes[0]) {
						// 第一个已结束的交易时段
						int lastSessionIndex = 0;
						// Stops at the first session that closed before the start time; if none
						// did, the index stays 0.
						for (int i = 0; i < sessionNum; i++) {
							if (startMinutes > openCloseListGTM.closeTimes[i]) {
								lastSessionIndex = i;
								break;
							}
						}
						// Only true when there is one session, since the index is 0 there; with
						// one session of 120 minutes the result is 122.
						if (lastSessionIndex == sessionNum - 1) {
							return totleMinutes + 2;
						}
						// Reaching here implies at least two sessions, so reading index 1 is in
						// range; with 570-690 and 780-900, 12:00 gives 690-570+1 = 121 and 16:00
						// gives 960-780+120+1 = 301.
						int firstOpenTime = openCloseListGTM.openTimes[0];
						int firstCloseTime = openCloseListGTM.closeTimes[0];
						int secondOpenTime = openCloseListGTM.openTimes[1];
						int secondCloseTime = openCloseListGTM.closeTimes[1];
						if (startMinutes > firstOpenTime && startMinutes < secondOpenTime) {
							return firstCloseTime - firstOpenTime + 1;
						}
						if (startMinutes >= secondCloseTime) {
							startIndex = startMinutes - secondOpenTime + firstCloseTime - firstOpenTime + 1;
						}
						return startIndex;
					}
					return startIndex;
				}
			}
		}
		return startIndex;
	}

	/**
	 * Builds a zero-padded HH:mm string, so hour 9 and minute 5 become "09:05".
	 */
	private TimePickerDialog.OnTimeSetListener getTimeSetListener(){
		return new TimePickerDialog.OnTimeSetListener() {

			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				StringBuffer sb = new StringBuffer();
				if (hourOfDay < 10) {
					sb.append("0" + hourOfDay + ":");
				} else {
					sb.append(hourOfDay + ":");
				}
				if (minute < 10) {
					sb.append("0" + minute);
				} else {
					sb.append(minute);
				}
				clickedEdit.setText(sb.toString());
			}

		};
	}

	private void initfieldList() {
		fieldList = new ArrayList<Byte>();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch(id){
		case DIALOG_TIME:
			// The picker opens at 9:30 in 24-hour mode whatever the field currently holds.
			dialog =new TimePickerDialog(this, getTimeSetListener(), 9, 30, true){
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if(dialog instanceof TimePickerDialog){
						((TimePickerDialog)dialog).getWindow().getDecorView().clearFocus();
					}
					super.onClick(dialog, which);
				}
			};
			break;
		}
		return dialog;
	}

	@SuppressLint("ClickableViewAccessibility")
	private void initViews() {
		mingXiView = (ChengjiaomingxiView) findViewById(R.id.chengjiaogmingxi_view);


		startTime =  (EditText) findViewById(R.id.ET_start_time);
		RelativeLayout searchLayout=(RelativeLayout)findViewById(R.id.search_layout);
		if(CommonUtils.isCategory28672(mStock.getCodeType()))
			searchLayout.setVisibility(View.GONE);
		else
			searchLayout.setVisibility(View.GONE);

		startTime.setOnClickListener(this);
		// TYPE_NULL stops a soft keyboard from editing the field, so its text only comes from the
		// time picker.
		startTime.setInputType(InputType.TYPE_NULL);

		List<SecuTypeTime> list = SecurityTypeConfig.getInstance().getTradeTimes(mStock.getCodeType());

		short startTimeValue=0;
		if(list==null||list.size()<=0)
			startTimeValue=0;
		else
			startTimeValue=SecurityTypeConfig.getInstance().getTradeTimes(mStock.getCodeType()).get(0).getOpenTime();

		int hValue=startTimeValue/60;
		int mValue=startTimeValue%60;

		Button queryButton = (Button) findViewById(R.id.BTN_trade_detail_query);
		queryButton.setOnClickListener(this);

		// Starts in the only mode for which requestData sends a request.
		setTradeDetailType(RECENTDETAIL);

		registerGestureChangeActivity();

		scrollView = (PullToRefreshScrollView) findViewById(R.id.scroll);
		scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(final PullToRefreshBase<ScrollView> refreshView) {
				// Moves position back one page of requestNum rows; below zero it is clamped to 0,
				// a toast is shown and the indicator is closed after a second, because no response
				// would close it.
				position=position-requestNum;
				isLastPage = false;
				if(position<0){
					position=0;
					Toast.makeText(ChengjiaomingxiActivity.this, "已经是首页了", Toast.LENGTH_LONG).show();
					refreshView.postDelayed(new Runnable() {
						@Override
						public void run() {
							refreshView.onRefreshComplete();
						}
					}, 1000);
				}else{
					requestData(-1,requestNum,-1);
				}

			}

			@Override
			public void onPullUpToRefresh(final PullToRefreshBase<ScrollView> refreshView) {
				// Closes the indicator after a second, then asks for the following ticks only when
				// the last scanned batch left count above 0; the reply comes back as function
				// 1555.
				refreshView.postDelayed(new Runnable() {

					@Override
					public void run() {
						refreshView.onRefreshComplete();
						if(count>0){
							requestDataDown(min,count,-1);
						}
					}
				}, 1000);

			}
		});

		mingXiView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return mGestureDetector.onTouchEvent(event);
			}
		});
		mingXiView.setOnPageMovedListener(new ChengjiaomingxiView.OnPageMovedListener() {

			@Override
			public void up(short page) {
				// offset accumulates screens moved, up subtracting and down adding, and reloadPage
				// sends it along with the position from the start-time field.
				offset-=page;
				reloadPage();
			}

			@Override
			public void down(short page) {
				offset+=page;
				reloadPage();
			}

			private void reloadPage() {
				showProgressDialog();

				mingXiView.clearData();
					// Asks for mCounts+1 rows, 63 with the default, after clearing the view, since
					// the reply's ticks are added to what is shown.
					QuoteRequests.subscribeComplex(
							mStock.getCodeInfo(), fieldList,
							mCounts+1, null, mHandler,
							(short)getStartTime(startTime.getText().toString()), offset);

			}
		});

	}

	/**
	 * Clamps a time to the first session's open and the last session's close, both read raw from
	 * the config; with sessions 570-690 and 780-900, "08:00" becomes "09:30", "16:00" becomes
	 * "15:00" and "12:00" stays as it is.
	 */
	private String adustStartTime(String time){
		int timeValue = getTimeValue(time);
		List<SecuTypeTime> list = SecurityTypeConfig.getInstance().getTradeTimes(mStock.getCodeInfo().getCodeType());
		short startTime=0,endTime=0;
		for(int i=0;i<list.size();i++){
			startTime=list.get(i).getOpenTime();
			endTime=list.get(i).getCloseTime();
			if(i==0){
				if(timeValue<startTime)
					timeValue = startTime;
			}
			if(i==(list.size()-1)){
				if(timeValue>endTime)
					timeValue = endTime;
			}
		}
		return getTimeString(timeValue);

	}

	/**
	 * Splits minutes of the day into zero-padded hours and minutes, so 545 becomes "09:05".
	 */
	private String getTimeString(int time){
		int h = time/60;
		int m = time%60;
		String hValue = h<10?"0"+h:""+h;
		String mValue = m<10?"0"+m:""+m;
		return hValue+":"+mValue;
	}

	/**
	 * Returns 0 unless the text has exactly one colon; non-numeric parts make Integer.parseInt
	 * throw.
	 */
	private int getTimeValue(String time){
		int timeVal = 0;
		String[] mResults = time.split(":");
		if (mResults.length == 2) {
			timeVal = Integer.parseInt(mResults[0]) * 60 + Integer.parseInt(mResults[1]);
		}
		return timeVal;
	}

	@Override
	protected boolean isFlingEnabled() {
		return false;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// After this switch to TIMEQUERY, requestData, including the call from onResume, sends
		// nothing until the type is set back to RECENTDETAIL.
		if (id == R.id.BTN_trade_detail_query) {
			setTradeDetailType(TIMEQUERY);
			requestData(-1,requestNum,-1);
		}else if(id == R.id.ET_start_time){
			// Remembered so that onTimeSet knows which field to write the chosen time into.
			clickedEdit = (EditText) v;
			showDialog(DIALOG_TIME);
		}
	}

	@Override
	protected void onInitPage() {
		super.onInitPage();
		initViews();
	}

	@Override
	protected void onNextButtonClicked(Stock stock) {
	}

	@Override
	protected void onPreviousButtonClicked(Stock stock) {
	}

	@Override
	protected void onSetContentView(Context context, ViewGroup parent) {
		super.onSetContentView(context, parent);
		View.inflate(context, R.layout.quote_tick_activity, mLayout.getContent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	/**
	 * Stays false until the first onAttachedToWindow, so an onResume before that does not repeat
	 * the initial request; later resumes reload the latest rows.
	 */
	private boolean canRequest=false;
	@Override
	protected void onResume() {
		super.onResume();
		initfieldList();
		if(canRequest)
			requestData(-1,requestNum,-1);
		// Falls back to 0 when the intent has no "per_hand" extra; a snapshot packet overrides
		// this value.
		mingXiView.setHand(getIntent().getIntExtra("per_hand", 0));
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		requestData(-1,20,-1);
		canRequest=true;
	}

	private void requestData(int minute, int size, int position) {
		// A request is sent only when no start time was entered and the type is RECENTDETAIL. It
		// asks for mCounts rows, with -1 as both start and offset, after the rows shown are
		// cleared, as reloadPage does, since the reply's ticks are added to them.
		if (CommonUtils.isBlank(startTime.getText().toString())) {
			loadTitle();
			if (type==RECENTDETAIL) {
				mingXiView.clearData();
				QuoteRequests.subscribeComplex(mStock.getCodeInfo(), fieldList,
						mCounts, null, mHandler, (short)-1, (short)-1);
			}
		}
	}

	/**
	 * 向上请求
	 */
	private void requestDataUp(int minute, int size, int position) {
	}

	/**
	 * 向下请求
	 */
	private void requestDataDown(int minute, int size, int position) {
		// Asks for size+60 rows from the given minute, so min 570 and count 2 request 62 rows
		// starting at minute 570 with position -1; every value is narrowed to short.
		QuoteRequests.requestTradeDetailExt(mStock.getCodeInfo(), mHandler, (short)minute, (short)(size+60), (short)position);
	}

	/**
	 * 设置明细类型
	 * @param tradeDetailType RECENTDETAIL、TIMEQUERY 或 COLLIGATE
	 */
	private void setTradeDetailType(byte tradeDetailType){
		type=tradeDetailType;
		mingXiView.setType(tradeDetailType);
	}



	@Override
	protected void loadTitle() {
		// Posted to the UI thread because it is also called from the handler; it shows the name in
		// half-width characters plus getChildText and hides the other header buttons.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				titleTv.setText(CommonUtils.toHalfWidth(mStock.getStockName())+getChildText());
				titleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, CommonUtils.getDimensionPx(R.dimen.headview_title_size));
				titleDown.setVisibility(View.GONE);
				leftButton.setVisibility(View.GONE);
				rightButton.setVisibility(View.GONE);
				searchBtn.setVisibility(View.GONE);
			}
		});
	}
}
