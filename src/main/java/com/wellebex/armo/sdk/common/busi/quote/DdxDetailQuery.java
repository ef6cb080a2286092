package com.wellebex.armo.sdk.common.busi.quote;

import com.wellebex.armo.sdk.common.config.DtkConfig;

/**
 * DDX明细查询报文
 *
 */
public class DdxDetailQuery extends QuoteRequestMessage {
	
	/**
	 * 构造DDX明细查询报文
	 */
	public DdxDetailQuery() {
		super(5011);
		
		// With version 64, detail queries use function 9107 (5011 + 0x1000).
		if( DtkConfig.getInstance().getQuoteBits() == 64 )
		{
			setFunctionId(9107);
			setRequestFunction(9107);
		}
	}
	
	/**
	 * 解析DDX明细查询报文，在接收到服务返回后，可以使用这个方式将返回的数据反序列化
	 * @param src
	 */
	public DdxDetailQuery( byte[] src )
	{
		super(src, 5011);
	}

}
