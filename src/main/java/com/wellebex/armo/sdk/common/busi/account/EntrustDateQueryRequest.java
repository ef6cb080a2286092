/*
 * Builds the 7705 query by storing string fields in the inherited dataset, one column per field,
 * all in a single row. Every setter does nothing when the dataset is null; otherwise it adds its
 * column, appends a row only if none exists yet, and writes the value. Calls can come in any
 * order, and a repeated call replaces the earlier value. Next to the shared account and operator
 * fields, this class adds entrust-date, pre-date, pre-type, stock-account and serial-number
 * fields, and it reads back only error_info.
 */
package com.wellebex.armo.sdk.common.busi.account;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

public class EntrustDateQueryRequest extends EntrustRequest {
	public EntrustDateQueryRequest() {
		// The constant passed to EntrustRequest is the only setting made at construction. No
		// column or row exists until a setter runs.
		super(7705);
	}
	@Override
	public void setSessionNo(String sessionNo) {
		if (this.dataset != null) {
			this.dataset.addColumn("SessionNo");
			// Creating the row on demand means that whichever setter runs first sets up the row
			// for all the others. The dataset never gets more than one row from this class.
			if(this.dataset.getRowCount() == 0) {
				this.dataset.appendRow();
			}
			// The column name SessionNo uses capitals, unlike the lower-case, underscore names of
			// the other columns, and must be kept exactly as written.
			this.dataset.updateString("SessionNo",sessionNo);
		}
	}
	@Override
	public void setBranchNo(String branchNo) {
		if (this.dataset != null) {
			this.dataset.addColumn("branch_no");
			if(this.dataset.getRowCount() == 0) {
				this.dataset.appendRow();
			}
			this.dataset.updateString("branch_no",branchNo);
		}
	}
	@Override
	public void setClientId(String clientId) {
		if (this.dataset != null) {
			this.dataset.addColumn("client_id");
			if(this.dataset.getRowCount() == 0) {
				this.dataset.appendRow();
			}
			this.dataset.updateString("client_id",clientId);
		}
	}
    /**
     * The date is stored as received. This class applies no format check and no comparison with
     * pre_date.
     */
    public void setEntrustDate(String entrustDate) {
		if (this.dataset != null) {
			this.dataset.addColumn("entrust_date");
			if(this.dataset.getRowCount() == 0) {
				this.dataset.appendRow();
			}
			this.dataset.updateString("entrust_date",entrustDate);
		}
	}
    @Override
    public void setEntrustSafety(String entrustSafety) {
		if (this.dataset != null) {
			this.dataset.addColumn("entrust_safety");
			if(this.dataset.getRowCount() == 0) {
				this.dataset.appendRow();
			}
			this.dataset.updateString("entrust_safety",entrustSafety);
		}
	}
    @Override
    public void setExchangeType(String exchangeType) {
		if (this.dataset != null) {
			this.dataset.addColumn("exchange_type");
			if(this.dataset.getRowCount() == 0) {
				this.dataset.appendRow();
			}
			this.dataset.updateString("exchange_type",exchangeType);
		}
	}
    @Override
    public void setFundAccount(String fundAccount) {
		if (this.dataset != null) {
			this.dataset.addColumn("fund_account");
			if(this.dataset.getRowCount() == 0) {
				this.dataset.appendRow();
			}
			this.dataset.updateString("fund_account",fundAccount);
		}
	}
    @Override
    public void setOpEntrustWay(String opEntrustWay) {
		if (this.dataset != null) {
			this.dataset.addColumn("op_entrust_way");
			if(this.dataset.getRowCount() == 0) {
				this.dataset.appendRow();
			}
			this.dataset.updateString("op_entrust_way",opEntrustWay);
		}
	}
    @Override
    public void setOpStation(String opStation) {
		if (this.dataset != null) {
			this.dataset.addColumn("op_station");
			if(this.dataset.getRowCount() == 0) {
				this.dataset.appendRow();
			}
			this.dataset.updateString("op_station",opStation);
		}
	}
    @Override
    public void setPassword(String password) {
		if (this.dataset != null) {
			this.dataset.addColumn("password");
			if(this.dataset.getRowCount() == 0) {
				this.dataset.appendRow();
			}
			this.dataset.updateString("password",password);
		}
	}
    /**
     * This setter, and the ones after it, are not overrides and are visible only through an
     * EntrustDateQueryRequest reference.
     */
    public void setPreDate(String preDate) {
		if (this.dataset != null) {
			this.dataset.addColumn("pre_date");
			if(this.dataset.getRowCount() == 0) {
				this.dataset.appendRow();
			}
			this.dataset.updateString("pre_date",preDate);
		}
	}
    /**
     * The pre-type value is passed through as an arbitrary string, and no allowed set of values is
     * enforced here.
     */
    public void setQrpPreType(String qrpPreType) {
		if (this.dataset != null) {
			this.dataset.addColumn("qrp_pre_type");
			if(this.dataset.getRowCount() == 0) {
				this.dataset.appendRow();
			}
			this.dataset.updateString("qrp_pre_type",qrpPreType);
		}
	}
    public void setStockAccount(String stockAccount) {
		if (this.dataset != null) {
			this.dataset.addColumn("stock_account");
			if(this.dataset.getRowCount() == 0) {
				this.dataset.appendRow();
			}
			this.dataset.updateString("stock_account",stockAccount);
		}
	}
    public void setSerialNo(String serialNo) {
		if (this.dataset != null) {
			this.dataset.addColumn("serial_no");
			if(this.dataset.getRowCount() == 0) {
				this.dataset.appendRow();
			}
			this.dataset.updateString("serial_no",serialNo);
		}
	}

	@Override
	public String getErrorInfo() {
		// No setter here writes error_info, so whatever this returns was placed in the dataset
		// outside this class. The method returns "" when no dataset exists.
		if (this.dataset != null){
			return this.dataset.getString("error_info");
		}
		return "";
	}
}
