/*
 * Asks function 28340 for investment advice. Callers set batch_entrust_info along with client,
 * branch, session, safety and operator fields. They read corp_risk_level, invest_advice,
 * total_score and error_info from the dataset. Every setter adds a column, appends a row only to
 * an empty dataset and writes the string, so all inputs end up in one row. The legacy entrust way
 * is written to entrust_way and the session to SessionNo.
 */
package com.wellebex.armo.sdk.common.busi.trade2;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

public class InvestAdviceQuery extends EntrustRequest
{
    public String getCorpRiskLevel()
    {
        return dataset != null ? dataset.getString("corp_risk_level") : "";
    }

    @Override
    public String getErrorInfo()
    {
        return dataset != null ? dataset.getString("error_info") : "";
    }

    public String getInvestAdvice()
    {
        return dataset != null ? dataset.getString("invest_advice") : "";
    }

    public String getTotalScore()
    {
        // total_score is returned as the raw string; no numeric conversion happens here.
        return dataset != null ? dataset.getString("total_score") : "";
    }

    public InvestAdviceQuery(byte[] data)
    {
        super(data);
        // Runs after super(data), so an instance built from bytes also carries 28340.
        setFunctionId(28340);
    }

    public InvestAdviceQuery()
    {
        super(28340);
    }

    public void setBatchEntrustInfo(String str)
    {
        if (dataset != null)
        {
            // batch_entrust_info is the only input not inherited from the parent. It goes into the
            // same shared row as the rest.
            dataset.addColumn("batch_entrust_info");
            if (dataset.getRowCount() == 0)
            {
                dataset.appendRow();
            }
            dataset.updateString("batch_entrust_info", str);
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
    public void setLegacyOpEntrustWay(String str)
    {
        if (dataset != null)
        {
            // Writes entrust_way, not op_entrust_way, so it does not fill the column that a
            // setOpEntrustWay override would.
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

    @Override
    public void setSessionNo(String str)
    {
        if (dataset != null)
        {
            // SessionNo breaks the snake_case naming of the other columns, so a lookup of this
            // field has to use this exact spelling.
            dataset.addColumn("SessionNo");
            if (dataset.getRowCount() == 0)
            {
                dataset.appendRow();
            }
            dataset.updateString("SessionNo", str);
        }
    }
}
