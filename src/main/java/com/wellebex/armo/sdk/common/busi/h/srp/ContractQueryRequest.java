/*
 * Builds the SRP contract query under function number 7786. Setters write filter values such as
 * date ranges, the contract id and the query type as string columns into the inherited dataset,
 * and getters read result columns from the same dataset. Setters skip a null dataset, add their
 * column and create a first row only when none exists. Getters return an empty string when the
 * dataset is null instead of throwing. Setters and getters share the one dataset field, so
 * getContractId reads the same contract_id column that setContractId writes.
 */
package com.wellebex.armo.sdk.common.busi.h.srp;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 * <p>
 * 描述：SRP合约查询
 * </p>
 */
public class ContractQueryRequest extends EntrustRequest {
    /**
     * 构造函数。
     * 
     * @param data
     *            请求数据。
     */
    public ContractQueryRequest(byte[] data) {
        // The parent is built from existing bytes first, and 7786 is then set so the object
        // carries this query's function number.
        super(data);
        setFunctionId(7786);
    }

    /**
     * 构造函数。<功能号:7786 ContractQueryRequest>
     */
    public ContractQueryRequest() {
        super(7786);
    }

    /**
     * 设置期限日期起.
     * 
     * @param backBeginDate
     */
    public void setBackBeginDate(String backBeginDate) {
        // The dates come in two pairs: back_begin_date with back_end_date for the term dates, and
        // begin_date with end_date for the trade dates. This class does not check that a start
        // comes before its end.
        if (dataset != null) {
            dataset.addColumn("back_begin_date");
            // Creating the row only on an empty dataset lets the filter setters run in any order
            // without appending extra rows.
            if (dataset.getRowCount() == 0)
                dataset.appendRow();
            dataset.updateString("back_begin_date", backBeginDate);
        }
    }

    /**
     * 设置期限日期止.
     * 
     * @param backEndDate
     */
    public void setBackEndDate(String backEndDate) {
        if (dataset != null) {
            dataset.addColumn("back_end_date");
            if (dataset.getRowCount() == 0)
                dataset.appendRow();
            dataset.updateString("back_end_date", backEndDate);
        }
    }

    /**
     * 设置交易日期起.
     * 
     * @param beginDate
     */
    public void setBeginDate(String beginDate) {
        if (dataset != null) {
            dataset.addColumn("begin_date");
            if (dataset.getRowCount() == 0)
                dataset.appendRow();
            dataset.updateString("begin_date", beginDate);
        }
    }

    /**
     * 设置合约号.
     * 
     * @param contractId
     */
    public void setContractId(String contractId) {
        if (dataset != null) {
            dataset.addColumn("contract_id");
            if (dataset.getRowCount() == 0)
                dataset.appendRow();
            dataset.updateString("contract_id", contractId);
        }
    }

    /**
     * 设置交易日期止.
     * 
     * @param endDate
     */
    public void setEndDate(String endDate) {
        if (dataset != null) {
            dataset.addColumn("end_date");
            if (dataset.getRowCount() == 0)
                dataset.appendRow();
            dataset.updateString("end_date", endDate);
        }
    }

    /**
     * 设置交易所。
     * 
     * @param exchangeType
     */
    @Override
    public void setExchangeType(String exchangeType) {
        if (dataset != null) {
            dataset.addColumn("exchange_type");
            if (dataset.getRowCount() == 0)
                dataset.appendRow();
            dataset.updateString("exchange_type", exchangeType);
        }
    }

    /**
     * 设置查询类型.
     * 
     * @param queryType
     */
    public void setQueryType(String queryType) {
        // query_type is stored as a free string; this class does not check which values are valid.
        if (dataset != null) {
            dataset.addColumn("query_type");
            if (dataset.getRowCount() == 0)
                dataset.appendRow();
            dataset.updateString("query_type", queryType);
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
     * 获取预计维持担保比例.
     */
    public String getAvMarginRatio() {
        // Every getter here uses the same null guard. An empty string returned alone does not tell
        // the caller whether the dataset was null.
        return dataset != null ? dataset.getString("av_margin_ratio") : "";
    }

    /**
     * 客户标识。
     * 
     * @return String
     */
    @Override
    public String getClientId() {
        // Overrides the parent getter so client_id is read from this dataset.
        return dataset != null ? dataset.getString("client_id") : "";
    }

    /**
     * Reads contract_id, the same column setContractId writes.
     */
    public String getContractId() {
        return dataset != null ? dataset.getString("contract_id") : "";
    }

    /**
     * 获取展期到期日.
     */
    public String getDateBack() {
        return dataset != null ? dataset.getString("date_back") : "";
    }

    /**
     * 获取回购本金.
     */
    public String getEntrustBalance() {
        return dataset != null ? dataset.getString("entrust_balance") : "";
    }

    /**
     * 获取交易日期.
     */
    public String getEntrustDate() {
        return dataset != null ? dataset.getString("entrust_date") : "";
    }

    /**
     * 获取交易所。
     * 
     * @return String
     */
    public String getExchangeType() {
        // Reads exchange_type, the column the overriding setExchangeType above writes.
        return dataset != null ? dataset.getString("exchange_type") : "";
    }

    /**
     * 资金帐号。
     * 
     * @return String
     */
    @Override
    public String getFundAccount() {
        // Overrides the parent getter so fund_account is read from this dataset.
        return dataset != null ? dataset.getString("fund_account") : "";
    }

    /**
     * 返回资金来源.
     */
    public String getFunderNo() {
        return dataset != null ? dataset.getString("funder_no") : "";
    }

    /**
     * 获取资金用途.
     */
    public String getFundUsage() {
        return dataset != null ? dataset.getString("fund_usage") : "";
    }

    /**
     * 获取原合约号.
     */
    public String getJoinContractId() {
        return dataset != null ? dataset.getString("join_contract_id") : "";
    }

    /**
     * 获取追保线.
     */
    public String getMarginAlertRatio() {
        return dataset != null ? dataset.getString("margin_alert_ratio") : "";
    }

    /**
     * 获取成交编号.
     */
    public String getPapercontId() {
        return dataset != null ? dataset.getString("papercont_id") : "";
    }

    /**
     * Reads real_date_back, a column separate from the date_back read by getDateBack.
     */
    public String getRealDateBack() {
        return dataset != null ? dataset.getString("real_date_back") : "";
    }

    /**
     * 获取盯市金额.
     */
    public String getReMarketValue() {
        return dataset != null ? dataset.getString("re_market_value") : "";
    }

    /**
     * 获取申请类型.
     */
    public String getSrpApplyType() {
        return dataset != null ? dataset.getString("srp_apply_type") : "";
    }

    /**
     * 获取SRP周期.
     */
    public String getSrpKind() {
        // Reads srp_kind, the same column setSrpKind writes.
        return dataset != null ? dataset.getString("srp_kind") : "";
    }

    /**
     * 获取股东账号.
     */
    public String getStockAccount() {
        return dataset != null ? dataset.getString("stock_account") : "";
    }

    /**
     * 获取证券代码。
     * 
     * @return String
     */
    public String getStockCode() {
        // This class defines no setter for stock_code, so this getter only returns what the
        // dataset already holds.
        return dataset != null ? dataset.getString("stock_code") : "";
    }

    /**
     * 获取证券名称.
     */
    public String getStockName() {
        return dataset != null ? dataset.getString("stock_name") : "";
    }

}
