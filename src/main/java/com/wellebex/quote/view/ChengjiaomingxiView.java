/*
 * A ListView that shows one instrument's trade-by-trade rows, filled both from tick snapshots
 * passed to setTickData and from pushed quotes that arrive through ReceiveAuto. Both paths turn
 * raw volume into hands by dividing by hand, and turn a tick's minute index into a minute of the
 * day with GetBaseTime, using the trading sessions cached by saveOpenCloseTime. Both then pick a
 * flow colour by comparing the price with the previously stored bid and ask, and add TradeTimeSlot
 * rows to mingXiList, which MyAdapter renders. Vertical drags seen by the GestureDetector ask the
 * OnPageMovedListener for another page, using offsets kept in offsetList. stockObj must be set
 * through setStock before data arrives, because both data paths dereference it.
 */
package com.wellebex.quote.view;

import com.wellebex.quote.utils.QuoteCodeRules;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.quote.initdata.SecuTypeTime;
import com.wellebex.armo.sdk.common.busi.util.QuoteMath;
import com.wellebex.armo.sdk.common.busi.quote.QuoteTickInterface;
import com.wellebex.armo.sdk.common.busi.quote.QuoteListResponse;
import com.wellebex.armo.sdk.common.busi.quote.SecurityTypeConfig;
import com.wellebex.armo.sdk.common.busi.quote.TradeDetailExtQuote;
import com.wellebex.armo.sdk.common.busi.quote.LimitTickPacket;
import com.wellebex.common.model.Stock;
import com.wellebex.common.utils.autopush.AutoPushListener;
import com.wellebex.common.utils.autopush.AutoPushManager;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.common.utils.ColorUtils2;
import com.wellebex.hs_quote.R;
import com.wellebex.quote.model.TradeTimeSlot;
import com.wellebex.quote.utils.QuoteUtil;
import com.wellebex.winner.business.utils.StockMarkerUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 功能：成交明细组件
 */

