/*
 * Builds a request for function 7750 by writing session, account, password, operator, exchange and
 * date-range fields into one dataset row. Each setter adds its column, appends a row when the
 * dataset is empty and then writes the string. Setters therefore work in any order and do nothing
 * at all on a null dataset. getClientId and getFundAccount read back from that same dataset. They
 * return whatever client_id or fund_account it holds, such as a value set earlier or one filled in
 * by a reply, and an empty string when there is no dataset.
 */
package com.wellebex.armo.sdk.common.busi.account;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

public class BeginDateQuery extends EntrustRequest {
    /**
     * Passes 7750 to the EntrustRequest constructor; unlike some sibling requests, there is no
     * byte-array constructor here.
     */
    public BeginDateQuery() {
        super(7750);
    }

    /**
     * Writes the session number under the column named SessionNo, spelled exactly with those
     * capitals, so readers of the dataset must use the same spelling.
     */
    @Override
    public void setSessionNo(String sessionNo) {
        if (dataset != null) {
            dataset.addColumn("SessionNo");
            // Creates the row only on the first write to an empty dataset; every other setter
            // repeats this check, so whichever runs first creates it.
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("SessionNo", sessionNo);
        }
    }

    /**
     * Sets begin_date; together with setEndDate it bounds the query, and neither method checks the
     * format or the order of the two dates.
     */
    public void setBeginDate(String beginDate) {
        if (dataset != null) {
            dataset.addColumn("begin_date");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("begin_date", beginDate);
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
     * Reads client_id straight from the dataset instead of any field, so after setClientId it
     * returns the value just written, as stored there.
     */
    @Override
    public String getClientId() {
        return dataset == null ? "" : dataset.getString("client_id");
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
     * Sets end_date through the same add-column and append-if-empty steps; setting only one end of
     * the range is allowed here.
     */
    public void setEndDate(String endDate) {
        if (dataset != null) {
            dataset.addColumn("end_date");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("end_date", endDate);
        }
    }

    /**
     * Returns fund_account from the dataset, or an empty string if no dataset exists.
     */
    @Override
    public String getFundAccount() {
        return dataset == null ? "" : dataset.getString("fund_account");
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

	/**
	 * Overrides the inherited setter so that exchange_type is stored in this dataset's row.
	 */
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
}
