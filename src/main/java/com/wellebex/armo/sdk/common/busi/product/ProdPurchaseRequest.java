/*
 * Builds request 10313 from an allot number, a share count, a product code and a TA number, each
 * written into one dataset row, and reads serial_no back. The row is created by whichever setter
 * runs first on an empty dataset.
 */
package com.wellebex.armo.sdk.common.busi.product;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**   
 * 10313--申购
 */
public class ProdPurchaseRequest extends EntrustRequest {
	
	public ProdPurchaseRequest(byte[] bs) {
		super(bs);
		// The id is applied after the parent constructor handles the bytes.
		setFunctionId(10313);
	}

	public ProdPurchaseRequest() {
		super(10313);
	}

	/**
	 * 设置 分配编号
	 * @param allotNo String
	 */
	public void setAllotNo(String allotNo) {
		if (this.dataset != null){
			this.dataset.addColumn("allot_no");
			if (this.dataset.getRowCount() == 0) {
				this.dataset.appendRow();
			}
			this.dataset.updateString("allot_no", allotNo);
		}
	}

	/**
	 * 设置 申购份数
	 * @param amount String
	 */
	public void setAmount(String amount) {
		// Unlike the subscribe and redeem requests, which send entrust_balance, this one sends a
		// count as text under the key amount.
		if (this.dataset != null){
			this.dataset.addColumn("amount");
			if (this.dataset.getRowCount() == 0) {
				this.dataset.appendRow();
			}
			this.dataset.updateString("amount", amount);
		}
	}

	/**
	 * 设置 产品代码
	 * @param prodCode String
	 */
	public void setProdCode(String prodCode) {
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
		// Reads serial_no from the same dataset the setters filled, or returns "" without a
		// dataset.
		return this.dataset != null ? this.dataset.getString("serial_no") : "";
	}
}
