/*
 * Builds query 10933 over a date range by writing begin_date and end_date into one dataset row; no
 * result getters are defined here.
 */
package com.wellebex.armo.sdk.common.busi.product;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**   
 * @Description: 10933--区间操作查询
 */
public class DateRangeRequest extends EntrustRequest {

	public DateRangeRequest() {
		super(10933);
	}

	/**
	 * 设置 起始日期
	 * @param beginDate String
	 */
	public void setBeginDate(String beginDate) {
		// Dates are stored as passed; their order against end_date is not checked.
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
		// If begin_date was set first, the row already exists and this call only adds the column
		// and value.
		if (this.dataset != null){
			this.dataset.addColumn("end_date");
			if (this.dataset.getRowCount() == 0) {
				this.dataset.appendRow();
			}
			this.dataset.updateString("end_date", endDate);
		}
	}
}
