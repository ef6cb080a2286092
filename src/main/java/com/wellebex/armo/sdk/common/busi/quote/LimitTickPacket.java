/*
 * Trade-detail request and reply. The no-arg constructor registers a TradeDetailRequest that
 * setCodeInfo and setCount fill, and unpack decodes TickData into the inherited items list. The
 * byte[] constructor leaves codeQuery null. Under the 64 quote setting, setCodeInfo also switches
 * the function id to 5635 for three market values.
 */
package com.wellebex.armo.sdk.common.busi.quote;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.quote.tick.TickData;
import com.wellebex.armo.quote.detail.TradeDetailRequest;
import com.wellebex.armo.sdk.common.config.DtkConfig;

/**
 * <p className="detail">
 * 功能：	成交明细
 * </p>
 */


public class LimitTickPacket extends TradeDetailQuote2
{
	protected TradeDetailRequest codeQuery; 
	
	
	/**
     * 构造函数
     *
  */
	public LimitTickPacket()
	{
		super(109, 1539, 1539);
		codeQuery = new TradeDetailRequest();
		setRequest(codeQuery);
	}
	
	
	public LimitTickPacket( byte[] src )
	{
		super(src);
		setFunctionId(1539);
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
			quoteData = new TickData( src );
			// items is replaced only when decoding succeeds.
			items = ((TickData)quoteData).getItems();
			result = true;
		}
		catch( Exception e )
		{
			setErrorInfo("\u6210\u4ea4\u660e\u7ec6\u62a5\u6587\u89e3\u5305\u5931\u8d25\uff01");
			e.printStackTrace();
		}
		
		return result;
	}
	
	
	
    /**
     * 设置请求代码信息
     *
     * @param   ci   CodeInfo
     */
	@Override
	public void setCodeInfo( CodeInfo ci )
	{
		codeQuery.setCode(ci);
		// 根据代码的市场类型切换功能号
		if (requestData != null && DtkConfig.getInstance().getQuoteBits() == 64) {
			// Keeps the high byte of the code type, so 0x1105 becomes 0x1100, which is 4352.
			int market = ci.getCodeType() & 0xff00;
			if (market == 4352 || market == 4608 || market == 4864) {
				setFunctionId(5635);
				setRequestFunction(5635);
			}
		}
	}
	

    /**
     * 设置请求数量
     *
     * @param   count   int
     */
	public void setCount( int count )
	{
		codeQuery.setCount(count);
	}
}
