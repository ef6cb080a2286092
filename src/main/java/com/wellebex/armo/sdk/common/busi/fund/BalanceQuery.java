/*
 * Builds a one-row request record for a fixed function id, on top of EntrustRequest and its
 * inherited dataset field. Each setter does the same three steps: add its column, append a row
 * only when the dataset has none, then write the string. Because of this, any mix of setters fills
 * one shared row in any order. The two getters read error_info and serial_no from that dataset and
 * return an empty string when there is no dataset. While dataset is null, every setter does
 * nothing.
 */
package com.wellebex.armo.sdk.common.busi.fund;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

public class BalanceQuery extends EntrustRequest {

	/**
	 * Passes the buffer to the superclass first, then sets the function id afterwards, so this
	 * class's fixed id is applied after the superclass has handled buf.
	 */
	public BalanceQuery(byte[] buf) {
		super(buf);
		setFunctionId(0x1ce9);
	}

	/**
	 * Creates an empty request by handing the same function id straight to the superclass; the two
	 * constructors must keep this id in step.
	 */
	public BalanceQuery() {
		super(0x1ce9);
	}

	@Override
	public void setSessionNo(String sessionNo) {
		// With no dataset the value is dropped silently: nothing is stored and no error is raised.
		if (dataset != null) {
			// The key is the mixed-case "SessionNo", unlike the snake_case keys of the other
			// setters, and it is matched exactly as written.
			dataset.addColumn("SessionNo");
			// A row is appended only on an empty dataset. For example, setBranchNo then
			// setFundCode on a new request: the first call sees 0 rows and appends one, and the
			// second sees 1 row and writes into that same row.
			if (dataset.getRowCount() == 0) {
				dataset.appendRow();
			}
			dataset.updateString("SessionNo", sessionNo);
		}
	}

	public void setBalance(String balance) {
		if (dataset != null) {
			// The column is added on every call, before the row check, even when an earlier call
			// already added it.
			dataset.addColumn("balance");
			if (dataset.getRowCount() == 0) {
				dataset.appendRow();
			}
			dataset.updateString("balance", balance);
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
	 * 付费方式
	 * 
	 */
	public void setChargeType(String chargeType) {
		if (dataset != null) {
			dataset.addColumn("charge_type");
			if (dataset.getRowCount() == 0) {
				dataset.appendRow();
			}
			dataset.updateString("charge_type", chargeType);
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

	public void setDividendFlag(String dividendFlag) {
		if (dataset != null) {
			dataset.addColumn("dividend_flag");
			if (dataset.getRowCount() == 0) {
				dataset.appendRow();
			}
			dataset.updateString("dividend_flag", dividendFlag);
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
	 * 风险标志
	 * 
	 */
	public void setRiskFlag(String riskFlag) {
		if (dataset != null) {
			dataset.addColumn("risk_flag");
			if (dataset.getRowCount() == 0) {
				dataset.appendRow();
			}
			dataset.updateString("risk_flag", riskFlag);
		}
	}

	/**
	 * 错误信息
	 * 
	 */
	@Override
	public String getErrorInfo() {
		// Returns "" only when there is no dataset; otherwise it returns whatever getString gives
		// for error_info.
		return dataset != null ? dataset.getString("error_info") : "";
	}

	/**
	 * 流水号
	 * 
	 */
	public String getSerialNo() {
		// Follows the same fallback as getErrorInfo, but reads the serial_no column, which no
		// setter in this class writes.
		return dataset != null ? dataset.getString("serial_no") : "";
	}
}
