/*
 * Cancels an order with function 9112. setEntrustNo and setExchangeType write into a one-row
 * request dataset, and getEntrustNo reads the same entrust_no column, so before a reply it returns
 * the number that was set.
 */
package com.wellebex.armo.sdk.common.busi.option;

/**
 * 9112_期权交易撤单
 * 
 */
public class OptionEntrustCancel extends OptionBusinessBase {

	public OptionEntrustCancel(byte[] input) {
		super(input);
		setFunctionId(9112);
	}

	public OptionEntrustCancel() {
		super(9112);
	}

	/**
	 * 委托序号
	 */
	public void setEntrustNo(String value) {
		// With no dataset the number is not recorded; otherwise the row is appended only if none
		// exists.
		if (dataset != null) {
			dataset.addColumn("entrust_no");
			if (dataset.getRowCount() == 0)
				dataset.appendRow();
			dataset.updateString("entrust_no", value);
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
	 * 委托序号
	 */
	public String getEntrustNo() {
		return dataset != null ? dataset.getString("entrust_no") : "";
	}

}
