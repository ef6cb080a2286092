/*
 * Intraday series for a lead index. It decodes LeadTrendData into points, derives a running
 * average price for each point, and answers chart queries about the current point, price and
 * volume extremes, flag ranges and change ratios, measured against currentIndex and the previous
 * close. Point prices are stored scaled by priceUnit and divided on read. Volumes are cumulative,
 * so the volume of one tick is the difference between neighbouring points. Both unpack and addTick
 * rebuild avgPrices through computeAverages, which keeps it index-aligned with points.
 */
package com.wellebex.armo.sdk.common.busi.quote;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.quote.leadtrend.LeadTrendData;
import com.wellebex.armo.quote.leadtrend.LeadTrendItem;
import com.wellebex.armo.sdk.common.config.DtkConfig;
import com.wellebex.armo.sdk.common.network.ParseUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * <p className="detail">
 * 功能：领先指数分时
 * </p>
 */
public class LeadTrendPacket extends AbstractTimeQuote 
{
	private List<LeadTrendItem> points = new ArrayList<LeadTrendItem>();
	private com.wellebex.armo.quote.QuoteHeader header;
	protected List<Float> avgPrices = new ArrayList<Float>();
	
	public LeadTrendPacket()
	{
		super(109, 1794, 1794);

		// The function id is chosen once here, so changing the quote setting later does not affect
		// an existing packet.
		if( DtkConfig.getInstance().getQuoteBits() == 64 )
		{
			setFunctionId(5890);
			setRequestFunction(5890);
		}
	}

	public LeadTrendPacket( byte[] src )
	{
		super(src);
		setFunctionId(1794);
		unpack( src );
	}

	/**
	 * 解包
	 * 
	 * @param src
	 *          byte[] 源数据
	 * @return boolean 是否成功
	 */
	@Override
	public boolean unpack( byte[] src )
	{
		boolean result = false;
		try 
		{
			// If decoding throws, points, header and avgPrices keep their previous contents.
			quoteData = new LeadTrendData(src);
			refreshCodeInfo();
			header = ((LeadTrendData) quoteData).getHeader();
			points  = ((LeadTrendData) quoteData).getItems();
			
			computeAverages();
			result = true;
		} 
		catch (Exception e) 
		{
			setErrorInfo("\u9886\u5148\u6307\u6570\u5206\u65f6\u62a5\u6587\u89e3\u5305\u5931\u8d25\uff01");
			e.printStackTrace();
		}

		return result;
	}
	

	private void computeAverages() 
	{
		// Always starts from a fresh list and recomputes every point from index 0.
		avgPrices = new ArrayList<Float>();

		long vol = 0, tickVol = 0;
		float tickAmount = 0;
		float lastPrice = 0;
		float aveprice = 0;
		for( int i=0; i<getDataSize(); ++i )
		{
			LeadTrendItem curpoint = points.get(i);
			LeadTrendItem prevpoint = (i == 0) ? null : points.get(i-1);
			// Tick volume is the change in cumulative volume; totals 100 then 150 give 100 then
			// 50.
			long tickNum = (prevpoint == null) ? curpoint.getTotalVolume() : (curpoint.getTotalVolume() - prevpoint.getTotalVolume());
			long curVol = curpoint.getTotalVolume();

			lastPrice = curpoint.getPrice();
			
			// A zero price is filled from the previous close (scaled) for the first point,
			// otherwise from the previous point's stored price. It is written back into points, so
			// a run of zeros all inherit the last nonzero price, truncated to int.
			if (lastPrice==0){
				if (i == 0){
					lastPrice = getPrevClosePrice() * priceUnit;
				} else {
					lastPrice = points.get(i-1).getPrice();
				}
				LeadTrendItem tmp=points.get(i);
				tmp.setPrice((int)lastPrice);
				points.set(i,tmp);
			}
			// 累计量为0时沿用上一点的成交量
			if (curVol != 0 || prevpoint == null) {
				tickVol = tickNum;
			}
			vol += tickVol;
			// Amount is accumulated in real price units. With priceUnit 1000, prices 10500 and
			// 10700 at volumes 100 and 50 give 1585 / 150 ≈ 10.567.
			tickAmount += tickVol * lastPrice / priceUnit;

			// With no volume yet, the average falls back to the current price in real units.
			if( vol == 0 )
			{
				aveprice = lastPrice;
				aveprice /= priceUnit;
			}
			else
			{
				aveprice = tickAmount / vol;
				// A zero average, for example from zero-priced volume, also falls back to the
				// current price.
				if( aveprice == 0 )
				{
					aveprice = lastPrice;
					aveprice /= priceUnit;
				}
			}
			avgPrices.add( aveprice );
		}
	}
    
