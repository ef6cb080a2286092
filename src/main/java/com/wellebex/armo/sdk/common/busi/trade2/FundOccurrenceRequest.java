/*
 * Builds a fund occurrence request for function 711 and reads the error info and serial number
 * from the reply. The request carries session, branch, client, safety, exchange, account, amount,
 * entrust way, station, password, stock account, stock code and valid date. Each setter adds its
 * column, appends a row only if the dataset is still empty, and then updates that row, so all
 * fields share one row. With no dataset, setters skip the write and both getters return an empty
 * string.
 */
package com.wellebex.armo.sdk.common.busi.trade2;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/** 
 * 资金发生请求 (711)
 */
public class FundOccurrenceRequest extends EntrustRequest{
	
	/**
	 * Parses raw bytes through the superclass, then sets function id 711 to match the no-argument
	 * constructor.
	 */
	public FundOccurrenceRequest(byte[] data){
		super(data);
		setFunctionId(711);
	}
	
	public FundOccurrenceRequest(){
		super(711);
	}
	@Override
	public void setSessionNo(String value){
		if(dataset != null){
			dataset.addColumn("SessionNo");
			// Appending only when the row count is zero stops repeated setter calls from adding
			// extra rows; the second and later setters update the row the first one made.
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
	public void setExchangeType(String value){
		if(dataset != null){
			dataset.addColumn("exchange_type");
			if( dataset.getRowCount() == 0)
				dataset.appendRow();
			dataset.updateString("exchange_type", value);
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
	
	/**
	 * The amount is kept as the given string, with no parsing or range check before it is stored
	 * in occur_amount.
	 */
	public void setOccurAmount(String value){
		if(dataset != null){
			dataset.addColumn("occur_amount");
			if( dataset.getRowCount() == 0)
				dataset.appendRow();
			dataset.updateString("occur_amount", value);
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
	 * The stock account and stock code go into their own columns, stock_account and stock_code.
	 */
	public void setStockAccount(String value){
		if(dataset != null){
			dataset.addColumn("stock_account");
			if( dataset.getRowCount() == 0)
				dataset.appendRow();
			dataset.updateString("stock_account", value);
		}
	}
	public void setStockCode(String value){
		if(dataset != null){
			dataset.addColumn("stock_code");
			if( dataset.getRowCount() == 0)
				dataset.appendRow();
			dataset.updateString("stock_code", value);
		}
	}
	/**
	 * valid_date is stored as given; its format is not checked.
	 */
	public void setValidDate(String value){
		if(dataset != null){
			dataset.addColumn("valid_date");
			if( dataset.getRowCount() == 0)
				dataset.appendRow();
			dataset.updateString("valid_date", value);
		}
	}
	/**
	 * 获取错误信息
	 */
	@Override
	public String getErrorInfo(){
		// Reads error_info from this dataset, or returns an empty string when there is none.
		if(dataset != null){
			return dataset.getString("error_info");
		}
		return "";
	}
	/**
	 * 获取流水号
	 */
	public String getSerialNo(){
		// Reads serial_no from the dataset; no setter in this class writes that column.
		if(dataset != null){
			return dataset.getString("serial_no");
		}
		return "";
	}
}
