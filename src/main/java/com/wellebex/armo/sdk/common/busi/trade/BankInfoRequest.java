package com.wellebex.armo.sdk.common.busi.trade;

/**
 * 银行存取信息 
 * @deprecated
 */
@Deprecated
public class BankInfoRequest extends SubSystemRequest {
	

	/**
	 * The function id 452 replaces whatever id the source bytes carried.
	 */
	public BankInfoRequest(byte[] source) {
		super(source);
		setFunctionId(452);
	}
	
	public BankInfoRequest() {
		super(452);
	}
	
	/**
	 * 设置 操作方式
	 * @param value String
	 */
	@Override
	public void setOpEntrustWay(String value){
		// Like all setters in this family, this is skipped silently with no dataset. Otherwise it
		// fills the single row, creating it only if the dataset is empty.
		if(dataset==null)return;
		dataset.addColumn("op_entrust_way");
		if(dataset.getRowCount()==0)dataset.appendRow();
		dataset.updateString("op_entrust_way", value);
	}
	
	/**
	 * 设置 终端地址
	 * @param value String
	 */
	@Override
	public void setOpStation(String value){
		if(dataset==null)return;
		dataset.addColumn("op_station");
		if(dataset.getRowCount()==0)dataset.appendRow();
		dataset.updateString("op_station", value);
	}
		
	/**
	 * 设置 分支机构代码
	 * @param value String
	 */
	@Override
	public void setBranchNo(String value){
		if(dataset==null)return;
		dataset.addColumn("branch_no");
		if(dataset.getRowCount()==0)dataset.appendRow();
		dataset.updateString("branch_no", value);
	}
	
	/**
	 * 设置 资金帐号
	 * @param value String
	 */
	@Override
	public void setFundAccount(String value){
		if(dataset==null)return;
		dataset.addColumn("fund_account");
		if(dataset.getRowCount()==0)dataset.appendRow();
		dataset.updateString("fund_account", value);
	}
	
	
	/**
	 * 设置 密码
	 * @param value String
	 */
	@Override
	public void setPassword(String value){
		if(dataset==null)return;
		dataset.addColumn("password");
		if(dataset.getRowCount()==0)dataset.appendRow();
		dataset.updateString("password", value);
	}

	
	/**
	 * 获得 币种
	 * @return String
	 */
	public String getMoneyType(){
		// Getters and setters share one dataset, so money_type and bank_no act both as inputs and
		// as returned values.
		return dataset!=null?dataset.getString("money_type"):"";
	}

	
	/**
	 * 设置 币种
	 * @param value String
	 */
	public void setMoneyType(String value){
		if(dataset==null)return;
		dataset.addColumn("money_type");
		if(dataset.getRowCount()==0)dataset.appendRow();
		dataset.updateString("money_type", value);
	}
	
	/**
	 * 获得 银行号
	 * @return String
	 */
	public String getBankNo(){
		return dataset!=null?dataset.getString("bank_no"):"";
	}
	

	/**
	 * 设置 银行号
	 * @param value String
	 */
	public void setBankNo(String value){
		if(dataset==null)return;
		dataset.addColumn("bank_no");
		if(dataset.getRowCount()==0)dataset.appendRow();
		dataset.updateString("bank_no", value);
	}
	

	
	/**
	 * 获得 显示密码
	 * @return String
	 */
	public String getShowPassword(){
		// The column name is "showpassword", with no underscore. Keep the exact spelling.
		return dataset!=null?dataset.getString("showpassword"):"";
	}
	
	/**
	 * 获得 银行名称
	 * @return String
	 */
	public String getBankName(){
		return dataset!=null?dataset.getString("bank_name"):"";
	}
	
	/**
	 * 获得 银行账号
	 * @return String
	 */
	public String getBankAccount(){
		return dataset!=null?dataset.getString("bank_account"):"";
	}
	
	/**
	 * 获得 银行密码要求
	 * @return String
	 */
	public String getBankPasswordRequire(){
		// Returned as a raw string. "" means there is no dataset.
		return dataset!=null?dataset.getString("bank_password_require"):"";
	}
	
}