	@Override
	public int getDataSize(){
		return( points == null ? 0 : points.size() );
	}
	

	/**
	 * 设置股票代码信息
	 * 
	 * @param ci
	 *          CodeInfo 股票代码信息
	 * @return boolean
	 */
	public boolean setCode(CodeInfo ci)
	{
		boolean result = false;

		if( ci != null )
		{
			// A null code returns false and changes nothing. Otherwise the session times, decimal
			// format and price unit are all derived from this code.
			this.codeInfo = ci;
			loadSessionTimes(ci.getCodeType());
			format = SecurityTypeConfig.getDecimalFormat(ci);
			updatePriceUnit(ci);

			result = true;
		}
		return result;
	}
	


	/**
	 * 获取当前价格
	 */
	@Override
	public float getCurrentPrice()
	{
		// Returns the price in real units, or 0 when currentIndex is outside the list.
		return ( points != null && points.size() > 0
				&& currentIndex >= 0 && currentIndex < points.size()
				&& points.get(currentIndex) instanceof LeadTrendItem ) ? points.get(currentIndex).getPrice() / priceUnit : 0;
	}

	/**
	 * 获取当前价格文本
	 */
	@Override
	public String getCurrentPriceText()
	{
		//暂无数据
		return ParseUtils.isAllZero(getPrevClosePrice(), getCurrentPrice(),
				getOpenPrice(), getTotalAmount()) ? "--" : format.format(getCurrentPrice());
	}


	/**
	 * 获取当前数量
	 */
	@Override
	public long getCurrentVolume()
	{
		// The first point reports its whole cumulative volume; every later point reports the
		// difference from its predecessor.
		return ( points != null && points.size() > 0
				&& currentIndex >= 0 && currentIndex < points.size()
				&& points.get(currentIndex) instanceof LeadTrendItem  ) ? (currentIndex == 0 ? points.get(currentIndex).getTotalVolume() : points.get(currentIndex).getTotalVolume() - points.get(currentIndex-1).getTotalVolume()) : 0;
	}

	public long getVolumePerUnit() {
		// Integer division, so any fraction of a unit is dropped.
		return getCurrentVolume() / getUnitFactor();
	}
	
	/**
	 * 获取当前点的标志值
	 */
	public short getCurrentFlag()
	{
		return ( points != null && points.size() > 0
				&& currentIndex >= 0 && currentIndex < points.size()
				&& points.get(currentIndex) instanceof LeadTrendItem ) ? points.get(currentIndex).getFlag() : 0;

	}

	/**
	 * 全部数据中标志的最大值
	 * @return short
	 */
	public short getMaxFlag(){
		// On an empty list this becomes rangeMaxFlag(0, -1), which returns 0.
		return rangeMaxFlag(0, getDataSize() - 1);
	}
	
	
	/**
	 * 全部数据中标志的最小值
	 * @return short
	 */
	public short getMinFlag(){
		return rangeMinFlag(0, getDataSize() - 1);
	}
	
	/**
	 * 开始索引至结束索引之间标志的最大值（不小于0）
	 * @param beginIndex
	 * @param endIndex
	 * @return short
	 */
	public short rangeMaxFlag( int beginIndex , int endIndex ){
		short result = 0;
		if( points != null && points.size() > 0 ){
			int limitBegin = 0;
			int limitEnd = 0;
			
			//重置判断开始和结束位置
			limitBegin = ( beginIndex >= 0 && beginIndex < points.size() ) ? beginIndex : 0;
			// Invalid bounds fall back to the list ends. If begin ends up after end, the loop is
			// skipped and the result is 0.
			limitEnd = ( endIndex >= 0 && endIndex < points.size() ) ? endIndex : points.size() - 1;
			
			// The maximum is seeded with 0, so a range of only negative flags yields 0.
			short maxflag = 0 ;
			for( int i = limitBegin ; i <= limitEnd ; i++ ){
				maxflag = points.get(i).getFlag() > maxflag ? points.get(i).getFlag() : maxflag;
			}
			result = maxflag;
		}
		return result;
	}
	
