package com.wellebex.winner.business.stock;

/** 
 * 
 * 功能说明: 简化的stockinfo
 */
public class StockInfo2 {
	
	/**
	 * 股票类型
	 */
	private int type;
	/**
	 * 市场
	 */
	private String market;
	/**
	 * 股票名称
	 */
	private String name;
	/**
	 * 股票显示key
	 */
	private String label;
	/**
	 * 股票key
	 */
	private String code = "";
	/**
	 * 内容描述
	 */
	private String description = "";
	/**
	 * 股票标识
	 */
	private String remark = null;
	
	/**
	 * Here code and description start as non-null strings and remark as null. The other fields
	 * keep Java defaults.
	 */
	public StockInfo2() {}
	
	/**
	 * 
	 * @param type 股票类型
	 * @param name 股票名称
	 * @param label 显示key
	 * @param code 股票key
	 * @param market 市场
	 */
	public StockInfo2(int type, String name, String label,
			 String code, String market) {
		this.type = type;
		this.name = name;
		this.label = label;
		// Unlike the empty constructor, this sets code to whatever the caller passes, including
		// null. Description and remark are left at their initial values.
		this.code = code;
		this.market = market;
	}

	/**
	 * 股票编号
	 * @return
	 */
	public String getCode() {
		return code;
	}
	
	/**
	 * 市场
	 * @return
	 */
	public String getMarket() {
		return market;
	}
	
	/**
	 * 
	 * @return name
	 */
	public String getName() {
		return name;
	}
	
	/**
	 * 
	 * @return label
	 */
	public String getLabel() {
		return label;
	}
	
	/**
	 * 
	 * @param label label
	 */
	public void setLabel(String label) {
		this.label = label;
	}
	
	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
	
}
