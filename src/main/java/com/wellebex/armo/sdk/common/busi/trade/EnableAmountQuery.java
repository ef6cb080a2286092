/*
 * Wraps the query numbered 28036. setExchangeType writes the one input column into the dataset's
 * single row, and three getters read stock_account, stock_code and enable_amount from that
 * dataset, each yielding an empty string when dataset is null.
 */
package com.wellebex.armo.sdk.common.busi.trade;

/**
 * The class define EnableAmountQuery message.
 */
public class EnableAmountQuery extends SubSystemRequest{
	public EnableAmountQuery(byte b[]){
		super(b);		
		// Reapplies 28036 after building from bytes, so both constructors end with the same
		// number.
		setFunctionId(28036);
	}
	public EnableAmountQuery(){
		super(28036);
	}
    /**
	* 市场类型
	*/
    @Override
    public void setExchangeType(String value){
		if (dataset != null){
		 dataset.addColumn("exchange_type");
		 if (dataset.getRowCount() == 0 ) dataset.appendRow();
		 dataset.updateString("exchange_type",value);
		}
	}
    /**
	* 股东帐户
	*/
    public String getStockAccount(){
		return dataset != null ? dataset.getString("stock_account") : "";
	}
    /**
	* 证券代码
	*/
    public String getStockCode(){
		return dataset != null ? dataset.getString("stock_code") : "";
	}
    /**
	* 可用数量
	*/
    public String getEnableAmount(){
		return dataset != null ? dataset.getString("enable_amount") : "";
	}
}
