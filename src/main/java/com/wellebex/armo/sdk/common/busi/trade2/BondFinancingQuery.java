/*
 * Builds a query under id 409, either fresh or from a byte buffer, whose result is read through
 * getBondFinAmount. Each setter (exchange_type, stock_account, stock_code) makes sure the column
 * and one row exist before writing.
 */
package com.wellebex.armo.sdk.common.busi.trade2;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 * 可融资金额获取 
 */ 
public class BondFinancingQuery extends EntrustRequest {
	
	public BondFinancingQuery(byte[] buffer) {
		super(buffer);		
		// Called after super(buffer), so this id is applied last.
		setFunctionId(409);		
	}
	
	public BondFinancingQuery() {
		super(409);		
	}
 

    
	@Override
	public void setExchangeType(String exchange_type) {
		if(dataset!=null) {		
			dataset.addColumn("exchange_type");
			if(dataset.getRowCount()==0){
				dataset.appendRow();
			}
			dataset.updateString("exchange_type" , exchange_type);
		}
	}
	
	public void setStockAccount(String stock_account) {
		if(dataset!=null) {		
			dataset.addColumn("stock_account");
			if(dataset.getRowCount()==0){
				dataset.appendRow();
			}
			dataset.updateString("stock_account" , stock_account);
		}
	}
	
	/**
	 * 设置证券代码 类型: string
	 */
	public void setStockCode(String  value) {
		if(dataset!=null) {		
			dataset.addColumn("stock_code");
			if(dataset.getRowCount()==0){
				dataset.appendRow();
			}
			dataset.updateString("stock_code" , value);
		}
	}
	/**
	 * 获得可融数量 类型: string
	 */
	public String getBondFinAmount() {
		// Empty string when there is no dataset.
		return dataset!=null?dataset.getString("bond_fin_amount"):"";
	}
}
