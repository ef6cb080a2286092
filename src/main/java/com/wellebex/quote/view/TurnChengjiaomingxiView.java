/*
 * Shows a trade-by-trade list built from TradeTimeSlot entries (minute of day, price, lot count,
 * direction and price colours), filled by setTickData from a QuoteTickInterface and, outside type
 * 2, by live pushes received while the window is visible. Both paths divide volume by hand to get
 * lots and colour each trade against the prices saved from the one before. setStock and setType
 * must come first: loading reads stockObj and onDraw divides by column. Entries are trimmed or
 * paged to the mCounts rows the view height allows; type 2 groups them under time headers and
 * flips pages on vertical drags through OnPageMovedListener.
 */
package com.wellebex.quote.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.quote.initdata.SecuTypeTime;
import com.wellebex.armo.sdk.common.busi.util.QuoteMath;
import com.wellebex.armo.sdk.common.busi.quote.QuoteListResponse;
import com.wellebex.armo.sdk.common.busi.quote.QuoteTickInterface;
import com.wellebex.armo.sdk.common.busi.quote.SecurityTypeConfig;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.model.Stock;
import com.wellebex.common.utils.ColorUtils2;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.common.utils.autopush.AutoPushListener;
import com.wellebex.common.utils.autopush.AutoPushManager;
import com.wellebex.hs_quote.R;
import com.wellebex.quote.model.TradeTimeSlot;

import java.util.ArrayList;
import java.util.List;

public class TurnChengjiaomingxiView extends View implements AutoPushListener{
	
	private final int LIST_PADDING = 16;
	
	/** 列表显示数据之间的上下间隔 */
	private static final int ITEM_PADDING = 5;
	
	private final int PADDING_V = 5;
	
	/**
	 * Both adjust methods recompute this from the view height, so setCounts only sets the starting
	 * value that setTickData compares against before the first recompute.
	 */
	private int mCounts = 50; // 单屏能显示最大条目个数（默认50条）
	
	private float mTextSize = 14;//默认字体大小14
	
	private int mFontHeight = 0; //字体高度
	
	private int mItemHeight = 0; //条目高度
	
	/** 列数 */
	private int column;
	/**
	 * Number of fields per row; onDraw splits each column's width into this many mNumWidth slots.
	 */
	private int itemNum;
	
	private List<TradeTimeSlot> mingXiList; // 包含所有成交明细数据的条目
	
	private float mPrevClosePrice;// 保存昨日收盘价
	
	private OnPageMovedListener onPageMovedListener;
	private Stock stockObj;
	private float preBuyPrice = 0f;//前一次的买价
	private float preSellPrice = 0f;//前一次的卖价
	/**
	 * Allows one page flip per load: a flip clears it and adjustMinxiList4SearchData sets it
	 * again.
	 */
	private boolean canMove;
	private boolean hasNextPage;//下一页是否有数据。
	/**
	 * First list index that onDraw shows.
	 */
	private int startIndex;
	
	private List<SecuTypeTime> OpenCloseTimeList = null;//开闭市时间
	
	/**
	 * Lot size that volumes are divided by; 0 means not yet known, and Hong Kong codes force it to
	 * 1.
	 */
	private int hand = 0 ;
	
	public void setTextSize(int textSize){
		this.mTextSize = textSize;
	}
	
	public int getItemHeight() {
		return mItemHeight;
	}


	/**
	 * Stack of per-page entry counts for type 2 paging, pushed by adjustMinxiList4SearchData and
	 * read by the page-flip helpers; the bottom entry belongs to the first page.
	 */
	private List<Short> offsetList = new ArrayList<Short>();
	
	
	/**
	 * 设置返回上一屏、下一屏事件
	 *
	 */
	public interface OnPageMovedListener {

		void down(short currentOffset);

		void up(short nextOffset);

	}
	/** 设置listener*/
	public void setOnPageMovedListener(OnPageMovedListener onPageMovedListener) {
		this.onPageMovedListener = onPageMovedListener;
	}
	
