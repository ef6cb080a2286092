/*
 * Queries function 407 for delisting-agreement data. The caller fills fund_account, exchange_type,
 * session, client and operator fields. Afterwards it reads columns such as stock_account, seat_no,
 * main_flag, holder_rights and the risk and delist agreement statuses. Setters add their column,
 * append a row only to an empty dataset and write the string, so all inputs share one row.
 * fund_account and exchange_type each have a getter and a setter on the same column of the one
 * inherited dataset. Without a dataset, setters are no-ops and getters return an empty string.
 */
package com.wellebex.armo.sdk.common.busi.trade2;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

public class DelistAgreementQuery extends EntrustRequest
{
    @Override
    public String getFundAccount()
    {
        return dataset != null ? dataset.getString("fund_account") : "";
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

    public String getExchangeType()
    {
        // Returns an empty string with no dataset. Otherwise it reads the same exchange_type
        // column that setExchangeType adds.
        return dataset != null ? dataset.getString("exchange_type") : "";
    }

    @Override
    public void setExchangeType(String str)
    {
        if (dataset != null)
        {
            dataset.addColumn("exchange_type");
            if (dataset.getRowCount() == 0)
            {
                dataset.appendRow();
            }
            dataset.updateString("exchange_type", str);
        }
    }

    public String getRiskAgreementStatus()
    {
        // No setter in this class writes this column or the ones read by the getters below, so
        // their values depend on data already placed in the dataset.
        return dataset != null ? dataset.getString("risk_agreement_status") : "";
    }

    public String getHolderRights()
    {
        return dataset != null ? dataset.getString("holder_rights") : "";
    }

    public String getDelistAgreementStatus()
    {
        return dataset != null ? dataset.getString("delist_agreement_status") : "";
    }

    public String getMainFlag()
    {
        return dataset != null ? dataset.getString("main_flag") : "";
    }

    public String getStockAccount()
    {
        return dataset != null ? dataset.getString("stock_account") : "";
    }

    public String getSeatNo()
    {
        return dataset != null ? dataset.getString("seat_no") : "";
    }

    public DelistAgreementQuery(byte[] data)
    {
        super(data);
        // Applied after parsing, so the object carries 407, the number the no-argument constructor
        // passes to the parent.
        setFunctionId(407);
    }

    public DelistAgreementQuery()
    {
        super(407);
    }

    @Override
    public void setSessionNo(String str)
    {
        if (dataset != null)
        {
            // The column is spelled SessionNo, unlike the lower-case snake_case names of the other
            // fields.
            dataset.addColumn("SessionNo");
            // Only an empty dataset gets a row, so the session value joins the same row as the
            // other inputs.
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
