/*
 * Builds an order request for function 302, writing account, security, price, amount and operator
 * fields as string columns into one row of the inherited dataset. Each setter adds its column,
 * appends a row only when the dataset is empty, and then writes, so call order does not matter and
 * repeated calls reuse the same row. The entrust_no and error columns are read back from that same
 * dataset, with "" returned whenever the dataset is null.
 */
package com.wellebex.armo.sdk.common.busi.trade2;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 * 委托
 */
public class EntrustOrderRequest extends EntrustRequest {
	
	/**
	 * Hands the buffer to the superclass, then sets the function id to 302, the same number the
	 * no-argument constructor passes to super(int).
	 */
	public EntrustOrderRequest(byte[] buffer)
	{
		    super(buffer);
		    this.setFunctionId(302);
	}
	public EntrustOrderRequest()
	{
		    super(302);
	}
	
	/**
	 * The column name is SessionNo with that casing, unlike the snake_case columns around it.
	 */
	@Override
	public void setSessionNo(String session_no)
	{
	    // With no dataset this setter, like all in the class, neither stores the value nor reports
	    // anything.
	    if(this.dataset!=null)
	    {
	    	dataset.addColumn("SessionNo");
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
	 * confirm_flag is stored as whatever string the caller gives; if this is never called, this
	 * class never adds the confirm_flag column.
	 */
	public void setConfirmFlag(String confirm_flag)
	{
	    if(this.dataset!=null)
	    {
	    	dataset.addColumn("confirm_flag");
	    	if(dataset.getRowCount() == 0){
	    		dataset.appendRow();
	    	}
	        dataset.updateString("confirm_flag",confirm_flag);
	    }
	}
	
	/**
	 * The amount is a string, so the caller formats it; for example "1000" is handed to
	 * updateString as those four characters.
	 */
	public void setEntrustAmount(String entrust_amount)
	{
	    if(this.dataset!=null)
	    {
	    	dataset.addColumn("entrust_amount");
	    	if(dataset.getRowCount() == 0){
	    		dataset.appendRow();
	    	}
	        dataset.updateString("entrust_amount",entrust_amount);
	    }
	}
	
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
	 * Like the amount, the price is passed through as text without parsing or rounding here.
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
	 * entrust_type is a plain string column set only by this method; this class supplies no
	 * default for it.
	 */
	public void setEntrustType(String entrust_type)
	{
	    if(this.dataset!=null)
	    {
	    	dataset.addColumn("entrust_type");
	    	if(dataset.getRowCount() == 0){
	    		dataset.appendRow();
	    	}
	        dataset.updateString("entrust_type",entrust_type);
	    }
	}
	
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
	
	/**
	 * seat_no joins the same single row as every other field written by this request.
	 */
	public void setSeatNo(String seat_no)
	{
	    if(this.dataset!=null)
	    {
	    	dataset.addColumn("seat_no");
	    	if(dataset.getRowCount() == 0){
	    		dataset.appendRow();
	    	}
	        dataset.updateString("seat_no",seat_no);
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
	 * Returns "" when the dataset is null; otherwise it returns what getString gives for
	 * entrust_no, a column no method in this class writes.
	 */
	public String getEntrustNo()
	{
	       return this.dataset == null ? "" : dataset.getString("entrust_no");
	}
	
	/**
	 * Keeps the empty-string result for a null dataset, matching the other getters here.
	 */
	@Override
	public String getErrorInfo()
	{
	       return this.dataset == null ? "" : dataset.getString("error_info");
	}
	
	/**
	 * Reads the plain "error_no" column; empty when there is no dataset.
	 */
	public String getErrorNoOrEmpty()
	{
	       return this.dataset == null ? "" : dataset.getString("error_no");
	}
}
