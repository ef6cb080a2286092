/*
 * Collects the fields for the 7706 query into the inherited dataset, one string column per field,
 * all written into a single row. Each setter checks that the dataset exists, adds its column,
 * appends the row if the dataset is still empty, and stores the value. As a result, callers may
 * set fields in any order, and setting a field twice overwrites it. Besides the fields shared with
 * the other request classes, it adds date, change-type, stock and serial-number fields.
 * getErrorInfo is its only getter.
 */
package com.wellebex.armo.sdk.common.busi.account;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

public class EndDateQueryRequest extends EntrustRequest {
	public EndDateQueryRequest() {
		// The constant passed here differs from the 7705 used by EntrustDateQueryRequest, although
		// both classes share many of the same fields.
		super(7706);
	}
	
	@Override
	public void setSessionNo(String sessionNo) {
		if (this.dataset != null) {
			this.dataset.addColumn("SessionNo");
			// When a dataset exists, this append runs at most once. After the first setter the
			// count is 1, and every later setter writes into that same row.
			if(this.dataset.getRowCount() == 0) {
				this.dataset.appendRow();
			}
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
    /**
     * The end date is stored exactly as given. No format, range or order check against
     * entrust_date happens in this class.
     */
    public void setEndDate(String endDate) {
		if (this.dataset != null) {
			this.dataset.addColumn("end_date");
			if(this.dataset.getRowCount() == 0) {
				this.dataset.appendRow();
			}
			this.dataset.updateString("end_date",endDate);
		}
	}
    /**
     * Like setEndDate, this setter is not an override, so it is reachable only through an
     * EndDateQueryRequest reference.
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
     * The change-type value is written as an opaque string. This class does not restrict which
     * values are allowed.
     */
    public void setQrpChangeType(String qrpChangeType) {
		if (this.dataset != null) {
			this.dataset.addColumn("qrp_change_type");
			if(this.dataset.getRowCount() == 0) {
				this.dataset.appendRow();
			}
			this.dataset.updateString("qrp_change_type",qrpChangeType);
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
    /**
     * The stock_code column exists only in this class's setters and not in
     * EntrustDateQueryRequest. Moving code between the two classes therefore needs care.
     */
    public void setStockCode(String stockCode) {
		if (this.dataset != null) {
			this.dataset.addColumn("stock_code");
			if(this.dataset.getRowCount() == 0) {
				this.dataset.appendRow();
			}
			this.dataset.updateString("stock_code",stockCode);
		}
	}
    /**
     * The entrust number is kept as text rather than a number, so leading zeros or any other
     * characters pass through unchanged.
     */
    public void setEntrustNo(String entrustNo) {
		if (this.dataset != null) {
			this.dataset.addColumn("entrust_no");
			if(this.dataset.getRowCount() == 0) {
				this.dataset.appendRow();
			}
			this.dataset.updateString("entrust_no",entrustNo);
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
		// None of the setters in this class write error_info, so a non-empty result can only come
		// from code outside this class. With no dataset the method returns "".
		if (this.dataset != null){
			return this.dataset.getString("error_info");
		}
		return "";
	}
}
