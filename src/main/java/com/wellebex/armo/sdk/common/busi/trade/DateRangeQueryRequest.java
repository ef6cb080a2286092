/*
 * Builds a range query sent as function 706: setters put end date, exchange type, query type and
 * start date into the inherited dataset, and getters read client id, error info and fund account
 * back from it.
 */
package com.wellebex.armo.sdk.common.busi.trade;

/**
 * 区间查询请求包
 */
public class DateRangeQueryRequest extends SubSystemRequest {
	/**
	 * No constructor takes received bytes, unlike several sibling requests.
	 */
	public DateRangeQueryRequest() {
		super(706);
	}
	
	/**
	 * 设置终止日期
	 */
	public void setEndDate(String value){
		// A null dataset drops the value silently; a row is appended only when none exists, so
		// setters share one row rather than adding a row each.
		if(dataset==null)return;
		dataset.addColumn("end_date");
		if(dataset.getRowCount()==0)dataset.appendRow();
		dataset.updateString("end_date", value);
	}

	/**
	 * 设置交易类别
	 */
	@Override
	public void setExchangeType(String value){
		if(dataset==null)return;
		dataset.addColumn("exchange_type");
		if(dataset.getRowCount()==0)dataset.appendRow();
		dataset.updateString("exchange_type", value);
	}
	
	/**
	 * 设置查询类别
	 */
	public void setQueryType(String value){
		if(dataset==null)return;
		dataset.addColumn("query_type");
		if(dataset.getRowCount()==0)dataset.appendRow();
		dataset.updateString("query_type", value);
	}
	
	/**
	 * 设置开始日期
	 */
	public void setStartDate(String value){
		if(dataset==null)return;
		dataset.addColumn("start_date");
		if(dataset.getRowCount()==0)dataset.appendRow();
		dataset.updateString("start_date", value);
	}
	
/*----------------------------------以下为返回包-----------------------------------------------------------*/
	
	/**
	 * 获得 客户代码
	 * @return String
	 */
	@Override
	public String getClientId(){
		return dataset!=null?dataset.getString("client_id"):"";
	}
	
	/**
	 * 获得 错误信息
	 * @return String
	 */
	@Override
	public String getErrorInfo(){
		return dataset!=null?dataset.getString("error_info"):"";
	}
	
	/**
	 * 获得 资金帐号
	 * @return String
	 */
	@Override
	public String getFundAccount(){
		return dataset!=null?dataset.getString("fund_account"):"";
	}	
}
