/*
 * Builds a fund information query under a fixed function id, storing its fields in one row of
 * EntrustRequest's dataset. Setters add their column, append a row only when none exists, and
 * write the value, so they can be called in any order. getFundCode and getFundCompany read back
 * what their setters write. The other getters read columns no setter here fills. All getters
 * return an empty string when dataset is null.
 */
package com.wellebex.armo.sdk.common.busi.fund;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 * 基金查询
 */
public class FundInfoQuery extends EntrustRequest {

	/**
	 * The function id is applied after the superclass has processed the buffer.
	 */
	public FundInfoQuery(byte[] buf) {
		super(buf);
		setFunctionId(0x1cf5);
	}

	/**
	 * Keep this id identical to the one in the buffer constructor.
	 */
	public FundInfoQuery() {
		super(0x1cf5);
	}

	@Override
	public void setSessionNo(String sessionNo) {
		if (dataset != null) {
			// The key is the mixed-case "SessionNo", unlike the snake_case keys, and is used
			// literally.
			dataset.addColumn("SessionNo");
			// For example, setSessionNo then setBranchNo on a new request: the first call appends
			// the only row and the second writes into it.
			if (dataset.getRowCount() == 0) {
				dataset.appendRow();
			}
			dataset.updateString("SessionNo", sessionNo);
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
	 * 基金代码
	 * 
	 */
	public String getFundCode() {
		// Reads the fund_code column that setFundCode writes; returns "" without a dataset.
		return dataset != null ? dataset.getString("fund_code") : "";
	}

	/**
	 * 基金代码
	 * 
	 */
	public void setFundCode(String fundCode) {
		if (dataset != null) {
			dataset.addColumn("fund_code");
			if (dataset.getRowCount() == 0) {
				dataset.appendRow();
			}
			dataset.updateString("fund_code", fundCode);
		}
	}

	/**
	 * 基金公司代码
	 * 
	 */
	public String getFundCompany() {
		// Paired with setFundCompany on the same fund_company column.
		return dataset != null ? dataset.getString("fund_company") : "";
	}

	/**
	 * 基金公司代码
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
	 * No setter here writes charge_type, so this value comes from outside the class's setters.
	 */
	public String getChargeType() {
		return dataset != null ? dataset.getString("charge_type") : "";
	}

	public String getEnOtherFlag() {
		return dataset != null ? dataset.getString("en_other_flag") : "";
	}

	/**
	 * 交易所名称
	 * 
	 */
	public String getExchangeName() {
		return dataset != null ? dataset.getString("exchange_name") : "";
	}

	/**
	 * 基金简称
	 * 
	 */
	public String getFundName() {
		return dataset != null ? dataset.getString("fund_name") : "";
	}

	/**
	 * fund_risklevel and fund_risklevel_name are separate columns, each read independently.
	 */
	public String getFundRisklevel() {
		return dataset != null ? dataset.getString("fund_risklevel") : "";
	}

	public String getFundRisklevelName() {
		return dataset != null ? dataset.getString("fund_risklevel_name") : "";
	}

	public String getNav() {
		return dataset != null ? dataset.getString("nav") : "";
	}

	/**
	 * 状态
	 * 
	 */
	public String getStatus() {
		// Like the other read-only getters, status is never written by this class.
		return dataset != null ? dataset.getString("status") : "";
	}
}
