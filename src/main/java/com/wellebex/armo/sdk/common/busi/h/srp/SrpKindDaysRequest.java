/*
 * Builds the SRP term query under function number 7785. Four setters write exchange_type,
 * funder_no, srp_kind and srp_kind_days as string columns into the inherited dataset, and the
 * getters read term fields such as dates, rates and flags from it. Setters skip a null dataset,
 * add their column, create the first row only when the dataset is empty, and then store the value;
 * getters return an empty string when the dataset is null. exchange_type, funder_no and
 * srp_kind_days are both written and read under the same column names.
 */
package com.wellebex.armo.sdk.common.busi.h.srp;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 * <p>
 * 内容摘要: SRP期限查询
 * </p>
 */
public class SrpKindDaysRequest extends EntrustRequest {
	/**
	 * 构造函数。
	 * 
	 * @param data
	 *            请求数据。
	 */
	public SrpKindDaysRequest(byte[] data) {
		// Builds from existing bytes first and then sets 7785 as the function number.
		super(data);
		setFunctionId(7785);
	}

	/**
	 * 构造函数。<功能号:7785 SrpKindDaysRequest>
	 */
	public SrpKindDaysRequest() {
		super(7785);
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
			// Appending only on an empty dataset means the four setters, called in any order, add
			// at most the one row.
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
	 * 设置SRP周期天数.
	 * 
	 * @param srpKindDays
	 */
	public void setSrpKindDays(String srpKindDays) {
		if (dataset != null) {
			dataset.addColumn("srp_kind_days");
			if (dataset.getRowCount() == 0)
				dataset.appendRow();
			// srp_kind_days is stored as a string; this class makes no numeric check on it.
			dataset.updateString("srp_kind_days", srpKindDays);
		}
	}

	/**
	 * 返回回购期内是否可买标志.
	 */
	public String getAdvanceBuyFlag() {
		// Flag and rate getters return the raw string from the dataset; this class does not parse
		// them into booleans or numbers.
		return dataset != null ? dataset.getString("advance_buy_flag") : "";
	}

	/**
	 * 返回提前返券利率.
	 */
	public String getAdvRate() {
		return dataset != null ? dataset.getString("adv_rate") : "";
	}

	/**
	 * 返回展期到期日.
	 */
	public String getDateBack() {
		return dataset != null ? dataset.getString("date_back") : "";
	}

	/**
	 * 返回延迟返券标志.
	 */
	public String getDelayFlag() {
		return dataset != null ? dataset.getString("delay_flag") : "";
	}

	/**
	 * 返回返券下限日期.
	 */
	public String getDownLimitDate() {
		// down_limit_date and up_limit_date are read independently; no order between them is
		// checked here.
		return dataset != null ? dataset.getString("down_limit_date") : "";
	}

	/**
	 * 返回委托日期.
	 */
	public String getEntrustDate() {
		return dataset != null ? dataset.getString("entrust_date") : "";
	}

	/**
	 * 返回交易所.
	 */
	public String getExchangeType() {
		return dataset != null ? dataset.getString("exchange_type") : "";
	}

	/**
	 * 返回资金来源.
	 */
	public String getFunderNo() {
		return dataset != null ? dataset.getString("funder_no") : "";
	}

	/**
	 * 返回期初回购金额.
	 */
	public String getInitialBalance() {
		return dataset != null ? dataset.getString("initial_balance") : "";
	}

	/**
	 * 返回计息期类型.
	 */
	public String getInterestPeriodType() {
		return dataset != null ? dataset.getString("interest_period_type") : "";
	}

	/**
	 * 返回最大罚息天数.
	 */
	public String getMaxPenaltyDays() {
		return dataset != null ? dataset.getString("max_penalty_days") : "";
	}

	/**
	 * 返回成交编号.
	 */
	public String getPapercontId() {
		return dataset != null ? dataset.getString("papercont_id") : "";
	}

	/**
	 * 返回违约金利率.
	 */
	public String getPriDelayRate() {
		return dataset != null ? dataset.getString("pri_delay_rate") : "";
	}

	/**
	 * 返回金额单位.
	 */
	public String getReportUnit() {
		return dataset != null ? dataset.getString("report_unit") : "";
	}

	/**
	 * 返回完全利率比例.
	 */
	public String getSrpInterestRatio() {
		return dataset != null ? dataset.getString("srp_interest_ratio") : "";
	}

	/**
	 * 返回回购代码.
	 */
	public String getSrpKindCode() {
		return dataset != null ? dataset.getString("srp_kind_code") : "";
	}

	/**
	 * 返回回购天数.
	 */
	public String getSrpKindDays() {
		// Reads srp_kind_days, the column setSrpKindDays writes.
		return dataset != null ? dataset.getString("srp_kind_days") : "";
	}

	/**
	 * 返回回购名称.
	 */
	public String getSrpKindName() {
		return dataset != null ? dataset.getString("srp_kind_name") : "";
	}

	/**
	 * 返回返券上限日期.
	 */
	public String getUpLimitDate() {
		return dataset != null ? dataset.getString("up_limit_date") : "";
	}
}
