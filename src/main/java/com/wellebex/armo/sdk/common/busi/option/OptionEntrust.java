/*
 * Places an option order through function 9111. The order fields are the covered flag, amount,
 * direction, open/close flag, price, order type, exchange, option account and option code, all
 * written as strings into one dataset row. The entrust number is read back from the reply. Each
 * setter adds its column, appends a row only when the dataset has none, then stores the value, so
 * the first setter creates the row and later ones add to it. With no dataset, the setters do
 * nothing and getEntrustNo returns an empty string.
 */
package com.wellebex.armo.sdk.common.busi.option;

/**
 * 9111_期权交易委托
 * 
 */
public class OptionEntrust extends OptionBusinessBase {

	/**
	 * Used for a received message; 9111 is applied after the base has parsed the input bytes.
	 */
	public OptionEntrust(byte[] input) {
		super(input);
		setFunctionId(9111);
	}

	public OptionEntrust() {
		super(9111);
	}

	/**
	 * 备兑标志
	 */
	public void setCoveredFlag(String value) {
		// Guarding on null turns the call into a no-op rather than an exception when no dataset
		// exists.
		if (dataset != null) {
			dataset.addColumn("covered_flag");
			if (dataset.getRowCount() == 0)
				dataset.appendRow();
			dataset.updateString("covered_flag", value);
		}
	}

	/**
	 * 委托数量
	 */
	public void setEntrustAmount(String value) {
		if (dataset != null) {
			dataset.addColumn("entrust_amount");
			// Numeric fields such as the amount are stored as strings, so the caller formats them
			// before calling.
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
	 * 委托序号
	 */
	public String getEntrustNo() {
		// The order number comes from entrust_no in the reply dataset and is an empty string if
		// there is no dataset.
		return dataset != null ? dataset.getString("entrust_no") : "";
	}

}
