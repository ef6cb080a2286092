/*
 * Plain holder for one fund row shown by GuoShenFundFinancingAdapter: a name, a dividend and a
 * profit or loss, all kept as unformatted strings.
 */
package com.wellebex.winner.trade.biz.myaccount.model;

public class FundFinancingItem {

	private String name;
	private String dividend;
	private String profitLoss;
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getProfitLoss() {
		return profitLoss;
	}
	
	public void setProfitLoss(String profitLoss) {
		this.profitLoss = profitLoss;
	}
	
	public String getDividend() {
		return dividend;
	}
	
	public void setDividend(String dividend) {
		this.dividend = dividend;
	}
}