	/**
	 * 开始索引至结束索引之间标志的最小值，以开始位置的值为初值
	 * @param beginIndex
	 * @param endIndex
	 * @return short
	 */
	public short rangeMinFlag( int beginIndex , int endIndex ){
		short result = 0;
		if (points != null && points.size() > 0) {
			int limitBegin = 0;
			int limitEnd = 0;

			//重置判断开始和结束位置
			limitBegin = (beginIndex >= 0 && beginIndex < points.size()) ? beginIndex : 0;
			limitEnd = (endIndex >= 0 && endIndex < points.size()) ? endIndex : points.size() - 1;

			short minflag = 0;
			for (int i = limitBegin; i <= limitEnd; i++) {
				LeadTrendItem currQ = points.get(i);
				short flag;
				// Unlike the maximum, this is seeded from the first flag in the range; flags 3,
				// -2, 5 give -2.
				if (i == limitBegin) {
					flag = currQ.getFlag();
				} else {
					flag = currQ.getFlag() < minflag ? currQ.getFlag() : minflag;
				}
				minflag = flag;
			}
			result = minflag;
		}
		return result;
	}

	/**
	 * 获取最大增量
	 */
	public float getMaxIncrease()
	{
		return rangeMaxIncrease(0, getDataSize() - 1);
	}
	
	
	/**
	 * 开始索引至结束索引之间的最大增量
	 * @param beginIndex
	 * @param endIndex
	 * @return float 
	 */
	public float rangeMaxIncrease( int beginIndex , int endIndex ){
		float result = 0;
		if( points != null && points.size() > 0 ){
			int limitBegin = 0;
			int limitEnd = 0;
			LeadTrendItem currentItem = null;
			LeadTrendItem previousItem = null;

			float delta = 0;
			float increase = 0;
			float max = 0;
			
			//重置判断开始和结束位置
			limitBegin = ( beginIndex >= 0 && beginIndex < points.size() ) ? beginIndex : 0;
			limitEnd = ( endIndex >= 0 && endIndex < points.size() ) ? endIndex : points.size() - 1;
			
			for( int i = limitBegin ; i <= limitEnd ; i++ ){
				
				// A range that starts after index 0 still takes its first delta against the point
				// just before the range.
				previousItem = ( i == 0 ) ? null : points.get(i - 1);
				currentItem = points.get(i);
				delta = 0;
				
				if( currentItem instanceof LeadTrendItem )
				{
					LeadTrendItem item = currentItem;
					
					if( previousItem == null )
					{
						delta = item.getTotalVolume();
					}
					else
					{
						delta = item.getTotalVolume() - previousItem.getTotalVolume();
					}
				}
				increase = delta;
				max = max < increase ? increase : max;
			}
			// Negative deltas never replace the seed of 0; the maximum is then divided by
			// getUnitFactor.
			result = max / getUnitFactor();
		}
		return result;
	}
	
	
	/**
	 * 最高价，参考价和最高价中的最大值，显示坐标
	 *
	 */
	@Override
	public float getNewPrice()
	{
		float result = 0;
		
		if( points != null )
		{
			float aprice = 0;
			float max = 0;
			for( int i=0; i<getDataSize(); i++ )
			{
				aprice = points.get(i).getPrice();
				
				max = (i == 0) ? aprice : (aprice > max ? aprice : max);
			}
			// The previous close is scaled into stored units to compare with the points. For
			// example, 10.0 with priceUnit 1000 becomes 10000, and the result is scaled back
			// afterwards.
			float lastClose = getPrevClosePrice() * priceUnit;
			result = lastClose > max ? lastClose : max;
			result /= priceUnit;			
		}
		
		return result;
	}
	
