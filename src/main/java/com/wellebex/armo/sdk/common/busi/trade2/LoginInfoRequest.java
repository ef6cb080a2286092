/*
 * Builds a login request for function 200 and reads the login reply. Setters put account content,
 * content type, two kinds of communication password, a dynamic password, a mobile check code,
 * branch, safety, entrust way, station and password into one dataset row. Each setter adds its
 * column, appends a row if none exists, and then updates that row. Getters read returned fields by
 * column name, such as session number, user code, three user parameters, client and account
 * details, last-login traces, system status, and risk and id-card alerts. Every getter returns an
 * empty string when there is no dataset, which looks the same as a field that came back empty.
 */
package com.wellebex.armo.sdk.common.busi.trade2;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/** 
 * 获取登录信息 (200)
 */
public class LoginInfoRequest  extends EntrustRequest {
	
	/**
	 * Parses raw bytes through the superclass, then sets function id 200, the same number the
	 * no-argument constructor passes to super.
	 */
	public LoginInfoRequest(byte[] data){
		super(data);
		setFunctionId(200);
	}
	
	public LoginInfoRequest(){
		super(200);
	}
	
	/**
	 * The account content goes into account_content; the kind of content is set separately through
	 * setContentType.
	 */
	public void setAccountContent(String value){
		if(dataset != null){
			dataset.addColumn("account_content");
			// The row is appended only while the dataset is empty, so all login fields share the
			// first row.
			if( dataset.getRowCount() == 0)
				dataset.appendRow();
			dataset.updateString("account_content", value);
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
	 * commpassword and comm_pwd are two separate columns, written by two setters; each setter
	 * writes only its own column.
	 */
	public void setCommpassword(String value){
		if(dataset != null){
			dataset.addColumn("commpassword");
			if( dataset.getRowCount() == 0)
				dataset.appendRow();
			dataset.updateString("commpassword", value);
		}
	}
	
	public void setCommPwd(String value){
		if(dataset != null){
			dataset.addColumn("comm_pwd");
			if( dataset.getRowCount() == 0)
				dataset.appendRow();
			dataset.updateString("comm_pwd", value);
		}
	}
	public void setContentType(String value){
		if(dataset != null){
			dataset.addColumn("content_type");
			if( dataset.getRowCount() == 0)
				dataset.appendRow();
			dataset.updateString("content_type", value);
		}
	}
	
	/**
	 * dyn_pwd and mob_ck_code are stored exactly as given, with no empty-value check.
	 */
	public void setDynPwd(String value){
		if(dataset != null){
			dataset.addColumn("dyn_pwd");
			if( dataset.getRowCount() == 0)
				dataset.appendRow();
			dataset.updateString("dyn_pwd", value);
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
	
	public void setInputContent(String value){
		if(dataset != null){
			dataset.addColumn("input_content");
			if( dataset.getRowCount() == 0)
				dataset.appendRow();
			dataset.updateString("input_content", value);
		}
	}
	
	public void setMobCkCode(String value){
		if(dataset != null){
			dataset.addColumn("mob_ck_code");
			if( dataset.getRowCount() == 0)
				dataset.appendRow();
			dataset.updateString("mob_ck_code", value);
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
	 * 获取登录提示信息
	 */
	public String getAlertInfo(){
		if(dataset != null){
			return dataset.getString("alert_info");
		}
		return "";
	}
	
	/**
	 * 分支机构代码
	 */
	public String getBranchNo(){
		// Reads branch_no, the same column that setBranchNo writes.
		if(dataset != null){
			return dataset.getString("branch_no");
		}
		return "";
	}
	
	
	/**
	 * 客户代码
	 */
	@Override
	public String getClientId(){
		if(dataset != null){
			return dataset.getString("client_id");
		}
		return "";
	}
	
	/**
	 * 客户名称
	 */
	public String getClientName(){
		if(dataset != null){
			return dataset.getString("client_name");
		}
		return "";
	}
	
	/**
	 * 机构客户风险承受能力到期日期
	 */
	public String getCorpEndDate(){
		// The three corp getters read corp_end_date, corp_risk_level and corp_risklevel_name as
		// raw strings; they do no date or level parsing.
		if(dataset != null){
			return dataset.getString("corp_end_date");
		}
		return "";
	}
	
	/**
	 * 机构客户风险承受能力
	 */
	public String getCorpRiskLevel(){
		if(dataset != null){
			return dataset.getString("corp_risk_level");
		}
		return "";
	}
	
	/**
	 * 机构风险承受能力类别名称
	 */
	public String getCorpRisklevelName(){
		if(dataset != null){
			return dataset.getString("corp_risklevel_name");
		}
		return "";
	}
	
	/**
	 * 错误信息
	 */
	@Override
	public String getErrorInfo(){
		// Overrides the inherited accessor to read error_info from this dataset.
		if(dataset != null){
			return dataset.getString("error_info");
		}
		return "";
	}
	
	/**
	 * 资金账号
	 */
	@Override
	public String getFundAccount(){
		// Overrides the inherited accessor to read fund_account directly, with an empty string
		// when there is no dataset.
		if(dataset != null){
			return dataset.getString("fund_account");
		}
		return "";
	}
	
	/**
	 * 获取上次登录地
	 */
	public String getLastLoginRegion(){
		if(dataset != null){
			return dataset.getString("last_login_region");
		}
		return "";
	}
	
	/**
	 * 获取上次登录 MAC 地址
	 */
	public String getLastMacAddr(){
		if(dataset != null){
			return dataset.getString("last_mac_addr");
		}
		return "";
	}
	
	
	/**
	 * 获取上次登录站点
	 */
	public String getLastOpStation(){
		if(dataset != null){
			return dataset.getString("last_op_station");
		}
		return "";
	}
	
	
	/**
	 * 获取登录日期
	 */
	public String getLoginDate(){
		if(dataset != null){
			return dataset.getString("login_date");
		}
		return "";
	}
	
	/**
	 * 获取登录时间
	 */
	public String getLoginTime(){
		if(dataset != null){
			return dataset.getString("login_time");
		}
		return "";
	}
	
	/**
	 * 获取会话号
	 */
	@Override
	public String getSessionNo(){
		// The session number, user code and three user parameters use camel-case column names
		// (SessionNo, UserCode, UserParam1 to UserParam3), unlike the snake_case fields elsewhere
		// in this class.
		if(dataset != null){
			return dataset.getString("SessionNo");
		}
		return "";
	}
	
	
	/**
	 * 获取系统状态
	 */
	public String getSysStatus(){
		if(dataset != null){
			return dataset.getString("sys_status");
		}
		return "";
	}
	
	/**
	 * 获取交易账号
	 */
	@Override
	public String getUserCode(){
		// Overrides the inherited getter to read column UserCode.
		if(dataset != null){
			return dataset.getString("UserCode");
		}
		return "";
	}
	
	/**
	 * 获取用户参数1
	 */
	@Override
	public String getUserParam1(){
		// Each user-parameter getter overrides its inherited version and reads its own column,
		// UserParam1, UserParam2 or UserParam3.
		if(dataset != null){
			return dataset.getString("UserParam1");
		}
		return "";
	}
	
	/**
	 * 获取用户参数2
	 */
	@Override
	public String getUserParam2(){
		if(dataset != null){
			return dataset.getString("UserParam2");
		}
		return "";
	}
	
	/**
	 * 获取用户参数3
	 */
	@Override
	public String getUserParam3(){
		if(dataset != null){
			return dataset.getString("UserParam3");
		}
		return "";
	}
	
	/**
	 * 返回给用户的提示信息
	 */
	public String getUserReserveMesg(){
		if(dataset != null){
			return dataset.getString("user_reserve_mesg");
		}
		return "";
	}
	
	/**
	 * 标志账号是否合法
	 */
	public String getValidFlag(){
		// The flag is returned as its raw string; its meaning is not interpreted here.
		if(dataset != null){
			return dataset.getString("valid_flag");
		}
		return "";
	}
	
	/**
	 * 风险提示信息
	 */
	public String getRiskAlertInfo(){
		// risk_alert_info and id_card_alert_info are read the same way as the other fields, with
		// an empty string when no dataset exists.
		if(dataset != null){
			return dataset.getString("risk_alert_info");
		}
		return "";
	}
	
	/**
	 * 身份证提示信息
	 */
	public String getIdCardAlertInfo(){
		if(dataset != null){
			return dataset.getString("id_card_alert_info");
		}
		return "";
	}
}
