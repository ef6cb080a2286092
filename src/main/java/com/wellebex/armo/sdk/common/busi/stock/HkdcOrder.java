/*
 * Builds an allocation declaration, function 9994. Its fields use hkdc_ column names for the
 * approve, oppose and waive amounts and the motion and placard ids, plus the stockholder account,
 * exchange type and entrust type. Each setter adds its column to the inherited dataset and writes
 * a string into its only row, and getEntrustNo reads the entrust number back. Setters do nothing,
 * and the getter returns an empty string, when there is no dataset.
 */
package com.wellebex.armo.sdk.common.busi.stock;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 * <p>Title: 分配申报</p>
 *
 * <p>Function ID: 9994</p>
 */
public class HkdcOrder extends EntrustRequest {
    public HkdcOrder(byte[] dataSource) {
        // The byte form sets function 9994 after the parent constructor; the no-argument form
        // passes 9994 to the parent.
        super(dataSource);

        //功能号
        setFunctionId(9994);
    }

    public HkdcOrder() {
        super(9994);
    }
    /**
     * 设置：分配数量
     * @param newData String
     */
    public void setHkdcApproveAmount(String newData) {
        if (dataset != null) {
            dataset.addColumn("hkdc_approve_amount");
            // The row is appended only when the dataset is empty, so calling setters in any order
            // fills one row, not several.
            if (dataset.getRowCount() == 0)
                dataset.appendRow();
            dataset.updateString("hkdc_approve_amount", newData);
        }
    }

    /**
     * 设置：提案號碼
     * @param newData String
     */
    public void setHkdcMotionId(String newData) {
        if (dataset != null) {
            dataset.addColumn("hkdc_motion_id");
            if (dataset.getRowCount() == 0)
                dataset.appendRow();
            dataset.updateString("hkdc_motion_id", newData);
        }
    }

    /**
     * 设置：反對數量
     * @param newData String
     */
    public void setHkdcOpposeAmount(String newData) {
        if (dataset != null) {
            dataset.addColumn("hkdc_oppose_amount");
            if (dataset.getRowCount() == 0)
                dataset.appendRow();
            dataset.updateString("hkdc_oppose_amount", newData);
        }
    }

    /**
     * 设置：进取記錄編號
     * @param newData String
     */
    public void setHkdcPlacardId(String newData) {
        if (dataset != null) {
            dataset.addColumn("hkdc_placard_id");
            if (dataset.getRowCount() == 0)
                dataset.appendRow();
            // These column names carry the hkdc_ prefix, unlike the plain motion_id and placard_id
            // columns used by ApproveRequest.
            dataset.updateString("hkdc_placard_id", newData);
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
     * 设置：弃权数量
     * @param newData String
     */
    public void setHkdcWaiveAmount(String newData) {
        if (dataset != null) {
            dataset.addColumn("hkdc_waive_amount");
            if (dataset.getRowCount() == 0)
                dataset.appendRow();
            dataset.updateString("hkdc_waive_amount", newData);
        }
    }

    /**
     * 设置：交易市场
     * @param newData String
     */
    @Override
    public void setExchangeType(String newData) {
        // Overrides the EntrustRequest setter to write exchange_type into the same row.
        if (dataset != null) {
            dataset.addColumn("exchange_type");
            if (dataset.getRowCount() == 0)
                dataset.appendRow();
            dataset.updateString("exchange_type", newData);
        }
    }

    /**
     * 设置：委托类型
     * @param newData String
     */
    public void setEntrustType(String newData) {
        if (dataset != null) {
            dataset.addColumn("entrust_type");
            if (dataset.getRowCount() == 0)
                dataset.appendRow();
            dataset.updateString("entrust_type", newData);
        }
    }

    /**
     * 获取：委托记录号
     * @return String
     */
    public String getEntrustNo() {
        // Returns the entrust_no column as a string, or an empty string with no dataset; no setter
        // in this class writes that column.
        return dataset != null ? dataset.getString("entrust_no") : "";
    }
}
