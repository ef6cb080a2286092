/*
 * Builds a function 217 matching request from a code string plus a numeric count and type. It then
 * exposes the exchange, code, short and long names and numeric type from the reply dataset. Each
 * setter adds its column, creates the row on first use and writes into it. Getters fall back to
 * empty strings or 0 when no dataset exists.
 */
package com.wellebex.armo.sdk.common.busi.macs;

/**
 *  描述：股票信息匹配。
  */
public class StockInfoRequest extends MacsPacket { 
	/**
	 * 股票信息匹配。
	 */
	public StockInfoRequest(byte[] packet) {
		super(packet);
		this.setFunctionId(217);
	}

	public StockInfoRequest() {
		super(217);
	}
	/**
	 * 设置code
	 * @param code
	 */
	public void setCode(String code) {
		if(dataset != null) {
			dataset.addColumn("code");
			if(dataset.getRowCount() == 0)
				dataset.appendRow();
			dataset.updateString("code", code);
		}
	}
	/**
	 * 设置匹配的总数量
	 * @param count
	 */
	public void setCount(long count) {
		if(dataset != null) {
			dataset.addColumn("count");
			if(dataset.getRowCount() == 0)
				dataset.appendRow();
			// count and type are written with updateLong, while code is written as a string.
			dataset.updateLong("count", count);
		}
	}
	
	/**
	 * 设置类型
	 * @param type
	 */
	public void setType(long type) {
		if(dataset != null) {
			dataset.addColumn("type");
			if(dataset.getRowCount() == 0)
				dataset.appendRow();
			dataset.updateLong("type", type);
		}
	}
	
	/**
	 * 获取交易所类型
	 */
	public String getExchangeType() {
		return dataset != null ? dataset.getString("exchange_type") : "";
	}
	
	/**
	 * 获取股票代码
	 */
	public String getStockCode() {
		return dataset != null ? dataset.getString("stock_code") : "";
	}
	
	/**
	 * 获取股票名称。
	 */
	public String getStockName() {
		return dataset != null ? dataset.getString("stock_name") : "";
	}
	
	/**
	 * 获取股票全称
	 */
	public String getStockNameLong() {
		return dataset != null ? dataset.getString("stock_name_long") : "";
	}
	
	/**
	 * 获取股票类型
	 */
	public long getStockType() {
		// stock_type is read as a long, with 0 when the dataset is absent.
		return dataset != null ? dataset.getLong("stock_type") : 0L;
	}
	
}
