/*
 * Gathers the fields needed to fetch account information into one dataset row under a fixed
 * function id, using EntrustRequest's dataset field. Each setter adds its column, appends a row
 * only when none exists, then writes the value. getFundAccount reads back the fund_account column
 * that setFundAccount writes. With a null dataset, every setter does nothing and the getter
 * returns an empty string.
 */
package com.wellebex.armo.sdk.common.busi.fund;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 * 获取帐户信息
 */
public class FundAccountSessionRequest extends EntrustRequest {

	/**
	 * This is the only constructor, with no byte-buffer form, so the request can only be built
	 * empty and filled through the setters.
	 */
	public FundAccountSessionRequest() {
		super(0x1cf2);
	}

	@Override
	public void setSessionNo(String sessionNo) {
		// Skips silently when dataset is null, like every setter here.
		if (dataset != null) {
			// The key is the mixed-case "SessionNo", not snake_case, and is used literally.
			dataset.addColumn("SessionNo");
			// With no rows yet, one is appended; once a row exists, later setters write into it
			// instead of adding another.
			if (dataset.getRowCount() == 0) {
				dataset.appendRow();
			}
			dataset.updateString("SessionNo", sessionNo);
		}
	}

	/**
	 * 客户标识
	 * 
	 */
	@Override
	public void setClientId(String clientId) {
		if (dataset != null) {
			dataset.addColumn("client_id");
			if (dataset.getRowCount() == 0) {
				dataset.appendRow();
			}
			dataset.updateString("client_id", clientId);
		}
	}

	@Override
	public void setEntrustSafety(String entrustSafety) {
		if (dataset != null) {
			dataset.addColumn("entrust_safety");
			if (dataset.getRowCount() == 0) {
				dataset.appendRow();
			}
			dataset.updateString("entrust_safety", entrustSafety);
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
	 * 分支公司代码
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

	@Override
	public String getFundAccount() {
		// Reads the same fund_account column that setFundAccount writes. With no dataset it
		// returns "", even if a value was passed to the setter earlier.
		return dataset != null ? dataset.getString("fund_account") : "";
	}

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
}
