/*
 * Builds the single data row for function 10492 from up to ten string fields and reads entrust_no
 * from the same dataset. Each of the ten setters follows one pattern: return silently if dataset
 * is null, add its column, append a row only when getRowCount is 0, then call updateString.
 * Because only the first setter to run appends, callers may set fields in any order and any
 * subset. Fields left unset get no column from this class.
 */
package com.wellebex.armo.sdk.common.busi.h.d;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 * <p>Title: 功能号 10492 委托业务包</p>
 * <p>Description: 设置委托字段，读取 entrust_no</p>
 */


public class EntrustResponse extends EntrustRequest {
    public EntrustResponse(byte[] buffer) {
        // When built from a buffer, the id is set to 10492 after super(buffer) runs.
        super(buffer);
        super.setFunctionId(10492);
    }
    public EntrustResponse() {
        super(10492);
    }
    public void setEntrustAmount(String entrust_amount) {
        // Skipping on null keeps this from throwing when dataset is unset.
        if (dataset!=null) {
            dataset.addColumn("entrust_amount");
            // Append only on an empty dataset. On the second and later setter calls the count is
            // no longer 0, so no extra row is added.
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("entrust_amount",entrust_amount );
        }
    }
    public void setEntrustPrice(String entrust_price) {
        if (dataset!=null) {
            dataset.addColumn("entrust_price");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("entrust_price",entrust_price );
        }
    }
    public void setInvPromiseNo(String inv_promise_no) {
        // inv_promise_no, like every field here, is stored as a plain string with no format check.
        if (dataset!=null) {
            dataset.addColumn("inv_promise_no");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("inv_promise_no",inv_promise_no );
        }
    }
    public void setOppoSeatno(String oppo_seatno) {
        if (dataset!=null) {
            dataset.addColumn("oppo_seatno");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("oppo_seatno",oppo_seatno );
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
    public void setProdProp(String prod_prop) {
        if (dataset!=null) {
            dataset.addColumn("prod_prop");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("prod_prop",prod_prop );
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
    public void setRelationName(String relation_name) {
        if (dataset!=null) {
            dataset.addColumn("relation_name");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("relation_name",relation_name );
        }
    }
    public void setRelationTel(String relation_tel) {
        if (dataset!=null) {
            dataset.addColumn("relation_tel");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("relation_tel",relation_tel );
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
	public String getEntrustNo()
    {
        // Returns entrust_no from the dataset, or "" when dataset is null.
        return dataset!=null?dataset.getString("entrust_no"):"";
    }
}
