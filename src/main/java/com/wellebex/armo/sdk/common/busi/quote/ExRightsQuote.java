/*
 * Wraps an ex-rights reply. The byte constructor decodes it at once, and lookups by security go
 * through the decoded ExRightsData, which stays null until a decode succeeds.
 */
package com.wellebex.armo.sdk.common.busi.quote;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.sdk.common.busi.quote.fields.exright.AdjustData;
import com.wellebex.armo.sdk.common.busi.quote.fields.exright.ExRightsData;

/**
 * 除权数据
 * 
 */
public class ExRightsQuote extends BaseQuote
{
	private ExRightsData exRightsData;


	public ExRightsQuote()
	{
		super(109, 1037, 1037);
	}
	
	public ExRightsQuote(byte[] data)
	{
		super(data);
		// The id is set before unpack, so it is in place whether or not decoding succeeds.
		setFunctionId(1037);
		unpack(data);
	}
	
	@Override
	public boolean unpack(byte data[])
	{
		boolean bRet = true;
		try
		{
			quoteData = new ExRightsData(data);
			exRightsData = (ExRightsData)quoteData;
			// Runs after quoteData is replaced. If the ExRightsData constructor throws, quoteData
			// and exRightsData keep their previous values and false is returned.
			refreshCodeInfo();
		} catch (Exception e)
		{
			setErrorInfo("简化除权数据报文解包失败！");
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

	/*****************************************************************
	 * 解析数据的拿数接口
	 * ****************************************************************/
	public AdjustData getItem(CodeInfo ci)
	{
		return exRightsData == null ? null : exRightsData.getItem(ci);
	}
	
	/**
	 * 得到除权数据类型的数量
	 */
	public int getCount()
	{
		return exRightsData == null ? 0 : (int)exRightsData.getCount();
	}

	
}
