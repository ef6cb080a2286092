/*
 * Builds the request sent under function id 7714 on top of EntrustRequest, holding order and
 * confirmation fields in the inherited dataset and reading the entrust_no column back from it.
 * Both constructors leave the id at 7714. The no-argument one passes the id to the parent. The
 * byte-array one lets the parent take in the packet and then sets the id. Every setter works on
 * the shared dataset the same way: declare the column, make sure a row exists, write the value.
 * Every setter silently does nothing when the dataset is null.
 */
package com.wellebex.armo.sdk.common.busi.h.entrust;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 * 委托确认请求
 */
public class EntrustConfirmRequest extends EntrustRequest {

	/**
	 * 委托确认请求
	 * @param bytes 数据包
	 */
	public EntrustConfirmRequest(byte[] bytes)
	{		
		super(bytes);
		// Called after super(bytes), so 7714 is the last id assigned, whatever the parent did with
		// the packet.
		setFunctionId(7714);
	}

	/**
	 *  委托确认请求
	 */
	public EntrustConfirmRequest()
	{
		// With no packet, the parent constructor receives the id directly and the fields are
		// filled in afterwards through the setters.
		super(7714);
	}

	/**
	 * 委托属性
	 */	
	public void setEntrustProp(String entrustProp)
	{
		if(dataset!=null)
		{
			dataset.addColumn("entrust_prop");
			// A row is appended only while the dataset is empty. For example, setStockCode then
			// setEntrustPrice on an empty dataset: the first call appends a row, and the second
			// sees a count of 1 and writes into that same row rather than adding another.
			if(dataset.getRowCount()==0){
				dataset.appendRow();
			}
			dataset.updateString("entrust_prop", entrustProp);
		}
	}

	/**
	 * 市场代码
	 */	
	@Override
	public void setExchangeType(String exchangeType)
	{
		if(dataset!=null)
		{
			dataset.addColumn("exchange_type");
			if(dataset.getRowCount()==0){
				dataset.appendRow();
			}
			dataset.updateString("exchange_type", exchangeType);
		}
	}

	/**
	 * 股东账户
	 */	
	public void setStockAccount(String stockAccount)
	{
		if(dataset!=null)
		{
			dataset.addColumn("stock_account");
			if(dataset.getRowCount()==0){
				dataset.appendRow();
			}
			dataset.updateString("stock_account", stockAccount);
		}
	}

	/**
	 * 证券代码
	 */	
	public void setStockCode(String stockCode)
	{
		if(dataset!=null)
		{
			dataset.addColumn("stock_code");
			if(dataset.getRowCount()==0){
				dataset.appendRow();
			}
			dataset.updateString("stock_code", stockCode);
		}
	}

	/**
	 * 委托价格
	 */	
	public void setEntrustPrice(String entrustPrice)
	{
		if(dataset!=null)
		{
			dataset.addColumn("entrust_price");
			if(dataset.getRowCount()==0){
				dataset.appendRow();
			}
			dataset.updateString("entrust_price", entrustPrice);
		}
	}

	/**
	 * 委托数量
	 */	
	public void setEntrustAmount(String entrustAmount)
	{
		if(dataset!=null)
		{
			dataset.addColumn("entrust_amount");
			if(dataset.getRowCount()==0){
				dataset.appendRow();
			}
			dataset.updateString("entrust_amount", entrustAmount);
		}
	}

	/**
	 * 委托方向
	 */	
	public void setEntrustBs(String entrustBs)
	{
		if(dataset!=null)
		{
			dataset.addColumn("entrust_bs");
			if(dataset.getRowCount()==0){
				dataset.appendRow();
			}
			dataset.updateString("entrust_bs", entrustBs);
		}
	}

	/**
	 * 委托确认标志
	 */	
	public void setConfirmFlag(String confirmFlag)
	{
		if(dataset!=null)
		{
			dataset.addColumn("confirm_flag");
			if(dataset.getRowCount()==0){
				dataset.appendRow();
			}
			dataset.updateString("confirm_flag", confirmFlag);
		}
	}

	/**
	 * 委托编号
	 */	
	public String getEntrustNo()
	{
		// Yields "" only when there is no dataset; otherwise the entrust_no value is returned as
		// the dataset holds it, with no parsing or default.
		return dataset!=null?dataset.getString("entrust_no"):"";
	}
}
