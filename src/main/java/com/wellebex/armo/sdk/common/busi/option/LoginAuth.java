/*
 * Sends function 200. Its setters put the content type, account content, communication password,
 * dynamic password, input content and mobile check code into a one-row request dataset. Its
 * getters read the client id, fund account, session number, user code and user data from the
 * reply. Each setter appends the row only when the dataset is empty, so the first one called
 * creates it, and with no dataset the setters do nothing and the getters return empty strings.
 */
package com.wellebex.armo.sdk.common.busi.option;

/**
 * 200_登录认证
 * 
 */
public class LoginAuth extends OptionBusinessBase {

	/**
	 * Fixes subsystem 18 and function 200 through the base constructor; no byte-array form is
	 * declared here.
	 */
	public LoginAuth() {
		super(200);
	}

	/**
	 * 认证内容
	 */
	public void setAccountContent(String value) {
		// Adds account_content and, on an empty dataset, the first row; later setters reuse that
		// row instead of appending.
		if (dataset != null) {
			dataset.addColumn("account_content");
			if (dataset.getRowCount() == 0)
				dataset.appendRow();
			dataset.updateString("account_content", value);
		}
	}

	/**
	 * 通讯密码
	 */
	public void setCommPwd(String value) {
		if (dataset != null) {
			dataset.addColumn("comm_pwd");
			if (dataset.getRowCount() == 0)
				dataset.appendRow();
			dataset.updateString("comm_pwd", value);
		}
	}

	/**
	 * 内容类别
	 */
	public void setContentType(String value) {
		if (dataset != null) {
			dataset.addColumn("content_type");
			if (dataset.getRowCount() == 0)
				dataset.appendRow();
			dataset.updateString("content_type", value);
		}
	}

	/**
	 * 动态密码
	 */
	public void setDynPwd(String value) {
		if (dataset != null) {
			dataset.addColumn("dyn_pwd");
			if (dataset.getRowCount() == 0)
				dataset.appendRow();
			dataset.updateString("dyn_pwd", value);
		}
	}

	/**
	 * 输入内容
	 */
	public void setInputContent(String value) {
		if (dataset != null) {
			dataset.addColumn("input_content");
			if (dataset.getRowCount() == 0)
				dataset.appendRow();
			dataset.updateString("input_content", value);
		}
	}

	/**
	 * 手机验证码
	 */
	public void setMobCkCode(String value) {
		if (dataset != null) {
			dataset.addColumn("mob_ck_code");
			if (dataset.getRowCount() == 0)
				dataset.appendRow();
			dataset.updateString("mob_ck_code", value);
		}
	}

	/**
	 * 客户代码
	 */
	@Override
	public String getClientId() {
		return dataset != null ? dataset.getString("client_id") : "";
	}

	/**
	 * 资金帐号
	 */
	@Override
	public String getFundAccount() {
		return dataset != null ? dataset.getString("fund_account") : "";
	}

	/**
	 * 会话号
	 */
	@Override
	public String getSessionNo() {
		return dataset != null ? dataset.getString("SessionNo") : "";
	}

	/**
	 * 用户令牌
	 */
	@Override
	public String getUserCode() {
		return dataset != null ? dataset.getString("UserCode") : "";
	}

	/**
	 * 用户数据
	 */
	@Override
	public String getUserData() {
		return dataset != null ? dataset.getString("user_data") : "";
	}

}
