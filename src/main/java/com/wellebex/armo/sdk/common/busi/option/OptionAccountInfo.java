/*
 * Queries option account information with function 28511. The exchange type is written into a
 * one-row request dataset, while the exchange type, main flag, option account and seat number are
 * read back as strings. A missing dataset makes the setter a no-op and each getter return an empty
 * string.
 */
package com.wellebex.armo.sdk.common.busi.option;

/**
 * 28511_期权账户信息查询
 * 
 */
public class OptionAccountInfo extends OptionBusinessBase {

	/**
	 * Parses received bytes through the base, then stamps function 28511 over it.
	 */
	public OptionAccountInfo(byte[] input) {
		super(input);
		setFunctionId(28511);
	}

	public OptionAccountInfo() {
		super(28511);
	}

	/**
	 * 交易市场
	 */
	@Override
	public void setExchangeType(String value) {
		// The first setter call on an empty dataset appends the single row the request uses.
		if (dataset != null) {
			dataset.addColumn("exchange_type");
			if (dataset.getRowCount() == 0)
				dataset.appendRow();
			dataset.updateString("exchange_type", value);
		}
	}

	/**
	 * 交易市场
	 */
	public String getExchangeType() {
		// The same exchange_type column the setter writes is read here, so before a reply arrives
		// this returns the value set locally.
		return dataset != null ? dataset.getString("exchange_type") : "";
	}

	/**
	 * 主座席标志
	 */
	public String getMainFlag() {
		return dataset != null ? dataset.getString("main_flag") : "";
	}

	/**
	 * 股东代码
	 */
	public String getOptionAccount() {
		return dataset != null ? dataset.getString("option_account") : "";
	}

	/**
	 * 席位
	 */
	public String getSeatNo() {
		return dataset != null ? dataset.getString("seat_no") : "";
	}

}
