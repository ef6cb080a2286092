/*
 * Shows a stock's trade detail in two modes: a recent-detail subscription, and a query that starts
 * from a time of day the user picks. After the layout is inflated, onInitPage wires up the
 * start-time field, the buttons and the paging listener, and selects recent mode. onResume then
 * sends a request, and each reply reaches mHandler, which updates mStock's name and prices and
 * passes tick packets to mingXiView. getStartTime turns the start time into a 1-based minute index
 * within the day's trading sessions. It uses the session list shifted by the market's time-zone
 * and daylight-saving settings, which is cached in openCloseListGTM. Paging in the view shifts
 * offset and requests again from the same start time.
 */
package com.wellebex.quote.activity;

import android.annotation.SuppressLint;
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
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.wellebex.armo.quote.initdata.SecuTypeTime;
import com.wellebex.armo.sdk.common.busi.quote.BaseQuote;
import com.wellebex.armo.sdk.common.busi.quote.RealTimeQuote;
import com.wellebex.armo.sdk.common.busi.quote.RealtimeQuotePacket;
import com.wellebex.armo.sdk.common.busi.quote.SecurityTypeConfig;
import com.wellebex.armo.sdk.common.busi.quote.factory.QuoteFieldFactory;
import com.wellebex.armo.sdk.common.busi.quote.fields.QuoteSnapshotPacket;
import com.wellebex.armo.sdk.common.busi.quote.CombinedPacket;
import com.wellebex.armo.sdk.common.busi.quote.TradeDetailQuote3;
import com.wellebex.armo.sdk.common.busi.quote.LimitTickPacket;
import com.wellebex.armo.sdk.interfaces.event.INetworkEvent;
import com.wellebex.common.model.Stock;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.hs_quote.R;
import com.wellebex.quote.request.QuoteRequests;
import com.wellebex.quote.utils.QuoteUtil;
import com.wellebex.quote.view.TurnChengjiaomingxiView;
import com.wellebex.winner.skin_module.SkinManager;

import java.util.ArrayList;
import java.util.List;

public class TurnChengjiaomingxiActivity extends StockQuoteBaseActivity implements View.OnClickListener {

	public static final byte COLLIGATE = 3;
	private TurnChengjiaomingxiView mingXiView;
	private String timeFormatType = "HH:mm";
	private EditText startTime;
	/**
	 * Current mode, RECENTDETAIL or TIMEQUERY; it chooses the request sent in requestData and the
	 * multiplier used in calcuCounts.
	 */
	private byte type;
	/**
	 * Recreated empty on every onResume and passed to each subscribeComplex call.
	 */
	private ArrayList<Byte> fieldList; // 请求的字段列表
	/**
	 * The field whose text the time picker callback overwrites; onClick sets it before the picker
	 * is shown.
	 */
	private EditText clickedEdit;
	private static final byte RECENTDETAIL = 1;
	private static final byte TIMEQUERY = 2;

	/**
	 * Value passed to mingXiView.setHand; each snapshot packet's getHand() replaces it.
	 */
	private int hand = 1;
	/**
	 * Row count computed by calcuCounts; each request asks for one more record than this.
	 */
	private int mCounts;
	/**
	 * Paging offset sent with requests: page-up subtracts from it, page-down adds to it, and a new
	 * time query resets it to 0.
	 */
	private short offset;

	private boolean bSupportGMT = true;
	private int mDaylightSavingTime = 0;
	/**
	 * Market time-zone offset in minutes, derived from getOpenTime2 and used with
	 * mDaylightSavingTime by getTime.
	 */
	private int mTimeZone = 1;

	/**
	 * Parallel arrays of converted session open and close minutes; index i of both arrays
	 * describes one range, and count is the number of ranges.
	 */
	class OpenCloseRanges {
		private int count;
		Integer[] openTimes;
		Integer[] closeTimes;

		public OpenCloseRanges(List<Integer> openTimes, List<Integer> closeTimes) {
			this.openTimes = openTimes.toArray(new Integer[0]);
			this.closeTimes = closeTimes.toArray(new Integer[0]);
			count = openTimes.size();
		}
	}

	/**
	 * Built once by getStartTime on first use and reused afterwards, so later changes to the
	 * trading-time config are not picked up.
	 */
	private OpenCloseRanges openCloseListGTM;

