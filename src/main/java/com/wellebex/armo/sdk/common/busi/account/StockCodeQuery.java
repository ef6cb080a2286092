/*
 * Builds a request for function 7700 from session, account, operator, exchange type and stock code
 * fields, and reads stock details back from the same dataset. The getters read the dataset's
 * columns: the stock name, three flags, and the exchange type and stock code themselves. Any value
 * set earlier or later placed in those columns is what they return. Either constructor ends with
 * function id 7700. Every setter follows the add-column, append-if-empty, update pattern and is
 * skipped when the dataset is null, when the getters return empty strings.
 */
package com.wellebex.armo.sdk.common.busi.account;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

public class StockCodeQuery extends EntrustRequest {
	/**
	 * Lets the superclass use the byte array, then sets 7700 so the id is the same as with the
	 * no-argument constructor.
	 */
	public StockCodeQuery(byte[] reserve) {
		super(reserve);
		setFunctionId(7700);
	}

	public StockCodeQuery() {
		super(7700);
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
	 * Returns exchange_type from the dataset, so right after setExchangeType it gives back the
	 * value just stored.
	 */
	public String getExchangeType() {
		return dataset == null ? "" : dataset.getString("exchange_type");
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

	public String getStockCode() {
		return dataset == null ? "" : dataset.getString("stock_code");
	}

	/**
	 * Writes stock_code into the single dataset row, creating the row if this is the first field
	 * set.
	 */
	public void setStockCode(String stockCode) {
		if (dataset != null) {
			dataset.addColumn("stock_code");
			if (dataset.getRowCount() == 0) {
				dataset.appendRow();
			}
			dataset.updateString("stock_code", stockCode);
		}
	}

	/**
	 * Reads the column named appterm_date_flag; the column name differs from the method name, so
	 * searches for one will not find the other.
	 */
	public String getAppterminalDateFlag() {
		return dataset == null ? "" : dataset.getString("appterm_date_flag");
	}

	public String getBuyFlag() {
		return dataset == null ? "" : dataset.getString("buy_flag");
	}

	public String getEndDateFlag() {
		return dataset == null ? "" : dataset.getString("end_date_flag");
	}

	/**
	 * Returns stock_name from the dataset, or an empty string when there is none; no setter in
	 * this class writes that column.
	 */
	public String getStockName() {
		return dataset == null ? "" : dataset.getString("stock_name");
	}

}
