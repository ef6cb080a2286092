/*
 * Request for function id 9050 that sends exchange_type, stock_account and stock_code and reads
 * back enable_amount. Both constructors leave the id at 9050; the byte-array one sets it after the
 * parent has taken the packet. Setters write into one shared row, which the first setter to find
 * the dataset empty creates.
 */
package com.wellebex.armo.sdk.common.busi.collateral;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

public class EnableAmountQuery extends EntrustRequest {

	/**
	 * 从返回包构建输入数据包
	 * @param sourceData 返回数据包
	 */
	public EnableAmountQuery(byte[] sourceData) {

		super(sourceData);
		setFunctionId(9050);                //设置对应的功能号
	}
	
    public EnableAmountQuery() {
        super(9050);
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
     * 可回购数量
     * @return
     */
	public String getEnableAmount()
	{
		// Gives an empty string, not a number, when there is no dataset; callers that parse it
		// must handle that case.
		return(this.dataset != null ? this.dataset.getString("enable_amount") : "");
	}


}
