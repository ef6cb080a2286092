/*
 * Builds and reads a function-714 message whose fields are named string columns in the inherited
 * dataset. Setters add the column, make sure a row exists, and then write the value, while getters
 * read a column back. When dataset is null, each setter does nothing and each getter returns an
 * empty string, so callers cannot tell a missing dataset from a blank field.
 */
package com.wellebex.armo.sdk.common.busi.trade;

/**
 * 担保物证券代码查询请求 请求code：714
 */
public class AssureStockQuery extends SubSystemRequest {
    /**
     * 构造函数
     * @param data
     */
    public AssureStockQuery(byte[] data) {
        super(data);
        // Sets the function id to 714 after the byte-array base constructor has run, so this
        // constructor ends with the same id as the no-arg one.
        setFunctionId(714);
    }
    
    /**
     * 构造函数
     */
    public AssureStockQuery() {
    	super(714);
    }
    
    /**
     * 交易类别
     * @param exchangeType
     */
    @Override
    public void setExchangeType(String exchangeType) {
        if (dataset != null) {
            dataset.addColumn("exchange_type");
            // The first setter called on an empty dataset appends the row that later setters find
            // and write into; without it, updateString would have no row to update.
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("exchange_type", exchangeType);
        }
    }
    
    /**
     * 取得证券代码.
     * @return
     */
    public java.lang.String getStockCode() {
        if (dataset != null) {
            return dataset.getString("stock_code");
        } else {
            return "";
        }
    }
    
    /**
     * 设置证券代码.
     * @param stockCode
     */
    public void setStockCode(String stockCode) {
        if (dataset != null) {
            dataset.addColumn("stock_code");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("stock_code", stockCode);
        }
    }
    
    /**
     * 取得assureRatio.
     * @return
     */
    public java.lang.String getAssureRatio() {
        if (dataset != null) {
            // No setter in this class writes the assure ratio, assure status or stock name
            // columns, so these getters return only what the dataset already carried.
            return dataset.getString("assure_ratio");
        } else {
            return "";
        }
    }
    
    /**
     * 取得assureRatioStd.
     * @return
     */
    public java.lang.String getAssureRatioStd() {
        if (dataset != null) {
            return dataset.getString("assure_ratio_std");
        } else {
            return "";
        }
    }
    
    /**
     * 取得assureStatus.
     * @return
     */
    public java.lang.String getAssureStatus() {
        if (dataset != null) {
            return dataset.getString("assure_status");
        } else {
            return "";
        }
    }
    
    /**
     * 获得错误信息.
     * @return
     */
    @Override
    public java.lang.String getErrorInfo() {
        if (dataset != null) {
            return dataset.getString("error_info");
        } else {
            return "";
        }
    }
    
    /**
     * 取得stockName.
     * @return
     */
    public java.lang.String getStockName() {
        if (dataset != null) {
            return dataset.getString("stock_name");
        } else {
            return "";
        }
    }
}
