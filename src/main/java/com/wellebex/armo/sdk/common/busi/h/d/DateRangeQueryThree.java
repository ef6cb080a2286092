/*
 * Carries begin_date and end_date under function 10942 through the inherited dataset. It has no
 * getters and no buffer constructor of its own.
 */
package com.wellebex.armo.sdk.common.busi.h.d;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 * <p>Title: 功能号 10942 日期范围查询业务包</p>
 * <p>Description: 设置 begin_date、end_date</p>
 */


public class DateRangeQueryThree extends EntrustRequest {
    public DateRangeQueryThree() {
        super(10942);
    }
    public void setBeginDate(String begin_date) {
        // Does nothing on a null dataset. The first setter to find zero rows appends one, and the
        // other setter writes into that same row.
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