public class ChengjiaomingxiView extends ListView implements
		AutoPushListener {
	private static final int ITEM_PADDING = 5;
	/**
	 * ARGB flow colours: red when a trade is at or above the previous ask, green when it is at or
	 * below the previous bid.
	 */
	private static final int COLOR_RED = 0xFFF24957;
	private static final int COLOR_GREEN = 0xFF07A75A;
	private final int LIST_PADDING = 16;
	private final int PADDING_V = 11;
	private Context mContext = null;
	private Stock stockObj = null;				
	/**
	 * When a snapshot holds at least this many records, its first record is stepped over and the
	 * rest are coloured against the bid and ask stored by earlier calls.
	 */
	private int mCounts = 60;							
	private int mFontHeight = 0;						
	private float mNumWidth = 0;					//numberview宽度 画图需要
	private int mItemHeight = 0;						//itemHeight高度 画图需要
	/**
	 * Bid and ask from the last tick that had volume; 0 means not yet known, and the colour rules
	 * branch on that.
	 */
	private float preBuyPrice = 0.0f;                      //买一(卖一同理)
	private float preSellPrice = 0.0f;
	private ListView mListView;
	private List<SecuTypeTime> OpenCloseTimeList = null;             //交易市场时间
	private LinkedList<TradeTimeSlot> mingXiList = null;              //明细集合
	/**
	 * Cumulative volume at the last accepted push; a push with the same total is ignored. For code
	 * type 4358 with trading status 1 it also includes getMarketState.
	 */
	private long lastTotalAmount;			//上次总成交量
	/**
	 * Last getMarketState value in that mode; 0 means none seen yet, so the first such push only
	 * records a baseline.
	 */
	private long curentAptAmount;
	/**
	 * Divisor from raw volume to hands; 0 means unset, and it is then filled from the unit factor
	 * or price scale. It is forced to 1 for single-unit codes.
	 */
	private int hand = 0;
	private float mPrevClosePrice;			//缓存昨收
	private MyAdapter myAdapt;
	private boolean hasNextPage;            //是否有下一页
	/**
	 * onScroll requests a page only while this is true and clears it afterwards, so one drag sends
	 * at most one request.
	 */
	private boolean canMove;                //是否可以滑动
	/**
	 * Type 2 turns off push updates in setAutoData; setType stores 3 as 1.
	 */
	private byte type;                      //面板类别
	private int column;
	private int itemNum;
	private OnPageMovedListener onPageMovedListener;

	/**
	 * Posts to the main looper, so push results and adapter notifications reach the list on the UI
	 * thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	/**
	 * Set by setMinAndCount: for TradeDetailExtQuote data, the first count records whose minute
	 * equals min are dropped.
	 */
	private int min = 0;
	private int count = 0;
	private GestureDetector gestureDetector;

	/**
	 * Stack of paging offsets: paging down passes the last entry, and paging up passes the
	 * second-to-last entry and pops two.
	 */
	private List<Short> offsetList = new ArrayList<Short>();

	public void setOnPageMovedListener(
			OnPageMovedListener onPageMovedListener) {
		this.onPageMovedListener = onPageMovedListener;
	}

	/**
	 * Each callback receives the offset of the page being requested.
	 */
	public interface OnPageMovedListener {
		void up(short offset);
		void down(short offset);
	}

	public ChengjiaomingxiView(Context context) {
		super(context);
		this.mContext = context;
		mListView = this;
		init();
	}

	public ChengjiaomingxiView(Context context,AttributeSet attributeset) {
		super(context, attributeset);
		this.mContext = context;
		mListView = this;
		init();
	}

	private void init(){
		setClickable(true);
		setFocusable(true);
		setFocusableInTouchMode(false);

		// onDown stores startY, and onScroll compares the current Y with it using a 50 px
		// threshold. For example, a drag from 100 to 160 is 60 > 50, so the previous page is
		// requested. startY is reset after each crossing, so the next trigger needs another 50 px.
		gestureDetector = new GestureDetector(new GestureDetector.OnGestureListener() {
			float startY;
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				return false;
			}
			@Override
			public void onShowPress(MotionEvent e) {

			}
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2,float distanceX, float distanceY) {
				float endX = e2.getY();
				//向下滑动手势,显示上一页
				if (endX - startY > 50) {
					// With only one offset there is no earlier page to return to.
					if (offsetList.size() == 1) {
						startY = endX;
						return false;
					}
					if (canMove) {
						showUpData();
						canMove = false;
					}
					startY = endX;
				} else if (endX - startY < -50) {
					if (canMove && hasNextPage) {
						showDownData();
						canMove = false;
					}
					startY = endX;
				}
				return false;
			}
			@Override
			public void onLongPress(MotionEvent e) {
			}
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2,float velocityX, float velocityY) {
				return false;
			}
			@Override
			public boolean onDown(MotionEvent e) {
				startY = e.getY();
				return false;
			}
		});

		mingXiList = new LinkedList<TradeTimeSlot>();                                 //集合类
		mFontHeight = mContext.getResources().getDimensionPixelSize(R.dimen.mingxi_text_size);                   //获取dimen中的字体尺寸
		// Row height is the font size plus 22 px.
		mItemHeight = mFontHeight + 22;                            //通过字体尺寸计算每个item的绘制高度
		myAdapt = new MyAdapter();                          //初始化Adapter
		setAdapter(myAdapt);
	}


	/**
	 * Requests the next page with the newest offset and leaves the stack unchanged.
	 */
	private void showDownData(){
		if (null != onPageMovedListener) {
			if (offsetList.size() > 0) {
				onPageMovedListener.down(offsetList.get(offsetList.size() -1));
			}
		}
	}

	/**
	 * For example, with offsets [0, 60, 120] this calls up(60) and leaves [0]; it needs at least
	 * two entries.
	 */
	private void showUpData() {
		if (null != onPageMovedListener) {
			if (offsetList.size() > 1) {
				onPageMovedListener.up(offsetList.get(offsetList.size() -2));
				offsetList.remove(offsetList.size() - 1);
				offsetList.remove(offsetList.size() - 1);
			}
		}
	}

	public void setCounts(int counts){
		mCounts = counts;
	}

	public int getItemHeight(){
		return mItemHeight;
	}

	public void setMinAndCount(int minute, int index) {
		min = minute;
		count = index;
	}

	//自动推送返回数据解析
	private void setAutoData(final QuoteListResponse quoteListResponse) {
		// Runs on the main thread and acts only when the response selects the current code. A row
		// is added only when cumulative volume has changed.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (quoteListResponse.selectCode(stockObj.getCodeInfo())) {
					//设置成交价格
					stockObj.setNewPrice(quoteListResponse.getNewPrice());
					stockObj.setAnyPersent(null);

					if(quoteListResponse != null && type != 2){
						long dqVolume = quoteListResponse.getVolume();
						if (CommonUtils.isCodeType4358(stockObj.getCodeInfo()) && (quoteListResponse.getTradingStatus() == 1)) {
							// Adding market state lets change detection notice movement in that
							// mode even when getVolume stays the same.
							dqVolume = dqVolume + quoteListResponse.getMarketState();
						}
						/** 数据改动 */
						if (lastTotalAmount != dqVolume) {

							if(hand == 0){
								hand = quoteListResponse.getUnitFactor();
							}
							//按1计算手数
							if(QuoteCodeRules.isSingleUnitHand(stockObj.getCodeInfo())){
								hand = 1;
							}
							//获取成交量
							long tiCurentAmout = quoteListResponse.getTickAmount();
							if(CommonUtils.isCodeType4358(stockObj.getCodeInfo()) && (quoteListResponse.getTradingStatus() == 1)) {
								long currentAPTAmount=quoteListResponse.getMarketState();
								if(curentAptAmount != currentAPTAmount) {
									//如果是第一次进来
									if(curentAptAmount == 0) {
										curentAptAmount = quoteListResponse.getMarketState();
										return;
									} else{//如果是平常就用 现有成交量-旧成交量
										// For example, a baseline of 300 followed by 500 gives a
										// tick amount of 200.
										tiCurentAmout = quoteListResponse.getMarketState() - curentAptAmount;
									}
								}
								//如果和上一个相同则不记新成交
								else {
									return;
								}
							}

							//tiCurentAmout是最新一笔成交量
							if(tiCurentAmout / hand > 0)
							{
								int newMinutes = quoteListResponse.getTickCount();
								int d = GetBaseTime(newMinutes);                                   //根据返回下标值得到此交易日交易分钟数
								String csNumber = String.valueOf((int)(tiCurentAmout/hand));                                              //成交数
								int useColorFlowIn = COLOR_GREEN;                                     //绘图颜色

								// With no stored ask the row stays green, and with an ask but no
								// bid it is red. Between bid and ask it is compared against
								// getPrice5.
								if (preSellPrice != 0.0f){
									if (preBuyPrice == 0.0f){
										useColorFlowIn = COLOR_RED;
									}else if (quoteListResponse.getNewPrice() >= preSellPrice){
										/** 最新成交价格 >= 上一个卖一 */
										useColorFlowIn = COLOR_RED;
									} else if(!(quoteListResponse.getNewPrice() <= preBuyPrice)){
										/** 最新成交价格在上一个买一和卖一之间 */
										useColorFlowIn = compareToCurrStroke(quoteListResponse.getNewPrice(),quoteListResponse.getPrice5());
									}else{
										useColorFlowIn = COLOR_GREEN;
									}
								}
								int color = ColorUtils2.getPriceColor(quoteListResponse.getNewPrice(),mPrevClosePrice);//价格颜色
								mingXiList.addFirst(new TradeTimeSlot(d, quoteListResponse.getNewPriceString(), csNumber, useColorFlowIn,color));
							}
							//保存上次价格数据及买一卖一数据
							if(tiCurentAmout>0) {
								preBuyPrice = quoteListResponse.getBuyPrice();
								preSellPrice = quoteListResponse.getAsk1Price();
							}
							if (CommonUtils.isCodeType4358(stockObj.getCodeInfo()) && (quoteListResponse.getTradingStatus() == 1)){
								lastTotalAmount = quoteListResponse.getVolume() + quoteListResponse.getMarketState();
								curentAptAmount = quoteListResponse.getMarketState();
							}else{
								lastTotalAmount = quoteListResponse.getVolume();
							}
							//调整listview缓存集合
							adjustMinxiList4RecentData();
							myAdapt.notifyDataSetChanged();
							QuoteUtil.setListViewHeight(mListView);
						}
					}
				}
			}
		});
	}


	//数据解析
	public void setTickData(QuoteTickInterface quoteTick, CodeInfo codeInfo,
							boolean isLast) {
		// Only parses when quoteTick accepts the code through setAnsCodeInfo.
		if(quoteTick != null && codeInfo != null && quoteTick.setAnsCodeInfo(codeInfo))
		{
			mPrevClosePrice = stockObj.getPrevClosePrice();
			saveOpenCloseTime(stockObj);                     //交易时间段
			boolean isFirstRecord = true;						//记录第一笔数据，第一笔数据因为没有上一笔（可对比）。直接用 卖 做标准
			LinkedList<TradeTimeSlot> dragMinxiList = new LinkedList<TradeTimeSlot>();
			// 判断是否有上一页
			if(quoteTick.getDataSize() >= mCounts) {
				quoteTick.setPreviousIndex();
				if(quoteTick.hasNext()) {
					quoteTick.next();
				}
				isFirstRecord = false;
			} else if (isLast || quoteTick.getDataSize() < mCounts) {
				// A smaller snapshot starts at its first record, which is coloured against its own
				// ask because it has no predecessor.
				quoteTick.setPreviousIndex();
				isFirstRecord = true;
			}

			if(hand == 0) {
				// Uses the price scale of the code as the hand size when none has been set.
				hand = QuoteMath.getPriceScale(codeInfo);
			}
			if(QuoteCodeRules.isSingleUnitHand(stockObj.getCodeInfo())){
				hand = 1;
			}
			int allCounts = 0;
			while(quoteTick.hasNext()) {
				quoteTick.next();
				//解析手数
				long vol = (quoteTick.getVolume()) / hand;
				// Records with negative hands or non-positive price are not shown, but they still
				// refresh bid and ask when they have volume.
				if (vol < 0 || quoteTick.getPrice() <= 0) {
					if(quoteTick.getVolume() > 0) {
						preBuyPrice = quoteTick.getBuyPrice();
						preSellPrice = quoteTick.getSellPrice();
					}
					isFirstRecord = false;
					continue;
				}
				int minute = quoteTick.getMinutes();                                 //获得分钟数
				int d = GetBaseTime(minute);                                   //获取设置的时间 根据分钟数

				String csNumber = String.valueOf((int) vol);
				// Zero hands are shown as "--"; other counts go through CommonUtils.formatNumber
				// with 2.
				if ("0".equals(csNumber)) {
					csNumber = "--";
				} else {
					csNumber = CommonUtils.formatNumber(
							csNumber, 2);
				}

				int useColorFlowIn ;
				if (isFirstRecord){
					useColorFlowIn = compareToCurrStroke(quoteTick.getPrice(), quoteTick.getSellPrice());
				}
				else if(preSellPrice !=0)
				{
					if (preBuyPrice == 0.0f){
						useColorFlowIn = COLOR_RED;
					}
					else if (quoteTick.getPrice() >= preSellPrice){
						//当前价格 >= 上一个卖一
						useColorFlowIn = COLOR_RED;
					}else if (quoteTick.getPrice() <= preBuyPrice){
						//当前价格 <=上一个买一
						useColorFlowIn = COLOR_GREEN;
					}else{
						//当前价格在上一个买一和卖一之间
						useColorFlowIn = compareToCurrStroke(quoteTick.getPrice(), quoteTick.getSellPrice());
					}
				}else{
					useColorFlowIn = COLOR_GREEN;
				}
				//价格颜色
				int bltzzldie = ColorUtils2.getPriceColor(quoteTick.getPrice(),mPrevClosePrice);
				if (isFirstRecord) isFirstRecord = false;
				//根据不同类型的quoteTick设定这个分时图明细实际为什么样的数据
				String strPrice = SecurityTypeConfig.getDecimalFormat(codeInfo).format(quoteTick.getPrice());
				// Limit packets are added directly to the front of mingXiList. Detail records are
				// built into dragMinxiList and then appended after the rows already shown.
				if (quoteTick instanceof LimitTickPacket) {
					mingXiList.addFirst(new TradeTimeSlot(d,strPrice, csNumber, useColorFlowIn,bltzzldie));
				} else if(quoteTick instanceof TradeDetailExtQuote) {
					// Records at other minutes are always kept. At minute min the first count
					// records are skipped; for example, with count 3 the fourth record at that
					// minute is kept.
					if (min != quoteTick.getMinutes() || allCounts >= count) {//如果minute不相等或allCounts>=count
						dragMinxiList.addFirst(new TradeTimeSlot(d, strPrice, csNumber, useColorFlowIn, bltzzldie));
					} else {
						allCounts++;
					}
				}

				if (quoteTick.getVolume() > 0) {
					preBuyPrice = quoteTick.getBuyPrice();
					preSellPrice = quoteTick.getSellPrice();
				}
			}
			if (quoteTick instanceof TradeDetailExtQuote) {
				mingXiList.addAll(dragMinxiList);
			}

			//调整listview的缓存集合
			if (isLast) {
				adjustMinxiList4SearchData(mingXiList.size());
			} else {
				adjustMinxiList4RecentData();
			}
			// Refreshes the list on the main thread after parsing, which may run elsewhere.
			mHandler.post(new Runnable() {
				//根据调整好的明细集合重新绘图
				@Override
				public void run() {
					myAdapt.notifyDataSetChanged();
					QuoteUtil.setListViewHeight(mListView);
				}
			});
		}
	}

	private void adjustMinxiList4SearchData(int searchTimePos) {
		int pageAmout = getHeight() - getPaddingTop() - getPaddingBottom();
	}

	private void adjustMinxiList4RecentData() {
		int pageAmout = getHeight() - getPaddingTop() - getPaddingBottom();
	}

	//获得比较颜色
	private int compareToCurrStroke(float dqcj,float odd){
		// A price below the reference gives green; an equal or higher price gives red.
		return dqcj < odd ? COLOR_GREEN:COLOR_RED;
	}

	//设置界面绘制所需的交易时间
	private void saveOpenCloseTime(Stock stockObj){
		// Also stores the passed stock, and copies each trading session's open and close times
		// into new SecuTypeTime objects.
		this.stockObj = stockObj;
		if(stockObj != null){
			CodeInfo ci = this.stockObj.getCodeInfo();
			if(ci != null){
				List<SecuTypeTime> openClose = StockMarkerUtils.getTradeTimes(ci);          //获取一天中所有开市时间
				OpenCloseTimeList = new ArrayList<SecuTypeTime>();
				for (int i = 0; i < openClose.size(); i++) {
					SecuTypeTime tempHaha = openClose.get(i);
					OpenCloseTimeList.add(new SecuTypeTime(tempHaha.getOpenTime(),tempHaha.getCloseTime()));
				}
			}
		}
	}

	//获取设置的时间 根据分钟数
	private int GetBaseTime(int minute) {
		int result = 0;
		int minutesAmout = 0;
		minute--;                                                                               //从0开始计数分钟
		if (minute == -1 && (4096 == stockObj.getCodeInfo().getMarket() || 12288 == stockObj.getCodeInfo().getMarket())) {
			return 565;
		}

		if (OpenCloseTimeList == null)
			return result;
		SecuTypeTime stz = null;
		for (int i = 0; i < OpenCloseTimeList.size(); i++) {
			stz = OpenCloseTimeList.get(i);

			int haaa = (stz.getCloseTime() - stz.getOpenTime());

			if (stz.getOpenTime() + minute >= stz.getCloseTime()) {
				minute -= haaa;
			} else {
				minutesAmout += stz.getOpenTime() + minute;
				break;
			}
		}
		if (minutesAmout < 0){
			minutesAmout = 1440 + minutesAmout;
		}
		result = minutesAmout % 1440;
		return result;
	}

	//设置接收对象
	public void setStock(Stock stock){
		stockObj = stock;                                                           
		stockObj.getCodeInfo();                                       
		AutoPushManager.updateListenerCodes(this);                           
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		if (visibility == View.VISIBLE) {
			AutoPushManager.register(this);                //自动推送
		} else {
			AutoPushManager.unregister(this);                //自动推送
		}
	}

	/**
	 * Rows appear in mingXiList order, with index 0 at the top.
	 */
	class MyAdapter extends BaseAdapter {
		//返回List的条目数
		@Override
		public int getCount() {
			return mingXiList.size();
		}
		//获得条目数据
		@Override
		public Object getItem(int i) {
			return mingXiList.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextViewHolder mTHolder;
			if(convertView == null) {
				mTHolder = new TextViewHolder();
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.quote_tick_items,null);
				mTHolder.firstText = (TextView) convertView.findViewById(R.id.tv_title_time);
				mTHolder.secondText = (TextView) convertView.findViewById(R.id.tv_title_price);
				mTHolder.thirdText = (TextView) convertView.findViewById(R.id.tv_title_amount);
				convertView.setTag(mTHolder);
			} else {
				mTHolder = (TextViewHolder) convertView.getTag();
			}
			if(position < mingXiList.size() ){
				TradeTimeSlot saTime = mingXiList.get(position);               //如果保存的集合内存在position下标位置
				mTHolder.firstText.setText(saTime.getTime());                  //显示时间通过 集合下标
				mTHolder.secondText.setText(saTime.getLabel());
				mTHolder.secondText.setTextColor(saTime.getStatus());
				mTHolder.thirdText.setText(saTime.getNote());
				mTHolder.thirdText.setTextColor(saTime.getType());
			}
			return convertView;
		}
	}

	/**
	 * Type 3 is stored as 1 so it follows type 1's push behaviour; column and itemNum are set for
	 * each type.
	 */
	public void setType(byte t) {
		this.type = t;
		if(t == 1){
			column = 2;
			itemNum = 3;
		}else if (t == 2) {
			column = 3;
			itemNum = 2;
		}else if (t == 3) {
			type = 1;
			column = 1;
			itemNum = 3;
		}
	}

	/**
	 * Clears the rows but keeps offsetList.
	 */
	public void clearData() {
		if (null != mingXiList) {                       //清空明细，界面重绘
			mingXiList.clear();
			invalidate();
		}
	}

	/**
	 * 切换标的
	 */
	public void clearAllData() {
		// Also empties the paging stack, so paging starts again for the new instrument.
		if (null != mingXiList) {                       //清空明细，界面重绘
			mingXiList.clear();
			offsetList.clear();
			invalidate();
		}
	}

	//接收自动推送数据
	@Override
	public void ReceiveAuto(QuoteListResponse quoteListResponse) {
		// Called by the push manager; it filters by code before posting work to the main thread.
		if (stockObj!=null && quoteListResponse.containsCode(stockObj.getCodeInfo())) {
			setAutoData(quoteListResponse);
		}		
	}

	//需要自动推送的数据集合
	@Override
	public List<CodeInfo> getCodeInfos() {
		// Returns null when no stock is set.
		List<CodeInfo> list = null;
		//将需要接收的标的加入集合
		if (stockObj!=null) {
			list = new ArrayList<CodeInfo>();
			list.add(stockObj.getCodeInfo());
		}
		return list;
	}

	/**
	 * A non-zero value here stops automatic hand derivation, although single-unit codes still
	 * force it to 1.
	 */
	public void setHand(int hand) {
		this.hand = hand;
	}
}
