package com.wellebex.armo.sdk.common.busi.trade;

/**
 * 协议状态查询请求包(407)
 */

public class AgreementStatusRequest extends SubSystemRequest{
	
	

	/**
	 * The function id 407 is set after the source bytes are loaded, overriding any id they
	 * carried.
	 */
	public AgreementStatusRequest(byte[] source) {
		super(source);
		setFunctionId(407); //协议状态查询
	}
	
	public AgreementStatusRequest() {
		super(407); //协议状态查询
	}

	/**
	 * 设置 会话号
	 * @param value String
	 */
	@Override
	public void setSessionNo(String value){
		// The column name is "SessionNo", in mixed case unlike the snake_case fields. Keep the
		// exact spelling.
		if(dataset==null)return;
		dataset.addColumn("SessionNo");
		if(dataset.getRowCount()==0)dataset.appendRow();
		dataset.updateString("SessionNo", value);
	}
	
	/**
	 * 设置 分支机构代码
	 * @param value String
	 */
	@Override
	public void setBranchNo(String value){
		// Each setter is a no-op without a dataset. Otherwise it writes into the one row,
		// appending it only when the dataset is empty.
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
	 * 获得 交易类别
	 * @return String
	 */
	public String getExchangeType(){
		// exchange_type and fund_account have both a getter and a setter. Request and response
		// fields live in the same dataset, so one column serves as input and as returned value.
		return dataset!=null?dataset.getString("exchange_type"):"";
	}
	/**
	 * 设置 交易类别
	 * @param value String
	 */
	@Override
	public void setExchangeType(String value){
		if(dataset==null)return;
		dataset.addColumn("exchange_type");
		if(dataset.getRowCount()==0)dataset.appendRow();
		dataset.updateString("exchange_type", value);
	}


	
	/**
	 * 获得 资金帐号
	 * @return String
	 */
	@Override
	public String getFundAccount(){
		return dataset!=null?dataset.getString("fund_account"):"";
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
	 * 获得 退市协议状态
	 * @return String
	 */
	public String getDelistAgreementStatus(){
		// Status flags are returned as raw strings. "" stands for a missing dataset, not a status
		// value.
		return dataset!=null?dataset.getString("delist_agreement_status"):"";
	}
	
	
	/**
	 * 获得 主帐号标志
	 * @return String
	 */
	public String getMainFlag(){
		return dataset!=null?dataset.getString("main_flag"):"";
	}
	
	
	/**
	 * 获得 风险警示协议
	 * @return String
	 */
	public String getRiskAgreementStatus(){
		return dataset!=null?dataset.getString("risk_agreement_status"):"";
	}
	
	/**
	 * 获得 席位代码
	 * @return String
	 */
	public String getSeatNo(){
		return dataset!=null?dataset.getString("seat_no"):"";
	}
	
	/**
	 * 获得 股东代码
	 * @return String
	 */
	public String getStockAccount(){
		return dataset!=null?dataset.getString("stock_account"):"";
	}
	
	
	
}
