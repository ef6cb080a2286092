/*
 * Defines the query numbered 28035. exchange_type and stock_account each have a setter that writes
 * into the dataset's single row and a getter that reads the column back, and further getters read
 * branch_no, fund_account and seat_no. Getters return an empty string and setters do nothing when
 * dataset is null.
 */
package com.wellebex.armo.sdk.common.busi.trade;

/**
 * The class define SeatInfoQuery message.
 */
public class SeatInfoQuery extends SubSystemRequest{
	public SeatInfoQuery(byte b[]){
		super(b);		
		// Reapplies 28035 after super(b), so both constructors end with the same number.
		setFunctionId(28035);
	}
	public SeatInfoQuery(){
		super(28035);
	}
    /**
	* 市场类型
	*/
    public String getExchangeType(){
		// Reads the same exchange_type column that setExchangeType below writes, so after a set it
		// returns whatever the dataset reports for that column.
		return dataset != null ? dataset.getString("exchange_type") : "";
	}
    /**
	* 市场类型
	*/
    @Override
    public void setExchangeType(String value){
		if (dataset != null){
		 dataset.addColumn("exchange_type");
		 if (dataset.getRowCount() == 0 ) dataset.appendRow();
		 dataset.updateString("exchange_type",value);
		}
	}
    /**
	* 股东帐户
	*/
    public String getStockAccount(){
		return dataset != null ? dataset.getString("stock_account") : "";
	}
    /**
	* 股东帐户
	*/
    public void setStockAccount(String value){
		if (dataset != null){
		 dataset.addColumn("stock_account");
		 if (dataset.getRowCount() == 0 ) dataset.appendRow();
		 dataset.updateString("stock_account",value);
		}
	}
    /**
	* 分支机构
	*/
    public String getBranchNo(){
		return dataset != null ? dataset.getString("branch_no") : "";
	}
    /**
	* 资金帐号
	*/
    @Override
    public String getFundAccount(){
		return dataset != null ? dataset.getString("fund_account") : "";
	}
    /**
	* 席位号
	*/
    public String getSeatNo(){
		return dataset != null ? dataset.getString("seat_no") : "";
	}
}
