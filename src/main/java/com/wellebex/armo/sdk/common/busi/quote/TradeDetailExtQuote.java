/*
 * Extended trade tick detail query, function 1555. The no-argument form carries a
 * CodeFieldsRequestV2, which applyCodeInfo fills with a code and the three filter setters fill
 * with values. The byte-array form parses a TickData answer into ticks. setIndex picks the current
 * tick, and the price getters divide its raw prices by priceUnit, which setAnsCodeInfo updates
 * from the answer's code. Volume and chiCang are returned unscaled.
 */
package com.wellebex.armo.sdk.common.busi.quote;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.quote.tick.TickItem;
import com.wellebex.armo.sdk.common.busi.quote.fields.CodeFieldsRequestV2;
import com.wellebex.armo.quote.tick.TickData;
import com.wellebex.armo.sdk.common.config.DtkConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 成交扩展明细 功能号：1555
 */
public class TradeDetailExtQuote extends BaseQuote implements
		QuoteTickInterface {
	private TickData detailFields;
	private CodeFieldsRequestV2 requestFields;

	protected List<TickItem> ticks = new ArrayList<TickItem>();
	protected TickItem currentTick;

	public TradeDetailExtQuote() {
		super(109, 1555,
				1555);

		requestFields = new CodeFieldsRequestV2();
		this.setRequest(requestFields);
	}

	public TradeDetailExtQuote(byte[] data) {
		super(data);
		this.setFunctionId(1555);
		unpack(data);
	}

	@Override
	public boolean unpack(byte[] data) {
		try {
			detailFields = new TickData(data);
			this.quoteData = detailFields;
			ticks = detailFields.getItems();
		} catch (Exception e) {
			this.setErrorInfo("\u6210\u4ea4\u660e\u7ec6\u62a5\u6587\u89e3\u5305\u5931\u8d25\uff01");
			e.printStackTrace();
			return false;
		}

		return true;
	}

	public void applyCodeInfo(CodeInfo code) {
		if(requestFields != null) {
			this.requestFields.setCode(code);

			// In mode 64, with an outgoing request, the listed code types send and expect function
			// 5651 (1555 + 0x1000) instead of 1555.
			if(this.requestData != null && DtkConfig.getInstance().getQuoteBits() == 64)

			{
				// Masking keeps the high byte of the code type, so 0x1201 becomes 0x1200 and
				// matches.
				int codeType = code.getCodeType() & 0xff00;
				if(codeType == 0x1100 || codeType == 0x1200 || codeType == 0x1300) {
					this.setFunctionId(5651);
					this.setRequestFunction(
							5651);
				}
			}
		}
	}

	/**
	 * Each filter setter writes one value into the request. It does nothing on a parsed answer,
	 * where requestFields is null.
	 */
	public void setFilterOne(short filterId) {
		if(requestFields != null) {
			requestFields.setFirstValue(filterId);
		}
	}

	public void setFilterTwo(short filterId) {
		if(requestFields != null) {
			requestFields.setSecondValue(filterId);
		}
	}

	public void setFilterThree(short filterId) {
		if(requestFields != null) {
			requestFields.setThirdValue(filterId);
		}
	}

	@Override
	public int getDataSize() {
		return ticks.size();
	}

	/**
	 * There is no bounds check, so index must lie in 0..getDataSize()-1. The getters below need
	 * this call first.
	 */
	@Override
	public void setIndex(int index) {
		currentTick = ticks.get(index);
	}

	@Override
	public boolean setAnsCodeInfo(CodeInfo codeInfo) {
		if(codeInfo != null)
		{
			this.updatePriceUnit(codeInfo);
			return true;
		}

		return false;
	}

	@Override
	public short getMinutes() {
		return currentTick.getMinutes();
	}

	/**
	 * With priceUnit 100, a raw price of 1234 reads as 12.34.
	 */
	@Override
	public float getPrice() {
		return currentTick.getPrice() / priceUnit;
	}

	@Override
	public long getVolume() {
		return currentTick.getVolume();
	}

	@Override
	public float getBuyPrice() {
		return currentTick.getBuyPrice() / priceUnit;
	}

	@Override
	public float getSellPrice() {
		return currentTick.getSellPrice() / priceUnit;
	}

	@Override
	public long getChiCang() {
		return currentTick.getChiCang();
	}
}
