/*
 * Assembles a request numbered 302 as one dataset row. Seventeen setters supply session, branch,
 * client, account and order fields, and entrust_no and error_info are read back from the same
 * dataset. Each setter adds its column, appends a row only when the dataset is empty and writes
 * its value there, so callers may set fields in any order and still get one row. Every setter and
 * getter checks dataset for null first: setters then do nothing and getters return an empty
 * string.
 */
package com.wellebex.armo.sdk.common.busi.trade;

public class EntrustConfirmRequest extends SubSystemRequest {

	public EntrustConfirmRequest(byte[] b) {
			super(b);		
			// Setting 302 after super(b) means an instance decoded from bytes ends up with the
			// same number as one built empty.
			setFunctionId(302);
		}
	    public EntrustConfirmRequest(){
			super(302);		
		}
	    /**
		* sessionno
		*/    
	    @Override
	    public void setSessionNo(String value){
			if (dataset != null){
			 // The column is named SessionNo in mixed case while every other column here is lower
			 // case with underscores, so anything reading this dataset must use that exact name.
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
		* 强制标志
		*/    
	    public void setConfirmFlag(String value){
			// confirm_flag and seat_no are columns this request sets that the request numbered 301
			// has no setter for.
			if (dataset != null){
			 dataset.addColumn("confirm_flag");
			 if (dataset.getRowCount() == 0 ) dataset.appendRow();
			 dataset.updateString("confirm_flag",value);
			}
		}
	    /**
		* 委托数量
		*/    
	    public void setEntrustAmount(String value){
			// Every value, including amount and price, is a string written unchanged, so callers
			// format numbers themselves, for instance passing "10.50" rather than a double.
			if (dataset != null){
			 dataset.addColumn("entrust_amount");
			 if (dataset.getRowCount() == 0 ) dataset.appendRow();
			 dataset.updateString("entrust_amount",value);
			}
		}
	    /**
		* 买卖方向
		*/    
	    public void setEntrustBs(String value){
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
		* 委托类型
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
		* 市场类型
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
			 // The password is written into the row like any other column; this class applies no
			 // transformation before storing it.
			 dataset.addColumn("password");
			 if (dataset.getRowCount() == 0 ) dataset.appendRow();
			 dataset.updateString("password",value);
			}
		}
	    /**
		* 席位号
		*/   
	    public void setSeatNo(String value){
			if (dataset != null){
			 dataset.addColumn("seat_no");
			 if (dataset.getRowCount() == 0 ) dataset.appendRow();
			 dataset.updateString("seat_no",value);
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
		* 委托序号
		*/
	    public String getEntrustNo(){
			// Returns the entrust_no column from the same dataset the setters fill; with a null
			// dataset it returns an empty string instead of throwing.
			return dataset != null ? dataset.getString("entrust_no") : "";
		}
	    /**
		* 返回信息
		*/
	    @Override
	    public String getErrorInfo(){
			return dataset != null ? dataset.getString("error_info") : "";
		}
		
}
