/*
 * Feeds a list of trade-detail rows (time, price, amount and two colors) to a list view.
 * setTickData rebuilds the rows from a tick history and sets the stock and session table the rest
 * depends on; until it runs, setAutoData ignores pushes. Each later push whose cumulative volume
 * changed becomes a new row at position 0 while the last row is dropped, so the count stays fixed.
 * A row's minute-of-day comes from GetBaseTime, which maps a tick offset onto the trading sessions
 * and then through getTime's zone shift. The previous bid and ask, kept across both paths, choose
 * each row's rise or fall color.
 */
package com.wellebex.quote.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.wellebex.armo.quote.initdata.SecuTypeTime;
import com.wellebex.armo.sdk.common.busi.util.QuoteMath;
import com.wellebex.armo.sdk.common.busi.quote.QuoteTickInterface;
import com.wellebex.armo.sdk.common.busi.quote.RealtimeQuotePacket;
import com.wellebex.armo.sdk.common.busi.quote.SecurityTypeConfig;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.model.Stock;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.hs_quote.R;
import com.wellebex.quote.model.TradeTimeSlot;
import com.wellebex.quote.view.MingxiDetailView;
import com.wellebex.winner.business.utils.StockMarkerUtils;
import com.wellebex.winner.skin_module.SkinManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MingxiAdapter extends BaseAdapter{
	
	private Stock stockObj;
	private Context mContext;
	/**
	 * A push is used only when its cumulative total differs from this value.
	 */
	private long lastTotalAmount;//最近的总成交数量
	/**
	 * For code type 4358 in trading status 1, the last market-state value seen; new amounts are
	 * its growth over this baseline, and 0 means no baseline yet.
	 */
	private long curentAptAmount;//量
	
	/**
	 * Bid and ask of the last tick with positive volume; 0 means none seen, which the color rules
	 * treat specially.
	 */
	private float preBuyPrice = 0;
	private float preSellPrice = 0;
	
	private float mPrevClosePrice;
	
	//添加交易所开闭盘时间
	private List<SecuTypeTime> OpenCloseTimeList = null;
	
	//手
	private int hand = 0;
	private List<TradeTimeSlot> mingXiList = null;
	
	/**
	 * bSupportGMT is never changed here, so getTime's choice rests only on bInvalidTimeZone, which
	 * saveOpenCloseTime sets.
	 */
	private boolean bSupportGMT = true;
	private boolean bInvalidTimeZone = true;
	private int mDaylightSavingTime = 0;
	/**
	 * Zone offset in minutes built from an hhmm value, and daylight saving in hours; getGMTTime
	 * subtracts both from 480.
	 */
	private int mTimeZone = 1;
	
	
	public MingxiAdapter(Context context) {
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return (mingXiList != null)? mingXiList.size():0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewgroup) {
		if (position>=mingXiList.size()) {
			return null;
		}
		
		MingxiDetailView mingxi = null;
		// Only MingxiDetailView rows are created here, so the cast on recycled views holds; the
		// skin is applied on every bind, new or reused.
		if (convertView != null) {
			mingxi = (MingxiDetailView)convertView;
		}else {
			mingxi = new MingxiDetailView(mContext);
		}
		mingxi.setMingxiData( mingXiList.get(position).getTime(), 
				 mingXiList.get(position).getLabel(),
				 mingXiList.get(position).getNote(),
				 mingXiList.get(position).getType(),
				 mingXiList.get(position).getStatus());
		SkinManager.getInstance().applySkinToView(mingxi);
		return mingxi;
	}
	
	/**
	 * 实时推送成交
	 */
	public void setAutoData(RealtimeQuotePacket autoData) {
		// Pushes are ignored until setTickData has set stockObj, and also when the latest price is
		// not positive or the code differs from the stock's.
		if (autoData != null && stockObj != null) {
			if (autoData.getNewPrice() <= 0) {
				return ; 
			}
			if(	!autoData.selectCode(stockObj.getCodeInfo()) ){
				return ;
			}
			// For function id 513 the baseline is set to the current market state first, so if the
			// total changed, the equality check below returns before any row is added.
			if ((autoData.getFunctionId() == 513)&&CommonUtils.isCodeType4358(stockObj.getCodeInfo()) &&autoData.getTradingStatus()==1) {
				curentAptAmount =autoData.getMarketState();
			}

			stockObj.setNewPrice(autoData.getNewPrice());
			stockObj.setAnyPersent(null);
			
			long currAmount = autoData.getVolume();
			// In 4358 status 1 the cumulative total is volume plus market state, matching how
			// lastTotalAmount is stored at the end.
			if (CommonUtils.isCodeType4358(stockObj.getCodeInfo())&&autoData.getTradingStatus()==1) {
				currAmount+=autoData.getMarketState();
			}
			if (lastTotalAmount != currAmount) {
				if (hand == 0) {
					hand = autoData.getUnitFactor();
				}	
				
				long tickAmount = autoData.getTickAmount();
				System.out.println("curentAptAmount"+curentAptAmount+"======="+autoData.getMarketState());
				if (CommonUtils.isCodeType4358(stockObj.getCodeInfo())&&autoData.getTradingStatus()==1) {
					// An unchanged market state gives no amount; a zero baseline is only recorded,
					// so that push adds no row and lastTotalAmount is not updated.
					if (curentAptAmount==autoData.getMarketState()) {
						return ;
					}
					if (curentAptAmount == 0) {
						curentAptAmount =autoData.getMarketState();
						return ;
					}
					tickAmount = autoData.getMarketState()-curentAptAmount;
				}
				// Amount is shown in hands by integer division: tickAmount 350 with hand 100 gives
				// 3, while 50 gives 0 and adds no row, though bid and ask are still updated below.
				if(tickAmount/hand > 0){
					int tickCount = GetBaseTime(autoData.getTickCount());
					String tickAmountStr = CommonUtils.formatNumber(String.valueOf((int)(tickAmount/hand)), 2);
					int mingxiColor = 0;
					// No previous ask gives fall and no previous bid gives rise; otherwise at or
					// above the previous ask is rise, at or below the previous bid is fall, and in
					// between the price is compared with getPrice5.
					if (preSellPrice == 0) {
						mingxiColor = mContext.getResources().getColor(R.color.g4_stock_fall);
					}else if (preBuyPrice == 0) {
						mingxiColor = mContext.getResources().getColor(R.color.g2_stock_rise);
					}else {
						if (autoData.getNewPrice() >= preSellPrice) {
							mingxiColor = mContext.getResources().getColor(R.color.g2_stock_rise);
						}else if (autoData.getNewPrice()<=preBuyPrice) {
							mingxiColor = mContext.getResources().getColor(R.color.g4_stock_fall);
						} else {
							mingxiColor = compareToCurrStroke( autoData.getNewPrice(), autoData.getPrice5() );
						}
					}
					if (mingXiList != null && mingXiList.size()>0) {
						mingXiList.remove(mingXiList.size()-1);
					}
					mingXiList.add(0, new TradeTimeSlot(tickCount, autoData.getNewPriceString(), tickAmountStr, mingxiColor, 
						StockMarkerUtils.getChangeColor(autoData.getNewPrice(), mPrevClosePrice)));
				}
				if (tickAmount > 0) {
					preBuyPrice = autoData.getBuyPrice();
					preSellPrice = autoData.getAsk1Price();
				}
				if (CommonUtils.isCodeType4358(stockObj.getCodeInfo())&&autoData.getTradingStatus()==1) {
					lastTotalAmount = autoData.getVolume()+autoData.getMarketState();
					curentAptAmount =autoData.getMarketState();
				}else {
					lastTotalAmount = autoData.getVolume();
				}
			}
		}
	}
	/*
	 * 获取正确的时间显示
	 */
	private int getTime( int topTime ){
		if( bSupportGMT && bInvalidTimeZone ){
			return getGMTTime( topTime );
		}
		return getZoneTime( topTime );
	}
	
	private int getZoneTime( int topTime ){
		
		// One day is added to negatives, then mod 1440: -30 gives 1410, 1500 gives 60.
		int top = topTime < 0 ? topTime + 1440:topTime;

		int maxminute = 24*60;
		return top % maxminute;
	}
	
	private int getGMTTime( int topTime ){
		
		int maxminute = 24*60;
		// With an hhmm value of 800 and no daylight saving, mTimeZone is 480 and times pass
		// unchanged; 930 gives 570 and a shift of -90, turning 600 into 510.
		int lastminute = (480 - (mTimeZone + mDaylightSavingTime*60));

		topTime = (lastminute + topTime) < 0 ? (lastminute + topTime) + maxminute : lastminute + topTime;
		return (topTime % maxminute);
	}
	
	private void saveOpenCloseTime ( Stock stock ){
		this.stockObj = stock;
		if( stockObj == null || stockObj.getCodeInfo() == null )
			return ;		
		List<SecuTypeTime> lastList;
		  // Per-code open/close times from app config win over the code type's trade times.
		  if (AppConfigManager.getInstance().getDataConfig().getOpenCloseTimes(this.stockObj.getCodeInfo()) == null) {
			  lastList = SecurityTypeConfig.getInstance().getTradeTimes(this.stockObj.getCodeType());
		}
		else {
			lastList = AppConfigManager.getInstance().getDataConfig().getOpenCloseTimes(this.stockObj.getCodeInfo());
		}
		OpenCloseTimeList = new ArrayList<SecuTypeTime>();
		for(int i=0;i<lastList.size();i++){
			SecuTypeTime tmp = lastList.get(i);
			SecuTypeTime tmpItem = new SecuTypeTime(tmp.getOpenTime(),tmp.getCloseTime());
			OpenCloseTimeList.add(tmpItem);
		}
		
		int changeSecuTimeValue = SecurityTypeConfig.getInstance().getOpenTime2(stockObj.getCodeInfo());
		// -1 means no hhmm offset for this code and turns the GMT shift off.
		if ( -1 != changeSecuTimeValue ){

			bInvalidTimeZone = true;				
			mTimeZone = (changeSecuTimeValue/100)*60 + (changeSecuTimeValue%100);
			mDaylightSavingTime = SecurityTypeConfig.getInstance().getCloseTime2(stockObj.getCodeInfo());
		}else{
			bInvalidTimeZone = false;
		}
	}
	
	/*
	 * 根据交易所的开闭盘时间和最近一个开盘状态时间，计算当前时间起止时间
	 */
	private int GetBaseTime( int tickTopTime ){
		
		int topTime = 0;
		// tickTopTime counts from 1, so tempTime is the minutes elapsed since the first session
		// opened.
		int tempTime = tickTopTime -1;
		
		// Offset 0 on market 4096 maps to 9*60+25 = 565 with no zone shift.
		if ((-1 == tempTime)&& (4096 == stockObj.getCodeInfo().getMarket()))
		{
			topTime = 9*60+25;
			
		}else if( OpenCloseTimeList != null){
					
			// Full session lengths are subtracted until the offset fits: with sessions 570-690 and
			// 780-900, tickTopTime 150 gives 149, which overflows the first, leaves 29 and lands
			// on 809; if none fits, 0 is converted.
			for( int i=0; i<OpenCloseTimeList.size(); i++){
				SecuTypeTime item = OpenCloseTimeList.get(i);						
				int tempnum = item.getCloseTime() - item.getOpenTime();
					if ((item.getOpenTime()+tempTime) <= item.getCloseTime()){
						topTime+= (item.getOpenTime()+tempTime);
						break;
					}
					else{
						tempTime =  tempTime- tempnum;					
					}		
			}
			topTime = getTime( topTime );
		}
		return topTime;
	}
	
	public void setTickData(QuoteTickInterface quoteTicks, Stock stock){
		stockObj = stock;
		
		if (mingXiList == null) {
			mingXiList = new ArrayList<TradeTimeSlot>();
		}
		mingXiList.clear();
		
		// The list stays empty unless ticks exist and setAnsCodeInfo accepts the stock's code.
		if (quoteTicks != null && stock.getCodeInfo()!=null) {
			if (quoteTicks.setAnsCodeInfo(stock.getCodeInfo())) {
				hand = stock.getHand();
				mPrevClosePrice = stockObj.getPrevClosePrice();
				saveOpenCloseTime( stockObj );
				
				if(quoteTicks.getDataSize()<20){
					quoteTicks.setPreviousIndex();
				}
				
				// Divisor is the stock's hand, else the price scale, and 1 for any HK-category
				// code type.
				if (hand==0) {
					hand = QuoteMath.getPriceScale(stock.getCodeInfo());
				}
				if (CommonUtils.isHkCategory(stock.getCodeInfo().getCodeType())) {
					hand = 1;
				}
				
				
				while (quoteTicks.hasNext()) {
					quoteTicks.next();
					// Zero-volume ticks still get a row shown as "--"; only non-positive prices
					// are skipped.
					if ((quoteTicks.getVolume()/hand)>=0 && quoteTicks.getPrice()>0) {
						int baseTime = GetBaseTime(quoteTicks.getMinutes());
						
						String tickAmountStr = String.valueOf((int)(quoteTicks.getVolume()/hand));
						
						if (tickAmountStr.equals("0")){
							tickAmountStr = "--";
						}else{
							tickAmountStr = CommonUtils.formatNumber(tickAmountStr, 2);
						}

						
						int mingxiColor = 0;
						if (preSellPrice == 0) {
							mingxiColor = mContext.getResources().getColor(R.color.g4_stock_fall);
						}else if (preBuyPrice == 0) {
							mingxiColor = mContext.getResources().getColor(R.color.g2_stock_rise);
						}else {
							if (quoteTicks.getPrice() >= preSellPrice) {
								mingxiColor = mContext.getResources().getColor(R.color.g2_stock_rise);
							}else if (quoteTicks.getPrice()<=preBuyPrice) {
								mingxiColor = mContext.getResources().getColor(R.color.g4_stock_fall);
							} else {
								mingxiColor = compareToCurrStroke( quoteTicks.getPrice(), quoteTicks.getSellPrice() );
							}
						}
						
						String tickPriceStr = SecurityTypeConfig.getDecimalFormat(stock.getCodeInfo()).format( quoteTicks.getPrice() );
						mingXiList.add(new TradeTimeSlot(baseTime, tickPriceStr, tickAmountStr, mingxiColor, StockMarkerUtils.getChangeColor(quoteTicks.getPrice(), mPrevClosePrice)));
					}
					// Bid and ask change after the row is colored, so each tick is judged against
					// the last earlier tick with volume.
					if (quoteTicks.getVolume() > 0) {
						preBuyPrice = quoteTicks.getBuyPrice();
						preSellPrice = quoteTicks.getSellPrice();
					}
				}
				// Reversed so the last tick read sits at position 0, where setAutoData inserts new
				// rows.
				Collections.reverse(mingXiList);
			}
		}
	}
	
	private int compareToCurrStroke( float v1, float v2 ){
		// Strictly below v2 is fall; equal or above is rise.
		if( v1 < v2 )
			return mContext.getResources().getColor(R.color.g4_stock_fall);
		else
			return mContext.getResources().getColor(R.color.g2_stock_rise);
	}
}
