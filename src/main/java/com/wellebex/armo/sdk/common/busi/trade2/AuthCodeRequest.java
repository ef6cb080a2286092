/*
 * Prepares a request with function id 65040 whose setters fill the inherited dataset with client
 * and identity fields. Among them are auth_code_type, id_kind, id_no, mobiletelephone,
 * fund_account and entrust_safety, and the one getter reads error_info. Each setter skips when
 * there is no dataset, adds its column, appends a row only when the dataset has none, then writes
 * the string. The first setter therefore creates the one row and the rest fill it, so setters can
 * be called in any order. Only a no-argument constructor is present, so instances are built empty
 * rather than from received bytes.
 */
package com.wellebex.armo.sdk.common.busi.trade2;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

public class AuthCodeRequest extends EntrustRequest
{
    @Override
    public String getErrorInfo()
    {
        // Yields an empty string when there is no dataset instead of failing on the missing
        // dataset.
        return dataset != null ? dataset.getString("error_info") : "";
    }

    public AuthCodeRequest()
    {
        // Hands 65040 to the parent constructor; nothing else in the class sets an id.
        super(65040);
    }

    public void setAuthCodeType(String str)
    {
        if (dataset != null)
        {
            // The column is added on every call, before the row check, so it is present whether
            // this setter or an earlier one created the row.
            dataset.addColumn("auth_code_type");
            // An empty dataset gets its first row here. A later setter such as setIdNo then finds
            // a row count of 1 and writes into the same row.
            if (dataset.getRowCount() == 0)
            {
                dataset.appendRow();
            }
            dataset.updateString("auth_code_type", str);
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

    public void setIdKind(String str)
    {
        if (dataset != null)
        {
            dataset.addColumn("id_kind");
            if (dataset.getRowCount() == 0)
            {
                dataset.appendRow();
            }
            dataset.updateString("id_kind", str);
        }
    }

    public void setIdNo(String str)
    {
        if (dataset != null)
        {
            dataset.addColumn("id_no");
            if (dataset.getRowCount() == 0)
            {
                dataset.appendRow();
            }
            dataset.updateString("id_no", str);
        }
    }

    public void setMobiletelephone(String str)
    {
        if (dataset != null)
        {
            dataset.addColumn("mobiletelephone");
            if (dataset.getRowCount() == 0)
            {
                dataset.appendRow();
            }
            dataset.updateString("mobiletelephone", str);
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
