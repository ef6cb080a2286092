/*
 * Request under function id 28390 that writes agreement_type and exchange_type into the inherited
 * dataset and reads agreement_status and exchange_type back. Both setters follow the same steps:
 * add the column, append a row only if the dataset is empty, then write the string.
 */
package com.wellebex.armo.sdk.common.busi.h.w;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

public class AgreementExchangeRequest extends EntrustRequest
{
	public AgreementExchangeRequest(byte[] bytes)
	{
		super(bytes);
		setFunctionId(28390);
	}

	public AgreementExchangeRequest()
	{
		super(28390);
	}

	public void setAgreementType(String value)
	{
		if (dataset != null)
		{
			dataset.addColumn("agreement_type");
			if (dataset.getRowCount() == 0)
				dataset.appendRow();
			dataset.updateString("agreement_type", value);
		}
	}
	
	@Override
	public void setExchangeType(String value)
	{
		if (dataset != null)
		{
			dataset.addColumn("exchange_type");
			if (dataset.getRowCount() == 0)
				dataset.appendRow();
			dataset.updateString("exchange_type", value);
		}
	}
	
	public String getAgreementStatus()
	{
		return dataset != null ? dataset.getString("agreement_status") : "";
	}
	public String getExchangeType()
	{
		// Reads the same exchange_type column that setExchangeType writes into.
		return dataset != null ? dataset.getString("exchange_type") : "";
	}

}
