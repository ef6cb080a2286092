/*
 * Builds a fund cancel request for function 718 and reads the serial number, current amount,
 * enable amount and error info from the reply. Every setter writes its column into the inherited
 * dataset the same way: add the column, append a row only when the dataset has none, then update
 * that row, so all values end up in one row. The serial number is both set and read through column
 * serial_no. With no dataset, setters do nothing and getters return an empty string.
 */
package com.wellebex.armo.sdk.common.busi.trade2;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/** 
 * 资金回吐请求 (718)
 */
public class FundCancelRequest  extends EntrustRequest {
	
	/**
	 * Parses raw bytes through the superclass, then sets function id 718, the number the
	 * no-argument constructor passes to super.
	 */
	public FundCancelRequest(byte[] data){
		super(data);
		setFunctionId(718);
	}
	
	public FundCancelRequest(){
		super(718);
	}
	
	@Override
	public void setSessionNo(String value){
		if(dataset != null){
			dataset.addColumn("SessionNo");
			// The row check keeps a single row whatever order the setters run in: the first call
			// creates the row and later calls reuse it.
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
	/**
	 * The amount is a string stored unchanged in cancel_amount; it is not parsed or range-checked
	 * here.
	 */
	public void setCancelAmount(String value){
		if(dataset != null){
			dataset.addColumn("cancel_amount");
			if( dataset.getRowCount() == 0)
				dataset.appendRow();
			dataset.updateString("cancel_amount", value);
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
	/**
	 * occur_date is stored as given, with no check of its format.
	 */
	public void setOccurDate(String value){
		if(dataset != null){
			dataset.addColumn("occur_date");
			if( dataset.getRowCount() == 0)
				dataset.appendRow();
			dataset.updateString("occur_date", value);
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
	 * 获取流水号
	 */
	public String getSerialNo(){
		if(dataset != null){
			return dataset.getString("serial_no");
		}
		return "";
	}
	/**
	 * 设置流水号
	 */
	public void setSerialNo(String value){
		// Writes the same serial_no column that getSerialNo reads.
		if(dataset != null){
			dataset.addColumn("serial_no");
			if( dataset.getRowCount() == 0)
				dataset.appendRow();
			dataset.updateString("serial_no", value);
		}
	}
	/**
	 * 当前数量
	 */
	public String getCurrentAmount(){
		if(dataset != null){
			return dataset.getString("current_amount");
		}
		return "";
	}
	/**
	 * 可用数量
	 */
	public String getEnableAmount(){
		if(dataset != null){
			return dataset.getString("enable_amount");
		}
		return "";
	}
	/**
	 * 获取错误信息
	 */
	@Override
	public String getErrorInfo(){
		if(dataset != null){
			// Overrides the inherited error accessor to read error_info directly from this
			// dataset, or to return an empty string when there is none.
			return dataset.getString("error_info");
		}
		return "";
	}
}
