/*
 * Sends function 240 with a corp_risk_level value plus client, branch, safety, station and
 * password fields, and exposes error_info from the dataset. Setters add a column, create the
 * single row on first use and write the string, so fields can be set in any order. Two setters
 * write under column names that differ from their method names. setLegacyOpEntrustWay fills
 * entrust_way, and setSessionNo fills SessionNo.
 */
package com.wellebex.armo.sdk.common.busi.trade2;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

public class CorpRiskLevelRequest extends EntrustRequest
{
    @Override
    public String getErrorInfo()
    {
        return dataset != null ? dataset.getString("error_info") : "";
    }

    public CorpRiskLevelRequest(byte[] data)
    {
        super(data);
        // Runs after super(data), so the object ends with function id 240 whatever the parent
        // constructor set. That is the same number the no-argument constructor passes up.
        setFunctionId(240);
    }

    public CorpRiskLevelRequest()
    {
        super(240);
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

    public void setCorpRiskLevel(String str)
    {
        if (dataset != null)
        {
            // corp_risk_level is the one field this request adds beyond the inherited setters. It
            // is written the same way, into the shared single row.
            dataset.addColumn("corp_risk_level");
            if (dataset.getRowCount() == 0)
            {
                dataset.appendRow();
            }
            dataset.updateString("corp_risk_level", str);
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
    public void setLegacyOpEntrustWay(String str)
    {
        if (dataset != null)
        {
            // The column is entrust_way, not op_entrust_way as in the setOpEntrustWay overrides of
            // the other requests. This method and those therefore fill different fields.
            dataset.addColumn("entrust_way");
            if (dataset.getRowCount() == 0)
            {
                dataset.appendRow();
            }
            dataset.updateString("entrust_way", str);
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

    /**
     * The session is written to the SessionNo column, as in every other request.
     */
    @Override
    public void setSessionNo(String str)
    {
        if (dataset != null)
        {
            dataset.addColumn("SessionNo");
            if (dataset.getRowCount() == 0)
            {
                dataset.appendRow();
            }
            dataset.updateString("SessionNo", str);
        }
    }
}
