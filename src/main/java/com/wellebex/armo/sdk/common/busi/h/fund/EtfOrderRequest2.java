/*
 * Builds request 7711, an ETF creation/redemption order per its Javadoc, as one dataset row of
 * string columns. It has no amount or balance setter. Instead it adds an ETF code type column and
 * an entrust number column, and stock_code here holds the ETF code. All setters share the same
 * sequence: null check, add column, append the first row, update. getErrorInfo returns error_info,
 * or an empty string when there is no dataset.
 */
package com.wellebex.armo.sdk.common.busi.h.fund;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**   
 * 7711--ETF申赎委托
 */
public class EtfOrderRequest2 extends EntrustRequest {

	/**
	 * Fixes the request number to 7711 through the parent constructor.
	 */
	public EtfOrderRequest2() {
		super(7711);
	}

	/**
	 * 设置 会话号
	 * @param sessionNo String
	 */
	@Override
	public void setSessionNo(String sessionNo) {
		// Returns silently when there is no dataset.
		if (this.dataset != null){
			this.dataset.addColumn("SessionNo");
			// The first setter call on an empty dataset creates the row; later calls find a
			// nonzero count and only add their column and value.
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
	 * 设置 ETF代码类别
	 * @param etfcodeType String
	 */
	public void setEtfcodeType(String etfcodeType) {
		// Added by this class; the value is written as given into etfcode_type.
		if (this.dataset != null){
			this.dataset.addColumn("etfcode_type");
			if (this.dataset.getRowCount() == 0) {
				this.dataset.appendRow();
			}
			this.dataset.updateString("etfcode_type", etfcodeType);
		}
	}

	/**
	 * 设置 交易所类型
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
	 * 设置 ETF代码
	 * @param stockCode String
	 */
	public void setStockCode(String stockCode) {
		// The column key is stock_code even though the value is an ETF code, so the ETF code
		// travels under the same key the other entrust requests use for a stock code.
		if (this.dataset != null){
			this.dataset.addColumn("stock_code");
			if (this.dataset.getRowCount() == 0) {
				this.dataset.appendRow();
			}
			this.dataset.updateString("stock_code", stockCode);
		}
	}

	/**
	 * 设置 委托编号
	 * @param entrustNo String
	 */
	public void setEntrustNo(String entrustNo) {
		// entrust_no goes into the same single row as the order fields.
		if (this.dataset != null){
			this.dataset.addColumn("entrust_no");
			if (this.dataset.getRowCount() == 0) {
				this.dataset.appendRow();
			}
			this.dataset.updateString("entrust_no", entrustNo);
		}
	}

	/**
	 * error_info
	 * @return String
	 */
	@Override
	public String getErrorInfo() {
		// Reads error_info from the dataset, or returns "" when the dataset is null.
		return this.dataset != null ? this.dataset.getString("error_info") : "";
	}
}
