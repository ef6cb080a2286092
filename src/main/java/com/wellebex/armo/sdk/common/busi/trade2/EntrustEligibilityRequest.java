/*
 * Builds an eligibility-check request for function 301: account, order and operator fields go in
 * as string columns of one dataset row, and two result fields plus error_info are read back from
 * that same dataset. Setters follow one routine, add the column, append a row only if the dataset
 * is empty, then write, so they can be called in any order. Getters return "" when there is no
 * dataset.
 */
package com.wellebex.armo.sdk.common.busi.trade2;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 * 委托校验
 */
public class EntrustEligibilityRequest extends EntrustRequest {
	
	/**
	 * After the superclass takes the buffer, the function id is set to 301, the number the
	 * no-argument constructor gives to super(int).
	 */
	public EntrustEligibilityRequest(byte[] buffer)
	{
		    super(buffer);
		    this.setFunctionId(301);
	}
	public EntrustEligibilityRequest()
	{
		    super(301);
	}
	
	/**
	 * Keeps the camel-case column name SessionNo, which differs from the snake_case names of the
	 * other fields.
	 */
	@Override
	public void setSessionNo(String session_no)
	{
	    if(this.dataset!=null)
	    {
	    	dataset.addColumn("SessionNo");
	    	// The empty check ensures updateString has a row to write into, without adding a
	    	// second row when an earlier setter already made one.
	    	if(dataset.getRowCount() == 0){
	    		dataset.appendRow();
	    	}
	        dataset.updateString("SessionNo",session_no);
	    }
	}
	
	@Override
	public void setBranchNo(String branch_no)
	{
	    if(this.dataset!=null)
	    {
	    	dataset.addColumn("branch_no");
	    	if(dataset.getRowCount() == 0){
	    		dataset.appendRow();
	    	}
	        dataset.updateString("branch_no",branch_no);
	    }
	}
	
	@Override
	public void setClientId(String client_id)
	{
	    if(this.dataset!=null)
	    {
	    	dataset.addColumn("client_id");
	    	if(dataset.getRowCount() == 0){
	    		dataset.appendRow();
	    	}
	        dataset.updateString("client_id",client_id);
	    }
	}
	
	/**
	 * Stores entrust_bs as the caller's string; the method checks no allowed values.
	 */
	public void setEntrustBs(String entrust_bs)
	{
	    if(this.dataset!=null)
	    {
	    	dataset.addColumn("entrust_bs");
	    	if(dataset.getRowCount() == 0){
	    		dataset.appendRow();
	    	}
	        dataset.updateString("entrust_bs",entrust_bs);
	    }
	}
	
	/**
	 * The price stays a string all the way into the dataset, so a value such as "10.25" keeps its
	 * text form, trailing zeros included, as far as this method is concerned.
	 */
	public void setEntrustPrice(String entrust_price)
	{
	    if(this.dataset!=null)
	    {
	    	dataset.addColumn("entrust_price");
	    	if(dataset.getRowCount() == 0){
	    		dataset.appendRow();
	    	}
	        dataset.updateString("entrust_price",entrust_price);
	    }
	}
	
	public void setEntrustProp(String entrust_prop)
	{
	    if(this.dataset!=null)
	    {
	    	dataset.addColumn("entrust_prop");
	    	if(dataset.getRowCount() == 0){
	    		dataset.appendRow();
	    	}
	        dataset.updateString("entrust_prop",entrust_prop);
	    }
	}
	
	@Override
	public void setEntrustSafety(String entrust_safety)
	{
	    if(this.dataset!=null)
	    {
	    	dataset.addColumn("entrust_safety");
	    	if(dataset.getRowCount() == 0){
	    		dataset.appendRow();
	    	}
	        dataset.updateString("entrust_safety",entrust_safety);
	    }
	}
	
	/**
	 * Overrides the inherited setter so exchange_type is written with the same add-column and
	 * single-row steps as this class's other fields.
	 */
	@Override
	public void setExchangeType(String exchange_type)
	{
	    if(this.dataset!=null)
	    {
	    	dataset.addColumn("exchange_type");
	    	if(dataset.getRowCount() == 0){
	    		dataset.appendRow();
	    	}
	        dataset.updateString("exchange_type",exchange_type);
	    }
	}
	
	@Override
	public void setFundAccount(String fund_account)
	{
	    if(this.dataset!=null)
	    {
	    	dataset.addColumn("fund_account");
	    	if(dataset.getRowCount() == 0){
	    		dataset.appendRow();
	    	}
	        dataset.updateString("fund_account",fund_account);
	    }
	}
	
	@Override
	public void setOpEntrustWay(String op_entrust_way)
	{
	    if(this.dataset!=null)
	    {
	    	dataset.addColumn("op_entrust_way");
	    	if(dataset.getRowCount() == 0){
	    		dataset.appendRow();
	    	}
	        dataset.updateString("op_entrust_way",op_entrust_way);
	    }
	}
	
	@Override
	public void setOpStation(String op_station)
	{
	    if(this.dataset!=null)
	    {
	    	dataset.addColumn("op_station");
	    	if(dataset.getRowCount() == 0){
	    		dataset.appendRow();
	    	}
	        dataset.updateString("op_station",op_station);
	    }
	}
	
	@Override
	public void setPassword(String password)
	{
	    if(this.dataset!=null)
	    {
	    	dataset.addColumn("password");
	    	if(dataset.getRowCount() == 0){
	    		dataset.appendRow();
	    	}
	        dataset.updateString("password",password);
	    }
	}
	
	public void setStockAccount(String stock_account)
	{
	    if(this.dataset!=null)
	    {
	    	dataset.addColumn("stock_account");
	    	if(dataset.getRowCount() == 0){
	    		dataset.appendRow();
	    	}
	        dataset.updateString("stock_account",stock_account);
	    }
	}
	
	public void setStockCode(String stock_code)
	{
	    if(this.dataset!=null)
	    {
	    	dataset.addColumn("stock_code");
	    	if(dataset.getRowCount() == 0){
	    		dataset.appendRow();
	    	}
	        dataset.updateString("stock_code",stock_code);
	    }
	}
	
	/**
	 * Reads elig_riskmatch_flag from the same dataset the setters fill; it returns "" only when
	 * the dataset is null, and otherwise whatever getString gives for that column.
	 */
	public String getEligRiskmatchFlag()
	{
	       return this.dataset == null ? "" : dataset.getString("elig_riskmatch_flag");
	}
	
	/**
	 * enable_amount comes back as a string, so any numeric use needs parsing by the caller.
	 */
	public String getEnableAmount()
	{
	       return this.dataset == null ? "" : dataset.getString("enable_amount");
	}
	
	@Override
	public String getErrorInfo()
	{
	       return this.dataset == null ? "" : dataset.getString("error_info");
	}
}
