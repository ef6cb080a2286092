/*
 * Builds a request for function 7703 from session, account, password, operator, exchange, stock
 * account and entrust number fields, all written as strings into one dataset row. Each setter adds
 * its column and appends the row only if the dataset is empty, so the first setter called creates
 * the row and the rest reuse it. With a null dataset, the setters skip silently and getErrorInfo
 * returns an empty string.
 */
package com.wellebex.armo.sdk.common.busi.account;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

public class SessionEntrustQuery extends EntrustRequest {

	/**
	 * Passes 7703 to the EntrustRequest constructor; no byte-array constructor exists for this
	 * request.
	 */
	public SessionEntrustQuery() {
		super(7703);

	}

	/**
	 * Writes the session number under the column named SessionNo, with that exact capitalisation.
	 */
	@Override
	public void setSessionNo(String sessionNo) {
		if (dataset != null) {
			dataset.addColumn("SessionNo");
			if (dataset.getRowCount() == 0) {
				dataset.appendRow();
			}
			dataset.updateString("SessionNo", sessionNo);
		}
	}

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

	@Override
	public void setExchangeType(String exchangeType) {
		if (dataset != null) {
			dataset.addColumn("exchange_type");
			if (dataset.getRowCount() == 0) {
				dataset.appendRow();
			}
			dataset.updateString("exchange_type", exchangeType);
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

	public void setStockAccount(String stockAccount) {
		if (dataset != null) {
			dataset.addColumn("stock_account");
			if (dataset.getRowCount() == 0) {
				dataset.appendRow();
			}
			dataset.updateString("stock_account", stockAccount);
		}
	}
	
	/**
	 * Sets entrust_no so the query can name a single entrustment; skipping this call leaves the
	 * column out of the dataset altogether.
	 */
	public void setEntrustNo(String entrustNo) {
	    if (dataset != null) {
	        dataset.addColumn("entrust_no");
	        if (dataset.getRowCount() == 0) {
	            dataset.appendRow();
	        }
	        dataset.updateString("entrust_no", entrustNo);
	    }
	}
	

	/**
	 * Returns error_info from the dataset, or an empty string when no dataset is attached.
	 */
	@Override
	public String getErrorInfo() {
		return dataset == null ? "" : dataset.getString("error_info");
	}
}
