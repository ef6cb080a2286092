/*
 * Wraps query 10300. setProdCode writes the one input column, and sixteen getters read product
 * limits, contract text and flag, risk level, dates and names back from the same dataset. Every
 * getter returns an empty string when the dataset is null. Numeric-looking values such as shares
 * and balances stay strings for the caller to parse.
 */
package com.wellebex.armo.sdk.common.busi.product;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**   
 * 10300--产品信息查询
 */
public class ProductInfoQuery extends EntrustRequest {

	public ProductInfoQuery(byte[] bs) {
		super(bs);
		// Set after the parent constructor, so both constructors give 10300.
		setFunctionId(10300);
	}

	public ProductInfoQuery() {
		super(10300);
	}

	/**
	 * 设置 产品编码
	 * @param prodCode String
	 */
	public void setProdCode(String prodCode) {
		// prod_code is written here and also read back by getProdCode from the same column.
		if (this.dataset != null){
			this.dataset.addColumn("prod_code");
			if (this.dataset.getRowCount() == 0) {
				this.dataset.appendRow();
			}
			this.dataset.updateString("prod_code", prodCode);
		}
	}

	/**
	 * allot_limitshare
	 * @return String
	 */
	public String getAllotLimitShare() {
		// The method name capitalises Share, but the column key is allot_limitshare. A new getter
		// must use the exact column key, not the method name.
		return this.dataset != null ? this.dataset.getString("allot_limitshare") : "";
	}

	/**
	 * econtract_content
	 * @return String
	 */
	public String getEcontractContent() {
		return this.dataset != null ? this.dataset.getString("econtract_content") : "";
	}

	/**
	 * econtract_flag
	 * @return String
	 */
	public String getEcontractFlag() {
		return this.dataset != null ? this.dataset.getString("econtract_flag") : "";
	}

	/**
	 * min_share
	 * @return String
	 */
	public String getMinShare() {
		return this.dataset != null ? this.dataset.getString("min_share") : "";
	}

	/**
	 * min_share2
	 * @return String
	 */
	public String getMinShare2() {
		// min_share and min_share2 are read independently; neither is derived from the other here.
		return this.dataset != null ? this.dataset.getString("min_share2") : "";
	}

	/**
	 * minsize
	 * @return String
	 */
	public String getMinSize() {
		// The column key minsize has no underscore, although the method is getMinSize.
		return this.dataset != null ? this.dataset.getString("minsize") : "";
	}

	/**
	 * open_share
	 * @return String
	 */
	public String getOpenShare() {
		return this.dataset != null ? this.dataset.getString("open_share") : "";
	}

	/**
	 * org_append_balance
	 * @return String
	 */
	public String getOrgAppendBalance() {
		return this.dataset != null ? this.dataset.getString("org_append_balance") : "";
	}

	/**
	 * org_lowlimit_balance
	 * @return String
	 */
	public String getOrgLowlimitBalance() {
		return this.dataset != null ? this.dataset.getString("org_lowlimit_balance") : "";
	}

	/**
	 * prod_code
	 * @return String
	 */
	public String getProdCode() {
		return this.dataset != null ? this.dataset.getString("prod_code") : "";
	}

	/**
	 * prodcompany_name
	 * @return String
	 */
	public String getProdcompanyName() {
		return this.dataset != null ? this.dataset.getString("prodcompany_name") : "";
	}

	/**
	 * prod_end_date
	 * @return String
	 */
	public String getProdEndDate() {
		return this.dataset != null ? this.dataset.getString("prod_end_date") : "";
	}

	/**
	 * prod_name
	 * @return String
	 */
	public String getProdName() {
		return this.dataset != null ? this.dataset.getString("prod_name") : "";
	}

	/**
	 * prodpre_ratio
	 * @return String
	 */
	public String getProdpreRatio() {
		// The ratio is returned as the raw string, with no parsing or scaling here.
		return this.dataset != null ? this.dataset.getString("prodpre_ratio") : "";
	}

	/**
	 * prodrisk_level
	 * @return String
	 */
	public String getProdriskLevel() {
		return this.dataset != null ? this.dataset.getString("prodrisk_level") : "";
	}

	/**
	 * prodta_no
	 * @return String
	 */
	public String getProdtaNo() {
		// Like the other result getters, it returns "" when the dataset is null.
		return this.dataset != null ? this.dataset.getString("prodta_no") : "";
	}
}
