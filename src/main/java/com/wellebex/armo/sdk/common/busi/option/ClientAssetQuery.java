/*
 * Wraps function 602 of the option subsystem. The object is built empty for sending or from
 * received bytes, and its getters read the asset property, client id, fund account and main flag
 * as strings from the dataset, each giving an empty string when no dataset exists.
 */
package com.wellebex.armo.sdk.common.busi.option;

/**
 * 602_客户资产查询
 * 
 */
public class ClientAssetQuery extends OptionBusinessBase {

	/**
	 * Builds the object from received bytes; 602 is set after the base constructor has run, so
	 * this object carries 602 whatever the parsed input held.
	 */
	public ClientAssetQuery(byte[] input) {
		super(input);
		setFunctionId(602);
	}

	public ClientAssetQuery() {
		super(602);
	}

	/**
	 * 资产属性
	 */
	public String getAssetProp() {
		// Returns an empty string rather than null when there is no dataset, so callers can
		// compare the result without a null check.
		return dataset != null ? dataset.getString("asset_prop") : "";
	}

	/**
	 * 客户代码
	 */
	@Override
	public String getClientId() {
		return dataset != null ? dataset.getString("client_id") : "";
	}

	/**
	 * 资金帐号 
	 */
	@Override
	public String getFundAccount() {
		return dataset != null ? dataset.getString("fund_account") : "";
	}

	/**
	 * 主座席标志
	 */
	public String getMainFlag() {
		return dataset != null ? dataset.getString("main_flag") : "";
	}

}
