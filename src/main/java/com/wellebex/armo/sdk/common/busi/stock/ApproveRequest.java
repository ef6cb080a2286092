/*
 * Builds an exercise-declaration request, function 284, on top of EntrustRequest. Setters write
 * the approve, oppose and waive amounts, motion and placard ids, stockholder account and stock
 * code as string columns into one row of the inherited dataset. getRequestId reads the request id
 * back. Amounts are passed as strings and are not parsed or checked here.
 */
package com.wellebex.armo.sdk.common.busi.stock;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 *<p>Title: 行权申报</p>
 *<p>Function ID: 284 </p>
 */
public class ApproveRequest extends EntrustRequest {
    public ApproveRequest(byte[] dataSource) {
        // The byte form sets the function id in this call after the parent constructor runs; the
        // no-argument form hands 284 to the parent instead.
        super(dataSource);

        //功能号
        setFunctionId(284);
    }

    public ApproveRequest() {
        super(284);
    }

    /**
     * 设置：行权数量
     * @param newData String
     */
    public void setApproveAmount(String newData) {
        // When no dataset exists, each setter returns without effect, so any value set then is
        // lost.
        if (dataset != null) {
            dataset.addColumn("approve_amount");
            // A first call on an empty dataset appends the row that the other six setters then
            // reuse.
            if (dataset.getRowCount() == 0)
                dataset.appendRow();
            dataset.updateString("approve_amount", newData);
        }
    }

    /**
     * 设置：证券行权编码
     * @param newData String
     */
    public void setMotionId(String newData) {
        if (dataset != null) {
            dataset.addColumn("motion_id");
            if (dataset.getRowCount() == 0)
                dataset.appendRow();
            dataset.updateString("motion_id", newData);
        }
    }

    /**
     * 设置：反对数量
     * @param newData String
     */
    public void setOpposeAmount(String newData) {
        if (dataset != null) {
            dataset.addColumn("oppose_amount");
            if (dataset.getRowCount() == 0)
                dataset.appendRow();
            dataset.updateString("oppose_amount", newData);
        }
    }

    /**
     * 设置：权利记录号
     * @param newData String
     */
    public void setPlacardId(String newData) {
        if (dataset != null) {
            dataset.addColumn("placard_id");
            if (dataset.getRowCount() == 0)
                dataset.appendRow();
            dataset.updateString("placard_id", newData);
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
     * 设置：弃权数量
     * @param newData String
     */
    public void setWaiveAmount(String newData) {
        if (dataset != null) {
            dataset.addColumn("waive_amount");
            if (dataset.getRowCount() == 0)
                dataset.appendRow();
            dataset.updateString("waive_amount", newData);
        }
    }

    /**
     * 获取：交易请求号
     * @return String
     */
    public String getRequestId() {
        // Yields an empty string, not null, when there is no dataset.
        return dataset != null ? dataset.getString("request_id") : "";
    }
}
