/*
 * Fills the inherited dataset for request 7710 with one string column per order field and reads
 * error_info back from it. Each setter, whether overridden or added here, does nothing when the
 * dataset is null. Otherwise it adds its column, appends a row only if the dataset has none, then
 * writes the value. So the first setter called creates the single row and the later ones fill it,
 * in any order.
 */
package com.wellebex.armo.sdk.common.busi.h.fund;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**   
 * 7710--委托请求
 */
public class EntrustAmountRequest extends EntrustRequest {

	/**
	 * Passes 7710, the number in the class Javadoc, to the parent constructor. If the parent
	 * leaves this.dataset null, every setter below returns without writing anything.
	 */
	public EntrustAmountRequest() {
		super(7710);
	}

	/**
	 * 设置 会话号
	 * @param sessionNo String
	 */
	@Override
	public void setSessionNo(String sessionNo) {
		// A null dataset makes the call a silent no-op: no exception is thrown and the session
		// number is dropped.
		if (this.dataset != null){
			this.dataset.addColumn("SessionNo");
			// Only a write into an empty dataset appends a row. A later setter sees a nonzero
			// count and skips the append, so repeated calls never add a second row here.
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
		// Carries no @Override. The amount goes in as a string, so any numeric format or
		// conversion is left to the caller.
		if (this.dataset != null){
			this.dataset.addColumn("entrust_amount");
			if (this.dataset.getRowCount() == 0) {
				this.dataset.appendRow();
			}
			this.dataset.updateString("entrust_amount", entrustAmount);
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
		// No transformation is applied; the value goes into the password column exactly as given,
		// through the same guarded steps as every other field.
		if (this.dataset != null){
			this.dataset.addColumn("password");
			if (this.dataset.getRowCount() == 0) {
				this.dataset.appendRow();
			}
			this.dataset.updateString("password", password);
		}
	}

	/**
	 * 设置 股东账号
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
		// Reads error_info from the same dataset the setters filled. The null-dataset branch
		// returns an empty string rather than null, so callers can test isEmpty() without a null
		// check in that case.
		return this.dataset != null ? this.dataset.getString("error_info") : "";
	}
}
