/*
 * Builds cancel request 10314 from allot_no, prod_code and prodta_no written into one dataset row.
 * getSerialNo then reads serial_no from that dataset.
 */
package com.wellebex.armo.sdk.common.busi.product;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**   
 * 10314--撤单
 */
public class ProdCancelRequest extends EntrustRequest {

	public ProdCancelRequest(byte[] bs) {
		super(bs);
		// Setting 10314 after super(bs) keeps both constructors on the same id.
		setFunctionId(10314);
	}

	public ProdCancelRequest() {
		super(10314);
	}

	/**
	 * 设置 分配编号
	 * @param allotNo String
	 */
	public void setAllotNo(String allotNo) {
		// Stored as given in allot_no. Like the other setters, it is a no-op without a dataset.
		if (this.dataset != null){
			this.dataset.addColumn("allot_no");
			if (this.dataset.getRowCount() == 0) {
				this.dataset.appendRow();
			}
			this.dataset.updateString("allot_no", allotNo);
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
		// Returns "" when the dataset is null; otherwise returns the serial_no string.
		return this.dataset != null ? this.dataset.getString("serial_no") : "";
	}
}
