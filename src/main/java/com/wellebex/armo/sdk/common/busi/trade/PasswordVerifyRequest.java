/*
 * Builds a request numbered 415 as one row of the inherited dataset, with columns for session,
 * client, safety code, fund account, entrust way, station, password and branch, and reads
 * error_info back from that dataset. Each setter appends the row only when the dataset is empty,
 * so whichever setter runs first creates it and the rest add columns to it. A null dataset makes
 * the setters no-ops and makes the getter return an empty string.
 */
package com.wellebex.armo.sdk.common.busi.trade;

public class PasswordVerifyRequest extends SubSystemRequest {

	public PasswordVerifyRequest(byte[] b) {
		super(b);		
		// setFunctionId after super(b) gives a byte-built instance the same 415 as the no-argument
		// constructor.
		setFunctionId(415);
	}
    public PasswordVerifyRequest(){
		super(415);		
	}
    /**
	* sessionno
	*/    
    @Override
    public void setSessionNo(String value){
		if (dataset != null){
		 dataset.addColumn("SessionNo");
		 if (dataset.getRowCount() == 0 ) dataset.appendRow();
		 dataset.updateString("SessionNo",value);
		}
	}
    /**
	* 操作员代码
	*/    
    @Override
    public void setClientId(String value){
		if (dataset != null){
		 dataset.addColumn("client_id");
		 if (dataset.getRowCount() == 0 ) dataset.appendRow();
		 dataset.updateString("client_id",value);
		}
	}
    /**
	* 操作校验码
	*/    
    @Override
    public void setEntrustSafety(String value){
		if (dataset != null){
		 dataset.addColumn("entrust_safety");
		 if (dataset.getRowCount() == 0 ) dataset.appendRow();
		 dataset.updateString("entrust_safety",value);
		}
	}
    /**
	* 资金帐号
	*/    
    @Override
    public void setFundAccount(String value){
		if (dataset != null){
		 dataset.addColumn("fund_account");
		 if (dataset.getRowCount() == 0 ) dataset.appendRow();
		 dataset.updateString("fund_account",value);
		}
	}
    /**
	* 委托方式
	*/    
    @Override
    public void setOpEntrustWay(String value){
		if (dataset != null){
		 dataset.addColumn("op_entrust_way");
		 if (dataset.getRowCount() == 0 ) dataset.appendRow();
		 dataset.updateString("op_entrust_way",value);
		}
	}
    /**
	* 站点地址
	*/    
    @Override
    public void setOpStation(String value){
		if (dataset != null){
		 dataset.addColumn("op_station");
		 if (dataset.getRowCount() == 0 ) dataset.appendRow();
		 dataset.updateString("op_station",value);
		}
	}
    /**
	* 密码
	*/    
    @Override
    public void setPassword(String value){
		if (dataset != null){
		 dataset.addColumn("password");
		 if (dataset.getRowCount() == 0 ) dataset.appendRow();
		 dataset.updateString("password",value);
		}
	}	
	
    /**
	* 分支机构
	*/    
    @Override
    public void setBranchNo(String value){
		// Although setBranchNo is declared last, every setter writes into the same row, so neither
		// declaration order nor call order changes the result.
		if (dataset != null){
		 dataset.addColumn("branch_no");
		 if (dataset.getRowCount() == 0 ) dataset.appendRow();
		 dataset.updateString("branch_no",value);
		}
	}	
	
	
    /**
	* 返回信息
	*/    
    @Override
    public String getErrorInfo(){
		return dataset != null ? dataset.getString("error_info") : "";
	}
}
