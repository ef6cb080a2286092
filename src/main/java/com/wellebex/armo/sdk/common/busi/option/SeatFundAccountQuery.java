/*
 * Requests function 9120 with an exchange type and reads the fund account from the reply. It is
 * built only empty with the fixed id, and gives an empty string when no dataset exists.
 */
package com.wellebex.armo.sdk.common.busi.option;

/**
 * 9120_上海资金帐号查询
 * 
 */
public class SeatFundAccountQuery extends OptionBusinessBase {

	public SeatFundAccountQuery() {
		super(9120);
	}

	/**
	 * 交易市场
	 */
	@Override
	public void setExchangeType(String value) {
		// The row is appended only when the dataset has none, and a null dataset makes the call a
		// no-op.
		if (dataset != null) {
			dataset.addColumn("exchange_type");
			if (dataset.getRowCount() == 0)
				dataset.appendRow();
			dataset.updateString("exchange_type", value);
		}
	}

	/**
	 * 资金帐号
	 */
	@Override
	public String getFundAccount() {
		return dataset != null ? dataset.getString("fund_account") : "";
	}

}
