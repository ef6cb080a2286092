/*
 * Query 10320 takes only a TA number as input and reads serial_no back from the dataset.
 */
package com.wellebex.armo.sdk.common.busi.product;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**   
 * 10320--产品流水查询
 */
public class ProdtaSerialRequest extends EntrustRequest {

	public ProdtaSerialRequest(byte[] bs) {
		super(bs);
		// The id is set after super(bs), so it is 10320 on both paths.
		setFunctionId(10320);
	}

	public ProdtaSerialRequest() {
		super(10320);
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
