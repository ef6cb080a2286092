/*
 * Builds a covered-lock order for function 9110 by writing string fields into the request dataset,
 * and reads the available amount back from the reply. Every setter follows the same three steps:
 * add its column, append a row only if the dataset has none, then store the value. So the first
 * setter called creates the single row, later setters add no more rows, and the fields may be set
 * in any order.
 */
package com.wellebex.armo.sdk.common.busi.option;

/**
 * 9110_备兑锁定委托
 * 
 */
public class CoveredEntrust extends OptionBusinessBase {

	/**
	 * Used for a received message; the fixed id 9110 is applied after the base has parsed the
	 * bytes.
	 */
	public CoveredEntrust(byte[] input) {
		super(input);
		setFunctionId(9110);
	}

	public CoveredEntrust() {
		super(9110);
	}

	/**
	 * 备兑标志
	 */
	public void setCoveredFlag(String value) {
		// When there is no dataset the value is dropped without an error, so a call before the
		// dataset exists has no effect.
		if (dataset != null) {
			dataset.addColumn("covered_flag");
			// The row is appended only when the count is zero, which keeps the request at one row
			// no matter how many fields are set.
			if (dataset.getRowCount() == 0)
				dataset.appendRow();
			dataset.updateString("covered_flag", value);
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
	 * 开平标志
	 */
	public void setEntrustOc(String value) {
		if (dataset != null) {
			dataset.addColumn("entrust_oc");
			if (dataset.getRowCount() == 0)
				dataset.appendRow();
			dataset.updateString("entrust_oc", value);
		}
	}

	/**
	 * 委托价格
	 */
	public void setEntrustPrice(String value) {
		if (dataset != null) {
			dataset.addColumn("entrust_price");
			if (dataset.getRowCount() == 0)
				dataset.appendRow();
			dataset.updateString("entrust_price", value);
		}
	}

	/**
	 * 委托方式
	 */
	public void setEntrustProp(String value) {
		if (dataset != null) {
			dataset.addColumn("entrust_prop");
			if (dataset.getRowCount() == 0)
				dataset.appendRow();
			dataset.updateString("entrust_prop", value);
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
	 * 股东代码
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
	 * 期权代码
	 */
	public void setOptionCode(String value) {
		if (dataset != null) {
			dataset.addColumn("option_code");
			if (dataset.getRowCount() == 0)
				dataset.appendRow();
			dataset.updateString("option_code", value);
		}
	}

	/**
	 * 可用数量
	 */
	public String getEnableAmount() {
		// Reads enable_amount from the reply dataset and returns an empty string, not null, when
		// there is none.
		return dataset != null ? dataset.getString("enable_amount") : "";
	}

}
