/*
 * Builds the request for code 7721 by writing named string fields into the dataset inherited from
 * EntrustRequest. Every setter follows the same steps: it does nothing when there is no dataset,
 * otherwise it adds its column, creates the first row if the dataset has none, and stores the
 * value. This lets setters run in any order, and all of them write into that one row. The getters
 * for client_id and fund_account read those columns back and return an empty string when no
 * dataset exists.
 */
package com.wellebex.armo.sdk.common.busi.account;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

public class AdvanceBuyRequest extends EntrustRequest {
	public AdvanceBuyRequest() {
		// The constant passed to the EntrustRequest constructor is the only thing set at
		// construction. Each request class in this package passes a different value, for example
		// 7721 here and 28352 for ClientSessionRequest.
		super(7721);
	}
	
	@Override
	public void setSessionNo(String sessionNo) {
		// A null dataset makes the call a silent no-op, so the value is dropped without any error.
		// Every setter in the class has the same guard.
		if (this.dataset != null) {
			this.dataset.addColumn("SessionNo");
			// Without this step the first setter would have no row to write into. Later setters
			// see a count of 1 and reuse that row rather than appending a second one.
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

    /**
     * This setter does not override anything, so it can only be called through an
     * AdvanceBuyRequest reference and not through an EntrustRequest one.
     */
    public void setAdvanceBuyFlag(String advanceBuyFlag) {
		if (this.dataset != null) {
			this.dataset.addColumn("advance_buy_flag");
			if(this.dataset.getRowCount() == 0) {
				this.dataset.appendRow();
			}
			this.dataset.updateString("advance_buy_flag",advanceBuyFlag);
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
	/**
	 * 获取客户编号
	 * 
	 * @return
	 */
	@Override
	public String getClientId()
	{
		// The method returns the stored string only when a dataset exists. Otherwise it falls back
		// to "" rather than null, so callers can compare the result without a null check.
		if(this.dataset != null)
		{
			return this.dataset.getString("client_id");
		}
		return "";
	}
	/**
	 * 设置客户编号
	 * 
	 * @param clientId
	 */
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
    
    @Override
    public String getFundAccount() {
		if(this.dataset != null)	{
			// This reads the same fund_account column that setFundAccount below fills in. It falls
			// back to "" under the same condition as getClientId.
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
}
