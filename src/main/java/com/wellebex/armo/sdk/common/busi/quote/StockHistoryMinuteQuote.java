/*
 * Decodes a historical minute reply into HistoryMinuteData and exposes its server date, time and
 * total volume, each of which is 0 until a decode succeeds.
 */
package com.wellebex.armo.sdk.common.busi.quote;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.quote.HistoryMinuteData;

/**
 * 历史分时数据
 * 
 */

public class StockHistoryMinuteQuote extends BaseQuote
{
	private HistoryMinuteData historyData;

	public StockHistoryMinuteQuote()
	{
		super(109, 2306, 2306);
	}

	public StockHistoryMinuteQuote(byte[] data)
	{
		super(data);
		this.setFunctionId(2306);
		this.unpack(data);
	}

	@Override
	public boolean unpack(byte data[])
	{
		boolean bRet = true;
		try
		{
			// Only historyData is replaced here, while quoteData is left as it was.
			historyData = new HistoryMinuteData(data);

		} 
		catch (Exception e)
		{
			setErrorInfo("普通股票历史分时报文解包失败！");
			e.printStackTrace();
			bRet = false;
		}
		return bRet;
	}

	/** Server trading date (yyyyMMdd), 0 before any successful unpack. */
	public int getServerDate()
	{
		return historyData == null ? 0 : historyData.getDate();
	}

	/** Server time (HHmmss), 0 before any successful unpack. */
	public int getServerTime()
	{
		return historyData == null ? 0 : historyData.getTime();
	}

	public long getTotalVolume()
	{
		return historyData == null ? 0 : historyData.getTotalVolume();
	}

	/**
	 * 设置请求代码
	 * 
	 * @param ci
	 */
	public void setCodeInfo(CodeInfo ci)
	{
		if (ci != null)
		{
			this.setRequest(ci);
			this.setRequestCode(ci);
		}
	}

	public void requestCode(int codeType)
	{
		// Builds a CodeInfo with a fixed code string and the given type. setCodeInfo then sets the
		// request again and also sets the request code.
		CodeInfo ci = new CodeInfo("000000", codeType);
		this.setRequest(ci);
		this.setCodeInfo(ci);
	}
}
