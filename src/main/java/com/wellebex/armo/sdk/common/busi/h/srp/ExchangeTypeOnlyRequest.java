/*
 * Builds a request under function number 28537 whose only parameter, exchange_type, is written
 * into the inherited dataset, with a first row added if the dataset has none.
 */
package com.wellebex.armo.sdk.common.busi.h.srp;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

public class ExchangeTypeOnlyRequest extends EntrustRequest {
	/**
	 * 构造函数。<功能号:28537 ExchangeTypeOnlyRequest>
	 */
	public ExchangeTypeOnlyRequest() {
		super(28537);
	}

	/**
	 * 设置交易所。
	 * 
	 * @param exchangeType
	 */
	@Override
	public void setExchangeType(String exchangeType) {
		if (dataset != null) {
			dataset.addColumn("exchange_type");
			if (dataset.getRowCount() == 0)
				dataset.appendRow();
			dataset.updateString("exchange_type", exchangeType);
		}
	}
}
