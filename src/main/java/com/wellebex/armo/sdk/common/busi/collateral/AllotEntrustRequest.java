/*
 * Request for function id 9052 that fills allot_no and entrust_no into a one-row dataset. Each
 * setter does nothing without a dataset; otherwise it adds the column, appends a row only when the
 * dataset is empty, and stores the string.
 */
package com.wellebex.armo.sdk.common.busi.collateral;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

public class AllotEntrustRequest extends EntrustRequest {

    public AllotEntrustRequest() {
        super(9052);
    }

    /**
     * 配对申报编号
     * @param value
     */
	public void setAllotNo(String value)
	{
		if (this.dataset != null)
		{
			this.dataset.addColumn("allot_no");
			
			if (this.dataset.getRowCount() == 0)
				this.dataset.appendRow();
			
			this.dataset.updateString("allot_no",value);
		}
	}


    /**
     * 委托编号
     * @param value
     */
	public void setEntrustNo(String value)
	{
		if (this.dataset != null)
		{
			this.dataset.addColumn("entrust_no");
			
			if (this.dataset.getRowCount() == 0)
				this.dataset.appendRow();
			
			this.dataset.updateString("entrust_no",value);
		}
	}


}
