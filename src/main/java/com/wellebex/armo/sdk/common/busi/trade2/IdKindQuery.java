/*
 * Runs function 28363 with branch, operator and password inputs, and reads id_kind,
 * mobiletelephone and error_info from the same inherited dataset. Each setter adds its column,
 * creates the single row when the dataset is empty and writes the value. Getters return an empty
 * string when there is no dataset.
 */
package com.wellebex.armo.sdk.common.busi.trade2;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

public class IdKindQuery extends EntrustRequest
{
    @Override
    public String getErrorInfo()
    {
        return dataset != null ? dataset.getString("error_info") : "";
    }

    public String getIdKind()
    {
        // id_kind has a getter but no setter here, so its value comes only from data already in
        // the dataset.
        return dataset != null ? dataset.getString("id_kind") : "";
    }

    public String getMobiletelephone()
    {
        return dataset != null ? dataset.getString("mobiletelephone") : "";
    }

    public IdKindQuery(byte[] data)
    {
        super(data);
        // Forces the function id to 28363 after the parent constructor has taken the bytes.
        setFunctionId(28363);
    }

    public IdKindQuery()
    {
        super(28363);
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
