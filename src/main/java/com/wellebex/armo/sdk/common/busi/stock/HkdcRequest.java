/*
 * Builds a subscription declaration, function 282. Setters write the business type, corporate
 * action code, report amount, stockholder account and stock code into the inherited dataset, and
 * getRequestId reads the request id back. All five setters share one row, appended by whichever
 * runs first on an empty dataset.
 */
package com.wellebex.armo.sdk.common.busi.stock;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
*<p>Title: 申购申报</p>
*<p>Function ID: 282</p>
*/
public class HkdcRequest extends EntrustRequest {
    public HkdcRequest(byte[] dataSource) {
        // The function id is fixed after the byte-array parent constructor, while the no-argument
        // form passes 282 to the parent.
        super(dataSource);

        //功能号
        setFunctionId(282);
    }

    public HkdcRequest() {
        super(282);
    }

    /**
     * 设置：申购業務代碼
     * @param newData String
     */
    public void setHkdcBusinessType(String newData) {
        if (dataset != null) {
            dataset.addColumn("hkdc_business_type");
            // Without a dataset the setter returns silently, and the value is then not recorded
            // anywhere.
            if (dataset.getRowCount() == 0)
                dataset.appendRow();
            dataset.updateString("hkdc_business_type", newData);
        }
    }

    /**
     * 设置：公司活动代码
     * @param newData String
     */
    public void setHkdcCorpbehaviorCode(String newData) {
        if (dataset != null) {
            dataset.addColumn("hkdc_corpbehavior_code");
            if (dataset.getRowCount() == 0)
                dataset.appendRow();
            dataset.updateString("hkdc_corpbehavior_code", newData);
        }
    }

    /**
     * 设置：申报数量
     * @param newData String
     */
    public void setReportAmount(String newData) {
        if (dataset != null) {
            dataset.addColumn("report_amount");
            if (dataset.getRowCount() == 0)
                dataset.appendRow();
            // The report amount is stored as the given string without parsing.
            dataset.updateString("report_amount", newData);
        }
    }

    /**
     * 设置：股东帐号
     * @param newData String
     */
    public void setStockAccount(String newData) {
        if (dataset != null) {
            dataset.addColumn("stock_account");
            if (dataset.getRowCount() == 0)
                dataset.appendRow();
            dataset.updateString("stock_account", newData);
        }
    }

    /**
     * 设置：证券代碼
     * @param newData String
     */
    public void setStockCode(String newData) {
        if (dataset != null) {
            dataset.addColumn("stock_code");
            if (dataset.getRowCount() == 0)
                dataset.appendRow();
            dataset.updateString("stock_code", newData);
        }
    }

    /**
     * 获取：提交ID
     * @return String
     */
    public String getRequestId() {
        // Returns request_id as stored, or an empty string rather than null when no dataset
        // exists.
        return dataset != null ? dataset.getString("request_id") : "";
    }
}
