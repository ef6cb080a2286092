/*
 * Request for function id 9003 that sends exchange_type, ref_bs, ref_term, ref_type and stock_code
 * and reads ref_rate back. Both constructors leave the id at 9003; the byte-array one sets it
 * after the parent has taken the packet. Setters add their column, append the first row only when
 * the dataset is empty, then store the string.
 */
package com.wellebex.armo.sdk.common.busi.collateral;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

public class RefRateRequest extends EntrustRequest {

	/**
	 * 从返回包构建输入数据包
	 * @param sourceData 返回数据包
	 */
	public RefRateRequest(byte[] sourceData) {

		super(sourceData);
		setFunctionId(9003);                //设置对应的功能号
	}
	
    public RefRateRequest() {
        super(9003);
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
     * 回购标志
     * @param value
     */
	public void setRefBs(String value)
	{
		if (this.dataset != null)
		{
			this.dataset.addColumn("ref_bs");
			
			// Because a row is appended only at a count of zero, the five setters together fill
			// one row rather than five.
			if (this.dataset.getRowCount() == 0)
				this.dataset.appendRow();
			
			this.dataset.updateString("ref_bs",value);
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
     * 回购天数类型
     * @param value
     */
	public void setRefType(String value)
	{
		if (this.dataset != null)
		{
			this.dataset.addColumn("ref_type");
			
			if (this.dataset.getRowCount() == 0)
				this.dataset.appendRow();
			
			this.dataset.updateString("ref_type",value);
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
     * 逆回购利率
     * @return
     */
	public String getRefRate()
	{
		// Returns an empty string when there is no dataset, so a missing dataset cannot be told
		// apart from an empty ref_rate.
		return(this.dataset != null ? this.dataset.getString("ref_rate") : "");
	}


}
