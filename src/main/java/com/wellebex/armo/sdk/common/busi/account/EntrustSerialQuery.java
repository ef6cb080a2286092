/*
 * Builds a request for function 7704 that filters by account, exchange, stock account, entrust
 * date and serial number. It reads entrust_no, error_info and error_no back from the same dataset.
 * Either constructor leads to function id 7704. The byte-array constructor sets it after the
 * superclass has used the bytes. Every setter adds its column, appends a row when none exists and
 * writes the string, and does nothing when the dataset is null. The getters then return empty
 * strings.
 */
package com.wellebex.armo.sdk.common.busi.account;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

public class EntrustSerialQuery extends EntrustRequest {
	/**
	 * Passes the bytes to the superclass first, then sets 7704 so the function id does not depend
	 * on their content.
	 */
	public EntrustSerialQuery(byte[] reserve) {
		super(reserve);
		setFunctionId(7704);
	}

	/**
	 * Passes 7704 straight to the EntrustRequest constructor.
	 */
	public EntrustSerialQuery() {
		super(7704);
	}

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

	/**
	 * Sets entrust_date as a plain string; its format is neither checked nor converted here.
	 */
	public void setEntrustDate(String entrustDate) {
		if (dataset != null) {
			dataset.addColumn("entrust_date");
			if (dataset.getRowCount() == 0) {
				dataset.appendRow();
			}
			dataset.updateString("entrust_date", entrustDate);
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

	/**
	 * Stores serial_no in the same row as the other filters.
	 */
	public void setSerialNo(String serialNo) {
		if (dataset != null) {
			dataset.addColumn("serial_no");
			if (dataset.getRowCount() == 0) {
				dataset.appendRow();
			}
			dataset.updateString("serial_no", serialNo);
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
	 * Returns entrust_no from the dataset, or an empty string when the dataset is null.
	 */
	public String getEntrustNo() {
		return dataset == null ? "" : dataset.getString("entrust_no");
	}

	@Override
	public String getErrorInfo() {
		return dataset == null ? "" : dataset.getString("error_info");
	}

	/**
	 * Returns error_no from the dataset. The empty string stands only for a missing dataset, and
	 * whatever the dataset gives for an absent column is passed through unchanged.
	 */
	public String getErrorNoOrEmpty() {
		return dataset == null ? "" : dataset.getString("error_no");
	}
}
