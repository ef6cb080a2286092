/*
 * Sends prod_code for function 10451 and reads holding fields such as current_amount,
 * enable_amount and market_value from the inherited dataset. setProdCode adds the column, appends
 * a row only when the dataset is empty and writes the value. Each getter returns its column
 * string, or "" when dataset is null.
 */
package com.wellebex.armo.sdk.common.busi.h.d;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 * <p>Title: 功能号 10451 业务包</p>
 * <p>Description: 设置 prod_code，读取持有数量、市值等字段</p>
 */


public class ListQueryPacket extends EntrustRequest {
    public ListQueryPacket(byte[] buffer) {
        // Id 10451 is set after super(buffer) returns.
        super(buffer);
        super.setFunctionId(10451);
    }
    public ListQueryPacket() {
        super(10451);
    }
    public void setProdCode(String prod_code) {
        if (dataset!=null) {
            dataset.addColumn("prod_code");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("prod_code",prod_code );
        }
    }
	@Override
	public String getClientId()
    {
        // Overrides the inherited getter to read client_id from this dataset; getFundAccount does
        // the same for fund_account.
        return dataset!=null?dataset.getString("client_id"):"";
    }
	public String getCurrentAmount()
    {
        return dataset!=null?dataset.getString("current_amount"):"";
    }
	public String getEnableAmount()
    {
        return dataset!=null?dataset.getString("enable_amount"):"";
    }
	@Override
	public String getFundAccount()
    {
        return dataset!=null?dataset.getString("fund_account"):"";
    }
	public String getMarketValue()
    {
        return dataset!=null?dataset.getString("market_value"):"";
    }
	public String getProdCode()
    {
        return dataset!=null?dataset.getString("prod_code"):"";
    }
	public String getProdName()
    {
        return dataset!=null?dataset.getString("prod_name"):"";
    }
	public String getProdtaNo()
    {
        return dataset!=null?dataset.getString("prodta_no"):"";
    }
}
