/*
 * Fills entrust_balance, prod_code, prodta_no and secum_account for function 10412 into one
 * dataset row and reads serial_no back. Every setter does nothing on a null dataset. Otherwise it
 * adds its column, appends a row only if there is none, then writes the string.
 */
package com.wellebex.armo.sdk.common.busi.h.d;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 * <p>Title: 功能号 10412 委托业务包</p>
 * <p>Description: 设置 entrust_balance、prod_code、prodta_no、secum_account，读取 serial_no</p>
 */


public class EntrustSubmitResponse extends EntrustRequest {
    public EntrustSubmitResponse(byte[] buffer) {
        // Sets id 10412 after super(buffer), so it is the last id assigned here.
        super(buffer);
        super.setFunctionId(10412);
    }
    public EntrustSubmitResponse() {
        super(10412);
    }
    public void setEntrustBalance(String entrust_balance) {
        if (dataset!=null) {
            dataset.addColumn("entrust_balance");
            // The row check makes the first setter called create the row, whatever its order among
            // the four.
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("entrust_balance",entrust_balance );
        }
    }
    public void setProdCode(String prod_code) {
        if (dataset!=null) {
            dataset.addColumn("prod_code");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("prod_code",prod_code );
        }
    }
    public void setProdtaNo(String prodta_no) {
        if (dataset!=null) {
            dataset.addColumn("prodta_no");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("prodta_no",prodta_no );
        }
    }
    public void setSecumAccount(String secum_account) {
        if (dataset!=null) {
            dataset.addColumn("secum_account");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("secum_account",secum_account );
        }
    }
	public String getSerialNo()
    {
        // "" on a null dataset.
        return dataset!=null?dataset.getString("serial_no"):"";
    }
}
