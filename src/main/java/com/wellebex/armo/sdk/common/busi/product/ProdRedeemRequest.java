/*
 * Builds request 10311 from entrust_balance, prod_code and prodta_no written into a single dataset
 * row, and reads serial_no back afterward.
 */
package com.wellebex.armo.sdk.common.busi.product;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**   
 * 10311--赎回
 */
public class ProdRedeemRequest extends EntrustRequest {

	public ProdRedeemRequest(byte[] bs) {
		super(bs);
		// Keeps 10311 on the byte-array path by setting it after super(bs) returns.
		setFunctionId(10311);
	}

	public ProdRedeemRequest() {
		super(10311);
	}

	/**
	 * 设置 委托金额
	 * @param entrustBalance String
	 */
	public void setEntrustBalance(String entrustBalance) {
		// The balance is passed as a string such as "500.00" and stored unchanged.
		if (this.dataset != null){
			this.dataset.addColumn("entrust_balance");
			if (this.dataset.getRowCount() == 0) {
				this.dataset.appendRow();
			}
			this.dataset.updateString("entrust_balance", entrustBalance);
		}
	}

	/**
	 * 设置 产品编码
	 * @param prodCode String
	 */
	public void setProdCode(String prodCode) {
		// Skips writing without a dataset; otherwise appends a row only when none exists yet.
		if (this.dataset != null){
			this.dataset.addColumn("prod_code");
			if (this.dataset.getRowCount() == 0) {
				this.dataset.appendRow();
			}
			this.dataset.updateString("prod_code", prodCode);
		}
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
	 * serial_no
	 * @return String
	 */
	public String getSerialNo() {
		return this.dataset != null ? this.dataset.getString("serial_no") : "";
	}
}
