/*
 * Builds a date-range query under id 28414, writing session, date bounds, login and account fields
 * into one dataset row; only a no-argument constructor exists. Each setter adds its column,
 * appends a row when the dataset is empty and writes the value. getClientId and getFundAccount
 * read the same client_id and fund_account columns back, with an empty string when dataset is
 * null.
 */
package com.wellebex.armo.sdk.common.busi.trade2;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

public class FundDateRangeQuery extends EntrustRequest{
	public FundDateRangeQuery(){
		super(28414);
	}
	
	@Override
	public void setSessionNo(String session_no){
		// The parameter is session_no, but the column written is SessionNo, the same spelling the
		// other request classes use.
		if(dataset!=null){
			dataset.addColumn("SessionNo");
			if(dataset.getRowCount()==0){
				dataset.appendRow();
			}
			dataset.updateString("SessionNo", session_no);
		}
	}
	
	public void setBeginDate(String begin_date){
		// Dates pass through as strings; there is no format check or ordering against end_date
		// here, so a begin date later than the end date is still written.
		if(dataset!=null){
			dataset.addColumn("begin_date");
			if(dataset.getRowCount()==0){
				dataset.appendRow();
			}
			dataset.updateString("begin_date", begin_date);
		}
	}
	
	public void setEndDate(String end_date){
		if(dataset!=null){
			dataset.addColumn("end_date");
			if(dataset.getRowCount()==0){
				dataset.appendRow();
			}
			dataset.updateString("end_date", end_date);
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
	public void setFundAccount(String fund_account){
		if(dataset!=null){
			dataset.addColumn("fund_account");
			if(dataset.getRowCount()==0){
				dataset.appendRow();
			}
			dataset.updateString("fund_account", fund_account);
		}
	}
	
	@Override
	public String getClientId(){
		// Reads the same column that setClientId writes, so it returns the last value stored
		// there.
		return dataset!=null?dataset.getString("client_id"):"";
	}
	
	@Override
	public String getFundAccount(){
		return dataset!=null?dataset.getString("fund_account"):"";
	}
}
