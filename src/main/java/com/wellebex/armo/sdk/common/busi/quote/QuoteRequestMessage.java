package com.wellebex.armo.sdk.common.busi.quote;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.sdk.common.busi.quote.fields.CodeListBlockRequest;
import com.wellebex.armo.sdk.common.busi.quote.fields.CodeListPacket;
import com.wellebex.armo.sdk.common.busi.quote.fields.CodeListPacket.CodeListItem;
import com.wellebex.armo.sdk.common.config.DtkConfig;

import java.util.ArrayList;

/**
 * DDX查询报文基本类
 *
 */
public class QuoteRequestMessage extends BaseQuote {
	/**
	 * Shared base for DDX queries. Subclasses pass their own function id, and unpack uses that id
	 * to parse the reply.
	 */
	private CodeListPacket dataset;
	private CodeListItem currentRow;
	private CodeListBlockRequest request;
	
	/**
	 * 构造DDX查询报文基本类
	 */
	public QuoteRequestMessage() {
		super(109, 5009, 5009);
		// Only this constructor switches to 9105 under version 64; the functionId constructor
		// never checks the version, so subclasses switch on their own.
		if( DtkConfig.getInstance().getQuoteBits() == 64 )
		{
			setFunctionId(9105);
			setRequestFunction(9105);
		}
		request = new CodeListBlockRequest();
		setRequest(request);
	}
	
	/**
	 * 构造DDX查询报文基本类
	 */
	public QuoteRequestMessage(int functionId) {
		super(109, functionId, functionId);
		request = new CodeListBlockRequest();
		setRequest(request);
	}

	/**
	 * 解析DDX查询报文，在接收到服务返回后，可以使用这个方式将返回的数据反序列化
	 * @param src
	 */
	public QuoteRequestMessage(byte[] src) {
		// Built from a reply, request stays null, so the request setters do nothing. The function
		// id must be set before unpack because parsing depends on it.
		super(src);
		setFunctionId(5009);
		unpack(src);
	}
	
	/**
	 * 解析行情数据
	 * @param src 行情数据
	 * @param functionId 功能号
	 */
	public QuoteRequestMessage(byte[] src, int functionId) {
		super(src);
		setFunctionId(functionId);
		unpack(src);
	}
	
	/**
	 * 解析行情数据
	 * @param src 行情数据
	 * @param functionId 功能号
	 */
	public QuoteRequestMessage(byte[] src, int functionId,int position) {
		super(src);
		// precision must be set before unpack, which passes it to the dataset. The other byte
		// constructors leave it at its inherited value.
		this.precision = position;
		setFunctionId(functionId);
		unpack(src);
	}
	
	/**
	 * 设置查询的起始位置（从0开始）
	 * 
	 * @param offset int查询的起始位置（从0开始）
	 */
	public void setOffset(int offset) {
		if (request != null) request.setSequenceNo(offset);
	}
	
	/**
	 * 设置查询的数量
	 * @param size short
	 */
	public void setSize(short size) {
		// Size goes in typeCode, count in timestamp, limit in reserved and option in flagB of the
		// request.
		if (request != null) request.setTypeCode(size);
	}
	
	/**
	 * 设置限制字段
	 * 
	 * @param limit short查询的限制字段
	 */
	public void setLimit(short limit) {
		if (request != null) request.setReserved(limit);
	}
	
	/**
	 * 设置标志字段
	 * 
	 * @param flag byte查询的标志字段
	 */
	public void setFlag(byte flag) {
		if (request != null) request.setFlagA(flag);
	}
	
	/**
	 * 选项，用来控制协议扩充功能
	 * 
	 * @param option byte选项
	 */
	public void setOption(byte option) {
		if (request != null) request.setFlagB(option);
	}
	
	/**
	 * 设置请求数量
	 * 
	 * @param count int请求数量
	 */
	public void setCount(int count) {
		if (request != null) request.setTimestamp(count);
	}
	
	/**
	 * 设置请求代码码的类型（可以设置多个）
	 * 
	 * @param codes 代码对象组
	 */
	public void setCodes(ArrayList<CodeInfo> codes) {
		if (request != null && codes != null) request.setCodes(codes);
	}
	
	/**
	 * 设置请求代码码的类型（只能设置一个）
	 * 
	 * @param code 代码对象
	 */
	public void setCode(CodeInfo code) {
		// Each call adds another code and also updates the packet's request code.
		if (request != null && code != null) {
			request.addCode(code);
			setRequestCode(code);
		}
	}
	
	/**
	 * 设置额外的数据
	 * 
	 * @param data byte[] 额外的数据
	 */
	public void setData(byte[] data) {
		if (request != null && data != null) request.setExtraData(data);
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
		// An out-of-range index leaves the current row unchanged.
		if( dataset != null && index >=0 && index < dataset.getCount() )
		{
			currentRow = dataset.getRow(index);
		}
	}
	
	/**
	 * 获取当前data行的CodeInfo
	 *
	 * @return 当前data行的CodeInfo
	 */
	public CodeInfo getCode()
	{
		return currentRow == null ? null : currentRow.getCodeInfo();
	}

	/**
	 * 获取当前行指定键位号的文本
	 *
	 * @return 当前行指定键位号的文本
	 */
	public String getText( byte key )
	{
		Object obj = getValue( key );
		
		return obj == null ? null : obj.toString();
	}
	
	/**
	 * 获取当前行指定键位号的数据
	 *
	 * @param key
	 *          字段ID
	 */
	public Object getValue( byte key )
	{
		Object obj = null;
		
		if( dataset != null && currentRow != null )
		{
			// The key is mapped to a column through the dataset. An unknown key or no current row
			// yields null, and getText then returns null too.
			int index = dataset.findFieldIndex(key);
			
			if( index >= 0 ) obj = currentRow.getValue(index);
		}
		
		return obj;
	}
	
	/**
	 * 设置当前行指定键位号的数据
	 *
	 * @param key
	 *          字段ID
	 * @param value
	 *          设置的数据值
	 */
	public void setValue( byte key, Object value )
	{
		if( dataset != null && currentRow != null )
		{
			int index = dataset.findFieldIndex(key);
			
			// Silently ignored when there is no current row or the key is unknown.
			if( index >= 0 ) currentRow.setValue(index, value);
		}
	}
	
	/**
	 * 解包
	 *
	 * @param src byte[] 源数据
	 * @return boolean 是否成功
	 */
	@Override
	public boolean unpack( byte[] src )
	{
		boolean result = false;
		
		// Null input fails without setting error info.
		if (src == null) return result;
		
		try
		{
			// The function id and precision select how the dataset reads the reply.
			quoteData = new CodeListPacket(src, precision);
			dataset = (CodeListPacket)quoteData;
			refreshCodeInfo();
			result = true;
		}
		catch( Exception e )
		{
			setErrorInfo("DDX\u67e5\u8be2\u6570\u636e\u62a5\u6587\u89e3\u5305\u5931\u8d25\uff01");
			e.printStackTrace();
			return result;
		}
		
		return result;
	}

}
