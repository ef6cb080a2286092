/*
 * Builds a request for function 9873 by filling one row of the inherited dataset with bank,
 * account, date, currency and status fields, then reads the error text back from that same
 * dataset. Every setter follows one pattern. When the dataset exists, it adds the named column,
 * appends a row if there is none, and writes the string. So the setters may be called in any
 * order. When the dataset is null, each setter does nothing and getErrorInfo returns an empty
 * string.
 */
package com.wellebex.armo.sdk.common.busi.account;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

public class BankFundTransferQuery extends EntrustRequest {
	/**
	 * Passes the function number 9873 to the EntrustRequest constructor; no field is written until
	 * a setter runs.
	 */
	public BankFundTransferQuery() {
		super(9873);
	}

	/**
	 * Writes bank_no into the dataset's row; the caller's value goes in as given, with no check or
	 * trimming here.
	 */
	public void setBankNo(String bankNo) {
		if (dataset != null) {
			dataset.addColumn("bank_no");
			// The first setter to run on an empty dataset appends the row; every later setter sees
			// a row count above zero and writes without appending.
			if (dataset.getRowCount() == 0) {
				dataset.appendRow();
			}
			dataset.updateString("bank_no", bankNo);
		}
	}

	public void setBankPassword(String bankPassword) {
		if (dataset != null) {
			dataset.addColumn("bank_password");
			if (dataset.getRowCount() == 0) {
				dataset.appendRow();
			}
			dataset.updateString("bank_password", bankPassword);
		}
	}

	public void setBeginDate(String beginDate) {
		if (dataset != null) {
			dataset.addColumn("begin_date");
			if (dataset.getRowCount() == 0) {
				dataset.appendRow();
			}
			dataset.updateString("begin_date", beginDate);
		}
	}

	/**
	 * Overrides the EntrustRequest setter so that branch_no lands in this request's dataset row
	 * through the same add-column, append-if-empty steps.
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
	public void setClientId(String clientId) {
		if (dataset != null) {
			dataset.addColumn("client_id");
			if (dataset.getRowCount() == 0) {
				dataset.appendRow();
			}
			dataset.updateString("client_id", clientId);
		}
	}

	public void setEndDate(String endDate) {
		if (dataset != null) {
			dataset.addColumn("end_date");
			if (dataset.getRowCount() == 0) {
				dataset.appendRow();
			}
			dataset.updateString("end_date", endDate);
		}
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

	public void setMoneyType(String moneyType) {
		if (dataset != null) {
			dataset.addColumn("money_type");
			if (dataset.getRowCount() == 0) {
				dataset.appendRow();
			}
			dataset.updateString("money_type", moneyType);
		}
	}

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

	public void setReserveBalance(String reserveBalance) {
		if (dataset != null) {
			dataset.addColumn("reserve_balance");
			if (dataset.getRowCount() == 0) {
				dataset.appendRow();
			}
			dataset.updateString("reserve_balance", reserveBalance);
		}
	}

	public void setTransStatus(String transStatus) {
		if (dataset != null) {
			dataset.addColumn("trans_status");
			if (dataset.getRowCount() == 0) {
				dataset.appendRow();
			}
			dataset.updateString("trans_status", transStatus);
		}
	}
	
	/**
	 * Reads error_info from the dataset, or gives an empty string when no dataset is attached, so
	 * a missing dataset never causes a NullPointerException here.
	 */
	@Override
	public String getErrorInfo(){
		return dataset==null?"":dataset.getString("error_info");
	}
}
