/*
 * Requests a batch serial number under function 264 and reads the error code and error result from
 * the reply. Each setter writes one named column into the inherited dataset in three steps: add
 * the column, append a row if the dataset is empty, then update the value. The overridden session,
 * branch, client, safety, account, entrust-way, station and password setters use this same
 * pattern. When there is no dataset, setters do nothing and getters return an empty string.
 */
package com.wellebex.armo.sdk.common.busi.trade2;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/** 
 * 委托批次流水号获取 (264)
 */
public class BatchInfoRequest extends EntrustRequest{
	
	/**
	 * Rebuilds the request from raw bytes through the superclass, then sets function id 264, the
	 * same number the no-argument constructor passes to super.
	 */
	public BatchInfoRequest(byte[] data){
		super(data);
		setFunctionId(264);
	}
	
	public BatchInfoRequest(){
		super(264);
	}
	@Override
	public void setSessionNo(String value){
		if(dataset != null){
			dataset.addColumn("SessionNo");
			// A row is appended only when none exists, so every setter writes into that one row.
			// For example, calling setClientId and then setPassword still leaves a single row
			// holding both values.
			if( dataset.getRowCount() == 0)
				dataset.appendRow();
			dataset.updateString("SessionNo", value);
		}
	}
	
	/**
	 * Stores the value in column batch_info with the same add-column, ensure-row and update steps.
	 */
	public void setBatchInfo(String value){
		if(dataset != null){
			dataset.addColumn("batch_info");
			if( dataset.getRowCount() == 0)
				dataset.appendRow();
			dataset.updateString("batch_info", value);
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
	 * 获取错误代码
	 */
	public String getErrorCode(){
		if(dataset != null){
			// Reads error_code; without a dataset an empty string comes back instead.
			return dataset.getString("error_code");
		}
		return "";
	}
	
	/**
	 * 获取错误结果
	 */
	public String getErrorResult(){
		if(dataset != null){
			return dataset.getString("error_result");
		}
		return "";
	}
	
}
