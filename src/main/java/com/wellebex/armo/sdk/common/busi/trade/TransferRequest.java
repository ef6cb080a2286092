package com.wellebex.armo.sdk.common.busi.trade;

/**
 * 资金调拨(500)  请求
 */
public class TransferRequest extends SubSystemRequest{
	
	/**
	 * The function id 500 is set after the source bytes are loaded, overriding any id they
	 * carried.
	 */
	public TransferRequest(byte[] source) {
		super(source);
		setFunctionId(500);
	}
	
	/**
	 * Differs from the 502 request in its fields. This one carries occur_balance and
	 * transfer_direction but has no bank_account setter.
	 */
	public TransferRequest() {
		super(500);
	}
	
	/**
	 * 设置 会话号
	 * @param value String
	 */
	@Override
	public void setSessionNo(String value){
		// The column name is "SessionNo", in mixed case. Keep the exact spelling.
		if(dataset==null)return;
		dataset.addColumn("SessionNo");
		if(dataset.getRowCount()==0)dataset.appendRow();
		dataset.updateString("SessionNo", value);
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
	 * 设置 发生金额
	 * @param value String
	 */
	public void setOccurBalance(String value){
		// The amount is sent as the text given. No numeric parsing, sign check or range check
		// happens here.
		if(dataset==null)return;
		dataset.addColumn("occur_balance");
		if(dataset.getRowCount()==0)dataset.appendRow();
		dataset.updateString("occur_balance", value);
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
	 * 设置 转账方向
	 * @param value String
	 */
	public void setTransferDirection(String value){
		// The direction value is passed through unchanged. This class does not check it.
		if(dataset==null)return;
		dataset.addColumn("transfer_direction");
		if(dataset.getRowCount()==0)dataset.appendRow();
		dataset.updateString("transfer_direction", value);
	}
	
	/**
	 * 获得 委托编号
	 * @return String
	 */
	public String getEntrustNo(){
		// Returns "" without a dataset, the same as an empty entrust_no.
		return dataset!=null?dataset.getString("entrust_no"):"";
	}
	
	/**
	 * 获得 错误信息
	 * @return String
	 */
	@Override
	public String getErrorInfo(){
		return dataset!=null?dataset.getString("error_info"):"";
	}
	
	/**
	 * 获得 错误号码
	 * @return String
	 */
	public String getErrorNumber(){
		// Reads error_no. Both error getters return "" when there is no dataset, so check for a
		// dataset before treating "" as success.
		return dataset!=null?dataset.getString("error_no"):"";
	}
}
