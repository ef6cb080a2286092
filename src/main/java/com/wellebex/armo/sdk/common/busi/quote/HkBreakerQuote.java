/*
 * Holds a breaker reply decoded into HkBreakerData and builds requests by appending one
 * RequestCodeItem per security to requestData. setIndex picks currentItem by position.
 */
package com.wellebex.armo.sdk.common.busi.quote;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.quote.ext.CasData;
import com.wellebex.armo.quote.ext.HkBreakerData;
import com.wellebex.armo.quote.ext.RequestCodeItem;

/**
 * 港股熔断数据
 */

public class HkBreakerQuote extends BaseQuote
{
	private HkBreakerData dataSet;
	private CasData currentItem;

	public HkBreakerQuote()
	{
		super(109, 2068, 2068);
	}

	public HkBreakerQuote(byte data[])
	{
		super(data);
		setFunctionId(2068);
		unpack(data);
	}

	@Override
	public int getDataSize()
	{
		return dataSet == null ? 0 : (int) dataSet.getCount();
	}

	@Override
	public void setIndex(int idx)
	{
		// An index outside 0 to count-1, or a call before a successful unpack, leaves currentItem
		// unchanged.
		if ((dataSet != null) && (idx >= 0) && (idx < dataSet.getCount()))
			currentItem = dataSet.getItem(idx);
	}

	@Override
	public boolean unpack(byte data[])
	{
		boolean bRet = true;

		// A null buffer returns false without setting any error info.
		if (data == null)
			return false;
		else
		{
			try
			{
				quoteData = new HkBreakerData(data);
				dataSet = (HkBreakerData) quoteData;
			} catch (Exception e)
			{
				setErrorInfo("HkBreaker error");
				bRet = false;
			}
		}		
		return bRet;
	}

	public CasData getItemAt(int idx)
	{
		CasData brokerItem = dataSet.getItem(idx);

		return brokerItem;
	}

	public void requestItem(CodeInfo code)
	{
		RequestCodeItem item = new RequestCodeItem();
		item.setCodeInfo(code);
		
		// Each call adds another item, so requesting the same code twice adds it twice.
		this.requestData.addItem(item);
	}
}
