/*
 * Shared base for quote messages. On the sending side it fills a RequestBuffer with a code type,
 * the multi-request flag, a function id and request items, and pack serialises it. On the
 * receiving side unpack wraps the bytes in a QuotePacket and refreshes the price unit from its
 * code. Subclasses override getDataSize and walk records through currentIndex with setIndex, next
 * and hasNext, dividing raw integer prices by priceUnit.
 */
package com.wellebex.armo.sdk.common.busi.quote;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.quote.CodeType;
import com.wellebex.armo.quote.IQuoteRequest;
import com.wellebex.armo.quote.QuotePacket;
import com.wellebex.armo.quote.RequestBuffer;
import com.wellebex.armo.sdk.common.busi.BizPacket;
import com.wellebex.armo.sdk.common.busi.quote.secutype.table.OptionUnitInfo;

/**
 * 描述：行情报文的基础封装，负责请求打包、应答解包与记录定位。
 * 
 */

public class BaseQuote extends BizPacket { 

	protected QuotePacket quoteData;
	protected int currentIndex;

	/**
	 * Divisor for raw prices. It stays 1000 unless updatePriceUnit finds a unit for the code type,
	 * so a raw 12345 reads as 12.345.
	 */
	protected float priceUnit = 1000L;
	protected int precision = 32;

	protected RequestBuffer requestData;

	protected BaseQuote(int major, int minor, int functionId) {
		super(major, minor);
		requestData = new RequestBuffer();
		requestData.setCodeType(new CodeType());
		requestData.setMultiRequest(true);
		this.setRequestFunction(functionId);
	}

	protected BaseQuote(byte[] packet) {
		super(packet);
	}

	@Override
	public final byte[] pack() {
		try{
			// Any exception from build or serialisation is printed and pack returns null, so
			// callers must check the result.
			requestData.build();
			return requestData.toByteArray();
		}catch(Exception e){
			e.printStackTrace();
		}

		return null;
	}

	@Override
	public boolean unpack(byte[] packet) {
		try {
			quoteData = new QuotePacket(packet);
			// The price unit is refreshed right after parsing so that subclass getters divide by
			// the unit of the received code.
			refreshCodeInfo();
			return true;
		} catch (Exception e) {
			setErrorInfo("行情报文解包失败！");
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 按当前行情数据的代码更新价格单位
	 */
	public void refreshCodeInfo() {
		if (quoteData != null) {
			updatePriceUnit(quoteData.getCodeType().getCodeInfo());
		}
	}

	public void updatePriceUnit(CodeInfo codeInfo) {
		// Returns early when the code or the config singleton is missing, and keeps the previous
		// priceUnit when the code type has no entry.
		if (codeInfo == null || SecurityTypeConfig.getInstance() == null)
			return;
		OptionUnitInfo unitInfo = SecurityTypeConfig.getInstance().getTypeInfo(
				codeInfo.getCodeType());
		if (unitInfo != null) {
			priceUnit = (float) unitInfo.priceUnit;
		}
	}

	protected void setRequestFunction(int func) {
		requestData.getCodeType().setFunctionId(func);
	}

	protected void setRequestCode(CodeInfo request) {
		if (requestData != null && request != null)
			requestData.getCodeType().setCodeInfo(request);
	}

	protected void setRequest(IQuoteRequest request) {
		if (request != null)
			requestData.addRequest(request);
	}

	protected RequestBuffer getRequestData() {
		// pack is called only to build requestData; the bytes it returns are discarded.
		pack();
		return requestData;
	}

	public CodeInfo getDataCodeInfo() {
		// Requires a successful unpack, because quoteData is null before that.
		return quoteData.getCodeType().getCodeInfo();
	}

	public byte[] getRawBytes() {
		return quoteData.getBytes();
	}

	/**
	 * 取得行情的详细数据
	 */
	public Object getData() {
		return quoteData;
	}

	public int getDataSize() {
		return 0;
	}

	/**
	 * 定位行情记录
	 * @param index 记录下标(从0开始)
	 */
	public void setIndex(int index) {
		// Clamps into the range 0 to size-1. With size 5, index 7 becomes 4 and -3 becomes 0; with
		// size 0 the result is always 0.
		if (index > this.getDataSize() - 1)
			currentIndex = this.getDataSize() - 1;
		else
			currentIndex = index;
		if (currentIndex < 0) {
			currentIndex = 0;
		}
	}

	/**
	 * 将下标置为-1，之后调用next()从第一条开始读取
	 */
	public void setPreviousIndex(){
		currentIndex = -1;
	}
	/**
	 * 下一条记录。
	 * @see BaseQuote#hasNext()
	 */
	public void next() {
		// Pre-increments and then clamps. After setPreviousIndex the first next reads index 0, and
		// at the last record next stays there.
		setIndex(++currentIndex);
	}

	/**
	 * 是否存在下一条数据。
	 * @see BaseQuote#next()
	 * @return 是否有下一条数据。
	 */
	public boolean hasNext() {
		// Because getDataSize here returns 0, the base class alone never reports a next record.
		return (currentIndex < (this.getDataSize() - 1));
	}

	public float getPriceUnit() {
		return priceUnit;
	}

}
