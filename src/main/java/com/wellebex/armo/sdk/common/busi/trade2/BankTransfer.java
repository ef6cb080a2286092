/*
 * Builds a bank-securities transfer request on top of EntrustRequest, whose dataset field holds
 * the request columns; the no-argument constructor passes 500 to the superclass, and there is no
 * byte-buffer constructor. Each setter follows the same three steps: add the named column, append
 * a row only if none exists, then write the string. Every field a caller sets therefore ends up in
 * one shared row. When dataset is null, every setter does nothing and getErrorInfo returns an
 * empty string.
 */
package com.wellebex.armo.sdk.common.busi.trade2;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 * 银证转账
 * 
 *
 */
public class BankTransfer extends EntrustRequest {

	public BankTransfer(){
		super(500);
	}
	
	@Override
	public void setSessionNo(String sessionNo){
		// Example: on a dataset with zero rows, setSessionNo("s1") adds column SessionNo, appends
		// a row and writes s1; a later setBankNo finds one row and writes into it without
		// appending. The column keeps the capitalised SessionNo spelling, unlike the snake_case
		// names of the other fields.
		if(dataset!=null){
			dataset.addColumn("SessionNo");
			if(dataset.getRowCount()==0){
				dataset.appendRow();
			}
			dataset.updateString("SessionNo", sessionNo);
		}
	}
	
	public void setBankNo(String bank_no){
		if(dataset!=null){
			dataset.addColumn("bank_no");
			if(dataset.getRowCount()==0){
				dataset.appendRow();
			}
			dataset.updateString("bank_no", bank_no);
		}
	}
	
	public void setBankPassword(String bank_password){
		if(dataset!=null){
			dataset.addColumn("bank_password");
			if(dataset.getRowCount()==0){
				dataset.appendRow();
			}
			dataset.updateString("bank_password", bank_password);
		}
	}
	
	@Override
	public void setBranchNo(String branch_no){
		if(dataset!=null){
			dataset.addColumn("branch_no");
			if(dataset.getRowCount()==0){
				dataset.appendRow();
			}
			dataset.updateString("branch_no", branch_no);
		}
	}
	
	@Override
	public void setClientId(String client_id){
		if(dataset!=null){
			dataset.addColumn("client_id");
			if(dataset.getRowCount()==0){
				dataset.appendRow();
			}
			dataset.updateString("client_id", client_id);
		}
	}
	
	@Override
	public void setEntrustSafety(String entrust_safety){
		if(dataset!=null){
			dataset.addColumn("entrust_safety");
			if(dataset.getRowCount()==0){
				dataset.appendRow();
			}
			dataset.updateString("entrust_safety", entrust_safety);
		}
	}
	
	@Override
	public void setFundAccount(String fund_account){
		if(dataset!=null){
			dataset.addColumn("fund_account");
			if(dataset.getRowCount()==0){
				dataset.appendRow();
			}
			dataset.updateString("fund_account", fund_account);
		}
	}
	
	public void setFundPassword(String fund_password){
		if(dataset!=null){
			dataset.addColumn("fund_password");
			if(dataset.getRowCount()==0){
				dataset.appendRow();
			}
			dataset.updateString("fund_password", fund_password);
		}
	}
	
	public void setMoneyType(String money_type){
		if(dataset!=null){
			dataset.addColumn("money_type");
			if(dataset.getRowCount()==0){
				dataset.appendRow();
			}
			dataset.updateString("money_type", money_type);
		}
	}
	
	/**
	 * occur_balance is taken as a String, so the amount reaches the dataset exactly as the caller
	 * formatted it, with no numeric parsing or range check here.
	 */
	public void setOccurBalance(String occur_balance){
		if(dataset!=null){
			dataset.addColumn("occur_balance");
			if(dataset.getRowCount()==0){
				dataset.appendRow();
			}
			dataset.updateString("occur_balance", occur_balance);
		}
	}
	
	@Override
	public void setOpEntrustWay(String op_entrust_way){
		if(dataset!=null){
			dataset.addColumn("op_entrust_way");
			if(dataset.getRowCount()==0){
				dataset.appendRow();
			}
			dataset.updateString("op_entrust_way", op_entrust_way);
		}
	}
	
	@Override
	public void setOpStation(String op_station){
		if(dataset!=null){
			dataset.addColumn("op_station");
			if(dataset.getRowCount()==0){
				dataset.appendRow();
			}
			dataset.updateString("op_station", op_station);
		}
	}
	
	@Override
	public void setPassword(String password){
		if(dataset!=null){
			dataset.addColumn("password");
			if(dataset.getRowCount()==0){
				dataset.appendRow();
			}
			dataset.updateString("password", password);
		}
	}
	
	public void setTransferDirection(String transfer_direction){
		// transfer_direction is not validated here; any string, including one outside the expected
		// values, is written into the row as given.
		if(dataset!=null){
			dataset.addColumn("transfer_direction");
			if(dataset.getRowCount()==0){
				dataset.appendRow();
			}
			dataset.updateString("transfer_direction", transfer_direction);
		}
	}

	/**
	 * 获得出错信息 类型: string
	 */
	@Override
	public String getErrorInfo() {
		// Returns the error_info column; the null-dataset branch yields an empty string rather
		// than null.
		return dataset!=null?dataset.getString("error_info"):"";
	}
}