	/**
	 * Set to true when getOpenTime2 returns a value other than -1; only then does getTime apply
	 * the time-zone and daylight-saving shift.
	 */
	private boolean bInvalidTimeZone = true;

	/**
	 * 按时区与夏令时换算时间（分钟）
	 * 
	 * @param minutes
	 * @return
	 */
	private int getTime(int minutes) {
		// With no zone data, the minutes only pass through QuoteUtil.normalizeMinutes.
		if (bSupportGMT && bInvalidTimeZone) {
			return QuoteUtil.calcMinuteOffset(minutes, mTimeZone, mDaylightSavingTime);
		} else {
			return QuoteUtil.normalizeMinutes(minutes);
		}
	}

	/**
	 * Reads the stock's zone settings, then converts each trading session to local minutes,
	 * splitting a session that runs past midnight into two ranges.
	 */
	private OpenCloseRanges changeTimeGTM(List<SecuTypeTime> secuTypeTimes) {
		int openTime2 = SecurityTypeConfig.getInstance().getOpenTime2(mStock.getCodeInfo());
		if (-1 != openTime2) {
			bInvalidTimeZone = true;
			// openTime2 is split into hundreds and remainder, then turned into minutes: 830 gives
			// 8 * 60 + 30 = 510.
			mTimeZone = openTime2 / 100 * 60 + openTime2 % 100;
			mDaylightSavingTime = SecurityTypeConfig.getInstance().getCloseTime2(mStock.getCodeInfo());
		} else {
			bInvalidTimeZone = false;
		}

		int len = secuTypeTimes.size();
		List<Integer> openTimes = new ArrayList<Integer>();
		List<Integer> closeTimes = new ArrayList<Integer>();
		for (int i = 0; i < len; i++) {
			SecuTypeTime secuTypeTime = secuTypeTimes.get(i);
			int openTime = getTime(secuTypeTime.getOpenTime());
			int closeTime = getTime(secuTypeTime.getCloseTime());
			// 如果有跨天的情况拆分为两天
			if (secuTypeTime.getOpenTime() < 0 && secuTypeTime.getCloseTime() > 0) {
				// The split is decided on the raw times but stores converted values: a raw session
				// from -60 to 120 becomes [converted open, 1440] plus [0, converted close].
				openTimes.add(openTime);
				closeTimes.add(1440);
				openTimes.add(0);
				closeTimes.add(closeTime);
			} else if (secuTypeTime.getOpenTime() < 1440 && secuTypeTime.getCloseTime() > 1440) {
				// The same split applies when a raw session starts before 1440 and ends after it.
				openTimes.add(openTime);
				closeTimes.add(1440);
				openTimes.add(0);
				closeTimes.add(closeTime);
			} else {
				openTimes.add(openTime);
				closeTimes.add(closeTime);
			}
		}

		return new OpenCloseRanges(openTimes, closeTimes);
	}

