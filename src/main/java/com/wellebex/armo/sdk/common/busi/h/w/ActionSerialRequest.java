/*
 * Request under function id 28513, built either empty or from received bytes, that writes
 * action_in and entrust_balance into the inherited dataset and reads serial_no back from it.
 */
package com.wellebex.armo.sdk.common.busi.h.w;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 * 约定申购流水
 * 
 */
public class ActionSerialRequest extends EntrustRequest
{
	public ActionSerialRequest(byte[] bytes)
	{
		super(bytes);
		// Called after the parent has taken the bytes, so the id 28513 stands once construction
		// ends.
		setFunctionId(28513);
	}

	public ActionSerialRequest()
	{
		super(28513);
	}

	/**
	 *约定标志
	 * @param value 约定标志
	 */
	public void setActionIn(String value)
	{
		if (dataset != null)
		{
			dataset.addColumn("action_in");
			if (dataset.getRowCount() == 0)
				dataset.appendRow();
			dataset.updateString("action_in", value);
		}
	}
	
	/**
	 *约定委托数量
	 * @param value 约定委托数量
	 */
	public void setEntrustBalance(String value)
	{
		// The amount is stored as the given string; no numeric check happens here.
		if (dataset != null)
		{
			dataset.addColumn("entrust_balance");
			if (dataset.getRowCount() == 0)
				dataset.appendRow();
			dataset.updateString("entrust_balance", value);
		}
	}
	
	/**
	 * 约定流水号
	 * @return 约定流水号
	 */
	public String getSerialNo()
	{
		return dataset != null ? dataset.getString("serial_no") : "";
	}
}
