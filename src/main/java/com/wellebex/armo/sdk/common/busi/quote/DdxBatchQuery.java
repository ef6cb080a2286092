/*
 * Batch query over a list of short codes, whose reply is decoded as a CodeListPacket. The
 * ExtendedRequest is created when the field is declared and registered in the constructor, so the
 * setters work on every instance, and each setter fills one field of it. unpack sets the global
 * DtkConfig quote-bit setting to 64 while the packet is parsed and restores the earlier value in
 * finally. Because the setting is global, other readers see 64 for the length of the parse.
 */
package com.wellebex.armo.sdk.common.busi.quote;

import com.wellebex.armo.sdk.common.busi.quote.fields.CodeListPacket;
import com.wellebex.armo.sdk.common.busi.quote.fields.CodeListPacket.CodeListItem;
import com.wellebex.armo.sdk.common.busi.quote.fields.ExtendedRequest;
import com.wellebex.armo.sdk.common.config.DtkConfig;

import java.util.List;

/**
 * DDX批量查询
 *
 */
public class DdxBatchQuery extends BaseQuote {
	private CodeListPacket dataset;
	private CodeListItem currentRow;
	/**
	 * Created at declaration, so the request exists before the constructor calls setRequest.
	 */
	private ExtendedRequest request = new ExtendedRequest();
	
	
	/**
	 * 构造DDX批量查询报文
	 */
	public DdxBatchQuery() {
		super(109, 5021, 5021);
		setRequest(request);
	}
	
	/**
	 * 设置查询代码列表
	 * 
	 * @param codes 代码列表
	 */
	public void setCodes(List<Short> codes) {
		if (request != null) request.setShortList(codes);
	}
	
	/**
	 * 设置查询的数量
	 * @param size short
	 */
	public void setSize(short size) {
		if (request != null) request.setShortValueB(size);
	}
	
	/**
	 * 设置限制字段
	 * 
	 * @param limit short查询的限制字段
	 */
	public void setLimit(short limit) {
		if (request != null) request.setShortValueC(limit);
	}
	
	/**
	 * 设置标志字段
	 * 
	 * @param flag byte查询的标志字段
	 */
	public void setFlag(byte flag) {
		if (request != null) request.setByteValueA(flag);
	}
	
	/**
	 * 设置查询的起始位置（从0开始）
	 * 
	 * @param start int查询的起始位置（从0开始）
	 */
	public void setStart(int start) {
		if (request != null) request.setIntValue(start);
	}
	
	/**
	 * 设置额外的数据
	 * 
	 * @param data byte[] 额外的数据
	 */
	public void setData(byte[] data) {
		// A null array is ignored, and any body set earlier stays in place.
		if (request != null && data != null) request.setBody(data);
	}
	
	/**
	 * 设置选项，用来控制协议扩充功能
	 * 
	 * @param option byte选项
	 */
	public void setOption(byte option) {
		if (request != null) request.setByteValueB(option);
	}
	
	/**
	 * 设置时间戳，用来只查询从指定时间开始以后最近的统计
	 * 
	 * @param time long时间戳
	 */
	public void setTime(long time) {
		if (request != null) request.setLongValue(time);
	}
	
	/**
	 * 获取数据项个数
	 *
	 * @return int 数据项个数
	 */
	@Override
	public int getDataSize()
	{
		return dataset == null ? 0 : dataset.getCount();
	}

	/**
	 * 设置当前数据项索引
	 *
	 * @param index
	 *          int 当前数据项索引
	 */
	@Override
	public void setIndex( int index )
	{
		// An out-of-range index keeps the previously selected row.
		if( dataset != null && index >=0 && index < dataset.getCount() )
		{
			currentRow = dataset.getRow(index);
		}
	}

	/**
	 * 解包，解包期间临时切换为64位行情协议
	 *
	 * @param src byte[] 源数据
	 * @return boolean 是否成功
	 */
	@Override
	public boolean unpack( byte[] src )
	{
		boolean result = false;
		
		if (src == null) return result;
		
		// Read before the try block so that finally can put back exactly this value.
		short systemConfig = DtkConfig.getInstance().getQuoteBits();
		try
		{
			// The CodeListPacket is built while the setting reads 64, whatever the configured
			// value is.
			DtkConfig.getInstance().setQuoteBits((short) 64);
			quoteData = new CodeListPacket(src);
			dataset = (CodeListPacket)quoteData;
			// Runs only after dataset is assigned, so it sees the new reply.
			refreshCodeInfo();
			result = true;
		}
		catch( Exception e )
		{
			setErrorInfo("DDX\u67e5\u8be2\u6570\u636e\u62a5\u6587\u89e3\u5305\u5931\u8d25\uff01");
			e.printStackTrace();
			// The finally block still runs before this return, so the setting is restored on
			// failure as well.
			return result;
		}
		finally
		{
			DtkConfig.getInstance().setQuoteBits(systemConfig);
		}
		
		return result;
	}

}
