/*
 * Builds a request numbered 201 as one dataset row with columns for session, branch, client,
 * account, station and several password fields, and reads error_info and error_no back from the
 * same dataset. Every setter adds its column, appends a row only when none exists and then writes
 * its string, so any call order yields a single row. With a null dataset, the setters do nothing
 * and the getters return an empty string.
 */
package com.wellebex.armo.sdk.common.busi.trade;

public class PasswordChangeRequest extends com.wellebex.armo.sdk.common.busi.trade.SubSystemRequest {
	
	public PasswordChangeRequest(byte[] b) {
		super(b);		
		// The byte-array constructor applies 201 after super(b), matching the no-argument
		// constructor.
		setFunctionId(201);
	}
    public PasswordChangeRequest(){
		super(201);		
	}
    /**
	* sessionno
	*/    
    @Override
    public void setSessionNo(String value){
		if (dataset != null){
		 // SessionNo keeps its mixed-case spelling, while the other columns are lower case.
		 dataset.addColumn("SessionNo");
		 if (dataset.getRowCount() == 0 ) dataset.appendRow();
		 dataset.updateString("SessionNo",value);
		}
	}
    /**
	* 分支机构ID
	*/    
    @Override
    public void setBranchNo(String value){
		if (dataset != null){
		 dataset.addColumn("branch_no");
		 if (dataset.getRowCount() == 0 ) dataset.appendRow();
		 dataset.updateString("branch_no",value);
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
	* 新密码
	*/    
    public void setNewPassword(String value){
		if (dataset != null){
		 // new_password and new_password_check are separate columns written independently; this
		 // class neither compares them nor checks that they match.
		 dataset.addColumn("new_password");
		 if (dataset.getRowCount() == 0 ) dataset.appendRow();
		 dataset.updateString("new_password",value);
		}
	}
    /**
	* 新密码校验
	*/    
    public void setNewPasswordCheck(String value){
		if (dataset != null){
		 dataset.addColumn("new_password_check");
		 if (dataset.getRowCount() == 0 ) dataset.appendRow();
		 dataset.updateString("new_password_check",value);
		}
	}
    /**
	* 旧密码
	*/    
    public void setOldPassword(String value){
		if (dataset != null){
		 dataset.addColumn("old_password");
		 if (dataset.getRowCount() == 0 ) dataset.appendRow();
		 dataset.updateString("old_password",value);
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
		 // password is a separate column from old_password, new_password and new_password_check,
		 // and each setter fills only its own column.
		 dataset.addColumn("password");
		 if (dataset.getRowCount() == 0 ) dataset.appendRow();
		 dataset.updateString("password",value);
		}
	}
    /**
	* 密码类型
	*/    
    public void setPasswordType(String value){
		if (dataset != null){
		 dataset.addColumn("password_type");
		 if (dataset.getRowCount() == 0 ) dataset.appendRow();
		 dataset.updateString("password_type",value);
		}
	}
    /**
	* 返回信息
	*/
    @Override
    public String getErrorInfo(){
		return dataset != null ? dataset.getString("error_info") : "";
	}
    /**
     * Reads error_no from the same dataset as getErrorInfo and yields an empty string for a null
     * dataset.
     */
    public String getErrorNoOrEmpty(){
		return dataset != null ? dataset.getString("error_no") : "";
	}
    
}
