/*
 * Changes a password with function 201. The setters write the branch, fund account, new password
 * and its check value, old password, entrust way, station, password and password type into one
 * request dataset row. Several of them override inherited setters so the values land in this
 * dataset directly. The reply's error_info and error_no are read back as strings, each empty when
 * there is no dataset.
 */
package com.wellebex.armo.sdk.common.busi.option;

/**
 * 201_密码修改
 * 
 */
public class PasswordModify extends OptionBusinessBase {

	/**
	 * Builds the object from received bytes and then stamps function 201.
	 */
	public PasswordModify(byte[] input) {
		super(input);
		setFunctionId(201);
	}

	public PasswordModify() {
		super(201);
	}

	/**
	 * 分支机构
	 */
	@Override
	public void setBranchNo(String value) {
		// This override writes branch_no into the current dataset instead of using the inherited
		// behaviour, and does nothing when the dataset is null.
		if (dataset != null) {
			dataset.addColumn("branch_no");
			// The zero-row check keeps the request at a single row, whichever setter is called
			// first.
			if (dataset.getRowCount() == 0)
				dataset.appendRow();
			dataset.updateString("branch_no", value);
		}
	}

	/**
	 * 资金帐号
	 */
	@Override
	public void setFundAccount(String value) {
		if (dataset != null) {
			dataset.addColumn("fund_account");
			if (dataset.getRowCount() == 0)
				dataset.appendRow();
			dataset.updateString("fund_account", value);
		}
	}

	/**
	 * 新密码
	 */
	public void setNewPassword(String value) {
		// new_password and new_password_check are separate columns; this class does not compare
		// them.
		if (dataset != null) {
			dataset.addColumn("new_password");
			if (dataset.getRowCount() == 0)
				dataset.appendRow();
			dataset.updateString("new_password", value);
		}
	}

	/**
	 * 新密码校验
	 */
	public void setNewPasswordCheck(String value) {
		if (dataset != null) {
			dataset.addColumn("new_password_check");
			if (dataset.getRowCount() == 0)
				dataset.appendRow();
			dataset.updateString("new_password_check", value);
		}
	}

	/**
	 * 旧密码
	 */
	public void setOldPassword(String value) {
		if (dataset != null) {
			dataset.addColumn("old_password");
			if (dataset.getRowCount() == 0)
				dataset.appendRow();
			dataset.updateString("old_password", value);
		}
	}

	/**
	 * 委托方式
	 */
	@Override
	public void setOpEntrustWay(String value) {
		if (dataset != null) {
			dataset.addColumn("op_entrust_way");
			if (dataset.getRowCount() == 0)
				dataset.appendRow();
			dataset.updateString("op_entrust_way", value);
		}
	}

	/**
	 * 站点地址
	 */
	@Override
	public void setOpStation(String value) {
		if (dataset != null) {
			dataset.addColumn("op_station");
			if (dataset.getRowCount() == 0)
				dataset.appendRow();
			dataset.updateString("op_station", value);
		}
	}

	/**
	 * 密码字段
	 */
	@Override
	public void setPassword(String value) {
		// Overrides the inherited setter to write password into this dataset alongside the old and
		// new password columns.
		if (dataset != null) {
			dataset.addColumn("password");
			if (dataset.getRowCount() == 0)
				dataset.appendRow();
			dataset.updateString("password", value);
		}
	}

	/**
	 * 密码类型
	 */
	public void setPasswordType(String value) {
		if (dataset != null) {
			dataset.addColumn("password_type");
			if (dataset.getRowCount() == 0)
				dataset.appendRow();
			dataset.updateString("password_type", value);
		}
	}

	/**
	 * 错误信息
	 */
	@Override
	public String getErrorInfo() {
		// Overrides the inherited getter to read error_info from the dataset, returning an empty
		// string when there is none.
		return dataset != null ? dataset.getString("error_info") : "";
	}

	/**
	 * 错误号
	 */
	public String getErrorNoOrEmpty() {
		// Reads error_no as a string; the name shows it yields an empty string, not null, when no
		// dataset exists.
		return dataset != null ? dataset.getString("error_no") : "";
	}

}
