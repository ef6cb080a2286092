/*
 * Builds a query for a client's fund holdings under a fixed function id, writing query fields into
 * one row of EntrustRequest's dataset. Each setter adds its column, appends a row only when the
 * dataset is empty, then writes the string. getFundAccount and getFundCode read back the columns
 * their setters write. getCurrentShare, getFundName and getNav read columns that no setter here
 * fills. Every getter returns an empty string when dataset is null.
 */
package com.wellebex.armo.sdk.common.busi.fund;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 * 客户基金持仓查询
 */
public class FundHoldingQuery extends EntrustRequest {

	/**
	 * The fixed function id is set after super(buf) has handled the buffer.
	 */
	public FundHoldingQuery(byte[] buf) {
		super(buf);
		setFunctionId(0x1cf3);
	}

	/**
	 * Must match the id used by the buffer constructor.
	 */
	public FundHoldingQuery() {
		super(0x1cf3);
	}

	@Override
	public void setSessionNo(String sessionNo) {
		if (dataset != null) {
			// The key is the mixed-case "SessionNo" and is matched exactly.
			dataset.addColumn("SessionNo");
			// For example, setSessionNo then setClientId: 0 rows leads to one appended row, and
			// the second call writes into that row.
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
	public String getFundAccount() {
		// Reads the column setFundAccount writes; returns "" when there is no dataset.
		return dataset != null ? dataset.getString("fund_account") : "";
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
	 * 基金代码
	 * 
	 */
	public String getFundCode() {
		// Reads back the fund_code column written by setFundCode on the same dataset.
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
	 * 最新份额
	 * 
	 */
	public String getCurrentShare() {
		// current_share, like fund_name and nav below, is never written by this class, so its
		// value comes from whatever else fills the dataset.
		return dataset != null ? dataset.getString("current_share") : "";
	}

	/**
	 * 基金名称
	 * 
	 */
	public String getFundName() {
		return dataset != null ? dataset.getString("fund_name") : "";
	}

	/**
	 * 最新净值
	 * 
	 */
	public String getNav() {
		return dataset != null ? dataset.getString("nav") : "";
	}
}
