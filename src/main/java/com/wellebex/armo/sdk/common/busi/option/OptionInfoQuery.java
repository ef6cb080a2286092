/*
 * Queries option contract data with function 9100. The option code, stock code and request count
 * go into a one-row request dataset, and the getters read contract fields from the reply as
 * strings. Those fields are the exchange, expiry date, exercise price, limit and market amount
 * bounds, option code, name and type. A missing dataset makes each setter a no-op and each getter
 * return an empty string.
 */
package com.wellebex.armo.sdk.common.busi.option;

/**
 * 9100_期权合约信息查询
 * 
 */
public class OptionInfoQuery extends OptionBusinessBase {

	/**
	 * The function id is set after super(input), so the object always carries 9100.
	 */
	public OptionInfoQuery(byte[] input) {
		super(input);
		setFunctionId(9100);
	}

	public OptionInfoQuery() {
		super(9100);
	}

	/**
	 * 期权代码
	 */
	public void setOptionCode(String value) {
		// Adds option_code, appends the single row only on an empty dataset, then writes the
		// value.
		if (dataset != null) {
			dataset.addColumn("option_code");
			if (dataset.getRowCount() == 0)
				dataset.appendRow();
			dataset.updateString("option_code", value);
		}
	}

	/**
	 * 请求数量
	 */
	public void setRequestNum(String value) {
		if (dataset != null) {
			dataset.addColumn("request_num");
			if (dataset.getRowCount() == 0)
				dataset.appendRow();
			dataset.updateString("request_num", value);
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
	 * 交易市场
	 */
	public String getExchangeType() {
		return dataset != null ? dataset.getString("exchange_type") : "";
	}

	/**
	 * 到期日期
	 */
	public String getExeEndDate() {
		return dataset != null ? dataset.getString("exe_end_date") : "";
	}

	/**
	 * 行权价格
	 */
	public String getExercisePrice() {
		return dataset != null ? dataset.getString("exercise_price") : "";
	}

	/**
	 * 限价买上限
	 */
	public String getLimitHighAmount() {
		// The limit bound getters read limit_high_amount and limit_low_amount, separate from the
		// mkt_ pair below.
		return dataset != null ? dataset.getString("limit_high_amount") : "";
	}

	/**
	 * 限价卖下限
	 */
	public String getLimitLowAmount() {
		return dataset != null ? dataset.getString("limit_low_amount") : "";
	}

	/**
	 * 市价买上限
	 */
	public String getMktHighAmount() {
		return dataset != null ? dataset.getString("mkt_high_amount") : "";
	}

	/**
	 * 市价卖下限
	 */
	public String getMktLowAmount() {
		return dataset != null ? dataset.getString("mkt_low_amount") : "";
	}

	/**
	 * 期权代码
	 */
	public String getOptionCode() {
		// Reads the same option_code column that setOptionCode writes, so before a reply it
		// returns the requested code.
		return dataset != null ? dataset.getString("option_code") : "";
	}

	/**
	 * 期权名称
	 */
	public String getOptionName() {
		return dataset != null ? dataset.getString("option_name") : "";
	}

	/**
	 * 权利类型
	 */
	public String getOptionType() {
		return dataset != null ? dataset.getString("option_type") : "";
	}

}