	/**
	 * 最低价，参考价和最低价中的最小值，显示坐标
	 *
	 */
	@Override
	public float getLowPrice() 
	{
		float result = 0;
		
		if( points != null )
		{
			float low = 0;
			float aprice = 0;
			for( int i=0; i<getDataSize(); i++ )
			{
				aprice = points.get(i).getPrice();			
				low = (i == 0) ? aprice : (aprice < low ? aprice : low);
			}
			float lastClose = getPrevClosePrice() * priceUnit;
			// With no points, low stays 0, so the result is 0 unless the previous close is
			// negative.
			low = lastClose < low ? lastClose : low;
			
			result = low / priceUnit;
		}
		
		return result;
	}
	
	
	
    /**
     * 分时图涨跌幅计算： （当前价格 - 昨收盘价）* 100/(昨收盘价)， 保留2位小数
     *@param classYesterdayPrice 
     */ 
    public String getChangeRatio( float classYesterdayPrice )
    {
    	//暂无数据
		return ParseUtils.isAllZero(getPrevClosePrice(), getCurrentPrice(),
				getOpenPrice(), getTotalAmount()) ? "--"
				: SecurityTypeConfig.TWO_DECIMAL.format(
						( getCurrentPrice() - classYesterdayPrice ) * 100 / classYesterdayPrice );
    }
	
    
    /**
     * 平均价
     *@return float
     */
    public float getAverage(){
		
		// Gives the running average at currentIndex, or 0 when the index is out of range.
		return  (avgPrices != null && avgPrices.size() > 0
				&& currentIndex >= 0 && currentIndex < avgPrices.size()) ? (avgPrices.get(currentIndex)).floatValue() : 0;
	}
    
    
    /**
	 * 添加最新数据
	 * 
	 * @param   newItem 新加入的分时数据
	 */
	public void addTick( QuoteListResponse newItem ) 
	{
		// With 10 points (last index 9), a tickCount of 9 replaces the last point, 12 appends one
		// point, and 8 is ignored.
		if( points != null && getDataSize() - 1 <= newItem.getTickCount() )
		{
			if( getDataSize() - 1 == newItem.getTickCount() )
			{
				//移除最后一条数据
				points.remove( getDataSize() - 1 );
			}
			
			if( points != null )
			{
				LeadTrendItem timeQ = new LeadTrendItem();
				// The price is scaled into stored units and truncated; the pushed volume is stored
				// as the cumulative total.
				timeQ.setPrice((int)(newItem.getNewPrice() * priceUnit));
				timeQ.setTotalAmount(newItem.getTotalAmount());
				timeQ.setLeadIndex(newItem.getIndexPrice());
				timeQ.setTotalVolume(newItem.getVolume());
				timeQ.setFlag(newItem.getTickDirection());
				points.add( timeQ );
				
				// Recomputes averages over the whole list, including the new point.
				computeAverages();
			}
		}
        
	}
	


	// AbstractTimeQuote's contract, answered by this class's own names.
	@Override
	public long getCurrentVolumeInUnits() {
		return getVolumePerUnit();
	}

	@Override
	public float getMaxVolume() {
		return getMaxIncrease();
	}

	@Override
	public float getMaxPrice() {
		return getNewPrice();
	}

	@Override
	public float getMinPrice() {
		return getLowPrice();
	}

	@Override
	public float getCurrentAvgPrice() {
		return getAverage();
	}

	/**
	 * Pushed updates follow the same replace-or-append rule as addTick.
	 */
	@Override
	public void updateByPush(QuoteListResponse response) {
		addTick(response);
	}

	/** Change of the current price against the previous close, in 1/10000. */
	public float getPriceRatio() {
		float base = getPrevClosePrice();
		// Prev close 10 and current 10.5 give 500. A zero previous close returns 0 instead of
		// dividing.
		return base == 0 ? 0f : (getCurrentPrice() - base) * 10000f / base;
	}

	/** Change of the day's highest point against the previous close, in 1/10000. */
	public float getHighRatio() {
		float base = getPrevClosePrice();
		// getMaxPrice already includes the previous close, so with a positive close this ratio is
		// at least 0.
		return base == 0 ? 0f : (getMaxPrice() - base) * 10000f / base;
	}

	/** Change of the day's lowest point against the previous close, in 1/10000. */
	public float getLowRatio() {
		float base = getPrevClosePrice();
		// getMinPrice includes the previous close, so with a positive close this ratio is at most
		// 0.
		return base == 0 ? 0f : (getMinPrice() - base) * 10000f / base;
	}
}
