/*
 * Queries a spread configuration, function 7761. The spread type is set as a request column, and
 * the begin, end and step prices and the spread type are read as strings from the same dataset.
 * Each getter gives an empty string when there is no dataset.
 */
package com.wellebex.armo.sdk.common.busi.stock;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 *<p>Title: 价差配置</p>
 *<p>Function ID: 7761 </p>
 */
public class SpreadQuery extends EntrustRequest {
    public SpreadQuery(byte[] dataSource) {
        super(dataSource);

        //功能号
        setFunctionId(7761);
    }

    public SpreadQuery() {
        super(7761);
    }

    /**
     * 设置：价差类型
     * @param newData String
     */
    public void setSpreadType(String newData) {
        if (dataset != null) {
            dataset.addColumn("spread_type");
            // Appends a row only when the dataset is empty, then writes spread_type into it.
            if (dataset.getRowCount() == 0)
                dataset.appendRow();
            dataset.updateString("spread_type", newData);
        }
    }

    /**
     * 获取：起始价差
     * @return String
     */
    public String getBeginPrice() {
        return dataset != null ? dataset.getString("begin_price") : "";
    }

    /**
     * 获取：最大价差
     * @return String
     */
    public String getEndPrice() {
        return dataset != null ? dataset.getString("end_price") : "";
    }

    /**
     * 获取：价差类型
     * @return String
     */
    public String getSpreadType() {
        // Reads the same spread_type column that setSpreadType writes.
        return dataset != null ? dataset.getString("spread_type") : "";
    }

    /**
     * 获取：间隔价差
     * @return String
     */
    public String getStepPrice() {
        return dataset != null ? dataset.getString("step_price") : "";
    }
}
