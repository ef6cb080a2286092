/*
 * Sends one input column, money_type, in the dataset's single row and exposes thirteen getters
 * that read balance, debt and account columns from the same dataset as strings. Both constructors
 * end with the number 705, the byte-array one by calling setFunctionId after super(b). Every
 * getter returns an empty string when dataset is null and otherwise returns getString for its
 * column unchanged, leaving any numeric parsing to the caller.
 */
package com.wellebex.armo.sdk.common.busi.trade;

/**
 * The class define FundBalanceQuery message.
 */
public class FundBalanceQuery extends SubSystemRequest{
	public FundBalanceQuery(byte b[]){
		super(b);		
		setFunctionId(705);
	}
	public FundBalanceQuery(){
		super(705);
	}
    /**
	* 币种
	*/
    public void setMoneyType(String value){
		// As the only setter here, it appends the row when the dataset is empty, so the request
		// carries exactly one row holding money_type.
		if (dataset != null){
		 dataset.addColumn("money_type");
		 if (dataset.getRowCount() == 0 ) dataset.appendRow();
		 dataset.updateString("money_type",value);
		}
	}
    /**
	* 账户担保比例
	*/
    public String getAccAssureRatio(){
		// The ratio comes back as the raw column string, so a caller comparing it numerically must
		// parse it and must handle the empty string returned for a null dataset.
		return dataset != null ? dataset.getString("acc_assure_ratio") : "";
	}
    /**
	* 客户号
	*/
    @Override
    public String getClientId(){
		return dataset != null ? dataset.getString("client_id") : "";
	}
    /**
	* 可用资金
	*/
    public String getEnableBalance(){
		return dataset != null ? dataset.getString("enable_balance") : "";
	}
    /**
	* 可用还款资金
	*/
    public String getEnableReturnBalance(){
		return dataset != null ? dataset.getString("enable_return_balance") : "";
	}
    /**
	* 返回信息
	*/
    @Override
    public String getErrorInfo(){
		return dataset != null ? dataset.getString("error_info") : "";
	}
    /**
	* 融资开仓费用欠款
	*/
    public String getFareDebit(){
		return dataset != null ? dataset.getString("fare_debit") : "";
	}
    /**
	* 合约手续费(融资标的)
	*/
    public String getFinCompactFare(){
		return dataset != null ? dataset.getString("fin_compact_fare") : "";
	}
    /**
	* 合约罚息(融资标的)
	*/
    public String getFinCompactInterest(){
		return dataset != null ? dataset.getString("fin_compact_interest") : "";
	}
    /**
	* 融资欠款
	*/
    public String getFinanceDebit(){
		return dataset != null ? dataset.getString("finance_debit") : "";
	}
    /**
	* 资金帐号
	*/
    @Override
    public String getFundAccount(){
		return dataset != null ? dataset.getString("fund_account") : "";
	}
    /**
	* 融资利息费用欠款
	*/
    public String getInterestDebit(){
		return dataset != null ? dataset.getString("interest_debit") : "";
	}
    /**
	* 待偿还资金
	*/
    public String getNeedReturnBalance(){
		return dataset != null ? dataset.getString("need_return_balance") : "";
	}
    /**
	* 合约罚息(融券标的)
	*/
    public String getSloCompactInterest(){
		return dataset != null ? dataset.getString("slo_compact_interest") : "";
	}
}
