/*
 * Queries the holdings of a fund account under function 403 and reads one position's details.
 * Setters write session, branch, client, safety, account, entrust way, station, password, exchange
 * type, position string, stock account and stock code into a single dataset row. Each one adds its
 * column, appends a row only if the dataset is empty, and then updates that row. Getters read
 * exchange type, stock code, cost and last price, current and enable amounts, income, market
 * value, seat and stock name by column, and return an empty string when no dataset exists.
 * Exchange type and stock code are both set and read through the same columns.
 */
package com.wellebex.armo.sdk.common.busi.trade2;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 * 资金帐号持仓查询请求 (403)
 */
public class StockPositionQuery  extends EntrustRequest{

	/**
	 * Parses raw bytes through the superclass, then sets function id 403, the same id
	 * StockAvailableQuery sets.
	 */
	public StockPositionQuery(byte [] data){
		super(data);
		setFunctionId(403);
	}
	
	public StockPositionQuery(){
		super(403);
	}
	
	@Override
	public void setSessionNo(String value){
		if(dataset != null){
			dataset.addColumn("SessionNo");
			// Appending only when the dataset is empty keeps one request row. For example, setting
			// the branch and then the fund account writes both into row one instead of creating
			// two rows.
			if( dataset.getRowCount() == 0)
				dataset.appendRow();
			dataset.updateString("SessionNo", value);
		}
	}
	
	@Override
	public void setBranchNo(String value){
		if(dataset != null){
			dataset.addColumn("branch_no");
			if( dataset.getRowCount() == 0)
				dataset.appendRow();
			dataset.updateString("branch_no", value);
		}
	}

	@Override
	public void setClientId(String value){
		if(dataset != null){
			dataset.addColumn("client_id");
			if( dataset.getRowCount() == 0)
				dataset.appendRow();
			dataset.updateString("client_id", value);
		}
	}

	@Override
	public void setEntrustSafety(String value){
		if(dataset != null){
			dataset.addColumn("entrust_safety");
			if( dataset.getRowCount() == 0)
				dataset.appendRow();
			dataset.updateString("entrust_safety", value);
		}
	}
	

	@Override
	public void setFundAccount(String value){
		if(dataset != null){
			dataset.addColumn("fund_account");
			if( dataset.getRowCount() == 0)
				dataset.appendRow();
			dataset.updateString("fund_account", value);
		}
	}
	
	@Override
	public void setOpEntrustWay(String value){
		if(dataset != null){
			dataset.addColumn("op_entrust_way");
			if( dataset.getRowCount() == 0)
				dataset.appendRow();
			dataset.updateString("op_entrust_way", value);
		}
	}

	@Override
	public void setOpStation(String value){
		if(dataset != null){
			dataset.addColumn("op_station");
			if( dataset.getRowCount() == 0)
				dataset.appendRow();
			dataset.updateString("op_station", value);
		}
	}

	@Override
	public void setPassword(String value){
		if(dataset != null){
			dataset.addColumn("password");
			if( dataset.getRowCount() == 0)
				dataset.appendRow();
			dataset.updateString("password", value);
		}
	}
	
	/**
	 * 获取交易市场
	 */
	public String getExchangeType(){
		// Reads exchange_type, the column that setExchangeType below writes.
		if( dataset != null ){
			return dataset.getString("exchange_type");
		}
		return "";
	}
	
	/**
	 * 设置交易市场
	 */
	@Override
	public void setExchangeType(String value){
		if(dataset != null){
			dataset.addColumn("exchange_type");
			if( dataset.getRowCount() == 0)
				dataset.appendRow();
			dataset.updateString("exchange_type", value);
		}
	}
	
	/**
	 * position_str is passed through as given; this class never reads it back.
	 */
	public void setPositionStr(String value){
		if(dataset != null){
			dataset.addColumn("position_str");
			if( dataset.getRowCount() == 0)
				dataset.appendRow();
			dataset.updateString("position_str", value);
		}
	}
	
	public void setStockAccount(String value){
		if(dataset != null){
			dataset.addColumn("stock_account");
			if( dataset.getRowCount() == 0)
				dataset.appendRow();
			dataset.updateString("stock_account", value);
		}
	}

	/**
	 * 获取股票代码
	 */
	public String getStockCode(){
		// Reads stock_code, the column that setStockCode writes.
		if( dataset != null ){
			return dataset.getString("stock_code");
		}
		return "";
	}
	
	/**
	 * 设置股票代码
	 */
	public void setStockCode(String value){
		if(dataset != null){
			dataset.addColumn("stock_code");
			if( dataset.getRowCount() == 0)
				dataset.appendRow();
			dataset.updateString("stock_code", value);
		}
	}
	
	/**
	 * 获取返回的成本价格
	 */
	public String getCostPrice(){
		// Prices, amounts and balances all come back as strings; callers must parse them where
		// numbers are needed.
		if( dataset != null ){
			return dataset.getString("cost_price");
		}
		return "";
	}
	
	/**
	 * 获取返回的当前数量
	 */
	public String getCurrentAmount(){
		if( dataset != null ){
			return dataset.getString("current_amount");
		}
		return "";
	}
	
	/**
	 * 获取当前可用数量
	 */
	public String getEnableAmount(){
		if( dataset != null ){
			return dataset.getString("enable_amount");
		}
		return "";
	}
	
	/**
	 * 获取盈亏金额
	 */
	public String getIncomeBalance(){
		// income_balance is returned unparsed, so any sign or decimal places are whatever the
		// dataset holds.
		if( dataset != null ){
			return dataset.getString("income_balance");
		}
		return "";
	}
	
	/**
	 * 获取最新价格
	 */
	public String getLastPrice(){
		if( dataset != null ){
			return dataset.getString("last_price");
		}
		return "";
	}
	
	/**
	 * 获取返回市值
	 */
	public String getMarketValue(){
		if( dataset != null ){
			return dataset.getString("market_value");
		}
		return "";
	}
	
	/**
	 * 获取交易席位
	 */
	public String getSeat(){
		// seat and stock_name are plain string reads; an empty result can mean no dataset or an
		// empty field.
		if( dataset != null ){
			return dataset.getString("seat");
		}
		return "";
	}
	
	/**
	 * 获取返回的股票名称
	 */
	public String getStockName(){
		if( dataset != null ){
			return dataset.getString("stock_name");
		}
		return "";
	}
}
