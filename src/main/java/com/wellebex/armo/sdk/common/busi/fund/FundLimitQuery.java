/*
 * Builds a fund limit query under a fixed function id, writing four fields into one row of
 * EntrustRequest's dataset. Setters append a row only when the dataset is empty, so all of them
 * share that row. The two getters read curr_limited and date_up_limited, which no setter writes,
 * and return an empty string when dataset is null.
 */
package com.wellebex.armo.sdk.common.busi.fund;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 * 基金限额查询
 */
public class FundLimitQuery extends EntrustRequest {

	/**
	 * The fixed id is set after super(buf) has taken the buffer.
	 */
	public FundLimitQuery(byte[] buf) {
		super(buf);
		setFunctionId(0x6f51);
	}

	/**
	 * Must use the same function id as the buffer constructor.
	 */
	public FundLimitQuery() {
		super(0x6f51);
	}

	/**
	 * 业务标志
	 * 
	 */
	public void setBusinessFlag(String businessFlag) {
		// The business flag is stored as given, with no check of allowed values.
		if (dataset != null) {
			dataset.addColumn("business_flag");
			// For example, setBusinessFlag then setFundCode: 0 rows leads to one appended row, and
			// the second call reuses it.
			if (dataset.getRowCount() == 0) {
				dataset.appendRow();
			}
			dataset.updateString("business_flag", businessFlag);
		}
	}

	/**
	 * 客户类型
	 * 
	 */
	public void setClientType(String clientType) {
		if (dataset != null) {
			dataset.addColumn("client_type");
			if (dataset.getRowCount() == 0) {
				dataset.appendRow();
			}
			dataset.updateString("client_type", clientType);
		}
	}

	/**
	 * 基金代码
	 * 
	 */
	public void setFundCode(String fundCode) {
		if (dataset != null) {
			dataset.addColumn("fund_code");
			if (dataset.getRowCount() == 0) {
				dataset.appendRow();
			}
			dataset.updateString("fund_code", fundCode);
		}
	}

	/**
	 * 基金公司代码
	 * 
	 */
	public void setFundCompany(String fundCompany) {
		if (dataset != null) {
			dataset.addColumn("fund_company");
			if (dataset.getRowCount() == 0) {
				dataset.appendRow();
			}
			dataset.updateString("fund_company", fundCompany);
		}
	}

	/**
	 * 当前限额
	 * 
	 */
	public String getCurrLimited() {
		// Returns "" without a dataset; otherwise it returns getString's result for curr_limited.
		return dataset != null ? dataset.getString("curr_limited") : "";
	}

	/**
	 * 日限额
	 * 
	 */
	public String getDateUpLimited() {
		return dataset != null ? dataset.getString("date_up_limited") : "";
	}
}
