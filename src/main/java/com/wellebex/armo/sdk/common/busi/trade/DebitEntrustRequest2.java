/*
 * Describes one order request as a single-row dataset. Nine setters each add a named column and
 * store a string in that row, and two getters read entrust_no and error_info from the same
 * dataset. Both constructors leave the instance with the number 704, whether it starts empty or
 * from a byte array. Because the setters share the one row, their order does not matter, and all
 * of them do nothing when dataset is null.
 */
package com.wellebex.armo.sdk.common.busi.trade;

public class DebitEntrustRequest2 extends SubSystemRequest {

	public DebitEntrustRequest2(byte[] b) {
			// The byte array goes to the superclass first, and setFunctionId then applies 704, so
			// the value matches the no-argument constructor whatever the bytes held.
			super(b);		
			setFunctionId(704);
		}
	    public DebitEntrustRequest2(){
			super(704);		
		}
	    /**
		* 融资来源
		*/    
	    public void setDebitSource(String value){
			if (dataset != null){
			 dataset.addColumn("debit_source");
			 // The first setter called appends the only row; every later setter finds a row count
			 // of one and writes into that row.
			 if (dataset.getRowCount() == 0 ) dataset.appendRow();
			 dataset.updateString("debit_source",value);
			}
		}
	    /**
		* 委托数量
		*/    
	    public void setEntrustAmount(String value){
			if (dataset != null){
			 dataset.addColumn("entrust_amount");
			 if (dataset.getRowCount() == 0 ) dataset.appendRow();
			 // Amounts and prices arrive as strings and are stored unchanged, with no numeric
			 // parsing or range check, so a value such as "100" reaches the column exactly as
			 // typed.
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
		* 委托类别
		*/    
	    public void setEntrustType(String value){
			if (dataset != null){
			 dataset.addColumn("entrust_type");
			 if (dataset.getRowCount() == 0 ) dataset.appendRow();
			 dataset.updateString("entrust_type",value);
			}
		}
	    /**
		* 市场代码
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
		* 合约编号
		*/    
	    public void setSerialNo(String value){
			if (dataset != null){
			 dataset.addColumn("serial_no");
			 if (dataset.getRowCount() == 0 ) dataset.appendRow();
			 dataset.updateString("serial_no",value);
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
			// An empty string comes back when dataset is null, so an absent dataset reads the same
			// as a column holding an empty string.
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