	/**
	 * Hands the listener the second-to-top offset and pops two entries, so the push made when that
	 * page's data runs through adjustMinxiList4SearchData leaves the stack one page shorter.
	 * Example: [37, 39, 40] calls up(39) and leaves [37].
	 */
	private void showUpData() {
		if (onPageMovedListener != null
				&& offsetList.size() > 1) {
			onPageMovedListener.up(offsetList.get(offsetList.size() - 2));
			offsetList.remove(offsetList.size() - 1);
			offsetList.remove(offsetList.size() - 1);
		}
	}
	
	/**
	 * Passes the top offset, the current page's entry count, to down(); nothing is popped, since
	 * loading the next page pushes its own offset.
	 */
	private void showDownData() {
		if (onPageMovedListener != null
				&& offsetList.size() > 0) {
			onPageMovedListener.down(offsetList.get(offsetList.size() - 1));
		}

	}
	
	private GestureDetector gestureDetector;
	
	public TurnChengjiaomingxiView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		init();
	}

	public TurnChengjiaomingxiView(Context context){
		super(context);
		this.mContext = context;
		init();
	}
	
	private void init(){
		this.setClickable(true);
		this.setFocusable(true);
		this.setFocusableInTouchMode(false);
		// Every 50 pixels of vertical drag from the last trigger point counts as one step:
		// dragging down asks for the previous page unless only the first page's offset is stacked,
		// dragging up asks for the next page when hasNextPage is set, and canMove limits this to
		// one request until new data arrives.
		gestureDetector = new GestureDetector(new GestureDetector.OnGestureListener() {
			
			private float startY;
			
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				return false;
			}
			
			@Override
			public void onShowPress(MotionEvent e) {
				
			}
			
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2,
					float distanceX, float distanceY) {
				float y = e2.getY();
				if(y - startY > 50.0f){
					startY = y;
					//上一屏
					if(offsetList.size() == 1){
						//第一屏，无数据
					}else{
						if(canMove){
							showUpData();
							canMove = false;
						}
					}
				}else if(y - startY < -50.0f){
					startY = y;
					//下一屏
					if(canMove && hasNextPage){
						showDownData();
						canMove = false;
					}
				}
				return false;
			}
			
			@Override
			public void onLongPress(MotionEvent e) {
				
			}
			
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2,
					float velocityX, float velocityY) {
				return false;
			}
			
			@Override
			public boolean onDown(MotionEvent e) {
				startY = e.getY();
				return false;
			}
		});
		mingXiList = new ArrayList<TradeTimeSlot>();
		// mTextSize holds a dp value; onDraw converts it back to pixels with dpToPx.
		mTextSize = CommonUtils.pxToDp(CommonUtils.getDimensionPx(R.dimen.textsize_16));
		mFontHeight = mContext.getResources().getDimensionPixelSize(R.dimen.mingxi_text_size);
		// Row height is the font height plus ITEM_PADDING above and below; example: a 20 px font
		// gives 30 px rows.
		mItemHeight = mFontHeight + ITEM_PADDING * 2;
	}
	
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Gestures drive paging only in type 2; super still handles clicks for every type.
		if(type == 2){
			gestureDetector.onTouchEvent(event);
		}
		return super.onTouchEvent(event);
	}


	/**
	 * 设置单屏条目数
	 */
	public void setCounts(int counts){
		this.mCounts = counts;
	}
	
	public int getCounts(){
		return this.mCounts;
	}
	
	
	
	/*-----------------自动请求实现----------------*/
	
	private Context mContext = null;
	/**
	 * Turns a live quote into at most one new entry, and only when the view is not type 2. A
	 * change in total amount signals a new trade; its size divided by hand gives lots, and trades
	 * under one lot add no entry but still update the saved prices and total.
	 */
	private void setAutoData(QuoteListResponse resp){
		// 成交方向颜色，默认绿色
		int tempColor = -16275622;
		if (resp != null && resp.selectCode(stockObj.getCodeInfo())) {
			stockObj.setNewPrice(resp.getNewPrice()); //最新价
			stockObj.setAnyPersent(null);
			
			if (this.type != 2){
				long newTotalAmount = resp.getTotalAmount();
				// For code type 4358 with trading status 1 the tick amount is added, so a change
				// in it alone also counts as a new trade.
				if(CommonUtils.isCodeType4358(stockObj.getCodeInfo()) && resp.getTradingStatus() ==1){
					newTotalAmount += resp.getTickAmount();	
				}
				
				if(lastTotalAmount != newTotalAmount){
					if (hand == 0) {
						hand = resp.getHand();
					}
					if(CommonUtils.isHkCategory(stockObj.getCodeInfo().getCodeType())){
						hand = 1;
					}

					//本次成交量
					long t = resp.getVolume();
					if(CommonUtils.isCodeType4358(stockObj.getCodeInfo()) && resp.getTradingStatus() == 1){
						// In that case the trade size is the growth of the tick amount since the
						// last push; an unchanged tick amount and the first push, which only
						// records the baseline, both return before lastTotalAmount is updated.
						if(curentAptAmount == resp.getTickAmount())
							return;
						if(curentAptAmount == 0){//只需要第一次初始化
							curentAptAmount = resp.getTickAmount();
							return;
						}
						//增量是本次成交量和上次成交量的差值
						t = resp.getTickAmount() - curentAptAmount;
					}
					//手数
					if(t / hand > 0){

						int tempMixinTime = GetBaseTime(resp.getTickCount());
						
						//几笔成交
						String tempMiXinCount = String.valueOf((int)(t / hand));
						// Live lot counts are formatted only for isBrokerVariant12, while history
						// counts are formatted on every load.
						if (CommonUtils.isBrokerVariant12()) {
							tempMiXinCount = CommonUtils.formatNumber(tempMiXinCount, 2);
						}
						//成交价之间的颜色和买卖价有关系
						if(preSellPrice != 0f){
							if(preBuyPrice == 0f)
								tempColor = -898729;
							else{
								if(resp.getNewPrice() >= preSellPrice)
									tempColor = -898729;
								else if(resp.getNewPrice() <= preBuyPrice)
									tempColor = -16275622;
								else
									tempColor = compareToCurrStroke(resp.getNewPrice(), resp.getAsk1Price());
							}
						}
						//价格涨跌颜色
						int tempPriceColor = ColorUtils2.getPriceColor(resp.getNewPrice(), mPrevClosePrice);

						TradeTimeSlot tradeTime = new TradeTimeSlot(tempMixinTime, resp.getNewPriceString(), tempMiXinCount, tempColor, tempPriceColor);

						mingXiList.add(tradeTime);
					}
					// Saved prices move on whenever the trade had volume, even when it was under
					// one lot and added no entry.
					if(t>0){
						this.preBuyPrice = resp.getNewPrice();
						this.preSellPrice = resp.getAsk1Price();//保存成交点成交价附近的买卖价，买价取resp.getNewPrice()
					}
					// lastTotalAmount must be stored in the same combined form it was compared in
					// above, or each push would look like a new trade.
					if(CommonUtils.isCodeType4358(stockObj.getCodeInfo()) && resp.getTradingStatus() ==1){
						this.lastTotalAmount = resp.getTotalAmount() + resp.getTickAmount();
						curentAptAmount = resp.getTickAmount();
					}else{
						this.lastTotalAmount = resp.getTotalAmount();
					}
					//数据调整
					adjustMinxiList4RecentData();
					//重绘
					post(new Runnable() {
						
						@Override
						public void run() {
							// Going through post() queues the redraw on the view's UI thread
							// whatever thread delivered the push.
							invalidate();
						}
					});
				}
				
			}
		}
	}

	@Override
	public void ReceiveAuto(QuoteListResponse resp) {
		// Checking stockObj here keeps pushes out before a stock is set; setAutoData repeats the
		// code match.
		if (stockObj != null && resp.selectCode(stockObj.getCodeInfo())) {
			setAutoData(resp);
		}
		
	}
	/**
	 * 逐笔图数据初始化
	 * @param dataLoader
	 * @param fromFixedIndex4HisData 是否按固定索引查找历史数据
	 */
	public void setTickData(QuoteTickInterface dataLoader, CodeInfo codeInfo, boolean fromFixedIndex4HisData){
		// setStock must have been called, since stockObj supplies the previous close and trading
		// sessions. A loader that rejects the code leaves the current list untouched.
		if(dataLoader == null || codeInfo == null || !dataLoader.setAnsCodeInfo(codeInfo)) return;
		
		mingXiList.clear();
		mPrevClosePrice = stockObj.getPrevClosePrice();
		saveOpenCloseTime(stockObj);
		
		//是否是第一页的数据
		boolean isFirstPageHisData = true;
		// With at least mCounts ticks even the first tick is coloured against the saved prices;
		// with fewer, the first tick is coloured by compareToCurrStroke against its own ask
		// instead.
		if(dataLoader.getDataSize() >= mCounts ){//单屏显示不下
			isFirstPageHisData = false;
		}else if(fromFixedIndex4HisData || dataLoader.getDataSize() < mCounts){//单屏显示得下
			dataLoader.setPreviousIndex();
			isFirstPageHisData = true;
		}
		if (this.hand == 0) {
			// History uses the code's price scale from QuoteMath as the lot divisor while hand is
			// still unset.
			hand = QuoteMath.getPriceScale(codeInfo);
		}
		if(CommonUtils.isHkCategory(stockObj.getCodeInfo().getCodeType())){
			hand = 1;
		}
		dataLoader.setPreviousIndex();
		while (dataLoader.hasNext()){
			dataLoader.next();
			// Ticks under one lot or without a positive price add no entry, yet their bid and ask
			// are still saved below when they have volume.
			if(dataLoader.getVolume() / hand > 0 && dataLoader.getPrice() > 0){

				int tempMixinTime = GetBaseTime(dataLoader.getMinutes());

				//几笔成交
				String tempMiXinCount =CommonUtils.formatNumber(String.valueOf((int)(dataLoader.getVolume() / hand)), 2);

				int tempColor;
				if (isFirstPageHisData) {
					tempColor = compareToCurrStroke(dataLoader.getPrice(),dataLoader.getSellPrice());
				}else{					//成交价之间的颜色和买卖价有关系
					if (preSellPrice != 0f) {
						if(preBuyPrice == 0f)
							tempColor = -898729;
						else
						//用的是前一个5档，历史
						if(dataLoader.getPrice() >= preSellPrice)
							tempColor = -898729;
						else if(dataLoader.getPrice() <= preBuyPrice)
							tempColor = -16275622;
						else
							tempColor = compareToCurrStroke(dataLoader.getPrice(),dataLoader.getSellPrice());
					}else{
						tempColor = -16275622;
					}
				}
				//价格涨跌颜色
				int tempPriceColor = ColorUtils2.getPriceColor(dataLoader.getPrice(), mPrevClosePrice);
				String tempPrice = SecurityTypeConfig.getDecimalFormat(codeInfo).format(dataLoader.getPrice());
				TradeTimeSlot tradeTime = new TradeTimeSlot(tempMixinTime,
						tempPrice, tempMiXinCount, tempColor, tempPriceColor);
				mingXiList.add(tradeTime);
			}
			if(dataLoader.getVolume() > 0){
				this.preBuyPrice = dataLoader.getBuyPrice();
				this.preSellPrice = dataLoader.getSellPrice();//保存成交点成交价附近的买卖价
			}
			// Only the first tick of a load can use the first-page colouring.
			isFirstPageHisData = false;
		}
		if(fromFixedIndex4HisData){//固定索引查找历史数据
			adjustMinxiList4SearchData(mingXiList.size());//数据调整
		}else{//最新数据最显示
			adjustMinxiList4RecentData();
		}
	}


	/**
	 * Prepares one page for fixed-index browsing: recomputes mCounts, in type 2 inserts a header
	 * row before each run of entries sharing a time, and pushes how many real entries fill the
	 * first mCounts rows. Example: mCounts 39, 5 entries at one time then 40 at the next give 47
	 * rows with 2 headers inside the first 39, so 37 is pushed and hasNextPage is true.
	 */
	private void adjustMinxiList4SearchData(int size) {
		
		// 创建TradeTimeSlot类对象List。
		int modulus = getHeight() - getPaddingTop() - getPaddingBottom() ;//控件高度
		// Integer division happens before the multiply, so ceil has nothing to round: a 400 px
		// height with 30 px rows and 3 columns gives 400/30 = 13, times 3 = 39.
		mCounts = (int) Math.ceil(modulus / mItemHeight * column); //一屏最多容纳多少条

		this.startIndex = 0;
		int groupCount = 0;
		List<TradeTimeSlot> m_List_all = new ArrayList<TradeTimeSlot>();
		if (type == 2) {
			int number = 0;
			int number1 = 0;
			
			String curTime = null;
			int mCounts1 = mCounts ;
			while (number < mingXiList.size()) {
				// 当前条目内容，为新的时间条目
				TradeTimeSlot tradeTime = mingXiList.get(number);
				if (!mingXiList.get(number).getTime().equals(curTime)) {

					// 组头内容
					TradeTimeSlot tradeTime_head = new TradeTimeSlot(tradeTime);
					tradeTime_head.setSelected(true);
					// Only headers inside the first screen are counted, since only those take rows
					// from the first page.
					if(number1 < mCounts1)
						groupCount ++;
					m_List_all.add(number1, tradeTime_head);
					number1 ++;
					m_List_all.add(number1, tradeTime);
					// 组内容
				} else {
					m_List_all.add(number1, tradeTime);
				}
				//记录上次的时间
				curTime = tradeTime.getTime();
				number ++;
				number1++;
			}
			mingXiList = m_List_all;
		}
		
		if (mingXiList.size() > mCounts){
			offsetList.add((short) (mCounts - groupCount));
			hasNextPage = true;
		}else{
			offsetList.add((short) (mingXiList.size() - groupCount));
			hasNextPage = false;
		}
		canMove = true;
	}

	/**
	 * Keeps the newest mCounts entries by removing from the front. Example: 45 entries with
	 * mCounts 39 remove 6. Before the view has a height mCounts is 0 and every entry is removed.
	 */
	private void adjustMinxiList4RecentData() {
		// 创建TradeTimeSlot类对象List。
		int modulus = getHeight() - getPaddingTop() - getPaddingBottom() ;//控件高度
		
		mCounts = (int) Math.ceil(modulus / mItemHeight * column); //一屏最多容纳多少条
		
		int deleteNum = mingXiList.size() - mCounts;
		for (int i=0;i< deleteNum;i++){
			mingXiList.remove(0);
		}
		
	}

	/**
	 * 获取字体高度
	 */
	private void initFontHeight() {
		// Runs on every onDraw and sets mFontHeight from fenshidata_fontheight, while mItemHeight
		// stays based on the mingxi_text_size height read in init; the difference sets the
		// baseline offset.
		mNumWidth = mContext.getResources().getDimensionPixelSize(R.dimen.fenshidata_numwidth);
		mFontHeight = mContext.getResources().getDimensionPixelSize(R.dimen.fenshidata_fontheight);
	}
	
	/** 根据分类设置行列数目等 */
	public void setType(byte type){
		// Type 1 shows time, price and lots in two columns; type 2 shows price and lots in three
		// columns with time headers and paging; type 3 is stored as type 1 with a single column.
		// Other values leave column and itemNum as they were.
		this.type = type;
		if (type == 1) {
			column = 2;
			itemNum = 3;
		}else if(type == 2){
			column = 3;
			itemNum = 2;
		}else if (type == 3){	//单列显示
			this.type = 1;
			column = 1;
			itemNum = 3;
		}
	}
	
	public void clearData() {
		if (mingXiList != null) {
			mingXiList.clear();
			invalidate();
		}
	}
	
	/**
	 * Unlike clearData, also empties offsetList, dropping the page history.
	 */
	public void clearAllData(){
		if (mingXiList != null) {
			mingXiList.clear();
			offsetList.clear();
			invalidate();
		}
	}
	
	
	@Override
	public List<CodeInfo> getCodeInfos() {
		// Returns null rather than an empty list when no stock is set.
		ArrayList<CodeInfo> codes = null;
		if(stockObj != null){
			codes = new ArrayList<CodeInfo>();
			codes.add(stockObj.getCodeInfo());
		}
		return codes;
	}
	
	/**
	 * 在ondraw里执行画图代码
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		if(mingXiList == null || mingXiList.size() == 0) return;
		
		// 控件实际绘制区域的宽度
		int ctrlWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		int ctrlHeight = getHeight();
		
		int item_x = 0 + getPaddingLeft() ;
		int item_y = 0 + getPaddingTop();

		// 计算每一列占屏幕的像素宽度
		int item_w = ctrlWidth / column;
		
		initFontHeight();
		
		Paint mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setTextSize(CommonUtils.dpToPx(mTextSize));
		mPaint.setColor(ColorUtils2.defaultTextColor);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setStrokeWidth(0f);
		mPaint.setAntiAlias(false);
		mPaint.setAntiAlias(true);
		
		// Rows are mItemHeight tall and the baseline sits this far above each row's bottom.
		// Example: 30 px rows and a 20 px font give 5, so the first baseline is 25 px below the
		// top padding.
		int fontBaseLineOffset = (mItemHeight - mFontHeight)/2;	//根据mItemHeight和mFontHeight算出偏移量
		
		int tempItemH = 0;
		
		// Rows per column; entries fill a column top to bottom before moving right. Example:
		// mCounts 39 and 3 columns give 13 rows, so entry 13 starts column two.
		int counts = mCounts / column;
		
		// Each column is split into itemNum equal slots after 10 px of margin; this replaces the
		// value initFontHeight just set.
		mNumWidth = (item_w - 10) / itemNum;
		int tempCount = counts;
		
		for (int n = 0; n < mCounts; n++) {
			// 当前列已满，换到下一列
			if (n >= tempCount) {
				tempCount += counts;
				item_x += item_w;
				tempItemH = 0;
			}
			mPaint.setTextAlign(Paint.Align.LEFT);
			
			// Drawing stops at the end of the list, so a partly filled screen draws only the rows
			// it has.
			if (startIndex + n >= mingXiList.size()) {
				return;
			}
			TradeTimeSlot tradeTimeSlot = mingXiList.get(startIndex + n);
			
			if(type == 1){	//时间、价格、笔数
					float num;
					// 绘制时间
					mPaint.setColor(ColorUtils2.getColor(R.color._676769));
					mPaint.setTextAlign(Paint.Align.LEFT);
					float width = mPaint.measureText(tradeTimeSlot.getTime());
					// A time wider than its slot pushes the price right by its width plus 3 px.
					if(width > mNumWidth)
						num = width + 3;
					else
						num = mNumWidth;
					canvas.drawText(tradeTimeSlot.getTime(), item_x + 0, item_y + tempItemH
							+ mItemHeight - fontBaseLineOffset, mPaint);

					int starX = 0 + (int)num;
					// 绘制价格
					mPaint.setColor(tradeTimeSlot.getStatus());
					mPaint.setTextAlign(Paint.Align.LEFT);
					width = mPaint.measureText(tradeTimeSlot.getLabel());
					float priceWidth;
					if(width > mNumWidth)
						priceWidth  = width + 3	;
					else
						priceWidth = mNumWidth;
					canvas.drawText(tradeTimeSlot.getLabel(), item_x + starX, item_y + tempItemH
							+ mItemHeight - fontBaseLineOffset, mPaint);
					// 绘制笔数
					starX = (int) mNumWidth * 2 + starX;
					String text = tradeTimeSlot.getNote();
					// 价格过宽时截断笔数并加省略号
					if(priceWidth > mNumWidth){
						// The lot text gives up as much width as the price overflowed. Example:
						// mNumWidth 60 and a 70 px price give overflow 13; lots 55 px wide over 5
						// characters exceed 47, so with an 11 px average and a 12 px "..." the
						// text keeps (55-12)/11 = 3 characters plus "...".
						float overflowWidth  = (priceWidth - mNumWidth);
						float textWidth = mPaint.measureText(text);
						if(textWidth > (mNumWidth - overflowWidth)){
							float wordLength = textWidth / text.length();
							text = text.substring(0, (int)( (textWidth - mPaint.measureText("...")) / wordLength)) + "...";
						}
					}
					mPaint.setColor(tradeTimeSlot.getType());
					mPaint.setTextAlign(Paint.Align.RIGHT);
					// Lots are right-aligned 40 px before the end of two slots past the price
					// start.
					canvas.drawText(text, item_x + starX - 40, item_y + tempItemH
							+ mItemHeight - fontBaseLineOffset, mPaint);
					
					// 下一条
					tempItemH += mItemHeight;
					
				
			}else if(type == 2){
				//三列显示
						if (tradeTimeSlot.isSelected()) {
							mPaint.setColor(getResources().getColor(R.color.indexbar_marqueen_bg));
							mPaint.setTextAlign(Paint.Align.LEFT);
							
							// 绘制
							mPaint.setColor(ColorUtils2.getColor(R.color._676769));
							mPaint.setTextAlign(Paint.Align.CENTER);
							// Header rows show only the time, centred across the column, and take
							// a full row.
							canvas.drawText(tradeTimeSlot.getTime(), item_x + (item_w / 2) , item_y + tempItemH
									+ mItemHeight - fontBaseLineOffset, mPaint);
							
							// 下一条
							tempItemH += mItemHeight;
							continue;
						}
						
						int tempW = 0;	//起点；
						// 绘制价格
						mPaint.setColor(tradeTimeSlot.getStatus());
						mPaint.setTextAlign(Paint.Align.LEFT);
						// Price starts 20 px into the column; lots below are right-aligned 40 px
						// before the end of the second slot.
						canvas.drawText(tradeTimeSlot.getLabel(), item_x + tempW + 20, item_y + tempItemH
								+ mItemHeight - fontBaseLineOffset, mPaint);

						tempW += (int) mNumWidth * 2;
						// 绘制成交量
						mPaint.setColor(tradeTimeSlot.getType());
						mPaint.setTextAlign(Paint.Align.RIGHT);
						canvas.drawText(tradeTimeSlot.getNote(), item_x + tempW - 40, item_y
								+ tempItemH + mItemHeight - fontBaseLineOffset, mPaint);
						
						// 下一条
						tempItemH += mItemHeight;
			}
		}
	}

	private Bitmap lineHBitmap;
	private Bitmap lineVOriginalBitmap;
	private Bitmap lineVScaleBitmap;
	private Bitmap lineHScaleBitmap;
	
	/**
	 * Each call recycles the previous unscaled decode, decodes the resource again and scales it to
	 * the content width, keeping its height.
	 */
	private Bitmap getLineHorizontalBitmap(){
		if (lineHBitmap != null) {
			lineHBitmap.recycle();
		}
		lineHBitmap = BitmapFactory.decodeResource(getResources(),	
				R.drawable.hangqing_line);//获取资源里的图片.
		lineHScaleBitmap = Bitmap.createScaledBitmap(lineHBitmap, getWidth() - getPaddingLeft() - getPaddingRight(), lineHBitmap.getHeight(), true);
		return lineHScaleBitmap;
	}
	
	/**
	 * Each call recycles both earlier bitmaps, then stretches a fresh decode to one full column:
	 * mItemHeight times mCounts / column rows.
	 */
	private Bitmap getLineVerticalBitmap(){
		if (lineVScaleBitmap != null) {
			lineVScaleBitmap.recycle();
		}
		
		if(lineVOriginalBitmap != null){
			lineVOriginalBitmap.recycle();
		}
		lineVOriginalBitmap = BitmapFactory.decodeResource(getResources(),	
				R.drawable.hangqing_line1);//获取资源里的图片.
		lineVScaleBitmap = Bitmap.createScaledBitmap(lineVOriginalBitmap, lineVOriginalBitmap.getWidth(), mItemHeight * (mCounts / column), true);
		return lineVScaleBitmap;
	}

	/**
	 * 
	 * @param price 当前价格
	 * @param displayPrice 比较用的价格
	 */
	private int compareToCurrStroke(float price, float displayPrice){
		
		// Tie-breaker colour: a price below the reference gets -16275622, equal or above gets
		// -898729.
		if(price < displayPrice)
			return -16275622;
		else
			return -898729;
	}
	
	/** 保存开闭市时间 */
	private void saveOpenCloseTime(Stock stockObj){
		List<SecuTypeTime> data;
		// Also replaces stockObj with the argument.
		this.stockObj = stockObj;
		if (stockObj != null && this.stockObj.getCodeInfo() != null) {
			// Sessions come from the per-code config when it has any, otherwise from the code
			// type's trade times; each session is copied into a new list.
			if (null == AppConfigManager.getInstance().getDataConfig()
					.getOpenCloseTimes(this.stockObj.getCodeInfo()))
				data = SecurityTypeConfig.getInstance().getTradeTimes(this.stockObj.getCodeType());
			else
				data = AppConfigManager.getInstance().getDataConfig()
						.getOpenCloseTimes(this.stockObj.getCodeInfo());

			if(data == null || data.size() == 0){	// 无配置时使用默认时段 9:30-11:30、13:00-15:00
				data = new ArrayList<SecuTypeTime>();
				data.add(new SecuTypeTime((short)570, (short)690));
				data.add(new SecuTypeTime((short)780, (short)900));
			}
			OpenCloseTimeList = new ArrayList<SecuTypeTime>();
			for(int i = 0; i < data.size(); i ++){
				SecuTypeTime mixinTime = data.get(i);
				OpenCloseTimeList.add(new SecuTypeTime(mixinTime.getOpenTime(), mixinTime.getCloseTime()));
			}
		}

	}
	
	/***
	 * 把分钟序号换算成当日时间
	 * @param num 分钟序号
	 * @return tempMixinTime 当日分钟数
	 */
	private int GetBaseTime(int num) {
		// num is 1-based, so tempSec is the minute offset into the trading day, walked session by
		// session. Example with sessions 570-690 and 780-900: num 1 gives 570; num 121 gives
		// offset 120, which reaches 690, so 120 is subtracted and the result is 780.
		int tempSec = num - 1;
		int tempMixinTime = 0;
		// num 0 returns 565 for market codes 4096 and 12288; for others it falls through with
		// offset -1, giving one minute before the first open.
		if (-1 == tempSec) {
			if ((4096 == stockObj.getCodeInfo().getMarket())
					||(12288 == stockObj.getCodeInfo().getMarket())) {
				tempMixinTime = 565;
				return tempMixinTime + 0;
			}
		}
		if (OpenCloseTimeList != null){
			for (int i = 0; i < OpenCloseTimeList.size(); i++) {
				SecuTypeTime time = OpenCloseTimeList.get(i);
				
				int earlier = time.getOpenTime();
				int later = time.getCloseTime();
				int period = later - earlier;// 该时段的时长
				if ((earlier + tempSec) < later) {
					tempMixinTime = time.getOpenTime() + tempSec;// 进行叠加
					break;
				} else {
					tempSec -= period;
				}
			}
			// The result is folded into 0 to 1439 minutes; an offset past every session leaves it
			// 0.
			if (tempMixinTime < 0) {
				tempMixinTime += 1440;
			}
			tempMixinTime = tempMixinTime % 1440;
		}
		return tempMixinTime + 0;
	}


	/**
	 * Re-sends the code list to AutoPushManager so live pushes follow the new stock; obj must not
	 * be null.
	 */
	public void setStock(Stock obj){
		stockObj = obj;
		CodeInfo codeInfo = stockObj.getCodeInfo();
		AutoPushManager.updateListenerCodes(this);

	}
	
	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		// Live pushes are received only while the window is visible.
		if(visibility == View.VISIBLE){
			AutoPushManager.register(this);
		}else{
			AutoPushManager.unregister(this);
		}
	}
	
	private float mNumWidth;
	
	

	/**
	 * Last seen total amount, plus tick amount for code type 4358 in trading; a push with the same
	 * value adds nothing.
	 */
	private long lastTotalAmount;
	/**
	 * Tick amount at the previous push for code type 4358; 0 means no baseline yet.
	 */
	private long curentAptAmount;
	private byte type;

	/**
	 * A non-zero value set here is kept by both load paths, except for Hong Kong codes, which
	 * force 1.
	 */
	public void setHand(int hand) {
		this.hand = hand;
	}
	
}
