/*
 * Wraps query 10352. setQueryMode writes the one input column, and the getters read result columns
 * back from the inherited dataset: transfer status, balance, dates and product fields. Each getter
 * returns an empty string when the dataset is null.
 */
package com.wellebex.armo.sdk.common.busi.product;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**   
 * 10352--银行转账状态查询
 */
public class BankTransferStatusQuery extends EntrustRequest {

	public BankTransferStatusQuery(byte[] bs) {
		// The parent constructor receives the byte array; this class does not read it itself.
		super(bs);
		// Runs after super(bs), so 10352 is the id applied last on this path, matching the
		// no-argument constructor.
		setFunctionId(10352);
	}

	public BankTransferStatusQuery() {
		super(10352);
	}

	/**
	 * 设置 查询模式
	 * @param queryMode String
	 */
	public void setQueryMode(String queryMode) {
		// Skipped entirely when there is no dataset. Otherwise query_mode is added and the first
		// row is made if none exists.
		if (this.dataset != null){
			this.dataset.addColumn("query_mode");
			if (this.dataset.getRowCount() == 0) {
				this.dataset.appendRow();
			}
			this.dataset.updateString("query_mode", queryMode);
		}
	}

	/**
	 * allot_no
	 * @return String
	 */
	public String getAllotNo() {
		return this.dataset != null ? this.dataset.getString("allot_no") : "";
	}

	/**
	 * bktrans_status
	 * @return String
	 */
	public String getBktransStatus() {
		// bktrans_status comes back as a string; this class does not interpret its values.
		return this.dataset != null ? this.dataset.getString("bktrans_status") : "";
	}

	/**
	 * client_id
	 * @return String
	 */
	@Override
	public String getClientId() {
		// Overrides the parent's getter to read client_id directly from this dataset.
		return this.dataset != null ? this.dataset.getString("client_id") : "";
	}

	/**
	 * entrust_balance
	 * @return String
	 */
	public String getEntrustBalance() {
		return this.dataset != null ? this.dataset.getString("entrust_balance") : "";
	}

	/**
	 * entrust_date
	 * @return String
	 */
	public String getEntrustDate() {
		return this.dataset != null ? this.dataset.getString("entrust_date") : "";
	}

	/**
	 * entrust_time
	 * @return String
	 */
	public String getEntrustTime() {
		return this.dataset != null ? this.dataset.getString("entrust_time") : "";
	}

	/**
	 * fund_account
	 * @return String
	 */
	@Override
	public String getFundAccount() {
		return this.dataset != null ? this.dataset.getString("fund_account") : "";
	}

	/**
	 * prod_code
	 * @return String
	 */
	public String getProdCode() {
		return this.dataset != null ? this.dataset.getString("prod_code") : "";
	}

	/**
	 * prod_name
	 * @return String
	 */
	public String getProdName() {
		return this.dataset != null ? this.dataset.getString("prod_name") : "";
	}

	/**
	 * prodta_no
	 * @return String
	 */
	public String getProdtaNo() {
		return this.dataset != null ? this.dataset.getString("prodta_no") : "";
	}

	/**
	 * withdraw_flag
	 * @return String
	 */
	public String getWithdrawFlag() {
		return this.dataset != null ? this.dataset.getString("withdraw_flag") : "";
	}
}
