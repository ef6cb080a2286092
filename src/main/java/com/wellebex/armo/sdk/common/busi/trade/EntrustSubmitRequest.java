/*
 * Builds a request numbered 301 as one row in the inherited dataset. Fourteen setters fill it with
 * session, branch, client, order and account fields, and enable_amount, error_info and error_no
 * are read back from that dataset. Each setter creates the row only if none exists, so the first
 * call adds the row and the rest write alongside it. A null dataset turns every setter into a
 * no-op and every getter into an empty-string result.
 */
package com.wellebex.armo.sdk.common.busi.trade;

public class EntrustSubmitRequest extends com.wellebex.armo.sdk.common.busi.trade.SubSystemRequest {

	public EntrustSubmitRequest(byte[] b) {
		super(b);		
		// setFunctionId runs after super(b), so the byte-built instance carries 301 like the
		// no-argument one.
		setFunctionId(301);
	}
    public EntrustSubmitRequest(){
		super(301);		
	}
    /**
	* sessionno
	*/    
    @Override
    public void setSessionNo(String value){
		if (dataset != null){
		 dataset.addColumn("SessionNo");
		 if (dataset.getRowCount() == 0 ) dataset.appendRow();
		 dataset.updateString("SessionNo",value);
		}
	}
    /**
	* 分支机构ID
	*/    
    @Override
    public void setBranchNo(String value){
		if (dataset != null){
		 dataset.addColumn("branch_no");
		 if (dataset.getRowCount() == 0 ) dataset.appendRow();
		 dataset.updateString("branch_no",value);
		}
	}
    /**
	* 操作员代码
	*/    
    @Override
    public void setClientId(String value){
		if (dataset != null){
		 dataset.addColumn("client_id");
		 if (dataset.getRowCount() == 0 ) dataset.appendRow();
		 dataset.updateString("client_id",value);
		}
	}
    /**
	* 买卖标志
	*/    
    public void setEntrustBs(String value){
		// Unlike the request numbered 302, this class declares no setter for entrust_amount, so
		// the order fields set here are direction, price, property and the account and security
		// codes.
		if (dataset != null){
		 dataset.addColumn("entrust_bs");
		 if (dataset.getRowCount() == 0 ) dataset.appendRow();
		 dataset.updateString("entrust_bs",value);
		}
	}
    /**
	* 委托价格
	*/   
    public void setEntrustPrice(String value){
		if (dataset != null){
		 dataset.addColumn("entrust_price");
		 if (dataset.getRowCount() == 0 ) dataset.appendRow();
		 dataset.updateString("entrust_price",value);
		}
	}
    /**
	* 委托属性
	*/    
    public void setEntrustProp(String value){
		if (dataset != null){
		 dataset.addColumn("entrust_prop");
		 if (dataset.getRowCount() == 0 ) dataset.appendRow();
		 dataset.updateString("entrust_prop",value);
		}
	}
    /**
	* 操作校验码
	*/    
    @Override
    public void setEntrustSafety(String value){
		if (dataset != null){
		 dataset.addColumn("entrust_safety");
		 if (dataset.getRowCount() == 0 ) dataset.appendRow();
		 dataset.updateString("entrust_safety",value);
		}
	}
    /**
	* 市场
	*/   
    @Override
    public void setExchangeType(String value){
		if (dataset != null){
		 dataset.addColumn("exchange_type");
		 if (dataset.getRowCount() == 0 ) dataset.appendRow();
		 dataset.updateString("exchange_type",value);
		}
	}
    /**
	* 资金帐号
	*/    
    @Override
    public void setFundAccount(String value){
		if (dataset != null){
		 dataset.addColumn("fund_account");
		 if (dataset.getRowCount() == 0 ) dataset.appendRow();
		 dataset.updateString("fund_account",value);
		}
	}
    /**
	* 委托方式
	*/    
    @Override
    public void setOpEntrustWay(String value){
		if (dataset != null){
		 dataset.addColumn("op_entrust_way");
		 if (dataset.getRowCount() == 0 ) dataset.appendRow();
		 dataset.updateString("op_entrust_way",value);
		}
	}
    /**
	* 站点地址
	*/   
    @Override
    public void setOpStation(String value){
		if (dataset != null){
		 dataset.addColumn("op_station");
		 if (dataset.getRowCount() == 0 ) dataset.appendRow();
		 dataset.updateString("op_station",value);
		}
	}
    /**
	* 密码
	*/   
    @Override
    public void setPassword(String value){
		if (dataset != null){
		 dataset.addColumn("password");
		 if (dataset.getRowCount() == 0 ) dataset.appendRow();
		 dataset.updateString("password",value);
		}
	}
    /**
	* 股东帐户
	*/   
    public void setStockAccount(String value){
		if (dataset != null){
		 dataset.addColumn("stock_account");
		 if (dataset.getRowCount() == 0 ) dataset.appendRow();
		 dataset.updateString("stock_account",value);
		}
	}
    /**
	* 证券代码
	*/    
    public void setStockCode(String value){
		if (dataset != null){
		 dataset.addColumn("stock_code");
		 if (dataset.getRowCount() == 0 ) dataset.appendRow();
		 dataset.updateString("stock_code",value);
		}
	}
    /**
	* 可用数量
	*/
    public String getEnableAmount(){
		// Reads enable_amount from the same dataset the setters fill, returning an empty string
		// when dataset is null.
		return dataset != null ? dataset.getString("enable_amount") : "";
	}
    /**
	* 返回信息
	*/
    @Override
    public String getErrorInfo(){
		return dataset != null ? dataset.getString("error_info") : "";
	}
    /**
	* 错误号
	*/
    public String getErrorNoOrEmpty(){
		// A null dataset yields an empty string; otherwise the result is getString for error_no,
		// read from the same dataset as error_info above.
		return dataset != null ? dataset.getString("error_no") : "";
	}
    
}
