/*
 * Request for function id 9056 that takes compact_id and exchange_type as input and exposes fields
 * such as compact_amount, init_date and stock_account through getters on the same dataset. It can
 * be built empty or from a returned byte packet, and both constructors leave the function id at
 * 9056. Setters add their column and, for an empty dataset, the first row. Getters read by column
 * name and fall back to an empty string when the dataset is null.
 */
package com.wellebex.armo.sdk.common.busi.collateral;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

public class CompactAmountQuery extends EntrustRequest {

	/**
	 * 从返回包构建输入数据包
	 * @param sourceData 返回数据包
	 */
	public CompactAmountQuery(byte[] sourceData) {

		super(sourceData);
		setFunctionId(9056);                //设置对应的功能号
	}
	
    public CompactAmountQuery() {
        super(9056);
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
			
			if (this.dataset.getRowCount() == 0)
				this.dataset.appendRow();
			
			this.dataset.updateString("compact_id",value);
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
     * 客户代码
     * @return
     */
	@Override
	public String getClientId()
	{
		return(this.dataset != null ? this.dataset.getString("client_id") : "");
	}


    /**
     * 合约数量
     * @return
     */
	public String getCompactAmount()
	{
		return(this.dataset != null ? this.dataset.getString("compact_amount") : "");
	}


    /**
     * 合约编号
     * @return
     */
	public String getCompactId()
	{
		// Reads the same compact_id column that setCompactId writes, so on a request built locally
		// it returns the value just set.
		return(this.dataset != null ? this.dataset.getString("compact_id") : "");
	}


    /**
     * 交易市场
     * @return
     */
	public String getExchangeType()
	{
		return(this.dataset != null ? this.dataset.getString("exchange_type") : "");
	}


    /**
     * 交易账户
     * @return
     */
	@Override
	public String getFundAccount()
	{
		return(this.dataset != null ? this.dataset.getString("fund_account") : "");
	}


    /**
     * 申报日期
     * @return
     */
	public String getInitDate()
	{
		return(this.dataset != null ? this.dataset.getString("init_date") : "");
	}


    /**
     *  股东代码 
     * @return
     */
	public String getStockAccount()
	{
		return(this.dataset != null ? this.dataset.getString("stock_account") : "");
	}


}
