/*
 * Trade tick detail query, function 1554, built like the extended variant but with a
 * CodeFieldsRequest. For an outgoing request, applyCodeInfo and the filter setters fill the
 * request. For an answer, the TickData ticks are read through setIndex, and prices are divided by
 * priceUnit as set by setAnsCodeInfo.
 */
package com.wellebex.armo.sdk.common.busi.quote;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.quote.tick.TickItem;
import com.wellebex.armo.sdk.common.busi.quote.fields.CodeFieldsRequest;
import com.wellebex.armo.quote.tick.TickData;
import com.wellebex.armo.sdk.common.config.DtkConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 成交明细 功能号：1554
 */
public class TradeDetailQuote3 extends BaseQuote implements QuoteTickInterface {
	private TickData detailFields;
	private CodeFieldsRequest requestFields;

	protected List<TickItem> ticks = new ArrayList<TickItem>();
	protected TickItem currentTick;

	public TradeDetailQuote3() {
		super(109, 1554, 1554);

		requestFields = new CodeFieldsRequest();

		this.setRequest(requestFields);
	}

	public TradeDetailQuote3(byte[] data) {
		super(data);
		this.setFunctionId(1554);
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
			requestFields.setCode(code);

			// In mode 64 with an outgoing request, code types whose high byte is 0x11, 0x12 or
			// 0x13 send and expect 5650 (1554 + 0x1000) instead of 1554. For example, 0x1305 masks
			// to 0x1300.
			if(this.requestData != null && DtkConfig.getInstance().getQuoteBits() == 64)

			{
				int codeType = code.getCodeType() & 0xff00;
				if(codeType == 0x1100 || codeType == 0x1200 || codeType == 0x1300) {
					this.setFunctionId(5650);

					this.setRequestFunction(
							5650);
				}
			}
		}
	}

	/**
	 * Like the other two filter setters, this does nothing on a parsed answer, because
	 * requestFields is null there.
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
		if(codeInfo != null) {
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
	 * Prices are divided by priceUnit, while volume and chiCang stay raw.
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
