/*
 * Prepares a function id 9051 request carrying cbpconfer_id, entrust_amount, exchange_type,
 * ref_rate, ref_term, stock_account and stock_code, and reads entrust_no back. It can start empty
 * or from a received byte packet, and both routes end on 9051. All setters write into one shared
 * row of the inherited dataset, appended by whichever setter runs first.
 */
package com.wellebex.armo.sdk.common.busi.collateral;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

public class CbpconferRefRequest extends EntrustRequest {

	/**
	 * 从返回包构建输入数据包
	 * @param sourceData 返回数据包
	 */
	public CbpconferRefRequest(byte[] sourceData) {

		// The function id is set after super because Java runs the parent constructor first, so
		// the packet-based path ends on 9051 just like the no-argument constructor.
		super(sourceData);
		setFunctionId(9051);                //设置对应的功能号
	}
	
    public CbpconferRefRequest() {
        super(9051);
    }

	public void setCbpconferId(String value)
	{
		if (this.dataset != null)
		{
			this.dataset.addColumn("cbpconfer_id");
			
			// Only an empty dataset gets a new row here, so the first setter creates the row and
			// every later setter, in any order, writes into it.
			if (this.dataset.getRowCount() == 0)
				this.dataset.appendRow();
			
			this.dataset.updateString("cbpconfer_id",value);
		}
	}


    /**
     * 委托数量
     * @param value
     */
	public void setEntrustAmount(String value)
	{
		if (this.dataset != null)
		{
			this.dataset.addColumn("entrust_amount");
			
			if (this.dataset.getRowCount() == 0)
				this.dataset.appendRow();
			
			this.dataset.updateString("entrust_amount",value);
		}
	}


    /**
     * 交易市场
     * @param value
     */
	@Override
	public void setExchangeType(String value)
	{
		if (this.dataset != null)
		{
			this.dataset.addColumn("exchange_type");
			
			if (this.dataset.getRowCount() == 0)
				this.dataset.appendRow();
			
			this.dataset.updateString("exchange_type",value);
		}
	}


    /**
     * 初始回购利率
     * @param value
     */
	public void setRefRate(String value)
	{
		if (this.dataset != null)
		{
			this.dataset.addColumn("ref_rate");
			
			if (this.dataset.getRowCount() == 0)
				this.dataset.appendRow();
			
			this.dataset.updateString("ref_rate",value);
		}
	}


    /**
     * 回购天数
     * @param value
     */
	public void setRefTerm(String value)
	{
		if (this.dataset != null)
		{
			this.dataset.addColumn("ref_term");
			
			if (this.dataset.getRowCount() == 0)
				this.dataset.appendRow();
			
			this.dataset.updateString("ref_term",value);
		}
	}


    /**
     * 证券账户
     * @param value
     */
	public void setStockAccount(String value)
	{
		if (this.dataset != null)
		{
			this.dataset.addColumn("stock_account");
			
			if (this.dataset.getRowCount() == 0)
				this.dataset.appendRow();
			
			this.dataset.updateString("stock_account",value);
		}
	}


    /**
     * 证券代码
     * @param value
     */
	public void setStockCode(String value)
	{
		if (this.dataset != null)
		{
			this.dataset.addColumn("stock_code");
			
			if (this.dataset.getRowCount() == 0)
				this.dataset.appendRow();
			
			this.dataset.updateString("stock_code",value);
		}
	}


    /**
     * 委托编号
     * @return
     */
	public String getEntrustNo()
	{
		// Returns an empty string rather than failing when no dataset exists, so a missing dataset
		// looks the same as a blank entrust_no.
		return(this.dataset != null ? this.dataset.getString("entrust_no") : "");
	}


}
