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
		
		// With version 64, summary queries also use 9107, the same id as the detail query.
		if( DtkConfig.getInstance().getQuoteBits() == 64 )
		{
			setFunctionId(9107);
			setRequestFunction(9107);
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
