/*
 * Queries orders with function 9131. Filter fields are written as strings into a single dataset
 * row, each setter creating the row only when the dataset is empty. The entrust number is read
 * back from the reply, giving an empty string if there is no dataset.
 */
package com.wellebex.armo.sdk.common.busi.option;

/**
 * 9131_期权交易委托查询
 * 
 */
public class OptionEntrustQuery extends OptionBusinessBase {

	/**
	 * Parses the bytes through the base, which also sets subsystem 18, then sets function 9131.
	 */
	public OptionEntrustQuery(byte[] input) {
		super(input);
		setFunctionId(9131);
	}

	public OptionEntrustQuery() {
		super(9131);
	}

	/**
	 * 委托数量
	 */
	public void setEntrustAmount(String value) {
		// The first setter called appends the row; the zero-row test stops later setters from
		// adding a second one.
		if (dataset != null) {
			dataset.addColumn("entrust_amount");
			if (dataset.getRowCount() == 0)
				dataset.appendRow();
			dataset.updateString("entrust_amount", value);
		}
	}

	/**
	 * 委托方向
	 */
	public void setEntrustBs(String value) {
		if (dataset != null) {
			dataset.addColumn("entrust_bs");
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
	 * 委托序号
	 */
	public String getEntrustNo() {
		// Reads entrust_no as a string and returns an empty string when there is no dataset.
		return dataset != null ? dataset.getString("entrust_no") : "";
	}

}
