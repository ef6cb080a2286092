/*
 * Puts the fields of a fund action application into one dataset row under a fixed function id,
 * using EntrustRequest's dataset field. Each setter adds its column, appends a row only if the
 * dataset has none, and writes the string there, so the order of setter calls does not matter.
 * getErrorInfo reads error_info from the same dataset and returns an empty string when there is
 * none.
 */
package com.wellebex.armo.sdk.common.busi.fund;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 * 基金行为申请
 */
public class FundActionRequest extends EntrustRequest {

	/**
	 * Applies the fixed function id after the superclass has taken the buffer.
	 */
	public FundActionRequest(byte[] buf) {
		super(buf);
		setFunctionId(0x1cfa);
	}

	/**
	 * Must use the same function id as the buffer constructor.
	 */
	public FundActionRequest() {
		super(0x1cfa);
	}

	/**
	 * 动作标志
	 * 
	 */
	public void setActionIn(String actionIn) {
		// The action flag is stored as given, with no check against allowed values.
		if (dataset != null) {
			dataset.addColumn("action_in");
			// For example, setActionIn then setFundCompany on a new request: the first call finds
			// 0 rows and appends one, and the second finds 1 and writes into it.
			if (dataset.getRowCount() == 0) {
				dataset.appendRow();
			}
			dataset.updateString("action_in", actionIn);
		}
	}

	/**
	 * 分支机构代码
	 * 
	 */
	@Override
	public void setBranchNo(String branchNo) {
		if (dataset != null) {
			dataset.addColumn("branch_no");
			if (dataset.getRowCount() == 0) {
				dataset.appendRow();
			}
			dataset.updateString("branch_no", branchNo);
		}
	}

	/**
	 * 基金账户
	 * 
	 */
	@Override
	public void setFundAccount(String fundAccount) {
		if (dataset != null) {
			dataset.addColumn("fund_account");
			if (dataset.getRowCount() == 0) {
				dataset.appendRow();
			}
			dataset.updateString("fund_account", fundAccount);
		}
	}

	/**
	 * 基金公司
	 * 
	 */
	public void setFundCompany(String fundCompany) {
		if (dataset != null) {
			dataset.addColumn("fund_company");
			if (dataset.getRowCount() == 0) {
				dataset.appendRow();
			}
			dataset.updateString("fund_company", fundCompany);
		}
	}

	/**
	 * 操作方式
	 * 
	 */
	@Override
	public void setOpEntrustWay(String opEntrustWay) {
		if (dataset != null) {
			dataset.addColumn("op_entrust_way");
			if (dataset.getRowCount() == 0) {
				dataset.appendRow();
			}
			dataset.updateString("op_entrust_way", opEntrustWay);
		}
	}

	/**
	 * 站点地址
	 * 
	 */
	@Override
	public void setOpStation(String opStation) {
		if (dataset != null) {
			dataset.addColumn("op_station");
			if (dataset.getRowCount() == 0) {
				dataset.appendRow();
			}
			dataset.updateString("op_station", opStation);
		}
	}

	/**
	 * 客户密码
	 * 
	 */
	@Override
	public void setPassword(String password) {
		if (dataset != null) {
			dataset.addColumn("password");
			if (dataset.getRowCount() == 0) {
				dataset.appendRow();
			}
			dataset.updateString("password", password);
		}
	}

	/**
	 * 错误信息
	 * 
	 */
	@Override
	public String getErrorInfo() {
		// Returns "" only when dataset is null; otherwise it returns getString's result for
		// error_info.
		return dataset != null ? dataset.getString("error_info") : "";
	}
}
