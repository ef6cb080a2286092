/*
 * Requests function 9121 with an exchange type and reads the resulting fund account. It can only
 * be built empty with the fixed id, and both members fall back to doing nothing or returning an
 * empty string when the dataset is absent.
 */
package com.wellebex.armo.sdk.common.busi.option;

/**
 * 9121_市场资金帐号查询
 * 
 */
public class ExchangeFundAccountQuery extends OptionBusinessBase {

	public ExchangeFundAccountQuery() {
		super(9121);
	}

	/**
	 * 交易市场
	 */
	@Override
	public void setExchangeType(String value) {
		if (dataset != null) {
			dataset.addColumn("exchange_type");
			if (dataset.getRowCount() == 0)
				dataset.appendRow();
			dataset.updateString("exchange_type", value);
		}
	}

	/**
	 * 资金账号
	 */
	@Override
	public String getFundAccount() {
		return dataset != null ? dataset.getString("fund_account") : "";
	}

}
