package com.wellebex.armo.sdk.common.busi.trade;

/**
 * 资金调拨(502)  请求
 */
public class BankTransferRequest extends SubSystemRequest{
	
	/**
	 * Builds the request from received bytes. The function id is set after the bytes are loaded,
	 * so the packet always carries 502 whatever id the source held.
	 */
	public BankTransferRequest(byte[] source) {
		super(source);
		setFunctionId(502);
	}
	
	/**
	 * Fresh request for function 502, under the subsystem number fixed by the parent.
	 */
	public BankTransferRequest() {
		super(502);
	}
	
	/**
	 * 设置 会话号
	 * @param value String
	 */
	@Override
	public void setSessionNo(String value){
		// With no dataset, every setter here returns silently and the value is dropped. No error
		// is raised.
		if(dataset==null)return;
		// The column name is "SessionNo", in mixed case unlike the snake_case fields. Keep the
		// exact spelling.
		dataset.addColumn("SessionNo");
		// A row is appended only when the dataset is empty, so successive setters share one row
		// instead of adding rows.
		if(dataset.getRowCount()==0)dataset.appendRow();
		dataset.updateString("SessionNo", value);
	}

	/**
	 * 设置 银行帐号
	 * @param value String
	 */
	public void setBankAccount(String value){
		if(dataset==null)return;
		dataset.addColumn("bank_account");
		if(dataset.getRowCount()==0)dataset.appendRow();
		dataset.updateString("bank_account", value);
	}

	
	/**
	 * 设置 银行代码
	 * @param value String
	 */
	public void setBankNo(String value){
		if(dataset==null)return;
		dataset.addColumn("bank_no");
		if(dataset.getRowCount()==0)dataset.appendRow();
		dataset.updateString("bank_no", value);
	}

	
	/**
	 * 设置 银行密码
	 * @param value String
	 */
	public void setBankPassword(String value){
		if(dataset==null)return;
		dataset.addColumn("bank_password");
		if(dataset.getRowCount()==0)dataset.appendRow();
		dataset.updateString("bank_password", value);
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
	 * 设置 客户代码
	 * @param value String
	 */
	@Override
	public void setClientId(String value){
		if(dataset==null)return;
		dataset.addColumn("client_id");
		if(dataset.getRowCount()==0)dataset.appendRow();
		dataset.updateString("client_id", value);
	}
	
	/**
	 * 设置 委托安全码
	 * @param value String
	 */
	@Override
	public void setEntrustSafety(String value){
		if(dataset==null)return;
		dataset.addColumn("entrust_safety");
		if(dataset.getRowCount()==0)dataset.appendRow();
		dataset.updateString("entrust_safety", value);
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
	 * 设置 资金密码
	 * @param value String
	 */
	public void setFundPassword(String value){
		if(dataset==null)return;
		dataset.addColumn("fund_password");
		if(dataset.getRowCount()==0)dataset.appendRow();
		dataset.updateString("fund_password", value);
	}
	
	
	/**
	 * 设置 货币类型
	 * @param value String
	 */
	public void setMoneyType(String value){
		if(dataset==null)return;
		dataset.addColumn("money_type");
		if(dataset.getRowCount()==0)dataset.appendRow();
		dataset.updateString("money_type", value);
	}
	
	
	/**
	 * 设置 操作方式
	 * @param value String
	 */
	@Override
	public void setOpEntrustWay(String value){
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
	 * 获得 错误信息
	 * @return String
	 */
	@Override
	public String getErrorInfo(){
		// Returns an empty string when there is no dataset, so a missing response cannot be told
		// apart from an empty error field.
		return dataset!=null?dataset.getString("error_info"):"";
	}
	
	/**
	 * 获得 错误号码
	 * @return String
	 */
	public String getErrorNumber(){
		// Reads the error_no column.
		return dataset!=null?dataset.getString("error_no"):"";
	}
	
	/**
	 * 获得 返回流水号
	 * @return String
	 */
	public String getSerialNo(){
		return dataset!=null?dataset.getString("serial_no"):"";
	}
}
