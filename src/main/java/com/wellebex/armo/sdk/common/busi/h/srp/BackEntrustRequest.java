/*
 * Builds an SRP contract entrust request under function number 7789 by writing each parameter as a
 * named string column into the inherited dataset. Every setter takes the same steps: it does
 * nothing when dataset is null, adds its column, creates a first row only if the dataset has none,
 * and then stores the value under that column name. A row is appended only when none exists, so
 * the setters can be called in any order and none of them adds a second row. A setter called on a
 * null dataset drops its value without any error.
 */
package com.wellebex.armo.sdk.common.busi.h.srp;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 * <p>
 * 描述：SRP合约委托
 * </p>
 */
public class BackEntrustRequest extends EntrustRequest {
    /**
     * 构造函数。<功能号:7789 BackEntrustRequest>
     */
    public BackEntrustRequest() {
        // This constructor adds no columns of its own; a field is written only when its setter is
        // called.
        super(7789);
    }

    /**
     * 设置展期期限.
     * 
     * @param dateBack
     */
    public void setDateBack(String dateBack) {
        // With a null dataset the call is a silent no-op, so the caller cannot tell from this
        // method whether date_back was stored.
        if (dataset != null) {
            dataset.addColumn("date_back");
            // The row is created only when the dataset is empty. Whichever setter runs first
            // creates it, and later setters find a row already present and append none.
            if (dataset.getRowCount() == 0)
                dataset.appendRow();
            // The string is passed to updateString as given. No format or range check is made
            // here, so a null or empty value is not rejected.
            dataset.updateString("date_back", dateBack);
        }
    }

    /**
     * 设置回购数量.
     * 
     * @param entrustAmount
     */
    public void setEntrustAmount(String entrustAmount) {
        if (dataset != null) {
            dataset.addColumn("entrust_amount");
            if (dataset.getRowCount() == 0)
                dataset.appendRow();
            // entrust_amount and entrust_balance are separate columns, so setting one neither
            // derives nor clears the other.
            dataset.updateString("entrust_amount", entrustAmount);
        }
    }

    /**
     * 设置回购本金.
     * 
     * @param entrustBalance
     */
    public void setEntrustBalance(String entrustBalance) {
        if (dataset != null) {
            dataset.addColumn("entrust_balance");
            if (dataset.getRowCount() == 0)
                dataset.appendRow();
            dataset.updateString("entrust_balance", entrustBalance);
        }
    }

    /**
     * 设置交易日期.
     * 
     * @param entrustDate
     */
    public void setEntrustDate(String entrustDate) {
        if (dataset != null) {
            dataset.addColumn("entrust_date");
            if (dataset.getRowCount() == 0)
                dataset.appendRow();
            // entrust_date is written as a plain string; this class applies no date format.
            dataset.updateString("entrust_date", entrustDate);
        }
    }

    /**
     * 设置交易所。
     * 
     * @param exchangeType
     */
    @Override
    public void setExchangeType(String exchangeType) {
        // Overrides the parent setter so the value goes into the exchange_type column of this
        // dataset, through the same add-column, ensure-row and update steps as the other setters.
        if (dataset != null) {
            dataset.addColumn("exchange_type");
            if (dataset.getRowCount() == 0)
                dataset.appendRow();
            dataset.updateString("exchange_type", exchangeType);
        }
    }

    /**
     * 设置资金来源.
     * 
     * @param funderNo
     */
    public void setFunderNo(String funderNo) {
        if (dataset != null) {
            dataset.addColumn("funder_no");
            if (dataset.getRowCount() == 0)
                dataset.appendRow();
            dataset.updateString("funder_no", funderNo);
        }
    }

    /**
     * 设置资金用途.
     * 
     * @param fundUsage
     */
    public void setFundUsage(String fundUsage) {
        if (dataset != null) {
            dataset.addColumn("fund_usage");
            if (dataset.getRowCount() == 0)
                dataset.appendRow();
            dataset.updateString("fund_usage", fundUsage);
        }
    }

    /**
     * 设置原合约号.
     * 
     * @param joinContractId
     */
    public void setJoinContractId(String joinContractId) {
        if (dataset != null) {
            dataset.addColumn("join_contract_id");
            if (dataset.getRowCount() == 0)
                dataset.appendRow();
            dataset.updateString("join_contract_id", joinContractId);
        }
    }

    /**
     * 设置成交编号.
     * 
     * @param papercontId
     */
    public void setPapercontId(String papercontId) {
        if (dataset != null) {
            dataset.addColumn("papercont_id");
            if (dataset.getRowCount() == 0)
                dataset.appendRow();
            dataset.updateString("papercont_id", papercontId);
        }
    }

    /**
     * 设置SRP周期.
     * 
     * @param srpKind
     */
    public void setSrpKind(String srpKind) {
        if (dataset != null) {
            dataset.addColumn("srp_kind");
            if (dataset.getRowCount() == 0)
                dataset.appendRow();
            dataset.updateString("srp_kind", srpKind);
        }
    }

    /**
     * 设置SRP周期编号.
     * 
     * @param srpKindCode
     */
    public void setSrpKindCode(String srpKindCode) {
        // srp_kind_code is a column distinct from srp_kind; setting both writes two independent
        // values.
        if (dataset != null) {
            dataset.addColumn("srp_kind_code");
            if (dataset.getRowCount() == 0)
                dataset.appendRow();
            dataset.updateString("srp_kind_code", srpKindCode);
        }
    }

    /**
     * 设置股东账户.
     * 
     * @param stockAccount
     */
    public void setStockAccount(String stockAccount) {
        if (dataset != null) {
            dataset.addColumn("stock_account");
            if (dataset.getRowCount() == 0)
                dataset.appendRow();
            dataset.updateString("stock_account", stockAccount);
        }
    }

    /**
     * 设置代码.
     * 
     * @param stockCode
     */
    public void setStockCode(String stockCode) {
        if (dataset != null) {
            dataset.addColumn("stock_code");
            if (dataset.getRowCount() == 0)
                dataset.appendRow();
            dataset.updateString("stock_code", stockCode);
        }
    }
}
