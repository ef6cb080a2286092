/*
 * Requests a serial number with function 502. Callers set session, branch, client, fund account,
 * safety and operator fields, and read serial_no and error_info from the same inherited dataset.
 * Every setter adds its column, appends a row only when the dataset is empty and then writes, so
 * the inputs occupy one row in any call order. Without a dataset, setters do nothing and getters
 * return empty strings.
 */
package com.wellebex.armo.sdk.common.busi.trade2;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

public class SerialNoQuery extends EntrustRequest
{
    @Override
    public String getErrorInfo()
    {
        return dataset != null ? dataset.getString("error_info") : "";
    }

    public String getSerialNo()
    {
        // serial_no is only read; no setter here writes it, so its value has to come from data
        // already in the dataset.
        return dataset != null ? dataset.getString("serial_no") : "";
    }

    public SerialNoQuery(byte[] data)
    {
        super(data);
        // After the parent constructor runs, the id is set to 502, the same number the no-argument
        // constructor passes up.
        setFunctionId(502);
    }

    public SerialNoQuery()
    {
        super(502);
    }

    @Override
    public void setSessionNo(String str)
    {
        if (dataset != null)
        {
            // The column is named SessionNo, in CamelCase unlike the other snake_case columns.
            dataset.addColumn("SessionNo");
            if (dataset.getRowCount() == 0)
            {
                dataset.appendRow();
            }
            dataset.updateString("SessionNo", str);
        }
    }

    @Override
    public void setBranchNo(String str)
    {
        if (dataset != null)
        {
            dataset.addColumn("branch_no");
            // The row is appended only when none exists, so a second setter call on a fresh
            // request writes into that same row.
            if (dataset.getRowCount() == 0)
            {
                dataset.appendRow();
            }
            dataset.updateString("branch_no", str);
        }
    }

    @Override
    public void setClientId(String str)
    {
        if (dataset != null)
        {
            dataset.addColumn("client_id");
            if (dataset.getRowCount() == 0)
            {
                dataset.appendRow();
            }
            dataset.updateString("client_id", str);
        }
    }

    @Override
    public void setEntrustSafety(String str)
    {
        if (dataset != null)
        {
            dataset.addColumn("entrust_safety");
            if (dataset.getRowCount() == 0)
            {
                dataset.appendRow();
            }
            dataset.updateString("entrust_safety", str);
        }
    }

    @Override
    public void setFundAccount(String str)
    {
        if (dataset != null)
        {
            dataset.addColumn("fund_account");
            if (dataset.getRowCount() == 0)
            {
                dataset.appendRow();
            }
            dataset.updateString("fund_account", str);
        }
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
}
