/*
 * Query 10353 with no input setters; getFundAccount reads fund_account from the dataset, or
 * returns "" when there is none.
 */
package com.wellebex.armo.sdk.common.busi.product;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**   
 * 10353--资金帐户查询
 */
public class FundAccountQuery extends EntrustRequest {

	public FundAccountQuery() {
		super(10353);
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