	/**
	 * Returns the 1-based minute index of an HH:mm start time within the trading day. It returns 0
	 * when the text is not two colon-separated parts, when there are no sessions, or when the time
	 * is before the first open.
	 */
	private int getStartTime(String startTime) {
		String[] split = startTime.split(":");
		if (split.length == 2) {
			int startHour = CommonUtils.parseIntSafe(split[0]) * 60;
			int startMin = CommonUtils.parseIntSafe(split[1]);
			int startValue = startHour + startMin;

			List<SecuTypeTime> secuTypeTimes = SecurityTypeConfig.getInstance().getTradeTimes(mStock.getCodeInfo().getCodeType());
			if (secuTypeTimes.size() > 0) {
				if (null == openCloseListGTM) {
					openCloseListGTM = changeTimeGTM(secuTypeTimes);
				}

				int totalMin = 0;
				int count = openCloseListGTM.count;
				if (count > 0) {
					for (int i = 0; i < count; ++i) {
						// totalMin is the summed length of all ranges, used for the single-range
						// after-close case below.
						totalMin = totalMin + openCloseListGTM.closeTimes[i] - openCloseListGTM.openTimes[i];
					}

					int minuteCount = 0;
					for (int i = 0; i < count; ++i) {
						int openTime = openCloseListGTM.openTimes[i];
						int closeTime = openCloseListGTM.closeTimes[i];
						if (startValue >= openTime && startValue < closeTime) {
							// Inside a range, the index adds the minutes of all earlier ranges,
							// the minutes into this range, and one: with ranges 570-690 and
							// 780-900, 13:10 (790) gives 790 - 780 + 120 + 1 = 131.
							return startValue - openTime + minuteCount + 1;
						}
						minuteCount = minuteCount + closeTime - openTime;
					}

					// Reached when the time is outside every range but after the first open, such
					// as a midday gap or after the close.
					if (startValue >= openCloseListGTM.openTimes[0]) {
						// 第一个已收盘的时间段下标，没有则为0
						int maxWindIndex = 0;
						// Finds the first range that ended before startValue; if the ranges are in
						// time order, this is range 0 whenever any range has closed.
						for (int i = 0; i < count; ++i) {
							if (startValue > openCloseListGTM.closeTimes[i]) {
								maxWindIndex = i;
								break;
							}
						}
						// With a single range this always matches, and the result is one past the
						// whole day (totalMin + 2).
						if (maxWindIndex == (count - 1)) {
							return totalMin + 2;
						}
						int lastOpenTime = openCloseListGTM.openTimes[0];
						int lastCloseTime = openCloseListGTM.closeTimes[0];
						int curOpenTime = openCloseListGTM.openTimes[1];
						int curCloseTime = openCloseListGTM.closeTimes[1];
						// With two or more ranges, only the first two are consulted: with the
						// ranges above, 12:00 (720) gives 120 + 1 = 121, and 15:30 (930) gives 120
						// + (930 - 780) + 1 = 271.
						if (startValue > lastOpenTime && startValue < curOpenTime) {
							return lastCloseTime - lastOpenTime + 1;
						} else if (startValue >= curCloseTime) {
							return lastCloseTime - lastOpenTime + (startValue - curOpenTime) + 1;
						}
					}
				}
			}
		}
		return 0;
	}

