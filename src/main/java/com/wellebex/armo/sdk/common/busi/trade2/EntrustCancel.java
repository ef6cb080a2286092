/*
 * Builds an order-cancel request: the constructor passes 304 to EntrustRequest, and the setters
 * write the identifying fields into one dataset row. There is no byte-buffer constructor, so
 * instances are only made fresh. Each setter adds its column, appends a row only when the dataset
 * is empty and then writes the value, so repeated calls write into the existing row rather than
 * adding rows. Error text is read back through getErrorInfo.
 */
package com.wellebex.armo.sdk.common.busi.trade2;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 * 委托撤单
 * 
 *
 */
public class EntrustCancel extends EntrustRequest {

	public EntrustCancel(){
		super(304);
	}
	
	@Override
	public void setSessionNo(String sessionNo){
		// SessionNo is capitalised while the other columns are snake_case; this exact spelling is
		// what lands in the dataset.
		if(dataset!=null){
			dataset.addColumn("SessionNo");
			if(dataset.getRowCount()==0){
				dataset.appendRow();
			}
			dataset.updateString("SessionNo", sessionNo);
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
	public void setExchangeType(String exchange_type){
		if(dataset!=null){
			dataset.addColumn("exchange_type");
			if(dataset.getRowCount()==0){
				dataset.appendRow();
			}
			dataset.updateString("exchange_type", exchange_type);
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
	
	public void setStockAccount(String stock_account){
		if(dataset!=null){
			dataset.addColumn("stock_account");
			if(dataset.getRowCount()==0){
				dataset.appendRow();
			}
			dataset.updateString("stock_account", stock_account);
		}
	}
	
	public void setEntrustNo(String entrust_no){
		// A second call finds rowCount 1, skips appendRow and writes into the existing row, so
		// only the last entrust_no set is kept.
		if(dataset!=null){
			dataset.addColumn("entrust_no");
			if(dataset.getRowCount()==0){
				dataset.appendRow();
			}
			dataset.updateString("entrust_no", entrust_no);
		}
	}

	/**
	 * 获得出错信息 类型: string
	 */
	@Override
	public String getErrorInfo() {
		// A null dataset gives an empty string.
		return dataset!=null?dataset.getString("error_info"):"";
	}
}
