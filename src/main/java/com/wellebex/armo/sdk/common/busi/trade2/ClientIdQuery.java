/*
 * Wraps function 7439: the caller sets fund_account plus operator and branch fields, and reads
 * client_id, fund_account and error_info from the same inherited dataset. Setters add their
 * column, append a row only if none exists and write the value, so all fields land in one row.
 * With no dataset, setters do nothing and getters return an empty string.
 */
package com.wellebex.armo.sdk.common.busi.trade2;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

public class ClientIdQuery extends EntrustRequest
{
    @Override
    public String getFundAccount()
    {
        // Reads the same fund_account column that setFundAccount below writes.
        return dataset != null ? dataset.getString("fund_account") : "";
    }

    @Override
    public void setFundAccount(String str)
    {
        if (dataset != null)
        {
            dataset.addColumn("fund_account");
            // An existing row is reused, so setFundAccount followed by setPassword leaves one row
            // holding both values.
            if (dataset.getRowCount() == 0)
            {
                dataset.appendRow();
            }
            dataset.updateString("fund_account", str);
        }
    }

    @Override
    public String getClientId()
    {
        return dataset != null ? dataset.getString("client_id") : "";
    }

    @Override
    public String getErrorInfo()
    {
        return dataset != null ? dataset.getString("error_info") : "";
    }

    public ClientIdQuery(byte[] data)
    {
        super(data);
        // Set after super(data), so an object built from bytes carries 7439 just like one built by
        // the no-argument constructor.
        setFunctionId(7439);
    }

    public ClientIdQuery()
    {
        super(7439);
    }

    @Override
    public void setOpEntrustWay(String str)
    {
        if (dataset != null)
        {
            dataset.addColumn("op_entrust_way");
            if (dataset.getRowCount() == 0)
            {
                dataset.appendRow();
            }
            dataset.updateString("op_entrust_way", str);
        }
    }

    @Override
    public void setOpStation(String str)
    {
        if (dataset != null)
        {
            dataset.addColumn("op_station");
            if (dataset.getRowCount() == 0)
            {
                dataset.appendRow();
            }
            dataset.updateString("op_station", str);
        }
    }

    @Override
    public void setPassword(String str)
    {
        if (dataset != null)
        {
            dataset.addColumn("password");
            if (dataset.getRowCount() == 0)
            {
                dataset.appendRow();
            }
            dataset.updateString("password", str);
        }
    }

    @Override
    public void setBranchNo(String str)
    {
        if (dataset != null)
        {
            dataset.addColumn("branch_no");
            if (dataset.getRowCount() == 0)
            {
                dataset.appendRow();
            }
            dataset.updateString("branch_no", str);
        }
    }
}