	@Override
	protected void loadTitle() {
		// Runs through runOnUiThread, so callers on any thread can refresh the title, which is the
		// chosen name followed by getChildText().
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				String stockName = CommonUtils.chooseName(mStock.getCodeType(), mStock.getStockName(), mStock.getStockNameLong());
				titleTv.setText(String.format("%s%s", stockName, getChildText()));
				titleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, CommonUtils.getDimensionPx(R.dimen.headview_title_size));
				titleDown.setVisibility(View.GONE);
				leftButton.setVisibility(View.GONE);
				rightButton.setVisibility(View.GONE);
				SkinManager.getInstance().applySkinToView(titleWidget);
			}
		});
	}

	private TimePickerDialog.OnTimeSetListener getTimeSetListener() {
		TimePickerDialog.OnTimeSetListener callBack = new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				// Pads hour and minute to two digits so the text is always HH:mm, the shape
				// getStartTime splits on; 9:05 becomes 09:05.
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
		return callBack;
	}

	private void initfieldList() {
		fieldList = new ArrayList<Byte>();
	}

	@SuppressLint("ClickableViewAccessibility")
	private void initViews() {
		mingXiView = (TurnChengjiaomingxiView) findViewById(R.id.chengjiaogmingxi_view);
		startTime = (EditText) findViewById(R.id.ET_start_time);
		LinearLayout layout = (LinearLayout) findViewById(R.id.search_layout);
		// Codes of category 28672 hide the search layout; all others show it.
		if (CommonUtils.isCategory28672(mStock.getCodeType())) {
			layout.setVisibility(View.GONE);
		} else {
			layout.setVisibility(View.VISIBLE);
		}

		startTime.setOnClickListener(this);
		// TYPE_NULL keeps the soft keyboard away, so the time changes only through the picker that
		// onClick opens.
		startTime.setInputType(InputType.TYPE_NULL);
		int time = 0;
		List<SecuTypeTime> tradeTimes = SecurityTypeConfig.getInstance().getTradeTimes(mStock.getCodeType());
		if (null != tradeTimes && tradeTimes.size() > 0) {
			// Repeats the zone setup done in changeTimeGTM so that getTime can convert the first
			// session's open time for the field's initial text.
			int openTime2 = SecurityTypeConfig.getInstance().getOpenTime2(mStock.getCodeInfo());
			if (-1 != openTime2) {
				bInvalidTimeZone = true;
				mTimeZone = openTime2 / 100 * 60 + openTime2 % 100;
				mDaylightSavingTime = SecurityTypeConfig.getInstance().getCloseTime2(mStock.getCodeInfo());
			} else {
				bInvalidTimeZone = false;
			}

			time = getTime(SecurityTypeConfig.getInstance().getTradeTimes(mStock.getCodeType()).get(0).getOpenTime());
		}
		// Splits the converted minutes into zero-padded HH:mm; with no trading times the text
		// stays 00:00.
		int hour = time / 60;
		int minute = time % 60;
		startTime.setText((hour < 10 ? "0" + hour : hour) + ":" + (minute < 10 ? "0" + minute : minute));

		Button queryBtn = (Button) findViewById(R.id.BTN_trade_detail_query);
		Button recentBtn = (Button) findViewById(R.id.BTN_recent_trade_detail);
		queryBtn.setOnClickListener(this);
		recentBtn.setOnClickListener(this);

		// Starts in recent mode, which also computes mCounts and tells the view its type.
		setTradeDetailType(RECENTDETAIL);

		registerGestureChangeActivity();
		mingXiView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touches on the detail view go to the base activity's gesture detector.
				return mGestureDetector.onTouchEvent(event);
			}
		});

		mingXiView.setOnPageMovedListener(new TurnChengjiaomingxiView.OnPageMovedListener() {
			@Override
			public void up(short counts) {
				// Moving up lowers the offset by the number of rows moved and moving down raises
				// it; each move clears the view and requests again.
				offset -= counts;
				requestPageData();
			}

			@Override
			public void down(short counts) {
				offset += counts;
				requestPageData();
			}

			private void requestPageData() {
				showProgressDialog();
				mingXiView.clearData();
				// Page requests carry the current start-time index in either mode, along with the
				// updated offset.
				QuoteRequests.subscribeComplex(mStock.getCodeInfo(), fieldList, mCounts + 1, null, mHandler, (short) getStartTime(startTime.getText().toString()), offset);
			}
		});
	}

	/**
	 * Clamps an HH:mm text to the raw session bounds using the unconverted session times. A time
	 * before the first session's open snaps to that open, and a time after the last session's
	 * close snaps to that close. With a first open of 570, 08:00 (480) becomes 09:30.
	 */
	private String adustStartTime(String startTime) {
		int startTimeValue = getTimeValue(startTime);
		List<SecuTypeTime> secuTypeTimes = SecurityTypeConfig.getInstance().getTradeTimes(mStock.getCodeInfo().getCodeType());

		for (int i = 0; i < secuTypeTimes.size(); i++) {
			short openTime = secuTypeTimes.get(i).getOpenTime();
			short closeTime = secuTypeTimes.get(i).getCloseTime();
			// 第一个时间段的开始时间不能小于openTime
			if (0 == i && startTimeValue < openTime) {
				startTimeValue = openTime;
			}
			// 最后一个时间段的开始时间不能大于closeTime
			if ((secuTypeTimes.size() - 1) == i && startTimeValue > closeTime) {
				startTimeValue = closeTime;
			}
		}
		return getTimeString(startTimeValue);
	}

	/**
	 * 545 minutes gives hour 9 and minute 5, so the result is "09:05".
	 */
	private String getTimeString(int startTimeValue) {
		int hour = startTimeValue / 60;
		int minute = startTimeValue % 60;
		return (hour < 10 ? "0" + hour : "" + hour) + ":" + (minute < 10 ? "0" + minute : "" + minute);
	}

	/**
	 * Unlike getStartTime, this uses Integer.parseInt, which throws NumberFormatException on
	 * non-numeric parts; text without exactly one colon gives 0.
	 */
	private int getTimeValue(String time) {
		String[] split = time.split(":");
		if (split.length == 2) {
			int startHour = Integer.parseInt(split[0]) * 60;
			int startMin = Integer.parseInt(split[1]);
			return startHour + startMin;
		}
		return 0;
	}

	@Override
	protected boolean isFlingEnabled() {
		return false;
	}

	@Override
	protected void onNextButtonClicked(Stock s) {
	}

	@Override
	protected void onPreviousButtonClicked(Stock s) {
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Both buttons set the mode first, which recomputes mCounts, and then request data;
		// tapping the start-time field records it as the picker's target.
		if (id == R.id.BTN_recent_trade_detail) {
			setTradeDetailType(RECENTDETAIL);
			requestData();
		} else if (id == R.id.ET_start_time) {
			clickedEdit = (EditText) v;
			showTimePickerDialog();
		} else if (id == R.id.BTN_trade_detail_query) {
			setTradeDetailType(TIMEQUERY);
			requestData();
		}
	}

	private void showTimePickerDialog() {
		TimePickerDialog.OnTimeSetListener callBack = getTimeSetListener();

		// The picker always opens at 09:30 in 24-hour mode, not at the field's current value.
		int hour = 9;
		int minute = 30;

		@SuppressWarnings("deprecation")
		TimePickerDialog timeDialog = new TimePickerDialog(this, callBack, hour, minute, true) {
			@Override
			public void onClick(DialogInterface di, int which) {
				// Clearing focus from the dialog's window makes a value still being typed into the
				// picker lose focus before super.onClick reports the time to the callback.
				if (di instanceof android.app.TimePickerDialog) {
					android.app.TimePickerDialog timePickerDlg = (android.app.TimePickerDialog) di;
					timePickerDlg.getWindow().getDecorView().clearFocus();
				}
				super.onClick(di, which);
			}
		};

		timeDialog.show();
	}

	@Override
	protected void onSetContentView(Context context, ViewGroup gestureLayout) {
		super.onSetContentView(context, gestureLayout);
		// Paired with unregisterActivity in onDestroy.
		SkinManager.getInstance().registerActivity(this);
		View.inflate(context, R.layout.turn_quote_tick_activity, mLayout.getContent()); // context是当前上下文的引用
	}

	@Override
	protected void onInitPage() {
		super.onInitPage();
		initViews();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Recreates the field list and sends the current mode's request on every resume; the
		// intent's per_hand extra (0 if absent) is used by the view until a snapshot packet
		// replaces it.
		initfieldList();
		requestData();
		mingXiView.setHand(getIntent().getIntExtra("per_hand", 0));
	}

	private void requestData() {
		showProgressDialog();
		loadTitle();
		// Recent mode subscribes with -1 for both start time and offset. A time query instead
		// clears all rows, resets offset to 0 and requests mCounts + 1 records from the start-time
		// index.
		if (type == RECENTDETAIL) {
			QuoteRequests.subscribeComplex(mStock.getCodeInfo(), fieldList, mCounts + 1, null, mHandler, (short) -1, (short) -1);
		} else {
			mingXiView.clearAllData();
			offset = 0;
			QuoteRequests.requestTradeDetail(mStock.getCodeInfo(), mCounts + 1, mHandler, (short) getStartTime(startTime.getText().toString()), offset);
		}
	}

	private void setTradeDetailType(byte type) {
		this.type = type;
		mingXiView.setType(type);
		calcuCounts();
	}

	private void calcuCounts() {
		int height = 0;
		int decSize = 0;
		if (null != mingXiView) {
			height = mingXiView.getHeight();
			// Before layout the view height is 0, so the display height is used instead.
			height = height == 0 ? getWindowManager().getDefaultDisplay().getHeight() : height;
			if (type == RECENTDETAIL) {
				decSize = 2;
			} else if (type == TIMEQUERY) {
				decSize = 3;
			}
			// The rows that fit are multiplied by 2 in recent mode or 3 in time-query mode: a 1200
			// px view with 60 px items gives 20 * 2 = 40. Any other type leaves decSize and
			// mCounts at 0.
			mCounts = (height / mingXiView.getItemHeight()) * decSize;
			mingXiView.setCounts(mCounts);
		}
	}

	/**
	 * Receives every network reply. An event with return code 1 shows its error text. The progress
	 * dialog is dismissed after any INetworkEvent unless its body is null, which returns early.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.obj != null && msg.obj instanceof INetworkEvent) {
				INetworkEvent networkEvent = (INetworkEvent) msg.obj;
				if (networkEvent.getReturnCode() == 1) {
					CommonUtils.showToast(networkEvent.getErrorInfo());
				} else {
					if (networkEvent.getMessageBody() == null) {
						return;
					}

					switch (networkEvent.getFunctionId()) {
					// A combined reply bundles several packets; QuoteFieldFactory builds each one,
					// and it is dispatched by its class.
					case 36862:

						CombinedPacket combinedPacket = new CombinedPacket(networkEvent.getMessageBody());
						if (combinedPacket != null && combinedPacket.getQuoteResponse() != null) {

							int length = combinedPacket.getCount();

							for (int i = 0; i < length; i++) {
								byte[] messageBody = combinedPacket.getBytes(i);
								BaseQuote stockData = QuoteFieldFactory.create(messageBody);

								if (stockData instanceof QuoteSnapshotPacket) {// 快照包
									QuoteSnapshotPacket stockPacket = (QuoteSnapshotPacket) stockData;
									if (null != stockPacket && stockPacket.getData() != null) {
										// selectCode picks this stock's entry before its name,
										// category, prices and hand are copied into mStock.
										stockPacket.selectCode(mStock.getCodeInfo());

										mStock.setStockName(stockPacket.getStockName());
										mStock.setStockNameLong(stockPacket.getCategory());
										mStock.setPrevClosePrice(stockPacket.getPreClosePrice());
										if (CommonUtils.isCategory28672(mStock.getCodeType())) {// 期货的昨结价
											mStock.setPrevSettlementPrice(stockPacket.getPrevSettlementPrice());
										}
										hand = stockPacket.getHand();
										mingXiView.setHand(hand);
										runOnUiThread(new Runnable() {

											@Override
											public void run() {
												loadTitle();
											}
										});
									}
								} else if (stockData instanceof RealTimeQuote) {// 分时
									RealTimeQuote pkg = (RealTimeQuote) stockData;
									if (null != pkg && pkg.getData() != null) {
										if (pkg.selectCode(mStock.getCodeInfo())) {
											mStock.setNewPrice(pkg.getNewPrice());
											if (CommonUtils.isCategory28672(mStock.getCodeType())) {// 期货昨结价
												mStock.setPrevSettlementPrice(pkg.getPrevSettlement());
											}

											// After a new price, the stored percentage is reset to
											// null.
											mStock.setAnyPersent(null);
										}
									}
								} else if (stockData instanceof RealtimeQuotePacket) {
									RealtimeQuotePacket pkg = (RealtimeQuotePacket) stockData;
									if (null != pkg && pkg.getData() != null) {
										if (pkg.selectCode(mStock.getCodeInfo())) {
											mStock.setNewPrice(pkg.getNewPrice());
											mStock.setAnyPersent(null);
										}
									}
								} else if (stockData instanceof LimitTickPacket) {// 近期明细
									doQuoteLimitTickPacket((LimitTickPacket) stockData);
								} else if (stockData instanceof TradeDetailQuote3) {// 按时间查询
									doQuoteCurrDayTickQueryPacket((TradeDetailQuote3) stockData);
								}
							}
						}

						break;
					// A standalone reply with function id 1554 is read as a TradeDetailQuote3, and
					// one with 1539 as a LimitTickPacket, using the same handlers as the combined
					// branch.
					case 1554:
						TradeDetailQuote3 tickPacket = new TradeDetailQuote3(networkEvent.getMessageBody());
						doQuoteCurrDayTickQueryPacket(tickPacket);
						break;
					case 1539:
						LimitTickPacket limitTickPacket = new LimitTickPacket(networkEvent.getMessageBody());
						doQuoteLimitTickPacket(limitTickPacket);
						break;

					}
				}
				dismissProgressDialog();

			}
		}
	};

	/**
	 * 近期明细
	 * 
	 * @param limitTickPacket
	 */
	private void doQuoteLimitTickPacket(LimitTickPacket limitTickPacket) {
		// The final false passed to setTickData marks recent-detail data, while the time-query
		// handler passes true; postInvalidate requests a redraw and may be called off the UI
		// thread.
		if (limitTickPacket != null && limitTickPacket.getData() != null) {
			limitTickPacket.setAnsCodeInfo(mStock.getCodeInfo());
			mingXiView.setStock(mStock);
			mingXiView.setTickData(limitTickPacket, mStock.getCodeInfo(), false);
			mingXiView.postInvalidate();
		}
	}

	/**
	 * 时间查询
	 * 
	 * @param tickPacket
	 */
	private void doQuoteCurrDayTickQueryPacket(TradeDetailQuote3 tickPacket) {
		if (tickPacket != null && tickPacket.getData() != null) {
			tickPacket.setAnsCodeInfo(mStock.getCodeInfo());
			mingXiView.setStock(mStock);
			mingXiView.setTickData(tickPacket, mStock.getCodeInfo(), true);
			mingXiView.postInvalidate();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SkinManager.getInstance().unregisterActivity(this);
	}
}
