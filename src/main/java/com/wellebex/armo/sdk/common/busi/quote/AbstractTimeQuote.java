/*
 * Abstract base for intraday time-share quotes. Subclasses supply the price, volume and average
 * readers for the point at currentIndex, and the way a pushed tick is merged into the last point.
 * The shared code turns a point index into a clock time from the inherited sessionTimes pairs of
 * start and end minutes, so formatTime yields only "00:00" while sessionTimes is null.
 */
package com.wellebex.armo.sdk.common.busi.quote;

import com.wellebex.armo.sdk.common.network.ParseUtils;

/**
 * 分时, 走势统一抽象基类
 * 
 */
public abstract class AbstractTimeQuote extends RealtimeQuotePacket
{
	public AbstractTimeQuote(int iSys, int subSys, int function)
	{
		super(iSys, subSys, function);
	}
	
	public AbstractTimeQuote(byte[] data)
	{
		super(data);
	}
	
	/*****************************************************************
	 * 解析数据的拿数接口
	 * ****************************************************************/
	/**
	 * 现价
	 */
	public abstract float getCurrentPrice();
	
	/**
	 * 现价
	 *
	 */
	public abstract String getCurrentPriceText();
	
	/**
	 * 现量
	 */
	public abstract long getCurrentVolume();
	
	/**
	 * 现量
	 */
	public abstract long getCurrentVolumeInUnits();

	public abstract float getMaxVolume();

	public abstract float getMaxPrice();

	public abstract float getMinPrice() ;

	/**
	 * 均价
	 */
	public abstract float getCurrentAvgPrice();

	public String  getCurrentTimeText() 
	{
		return formatTime(currentIndex) ;
	}

	public String formatTime(int index) 
	{
		// A result of 0, which also covers an index outside every session, is shown as "00:00" and
		// not passed to formatMinutes.
		String strTime = null;
		int time = toMinuteIndex(index);
		if(time == 0)
			strTime = "00:00";
		else
			strTime = ParseUtils.formatMinutes(time);
		return strTime;
	}

	/**
	 * 按交易时段把点索引换算为分钟数，不在任何时段内时返回0
	 */
	public int toMinuteIndex(int index)
	{
		int time = 0 ;
		if(sessionTimes != null)
		{
			int ftime = 0 ;
			// ftime counts the points used by earlier sessions, and each pair (s, e) covers
			// indexes ftime to ftime+e-s with both ends included. With sessions 570-690 and
			// 780-900, index 125 misses the first range (0-120), ftime becomes 120, and the second
			// pair gives 780+5 = 785.
			for(int i=0;i<sessionTimes.length/2;i++)
			{
				short s = sessionTimes[i*2] ;
				short e = sessionTimes[i*2+1] ;

				if( (ftime <= index) && (index <= ftime+e-s) )
				{
					time = s+index-ftime ;
					break ;
				}
				ftime += (e-s) ;
			}
		}
		return time ;
	}
	
	
	/**
	 * 用推送数据更新最后一个分时点
	 * @param response:服务器端返回数据报文信息
	 */
	public abstract void updateByPush(QuoteListResponse response);
}
