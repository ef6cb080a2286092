/*
 * Queries option holdings with function 9123. The exchange type and a request count are written
 * into a one-row request dataset, and the getters read holding fields from the reply as strings.
 * These fields are the lot size, exercise date, income and price, fund account, holding type,
 * option code, name and type, and stock code. Each getter returns an empty string when there is no
 * dataset.
 */
package com.wellebex.armo.sdk.common.busi.option;

/**
 * 9123_期权持仓查询
 * 
 */
public class OptionHoldingQuery extends OptionBusinessBase {

	/**
	 * Builds the object from received bytes, then sets 9123 over whatever the base read.
	 */
	public OptionHoldingQuery(byte[] input) {
		super(input);
		setFunctionId(9123);
	}

	public OptionHoldingQuery() {
		super(9123);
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
	 * 请求数量
	 */
	public void setRequestNum(String value) {
		// The value is kept as a string, and the row is appended only if the dataset has none yet.
		if (dataset != null) {
			dataset.addColumn("request_num");
			if (dataset.getRowCount() == 0)
				dataset.appendRow();
			dataset.updateString("request_num", value);
		}
	}

	/**
	 * 每手数量
	 */
	public String getAmountPerHand() {
		// Values come back unparsed; callers convert amount_per_hand and the prices themselves.
		return dataset != null ? dataset.getString("amount_per_hand") : "";
	}

	/**
	 * 交易市场
	 */
	public String getExchangeType() {
		// Reads the same exchange_type column the setter writes, so before a reply it echoes the
		// requested exchange.
		return dataset != null ? dataset.getString("exchange_type") : "";
	}

	/**
	 * 行权日期
	 */
	public String getExerciseDate() {
		return dataset != null ? dataset.getString("exercise_date") : "";
	}

	/**
	 * 行权收益
	 */
	public String getExerciseIncome() {
		return dataset != null ? dataset.getString("exercise_income") : "";
	}

	/**
	 * 行权价格
	 */
	public String getExercisePrice() {
		return dataset != null ? dataset.getString("exercise_price") : "";
	}

	/**
	 * 资金帐号
	 */
	@Override
	public String getFundAccount() {
		return dataset != null ? dataset.getString("fund_account") : "";
	}

	/**
	 * 持仓类型
	 */
	public String getOptholdType() {
		return dataset != null ? dataset.getString("opthold_type") : "";
	}

	/**
	 * 期权代码
	 */
	public String getOptionCode() {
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

	/**
	 * 证券代码
	 */
	public String getStockCode() {
		return dataset != null ? dataset.getString("stock_code") : "";
	}

}
