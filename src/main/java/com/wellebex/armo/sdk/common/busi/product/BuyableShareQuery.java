/*
 * Wraps query 10351. setProdCode supplies the single input. Getters read buy_date, enable_amount,
 * client_id, fund_account, and the product code and name back from the same dataset.
 */
package com.wellebex.armo.sdk.common.busi.product;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**   
 * 10351--可申购量查询
 */
public class BuyableShareQuery extends EntrustRequest {

	public BuyableShareQuery(byte[] bs) {
		super(bs);
		// The id is set last, so the byte-array path ends with 10351, like the default
		// constructor.
		setFunctionId(10351);
	}

	public BuyableShareQuery() {
		super(10351);
	}

	/**
	 * 设置 产品代码
	 * @param prodCode String
	 */
	public void setProdCode(String prodCode) {
		// prod_code is both the input written here and a column read back by getProdCode from the
		// same dataset.
		if (this.dataset != null){
			this.dataset.addColumn("prod_code");
			if (this.dataset.getRowCount() == 0) {
				this.dataset.appendRow();
			}
			this.dataset.updateString("prod_code", prodCode);
		}
	}

	/**
	 * buy_date
	 * @return String
	 */
	public String getBuyDate() {
		return this.dataset != null ? this.dataset.getString("buy_date") : "";
	}

	/**
	 * client_id
	 * @return String
	 */
	@Override
	public String getClientId() {
		return this.dataset != null ? this.dataset.getString("client_id") : "";
	}

	/**
	 * enable_amount
	 * @return String
	 */
	public String getEnableAmount() {
		// The enabled amount stays a string for callers to convert. They get "" when there is no
		// dataset.
		return this.dataset != null ? this.dataset.getString("enable_amount") : "";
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
}
