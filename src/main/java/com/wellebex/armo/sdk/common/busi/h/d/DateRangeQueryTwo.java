/*
 * Carries begin_date and end_date under function 10941. Both setters write into the single
 * inherited dataset row, and the class reads nothing back.
 */
package com.wellebex.armo.sdk.common.busi.h.d;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 * <p>Title: 功能号 10941 日期范围查询业务包</p>
 * <p>Description: 设置 begin_date、end_date</p>
 */


public class DateRangeQueryTwo extends EntrustRequest {
    public DateRangeQueryTwo() {
        super(10941);
    }
    public void setBeginDate(String begin_date) {
        // Silent when dataset is null. Since a row is appended only at zero rows, the later of the
        // two setters adds no second row.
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
