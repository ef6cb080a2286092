/*
 * Deprecated request for function 500 that writes transfer fields: direction, amount, money type,
 * fund and bank passwords, bank number and account. It uses the dataset's insertString instead of
 * the add-column, append-row and update sequence of the other requests here. Every setter is
 * skipped when there is no dataset.
 */
package com.wellebex.armo.sdk.common.busi.trade2;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

@Deprecated
public class FundTransferRequest extends EntrustRequest
{
    public void setTransferDirection(String s)
    {
        if (dataset != null)
        {
            dataset.insertString("transfer_direction", s);
        }
    }

    public void setOccurBalance(String s)
    {
        if (dataset != null)
        {
            dataset.insertString("occur_balance", s);
        }
    }

    public void setMoneyType(String s)
    {
        if (dataset != null)
        {
            dataset.insertString("money_type", s);
        }
    }

    public void setFundPassword(String s)
    {
        if (dataset != null)
        {
            dataset.insertString("fund_password", s);
        }
    }

    @Override
    public void setFundAccount(String s)
    {
        if (dataset != null)
        {
            dataset.insertString("fund_account", s);
        }
    }

    public void setBankPassword(String s)
    {
        if (dataset != null)
        {
            dataset.insertString("bank_password", s);
        }
    }

    public void setBankNo(String s)
    {
        if (dataset != null)
        {
            dataset.insertString("bank_no", s);
        }
    }

    public void setBankAccount(String s)
    {
        if (dataset != null)
        {
            dataset.insertString("bank_account", s);
        }
    }

    public FundTransferRequest()
    {
        // Passes 103 together with 500, whereas the byte[] constructor sets only the function id
        // 500.
        super(103, 500);
    }

    public FundTransferRequest(byte[] data)
    {
        super(data);
        setFunctionId(500);
    }
}
