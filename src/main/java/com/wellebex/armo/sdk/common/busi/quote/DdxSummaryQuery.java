package com.wellebex.armo.sdk.common.busi.quote;

import com.wellebex.armo.sdk.common.config.DtkConfig;

/**
 * DDX统计查询报文
 *
 */
public class DdxSummaryQuery extends QuoteRequestMessage {
	
	/**
	 * 构造DDX统计查询报文
	 */
	public DdxSummaryQuery() {
		super(5018);
		
		// With version 64, summary queries use 9114 (5018 + 0x1000).
		if( DtkConfig.getInstance().getQuoteBits() == 64 )
		{
			setFunctionId(9114);
			setRequestFunction(9114);
		}
	}
	
	/**
	 * 解析DDX统计查询报文，在接收到服务返回后，可以使用这个方式将返回的数据反序列化
	 * @param src
	 */
	public DdxSummaryQuery( byte[] src )
	{
		super(src, 5018);
	}
}
