/*
 * Builds a request numbered 304 in a single dataset row holding exchange_type, stock_account and
 * entrust_no, and reads entrust_no and error_info back from the same dataset. Each setter adds its
 * column, creates the row only when none exists and writes its string. When dataset is null, the
 * setters do nothing and the getters return an empty string.
 */
package com.wellebex.armo.sdk.common.busi.trade;

public class EntrustCancelRequest extends com.wellebex.armo.sdk.common.busi.trade.SubSystemRequest {

	public EntrustCancelRequest(byte[] b) {
			super(b);		
			setFunctionId(304);
		}
	    public EntrustCancelRequest(){
			super(304);		
		}
	    /**
		* 撤单委托序号市场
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
		* 股东代码
		*/    
	    public void setStockAccount(String value){
			if (dataset != null){
			 dataset.addColumn("stock_account");
			 if (dataset.getRowCount() == 0 ) dataset.appendRow();
			 dataset.updateString("stock_account",value);
			}
		}
		/**
		* 委托序号
		*/
	    public String getEntrustNo(){
			// Reads the same entrust_no column that setEntrustNo below writes, since both go
			// through the one inherited dataset.
			return dataset != null ? dataset.getString("entrust_no") : "";
		}   
	    /**
		* 委托序号
		*/    
	    public void setEntrustNo(String value){
			if (dataset != null){
			 dataset.addColumn("entrust_no");
			 if (dataset.getRowCount() == 0 ) dataset.appendRow();
			 dataset.updateString("entrust_no",value);
			}
		}
		/**
		* 返回信息
		*/
	    @Override
	    public String getErrorInfo(){
			return dataset != null ? dataset.getString("error_info") : "";
		}
		
}
