/*
 * Builds and reads a request with function id 28009 on top of EntrustRequest. Setters put client
 * fields into the inherited dataset, such as branch, id kind and number, mobile telephone, and
 * account or input content. Getters read client_id, fund_account and error_info back out of the
 * same dataset. The first setter called on an empty dataset appends the one row that every later
 * setter writes into, so the setters can be called in any order. With no dataset, setters do
 * nothing and getters return an empty string.
 */
package com.wellebex.armo.sdk.common.busi.trade2;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

public class AccountContentRequest extends EntrustRequest
{
    @Override
    public String getClientId()
    {
        // Returns an empty string rather than null when there is no dataset. Otherwise it returns
        // whatever getString yields for client_id, as the other two getters do for their columns.
        return dataset != null ? dataset.getString("client_id") : "";
    }

    @Override
    public String getErrorInfo()
    {
        return dataset != null ? dataset.getString("error_info") : "";
    }

    @Override
    public String getFundAccount()
    {
        return dataset != null ? dataset.getString("fund_account") : "";
    }

    public AccountContentRequest(byte[] data)
    {
        // Parsing is left to the parent constructor. Setting the function id afterwards makes the
        // object carry 28009 whatever id super(data) left.
        super(data);
        setFunctionId(28009);
    }

    public AccountContentRequest()
    {
        // Passes 28009 to the parent, the same number the byte[] constructor sets as the function
        // id.
        super(28009);
    }

    public void setAccountContent(String str)
    {
        if (dataset != null)
        {
            // Adds the column first so that updateString has an account_content column to write
            // into.
            dataset.addColumn("account_content");
            // Only an empty dataset gets a row appended, so calling several setters fills one row
            // instead of adding a row per field.
            if (dataset.getRowCount() == 0)
            {
                dataset.appendRow();
            }
            dataset.updateString("account_content", str);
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

    public void setContentType(String str)
    {
        if (dataset != null)
        {
            dataset.addColumn("content_type");
            if (dataset.getRowCount() == 0)
            {
                dataset.appendRow();
            }
            dataset.updateString("content_type", str);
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

    public void setInputContent(String str)
    {
        if (dataset != null)
        {
            dataset.addColumn("input_content");
            if (dataset.getRowCount() == 0)
            {
                dataset.appendRow();
            }
            dataset.updateString("input_content", str);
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
