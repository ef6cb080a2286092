/*
 * Takes the same two-column date range input as its siblings but is sent under number 10932; the
 * class reads nothing back.
 */
package com.wellebex.armo.sdk.common.busi.product;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**   
 * @Description: 10932--区间操作查询
 */
public class DateRangeRequestAlt extends EntrustRequest {

	public DateRangeRequestAlt() {
		super(10932);
	}

	/**
	 * 设置 起始日期
	 * @param beginDate String
	 */
	public void setBeginDate(String beginDate) {
		// A null dataset drops the date silently. Otherwise the first call on an empty dataset
		// appends the row.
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
		// No format or range validation is done, so end_date may precede begin_date as far as this
		// code is concerned.
		if (this.dataset != null){
			this.dataset.addColumn("end_date");
			if (this.dataset.getRowCount() == 0) {
				this.dataset.appendRow();
			}
			this.dataset.updateString("end_date", endDate);
		}
	}
}
