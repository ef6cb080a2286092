/*
 * Queries an option quote with function 395. The exchange type and option code are written into a
 * one-row request dataset, and the close, last and open prices are read back as strings. Without a
 * dataset the setters do nothing and the getters return empty strings.
 */
package com.wellebex.armo.sdk.common.busi.option;

/**
 * 395_期权合约报价查询
 * 
 */
public class OptionQuoteQuery extends OptionBusinessBase {

	/**
	 * Parses the bytes through the base, then fixes 395 as the function id.
	 */
	public OptionQuoteQuery(byte[] input) {
		super(input);
		setFunctionId(395);
	}

	public OptionQuoteQuery() {
		super(395);
	}

	/**
	 * 交易市场
	 */
	@Override
	public void setExchangeType(String value) {
		// The first setter call on an empty dataset creates the row that the other setter then
		// reuses.
		if (dataset != null) {
			dataset.addColumn("exchange_type");
			if (dataset.getRowCount() == 0)
				dataset.appendRow();
			dataset.updateString("exchange_type", value);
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
	 * 收盘价
	 */
	public String getClosePrice() {
		// Prices are returned as raw strings, with an empty string when there is no dataset.
		return dataset != null ? dataset.getString("close_price") : "";
	}

	/**
	 * 最新成交价
	 */
	public String getLastPrice() {
		return dataset != null ? dataset.getString("last_price") : "";
	}

	/**
	 * 开盘价
	 */
	public String getOpenPrice() {
		return dataset != null ? dataset.getString("open_price") : "";
	}

}
