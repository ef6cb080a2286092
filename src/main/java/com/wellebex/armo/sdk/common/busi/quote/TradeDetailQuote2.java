/*
 * Holds a trade-detail reply. unpack stores the decoded TickItems, setIndex selects currentItem,
 * and the getters read fields of that item, dividing prices by priceUnit. currentItem starts null,
 * so setIndex must run before any getter. Prices are formatted with two decimals until
 * setAnsCodeInfo sets the code's format and price unit.
 */
package com.wellebex.armo.sdk.common.busi.quote;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.quote.tick.TickData;
import com.wellebex.armo.quote.tick.TickItem;
import com.wellebex.armo.sdk.common.config.DtkConfig;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 详细成交明细数据
 */
public class TradeDetailQuote2 extends BaseQuote implements QuoteTickInterface
{
	protected TickItem currentItem;
	protected List<TickItem> items = new ArrayList<TickItem>();

	protected DecimalFormat priceFormat = SecurityTypeConfig.TWO_DECIMAL;

	public TradeDetailQuote2()
	{
		super(109, 1537, 1537);
		// 扩展行情模式下改用5633功能号
		if(DtkConfig.getInstance().getQuoteBits() == 64)
		{
			setFunctionId(0x1601);
			setRequestFunction(0x1601);
		}
	}

	/**
	 * Leaves the ids as given, without the 64-bit switch that the default constructor applies.
	 */
	protected TradeDetailQuote2(int iSys, int subSys, int function)
	{
		super(iSys, subSys, function);
	}

	public TradeDetailQuote2(byte data[])
	{
		super(data);
		setFunctionId(1537);
		unpack(data);
	}

	@Override
	public boolean unpack(byte data[])
	{
		boolean bRet = true;
		try
		{
			quoteData = new TickData(data);
			// The list is replaced as a whole. currentItem still refers to an item of the previous
			// list until setIndex is called again.
			this.items = ((TickData) quoteData).getItems();
			refreshCodeInfo();
		}
		catch (Exception e)
		{
			setErrorInfo("成交明细报文解包失败！");
			e.printStackTrace();
			bRet = false;
		}
		return bRet;
	}

	/**
	 * 设置请求代码
	 */
	public void setCodeInfo(CodeInfo ci)
	{
		if (ci != null)
		{
			this.setRequest(ci);
			this.setRequestCode(ci);
		}
	}

	// 下面开始为解析数据的拿数接口
	@Override
	public int getDataSize()
	{
		return this.items.size();
	}

	/**
	 * 设置当前索引
	 * @param idx
	 * @throws IndexOutOfBoundsException
	 */
	@Override
	public void setIndex(int idx) 
	{
		currentItem = items.get(idx);
	}

	@Override
	public boolean setAnsCodeInfo(CodeInfo ci)
	{
		boolean bRet = false;
		if (ci != null)
		{
			// Returns false for null and leaves the format and price unit unchanged.
			priceFormat = SecurityTypeConfig.getDecimalFormat(ci);
			updatePriceUnit(ci);
			bRet = true;
		}
		return bRet;
	}

	/**
	 * 点对应的时间位置
	 * 
	 * @return
	 */
	@Override
	public short getMinutes()
	{
		// This getter and the ones below read currentItem, so each throws NullPointerException if
		// setIndex has not run.
		return currentItem.getMinutes();
	}

	/**
	 * 交易标志
	 * 
	 * @return
	 */

	public byte getTradeFlag()
	{
		return currentItem.getTradeFlag();
	}


	/**
	 * 现价交易点数标志
	 */
	public byte getSecondFlag()
	{
		return currentItem.getSecondFlag();
	}


	/**
	 * 价格
	 * 
	 * @return
	 */
	@Override
	public float getPrice()
	{
		// Returns the raw price divided by priceUnit. Buy and sell prices are scaled the same way,
		// while getVolume and getChiCang return raw values.
		return currentItem.getPrice() / priceUnit;
	}

	/**
	 * 得到成交价格text数据
	 * 
	 * @return
	 */
	public String getPriceText()
	{
		// Uses priceFormat, which stays at TWO_DECIMAL until setAnsCodeInfo picks the code's
		// format.
		return priceFormat.format(getPrice());
	}

	/**
	 * 成交量
	 * 
	 * @return
	 */
	@Override
	public long getVolume()
	{
		return currentItem.getVolume();
	}

	/**
	 * 买价
	 * 
	 * @return
	 */
	@Override
	public float getBuyPrice()
	{
		return currentItem.getBuyPrice() / priceUnit;
	}

	/**
	 * 卖价
	 * 
	 * @return
	 */
	@Override
	public float getSellPrice()
	{
		return currentItem.getSellPrice() / priceUnit;
	}

	/**
	 * 持仓量,期货用的
	 * 
	 * @return
	 */
	@Override
	public long getChiCang()
	{
		return currentItem.getChiCang();
	}
	
}
