/*
 * Builds an SRP entrust request under function number 7790 from string parameters, and reads
 * expire_year_rate, fare0 and sdcfare back from the same inherited dataset. Setters do nothing on
 * a null dataset, add their column, create the first row only when the dataset is empty, and then
 * store the value; getters return an empty string on a null dataset. The setters match those of
 * BackEntrustRequest, except that fund_usage and papercont_id are absent here.
 */
package com.wellebex.armo.sdk.common.busi.h.srp;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 * <p>
 * 内容摘要: SRP合约委托
 * </p>
 */
public class EntrustAmountRequest extends EntrustRequest {
    /**
     * 构造函数。
     * 
     * @param data
     *            请求数据。
     */
    public EntrustAmountRequest(byte[] data) {
        // The parent is built from existing bytes first, and 7790 is then set, so the function
        // number comes from this class.
        super(data);
        setFunctionId(7790);
    }

    /**
     * 构造函数。<功能号:7790 EntrustAmountRequest>
     */
    public EntrustAmountRequest() {
        super(7790);
    }

    /**
     * 设置展期期限.
     * 
     * @param dateBack
     */
    public void setDateBack(String dateBack) {
        // A null dataset makes every setter here a silent no-op.
        if (dataset != null) {
            dataset.addColumn("date_back");
            // Creating the row only when none exists lets the setters run in any order without any
            // of them appending a second row.
            if (dataset.getRowCount() == 0)
                dataset.appendRow();
            // dateBack is stored unchecked; no format or range check is made here.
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
            // entrust_amount and entrust_balance are independent columns; setting one does not
            // derive or clear the other.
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
        // Overrides the parent setter so exchange_type is written into this dataset.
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
        if (dataset != null) {
            dataset.addColumn("srp_kind_code");
            if (dataset.getRowCount() == 0)
                dataset.appendRow();
            // srp_kind_code is a separate column from srp_kind; both can be set and neither is
            // derived from the other.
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

    /**
     * 返回实际利率.
     */
    public String getExpireYearRate() {
        // None of the setters above writes expire_year_rate, fare0 or sdcfare. These getters only
        // read what the dataset already holds, or return an empty string when it is null.
        return dataset != null ? dataset.getString("expire_year_rate") : "";
    }

    /**
     * 返回价内成交手续费.
     */
    public String getFare0() {
        return dataset != null ? dataset.getString("fare0") : "";
    }

    /**
     * 返回结算费.
     */
    public String getSdcfare() {
        return dataset != null ? dataset.getString("sdcfare") : "";
    }
}
