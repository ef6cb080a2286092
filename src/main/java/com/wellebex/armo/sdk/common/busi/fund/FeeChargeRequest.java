/*
 * Fills one dataset row with the fields of a fund fee-charge request under a fixed function id,
 * using EntrustRequest's dataset field. Each setter adds its column, appends the first row only
 * when the dataset is empty, and writes the string into it, so setters may be called in any order.
 * Amounts and flags are kept as plain strings. getErrorInfo and getSerialNo read error_info and
 * serial_no from the same dataset and return an empty string when it is null.
 */
package com.wellebex.armo.sdk.common.busi.fund;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 * 基金缴费录入委托
 */
public class FeeChargeRequest extends EntrustRequest {

	/**
	 * The function id is set after super(buf), so this class's id is applied once the superclass
	 * has processed the buffer.
	 */
	public FeeChargeRequest(byte[] buf) {
		super(buf);
		setFunctionId(0x1ceb);
	}

	/**
	 * Must carry the same function id as the buffer constructor.
	 */
	public FeeChargeRequest() {
		super(0x1ceb);
	}

	@Override
	public void setSessionNo(String sessionNo) {
		if (dataset != null) {
			// The key is the mixed-case "SessionNo", not snake_case like the rest, and is matched
			// literally.
			dataset.addColumn("SessionNo");
			if (dataset.getRowCount() == 0) {
				dataset.appendRow();
			}
			dataset.updateString("SessionNo", sessionNo);
		}
	}

	/**
	 * 委托金额
	 * 
	 */
	public void setAmount(String amount) {
		if (dataset != null) {
			// The amount is held as text; nothing here parses it or checks its range, so its
			// format is up to the caller.
			dataset.addColumn("amount");
			// Only the first setter on an empty dataset appends a row. For example, setAmount then
			// setFundCode gives 0 rows, then 1 appended row, and the second call reuses that row.
			if (dataset.getRowCount() == 0) {
				dataset.appendRow();
			}
			dataset.updateString("amount", amount);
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
	 * 超额标志
	 * 
	 */
	public void setExceedflag(String exceedflag) {
		if (dataset != null) {
			// The key "exceedflag" has no underscore, unlike most keys here, and must be spelled
			// exactly this way.
			dataset.addColumn("exceedflag");
			if (dataset.getRowCount() == 0) {
				dataset.appendRow();
			}
			dataset.updateString("exceedflag", exceedflag);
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
	 * 错误信息
	 * 
	 */
	@Override
	public String getErrorInfo() {
		// Returns "" when dataset is null; otherwise it returns getString's result for error_info.
		return dataset != null ? dataset.getString("error_info") : "";
	}

	/**
	 * 流水号
	 * 
	 */
	public String getSerialNo() {
		// No setter writes serial_no, so any value it returns comes from outside this class's
		// setters.
		return dataset != null ? dataset.getString("serial_no") : "";
	}
}
