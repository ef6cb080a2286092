/*
 * Request for function id 9053 that sends compact_id, entrust_amount, exchange_type, init_date,
 * preend_date, preend_reason and stock_account, and returns entrust_no from the dataset. It can be
 * created empty or from a returned byte packet, and both routes end with function id 9053. The
 * setters share one dataset row, appended by the first one that finds the dataset empty. All of
 * them do nothing when the dataset is null.
 */
package com.wellebex.armo.sdk.common.busi.collateral;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

public class PreendDetail extends EntrustRequest {

	/**
	 * 从返回包构建输入数据包
	 * @param sourceData 返回数据包
	 */
	public PreendDetail(byte[] sourceData) {

		super(sourceData);
		// This follows super because the parent must be built first, and it keeps the packet-based
		// request on 9053 like the no-argument constructor.
		setFunctionId(9053);                //设置对应的功能号
	}
	
    public PreendDetail() {
        super(9053);
    }

    /**
     * 合约编号
     * @param value
     */
	public void setCompactId(String value)
	{
		if (this.dataset != null)
		{
			this.dataset.addColumn("compact_id");
			
			if (this.dataset.getRowCount() == 0)
				this.dataset.appendRow();
			
			this.dataset.updateString("compact_id",value);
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
     * 申报日期
     * @param value
     */
	public void setInitDate(String value)
	{
		if (this.dataset != null)
		{
			this.dataset.addColumn("init_date");
			
			if (this.dataset.getRowCount() == 0)
				this.dataset.appendRow();
			
			this.dataset.updateString("init_date",value);
		}
	}


    /**
     * 提前终止日期
     * @param value
     */
	public void setPreendDate(String value)
	{
		if (this.dataset != null)
		{
			this.dataset.addColumn("preend_date");
			
			// The same one-row rule as the other setters applies here: the date lands in the row
			// the first setter created, not in a new one.
			if (this.dataset.getRowCount() == 0)
				this.dataset.appendRow();
			
			this.dataset.updateString("preend_date",value);
		}
	}


    /**
     * 提前终止原因
     * @param value
     */
	public void setPreendReason(String value)
	{
		if (this.dataset != null)
		{
			this.dataset.addColumn("preend_reason");
			
			if (this.dataset.getRowCount() == 0)
				this.dataset.appendRow();
			
			this.dataset.updateString("preend_reason",value);
		}
	}


    /**
     * 股东代码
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
     * 委托编号
     * @return
     */
	public String getEntrustNo()
	{
		return(this.dataset != null ? this.dataset.getString("entrust_no") : "");
	}


}
