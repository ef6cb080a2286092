/*
 * Requests a client's details under id 415 and exposes the reply columns through getters. Its five
 * setters put branch, fund account, entrust way, station and password into the dataset's single
 * row, creating the column and the row on first use. Every getter reads one named column and falls
 * back to an empty string when dataset is null, so that path yields an empty string, not null.
 */
package com.wellebex.armo.sdk.common.busi.trade2;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 * 查询客户详细资料
 * 
 *
 */
public class ClientInfoRequest extends EntrustRequest {
	
	public ClientInfoRequest(byte[] buffer){
		super(buffer);
		// Runs after super(buffer), so 415 is the last id set on a buffer-built request.
		setFunctionId(415);
	}
	
	public ClientInfoRequest(){
		super(415);
	}
	
	@Override
	public void setBranchNo(String branch_no){
		// If dataset is null, the value is dropped silently; no exception signals that the branch
		// number was not recorded.
		if(dataset!=null){
			dataset.addColumn("branch_no");
			if(dataset.getRowCount()==0){
				dataset.appendRow();
			}
			dataset.updateString("branch_no", branch_no);
		}
	}
	
	@Override
	public void setFundAccount(String fund_account){
		if(dataset!=null){
			dataset.addColumn("fund_account");
			if(dataset.getRowCount()==0){
				dataset.appendRow();
			}
			dataset.updateString("fund_account", fund_account);
		}
	}
	
	@Override
	public void setOpEntrustWay(String op_entrust_way){
		if(dataset!=null){
			dataset.addColumn("op_entrust_way");
			if(dataset.getRowCount()==0){
				dataset.appendRow();
			}
			dataset.updateString("op_entrust_way", op_entrust_way);
		}
	}
	
	@Override
	public void setOpStation(String op_station){
		if(dataset!=null){
			dataset.addColumn("op_station");
			if(dataset.getRowCount()==0){
				dataset.appendRow();
			}
			dataset.updateString("op_station", op_station);
		}
	}
	
	@Override
	public void setPassword(String password){
		if(dataset!=null){
			dataset.addColumn("password");
			if(dataset.getRowCount()==0){
				dataset.appendRow();
			}
			dataset.updateString("password", password);
		}
	}

	/**
	 * 获得资金账号属性列表 类型: string
	 */
	public String getAccountData() {
		// account_data comes back as a single string; any list it holds is not split here.
		return dataset!=null?dataset.getString("account_data"):"";
	}
	/**
	 * 获得联系地址 类型: string
	 */
	public String getAddress() {
		return dataset!=null?dataset.getString("address"):"";
	}
	/**
	 * 获得客户名称 类型: string
	 */
	public String getClientName() {
		return dataset!=null?dataset.getString("client_name"):"";
	}
	/**
	 * 获得email 类型: string
	 */
	public String getEmail() {
		// The column is spelled e_mail even though the getter is getEmail.
		return dataset!=null?dataset.getString("e_mail"):"";
	}
	
	@Override
	public String getErrorInfo() {
		return dataset!=null?dataset.getString("error_info"):"";
	}
	/**
	 * 获得身份证件类别 类型: string
	 */
	public String getIdKind() {
		return dataset!=null?dataset.getString("id_kind"):"";
	}
	/**
	 * 获得证件号码 类型: string
	 */
	public String getIdNo() {
		return dataset!=null?dataset.getString("id_no"):"";
	}
	/**
	 * 获得手机号码 类型: string
	 */
	public String getMobileTelephone() {
		// Reads the column mobiletelephone, spelled without an underscore, unlike most other
		// columns.
		return dataset!=null?dataset.getString("mobiletelephone"):"";
	}
	/**
	 * 获得机构类别 类型: string
	 */
	public String getOrganProp() {
		return dataset!=null?dataset.getString("organ_prop"):"";
	}
	/**
	 * 获得风险级别 类型: string
	 */
	public String getRiskInfo() {
		return dataset!=null?dataset.getString("risk_info"):"";
	}
	/**
	 * 获得邮政编号 类型: string
	 */
	public String getZipcode() {
		return dataset!=null?dataset.getString("zipcode"):"";
	}
}
