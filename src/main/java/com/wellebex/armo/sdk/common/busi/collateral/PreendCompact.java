/*
 * Request for function id 9054 that fills compact_id, entrust_amount, exchange_type, init_date,
 * oppcsfc_compact_id, preend_flag and stock_account, then reads entrust_no from the dataset. Both
 * constructors end at 9054; the byte-array one sets it after the parent takes the packet. Every
 * setter writes into the single row that the first setter appends, and does nothing when the
 * dataset is null.
 */
package com.wellebex.armo.sdk.common.busi.collateral;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

public class PreendCompact extends EntrustRequest {

	/**
	 * 从返回包构建输入数据包
	 * @param sourceData 返回数据包
	 */
	public PreendCompact(byte[] sourceData) {

		super(sourceData);
		// Calling this after super keeps the packet-based path consistent with the no-argument
		// constructor, which passes 9054 directly.
		setFunctionId(9054);                //设置对应的功能号
	}
	
    public PreendCompact() {
        super(9054);
    }

    /**
     * 合约序号
     * @param value
     */
	public void setCompactId(String value)
	{
		if (this.dataset != null)
		{
			this.dataset.addColumn("compact_id");
			
			// Only an empty dataset gets a row, so calling the seven setters in any order, or one
			// setter twice, still leaves a single row.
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
     * 对应初始交易申报编号
     * @param value
     */
	public void setOppcsfcCompactId(String value)
	{
		if (this.dataset != null)
		{
			this.dataset.addColumn("oppcsfc_compact_id");
			
			if (this.dataset.getRowCount() == 0)
				this.dataset.appendRow();
			
			this.dataset.updateString("oppcsfc_compact_id",value);
		}
	}


    /**
     * 产品提前平仓标志
     * @param value
     */
	public void setPreendFlag(String value)
	{
		if (this.dataset != null)
		{
			this.dataset.addColumn("preend_flag");
			
			if (this.dataset.getRowCount() == 0)
				this.dataset.appendRow();
			
			this.dataset.updateString("preend_flag",value);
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
		// Returns an empty string when the dataset is null, which looks the same as a blank
		// entrust_no.
		return(this.dataset != null ? this.dataset.getString("entrust_no") : "");
	}


}
