/*
 * Fills a function-715 query with exchange_type and stock_code columns in the inherited dataset
 * and reads error_info back. When dataset is null, the setters do nothing and the getter returns
 * an empty string.
 */
package com.wellebex.armo.sdk.common.busi.trade;

/**
 * 股票信息查询请求
 * 请求、应答code：715
 */
public class StockCodeRequest extends SubSystemRequest {
	
	/**
     * 默认构造函数
     */
	public StockCodeRequest() {
		super(715);
	}
	
	/**
     * 交易类别
     * @param exchangeType
     */
    @Override
    public void setExchangeType(String exchangeType) {
        if (dataset != null) {
            dataset.addColumn("exchange_type");
            // Whichever of the two setters runs first on an empty dataset appends the row that
            // both of them then write into.
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("exchange_type", exchangeType);
        }
    }
	
	/**
     * 证券代码
     * @param code 证券代码
     */
    public void setStockCode(String code) {
        if (dataset != null) {
            dataset.addColumn("stock_code");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("stock_code", code);
        }
    }
    
    /**
     * 获得错误信息
     * @return 错误信息
     */
    @Override
    public java.lang.String getErrorInfo() {
        if (dataset != null) {
            return dataset.getString("error_info");
        } else {
            return "";
        }
    }
}
