/*
 * Fills the request for code 7727 with session, safety, operator, password, branch, exchange and
 * fund-account fields, stored as string columns in the inherited dataset. Each setter, when a
 * dataset exists, adds its column, creates the single row on first use, and writes the value into
 * it. It has getters for fund_account and client_id, and both return "" when there is no dataset.
 */
package com.wellebex.armo.sdk.common.busi.account;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

public class FundAccountRequest extends EntrustRequest {
	public FundAccountRequest() {
		// The constant passed to EntrustRequest is what sets this request apart. Its setters
		// follow the same pattern as the other request classes in this package.
		super(7727);
	}
	@Override
	public void setSessionNo(String sessionNo) {
		if (this.dataset != null) {
			this.dataset.addColumn("SessionNo");
			// Appending only on an empty dataset keeps all fields in one row. Without this check
			// the first updateString would have no row to write into.
			if(this.dataset.getRowCount() == 0) {
				this.dataset.appendRow();
			}
			this.dataset.updateString("SessionNo",sessionNo);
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
	public String getFundAccount() {
		if(this.dataset != null)	{
			return this.dataset.getString("fund_account");
		}
		return "";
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
	public String getClientId() {
		if(this.dataset != null)	{
			return this.dataset.getString("client_id");
		}
		return "";
	}
}
