/*
 * Wraps query 10350. Set the product TA number with setProdtaNo, then read bankm_account,
 * client_id and fund_account from the dataset. Each getter returns an empty string when no dataset
 * exists.
 */
package com.wellebex.armo.sdk.common.busi.product;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**   
 * 10350--查询转账银行账号
 */
public class BankmAccountQuery extends EntrustRequest {

	public BankmAccountQuery(byte[] bs) {
		super(bs);
		// Applied after the parent constructor has taken the byte array, so the id is 10350 on
		// both construction paths.
		setFunctionId(10350);
	}

	public BankmAccountQuery() {
		super(10350);
	}

	/**
	 * 设置 产品TA编号
	 * @param prodtaNo String
	 */
	public void setProdtaNo(String prodtaNo) {
		if (this.dataset != null){
			this.dataset.addColumn("prodta_no");
			if (this.dataset.getRowCount() == 0) {
				this.dataset.appendRow();
			}
			this.dataset.updateString("prodta_no", prodtaNo);
		}
	}

	/**
	 * bankm_account
	 * @return String
	 */
	public String getBankmAccount() {
		return this.dataset != null ? this.dataset.getString("bankm_account") : "";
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
	 * fund_account
	 * @return String
	 */
	@Override
	public String getFundAccount() {
		return this.dataset != null ? this.dataset.getString("fund_account") : "";
	}
}
