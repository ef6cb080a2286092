/*
 * Builds request 7709 the same way as the 7710 request, but adds an entrust_balance column, so one
 * row can carry both a quantity and a money value as strings. Every setter writes through the
 * inherited dataset in four steps: null check, addColumn, append the first row if needed, then
 * updateString. getErrorInfo reads error_info back. Callers may set fields in any order, since
 * whichever setter runs first creates the row.
 */
package com.wellebex.armo.sdk.common.busi.h.fund;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**   
 * 7709--委托请求
 */
public class EntrustBalanceRequest extends EntrustRequest {

	/**
	 * 7709 goes to the parent constructor. There is no byte-array constructor here, so instances
	 * start from the number alone.
	 */
	public EntrustBalanceRequest() {
		super(7709);
	}

	/**
	 * 设置 会话号
	 * @param sessionNo String
	 */
	@Override
	public void setSessionNo(String sessionNo) {
		// Nothing is written and no error is raised when the dataset is null.
		if (this.dataset != null){
			this.dataset.addColumn("SessionNo");
			// A count of 0 triggers appendRow and a nonzero count skips it, so the dataset gets
			// its row on the first write only.
			if (this.dataset.getRowCount() == 0) {
				this.dataset.appendRow();
			}
			this.dataset.updateString("SessionNo", sessionNo);
		}
	}

	/**
	 * 设置 营业部代码
	 * @param branchNo String
	 */
	@Override
	public void setBranchNo(String branchNo) {
		if (this.dataset != null){
			this.dataset.addColumn("branch_no");
			if (this.dataset.getRowCount() == 0) {
				this.dataset.appendRow();
			}
			this.dataset.updateString("branch_no", branchNo);
		}
	}

	/**
	 * 设置 客户号
	 * @param clientId String
	 */
	@Override
	public void setClientId(String clientId) {
		if (this.dataset != null){
			this.dataset.addColumn("client_id");
			if (this.dataset.getRowCount() == 0) {
				this.dataset.appendRow();
			}
			this.dataset.updateString("client_id", clientId);
		}
	}

	/**
	 * 设置 委托数量
	 * @param entrustAmount String
	 */
	public void setEntrustAmount(String entrustAmount) {
		// Both entrust_amount and the next setter's entrust_balance can be filled on the same row.
		// This class does not check that they agree, or that either one is set.
		if (this.dataset != null){
			this.dataset.addColumn("entrust_amount");
			if (this.dataset.getRowCount() == 0) {
				this.dataset.appendRow();
			}
			this.dataset.updateString("entrust_amount", entrustAmount);
		}
	}

	/**
	 * 设置 委托金额
	 * @param entrustBalance String
	 */
	public void setEntrustBalance(String entrustBalance) {
		// The money value is stored as text exactly as passed, e.g. "1000.00" stays "1000.00"; no
		// parsing or rounding happens here.
		if (this.dataset != null){
			this.dataset.addColumn("entrust_balance");
			if (this.dataset.getRowCount() == 0) {
				this.dataset.appendRow();
			}
			this.dataset.updateString("entrust_balance", entrustBalance);
		}
	}

	/**
	 * 设置 委托安全方式
	 * @param entrustSafety String
	 */
	@Override
	public void setEntrustSafety(String entrustSafety) {
		if (this.dataset != null){
			this.dataset.addColumn("entrust_safety");
			if (this.dataset.getRowCount() == 0) {
				this.dataset.appendRow();
			}
			this.dataset.updateString("entrust_safety", entrustSafety);
		}
	}

	/**
	 * 设置 交易所类别
	 * @param exchangeType String
	 */
	@Override
	public void setExchangeType(String exchangeType) {
		if (this.dataset != null){
			this.dataset.addColumn("exchange_type");
			if (this.dataset.getRowCount() == 0) {
				this.dataset.appendRow();
			}
			this.dataset.updateString("exchange_type", exchangeType);
		}
	}

	/**
	 * 设置 资金账号
	 * @param fundAccount String
	 */
	@Override
	public void setFundAccount(String fundAccount) {
		if (this.dataset != null){
			this.dataset.addColumn("fund_account");
			if (this.dataset.getRowCount() == 0) {
				this.dataset.appendRow();
			}
			this.dataset.updateString("fund_account", fundAccount);
		}
	}

	/**
	 * 设置 委托渠道
	 * @param opEntrustWay String
	 */
	@Override
	public void setOpEntrustWay(String opEntrustWay) {
		if (this.dataset != null){
			this.dataset.addColumn("op_entrust_way");
			if (this.dataset.getRowCount() == 0) {
				this.dataset.appendRow();
			}
			this.dataset.updateString("op_entrust_way", opEntrustWay);
		}
	}

	/**
	 * 设置 站点地址
	 * @param opStation String
	 */
	@Override
	public void setOpStation(String opStation) {
		if (this.dataset != null){
			this.dataset.addColumn("op_station");
			if (this.dataset.getRowCount() == 0) {
				this.dataset.appendRow();
			}
			this.dataset.updateString("op_station", opStation);
		}
	}

	/**
	 * 设置 交易密码
	 * @param password String
	 */
	@Override
	public void setPassword(String password) {
		if (this.dataset != null){
			this.dataset.addColumn("password");
			if (this.dataset.getRowCount() == 0) {
				this.dataset.appendRow();
			}
			this.dataset.updateString("password", password);
		}
	}

	/**
	 * 设置 股东代码
	 * @param stockAccount String
	 */
	public void setStockAccount(String stockAccount) {
		if (this.dataset != null){
			this.dataset.addColumn("stock_account");
			if (this.dataset.getRowCount() == 0) {
				this.dataset.appendRow();
			}
			this.dataset.updateString("stock_account", stockAccount);
		}
	}

	/**
	 * 设置 证券代码
	 * @param stockCode String
	 */
	public void setStockCode(String stockCode) {
		if (this.dataset != null){
			this.dataset.addColumn("stock_code");
			if (this.dataset.getRowCount() == 0) {
				this.dataset.appendRow();
			}
			this.dataset.updateString("stock_code", stockCode);
		}
	}

	/**
	 * error_info
	 * @return String
	 */
	@Override
	public String getErrorInfo() {
		// Returns an empty string, not null, when the dataset is missing; otherwise it returns
		// whatever getString gives for error_info.
		return this.dataset != null ? this.dataset.getString("error_info") : "";
	}
}
