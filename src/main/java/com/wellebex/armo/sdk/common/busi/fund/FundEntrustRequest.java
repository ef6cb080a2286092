/*
 * Builds a single-row subscription or redemption request under a fixed function id. The setters
 * write into EntrustRequest's dataset, and getEntrustNo reads entrust_no from it, or returns an
 * empty string when there is no dataset.
 */
package com.wellebex.armo.sdk.common.busi.fund;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 * 申购赎回
 */
public class FundEntrustRequest extends EntrustRequest {

	/**
	 * The function id is applied after the superclass has processed the buffer.
	 */
	public FundEntrustRequest(byte[] buf) {
		super(buf);
		setFunctionId(0x1d40);
	}

	public FundEntrustRequest() {
		super(0x1d40);
	}

	/**
	 * 委托数量
	 * 
	 */
	public void setEntrustAmount(String entrustAmount) {
		// The quantity is stored as text, with no numeric parsing or range check.
		if (dataset != null) {
			dataset.addColumn("entrust_amount");
			// A row is appended only on an empty dataset, so every setter fills the same row.
			if (dataset.getRowCount() == 0) {
				dataset.appendRow();
			}
			dataset.updateString("entrust_amount", entrustAmount);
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
	 * 基金公司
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
	 * 股票账户
	 * 
	 */
	public void setStockAccount(String stockAccount) {
		if (dataset != null) {
			dataset.addColumn("stock_account");
			if (dataset.getRowCount() == 0) {
				dataset.appendRow();
			}
			dataset.updateString("stock_account", stockAccount);
		}
	}

	/**
	 * 委托号
	 * 
	 */
	public String getEntrustNo() {
		// No setter writes entrust_no, so its value must come from outside this class's setters.
		return dataset != null ? dataset.getString("entrust_no") : "";
	}
}
