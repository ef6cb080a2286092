/*
 * Builds a request numbered 720 whose single dataset row carries start_date, end_date,
 * exchange_type and query_type, and reads client_id, error_info and fund_account back from the
 * same dataset. Only a no-argument constructor exists. Setters do nothing and getters return an
 * empty string when dataset is null.
 */
package com.wellebex.armo.sdk.common.busi.trade;

public class TradeDateRangeQuery extends SubSystemRequest{
	public TradeDateRangeQuery(){
		super(720);		
	}	 
	    /**
		* 结束日期
		*/    
	    public void setEndDate(String value){
			if (dataset != null){
			 // Dates are stored as the given strings without parsing, and nothing here checks that
			 // start_date comes before end_date.
			 dataset.addColumn("end_date");
			 if (dataset.getRowCount() == 0 ) dataset.appendRow();
			 dataset.updateString("end_date",value);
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
		* 查询类型
		*/    
	    public void setQueryType(String value){
			if (dataset != null){
			 dataset.addColumn("query_type");
			 if (dataset.getRowCount() == 0 ) dataset.appendRow();
			 dataset.updateString("query_type",value);
			}
		}
	    /**
		* 起始日期
		*/    
	    public void setStartDate(String value){
			if (dataset != null){
			 dataset.addColumn("start_date");
			 if (dataset.getRowCount() == 0 ) dataset.appendRow();
			 dataset.updateString("start_date",value);
			}
		}
	    /**
		* 操作员代码
		*/
	    @Override
	    public String getClientId(){
			return dataset != null ? dataset.getString("client_id") : "";
		}
	    /**
		* 返回信息
		*/
	    @Override
	    public String getErrorInfo(){
			return dataset != null ? dataset.getString("error_info") : "";
		}
	    /**
		* 资金帐号
		*/
	    @Override
	    public String getFundAccount(){
			return dataset != null ? dataset.getString("fund_account") : "";
		}
		
}
