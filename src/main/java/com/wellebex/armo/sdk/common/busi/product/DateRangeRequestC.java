/*
 * Builds query 10930 from begin and end dates. Unlike the other date range requests, it also reads
 * client_id and fund_account back from the dataset.
 */
package com.wellebex.armo.sdk.common.busi.product;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**   
 * @Description: 10930--区间操作查询
 */
public class DateRangeRequestC extends EntrustRequest {

	public DateRangeRequestC() {
		super(10930);
	}

	/**
	 * 设置 起始日期
	 * @param beginDate String
	 */
	public void setBeginDate(String beginDate) {
		// Writes begin_date. Calling it twice does not add a second row, because the append only
		// happens on an empty dataset.
		if (this.dataset != null){
			this.dataset.addColumn("begin_date");
			if (this.dataset.getRowCount() == 0) {
				this.dataset.appendRow();
			}
			this.dataset.updateString("begin_date", beginDate);
		}
	}

	/**
	 * 设置 结束日期
	 * @param endDate String
	 */
	public void setEndDate(String endDate) {
		if (this.dataset != null){
			this.dataset.addColumn("end_date");
			if (this.dataset.getRowCount() == 0) {
				this.dataset.appendRow();
			}
			this.dataset.updateString("end_date", endDate);
		}
	}

	/**
	 * client_id
	 * @return String
	 */
	@Override
	public String getClientId() {
		// Overrides the parent getter to read from this dataset, returning "" when the dataset is
		// null.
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
