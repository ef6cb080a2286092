/*
 * Requests the member stocks of a block by name under function 228 and reads the stock code and
 * type columns from the reply dataset. Without a dataset the setter does nothing and the getters
 * return empty strings.
 */
package com.wellebex.armo.sdk.common.busi.macs;

/**
 *  描述：拉取某个板块的成分股。
  */
public class StockBlockRequest extends MacsPacket { 
	/**
	 * 拉取某个板块的成分股。
	 */
	public StockBlockRequest(byte[] packet) {
		super(packet);
		this.setFunctionId(228);
	}

	public StockBlockRequest() {
		super(228);
	}
	
	/**
	 * 设置板块名字
	 */
	public void setBlockName(String blockName) {
		if(dataset != null) {
			dataset.addColumn("block_name");
			// Appending only on an empty dataset keeps the block name in the single row.
			if(dataset.getRowCount() == 0)
				dataset.appendRow();
			dataset.updateString("block_name", blockName);
		}
	}
	
	/**
	 * 获取股票代码
	 */
	public String getStockCode() {
		return dataset != null ? dataset.getString("stock_code") : "";
	}
	
	/**
	 * 获取股票类型。
	 */
	public String getStockType() {
		return dataset != null ? dataset.getString("stock_type") : "";
	}
	
}
