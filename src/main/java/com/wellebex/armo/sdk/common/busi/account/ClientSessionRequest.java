/*
 * Fills the request for code 28352 with session, branch, account, safety, operator, password and
 * exchange fields, each stored as a string column in the inherited dataset. Each setter skips its
 * work when the dataset is null; otherwise it adds its column, makes sure one row exists, and
 * writes the value. Every setter writes into the same single row, so the order of calls does not
 * matter. getClientId is the only reader here and returns "" when there is no dataset.
 */
package com.wellebex.armo.sdk.common.busi.account;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

public class ClientSessionRequest extends EntrustRequest {
	public ClientSessionRequest() {
		// This class differs from the other request classes in this package mainly through this
		// constructor argument. Its setters repeat the same column-and-row pattern.
		super(28352);
	}
	
	@Override
	public void setSessionNo(String sessionNo) {
		if (this.dataset != null) {
			this.dataset.addColumn("SessionNo");
			// The first setter to run creates the row. If no setter runs, or every setter meets a
			// null dataset, the dataset stays without rows.
			if(this.dataset.getRowCount() == 0) {
				this.dataset.appendRow();
			}
			// This column is spelled SessionNo with capitals, while every other column here uses
			// lower case with underscores. Keep the exact spelling when editing, because the name
			// is the key that updateString writes under.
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
    
    @Override
    public String getClientId() {
		if(this.dataset != null)	{
			// This reads the client_id column that setClientId writes. A null dataset gives ""
			// instead.
			return this.dataset.getString("client_id");		
		}		
		return "";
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
}
