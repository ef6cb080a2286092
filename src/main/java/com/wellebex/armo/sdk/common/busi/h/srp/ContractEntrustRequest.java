/*
 * Builds an SRP contract entrust request under function number 28538 by storing each parameter as
 * a string column in the inherited dataset. Each setter is a no-op on a null dataset and creates
 * the first row only when the dataset is empty, so the setters can be called in any order.
 */
package com.wellebex.armo.sdk.common.busi.h.srp;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 * <p>
 * 内容摘要: SRP合约委托
 * </p>
 */
public class ContractEntrustRequest extends EntrustRequest {
	/**
	 * 构造函数。<功能号:28538 ContractEntrustRequest>
	 */
	public ContractEntrustRequest() {
		super(28538);
	}

	/**
	 * 设置合约号.
	 * 
	 * @param contractId
	 */
	public void setContractId(String contractId) {
		if (dataset != null) {
			dataset.addColumn("contract_id");
			// Appending only when the row count is zero means none of these setters ever appends a
			// second row, no matter how many are called.
			if (dataset.getRowCount() == 0)
				dataset.appendRow();
			dataset.updateString("contract_id", contractId);
		}
	}

	/**
	 * 设置回购金额.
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
	 * 设置交易所。
	 * 
	 * @param exchangeType
	 */
	@Override
	public void setExchangeType(String exchangeType) {
		// Overrides the parent setter so exchange_type lands in this dataset through the same
		// steps as the other fields.
		if (dataset != null) {
			dataset.addColumn("exchange_type");
			if (dataset.getRowCount() == 0)
				dataset.appendRow();
			dataset.updateString("exchange_type", exchangeType);
		}
	}

	/**
	 * 设置备注.
	 * 
	 * @param remark
	 */
	public void setRemark(String remark) {
		if (dataset != null) {
			dataset.addColumn("remark");
			if (dataset.getRowCount() == 0)
				dataset.appendRow();
			dataset.updateString("remark", remark);
		}
	}

	/**
	 * 设置申请类型.
	 * 
	 * @param srpApplyType
	 */
	public void setSrpApplyType(String srpApplyType) {
		if (dataset != null) {
			dataset.addColumn("srp_apply_type");
			if (dataset.getRowCount() == 0)
				dataset.appendRow();
			dataset.updateString("srp_apply_type", srpApplyType);
		}
	}

	/**
	 * 设置回购期限.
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
	 * 设置质押品.
	 * 
	 * @param stockCode
	 */
	public void setStockCode(String stockCode) {
		if (dataset != null) {
			dataset.addColumn("stock_code");
			if (dataset.getRowCount() == 0)
				dataset.appendRow();
			// The value is stored as given, with no validation, as in every setter in this class.
			dataset.updateString("stock_code", stockCode);
		}
	}
}
