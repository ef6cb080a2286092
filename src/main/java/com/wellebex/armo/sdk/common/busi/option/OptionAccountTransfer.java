/*
 * Builds a function 9130 request that carries the direction, exchange type, ordinary and option
 * fund accounts, option account, seat and stock code in one dataset row, and reads the available
 * amount from the reply. Every setter adds its column, appends a row only if the count is zero,
 * then writes the value. Because of that, the call order does not matter, and with no dataset
 * every setter silently does nothing.
 */
package com.wellebex.armo.sdk.common.busi.option;

/**
 * 9130_期权账户转托管
 * 
 */
public class OptionAccountTransfer extends OptionBusinessBase {

	/**
	 * Builds the object from received bytes and then forces function 9130, regardless of what the
	 * base read from the input.
	 */
	public OptionAccountTransfer(byte[] input) {
		super(input);
		setFunctionId(9130);
	}

	public OptionAccountTransfer() {
		super(9130);
	}

	/**
	 * 委托方向
	 */
	public void setEntrustBs(String value) {
		// A null dataset skips the write entirely; nothing signals that the value was lost.
		if (dataset != null) {
			dataset.addColumn("entrust_bs");
			// The zero-row check means only the first setter called appends a row, so the request
			// never grows past one row.
			if (dataset.getRowCount() == 0)
				dataset.appendRow();
			dataset.updateString("entrust_bs", value);
		}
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
	 * 普通资金账户
	 */
	public void setFundAccountComm(String value) {
		if (dataset != null) {
			dataset.addColumn("fund_account_comm");
			if (dataset.getRowCount() == 0)
				dataset.appendRow();
			dataset.updateString("fund_account_comm", value);
		}
	}

	/**
	 * 期权资金账户
	 */
	public void setFundAccountOpt(String value) {
		if (dataset != null) {
			dataset.addColumn("fund_account_opt");
			if (dataset.getRowCount() == 0)
				dataset.appendRow();
			dataset.updateString("fund_account_opt", value);
		}
	}

	/**
	 * 股东帐号
	 */
	public void setOptionAccount(String value) {
		if (dataset != null) {
			dataset.addColumn("option_account");
			if (dataset.getRowCount() == 0)
				dataset.appendRow();
			dataset.updateString("option_account", value);
		}
	}

	/**
	 * 席位
	 */
	public void setSeatNo(String value) {
		if (dataset != null) {
			dataset.addColumn("seat_no");
			if (dataset.getRowCount() == 0)
				dataset.appendRow();
			dataset.updateString("seat_no", value);
		}
	}

	/**
	 * 证券代码
	 */
	public void setStockCode(String value) {
		if (dataset != null) {
			dataset.addColumn("stock_code");
			if (dataset.getRowCount() == 0)
				dataset.appendRow();
			dataset.updateString("stock_code", value);
		}
	}

	/**
	 * 可用数量
	 */
	public String getEnableAmount() {
		// Returns an empty string, not null, when there is no dataset.
		return dataset != null ? dataset.getString("enable_amount") : "";
	}

}
