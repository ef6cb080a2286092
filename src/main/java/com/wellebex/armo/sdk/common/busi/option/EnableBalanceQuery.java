/*
 * Requests function 9122. setMoneyType writes the currency into a one-row request dataset, and
 * getEnableBalance reads enable_balance from the reply, returning an empty string when there is no
 * dataset.
 */
package com.wellebex.armo.sdk.common.busi.option;

/**
 * 9122_可用资金查询
 * 
 */
public class EnableBalanceQuery extends OptionBusinessBase {

	public EnableBalanceQuery(byte[] input) {
		super(input);
		setFunctionId(9122);
	}

	public EnableBalanceQuery() {
		super(9122);
	}

	/**
	 * 币种
	 */
	public void setMoneyType(String value) {
		// Null dataset means the call does nothing; otherwise the row is created only if none
		// exists yet.
		if (dataset != null) {
			dataset.addColumn("money_type");
			if (dataset.getRowCount() == 0)
				dataset.appendRow();
			dataset.updateString("money_type", value);
		}
	}

	/**
	 * 资金可用
	 */
	public String getEnableBalance() {
		return dataset != null ? dataset.getString("enable_balance") : "";
	}

}
