/*
 * Carries a begin_date and end_date pair under function 10943 and has only a no-arg constructor
 * and two setters, so it reads nothing back itself.
 */
package com.wellebex.armo.sdk.common.busi.h.d;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 * <p>Title: 功能号 10943 日期范围查询业务包</p>
 * <p>Description: 设置 begin_date、end_date</p>
 */


public class DateRangeQueryOne extends EntrustRequest {
    public DateRangeQueryOne() {
        super(10943);
    }
    public void setBeginDate(String begin_date) {
        // A null dataset skips everything. Otherwise a row is appended only if none exists, so
        // setEndDate reuses the row this call made.
        if (dataset!=null) {
            dataset.addColumn("begin_date");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("begin_date",begin_date );
        }
    }
    public void setEndDate(String end_date) {
        if (dataset!=null) {
            dataset.addColumn("end_date");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("end_date",end_date );
        }
    }

}
