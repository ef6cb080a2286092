/*
 * Holds one position's amounts and previous close price, and computes the position's value from
 * them.
 */
package com.wellebex.winner.trade.biz.stock.page;

class StockAmountInfo {
	public double currentAmount = -1;
	public double businessAmount = 0;
	public double preClosePrice = 0;
	public long stockType = 0;
	public String exchangeType;

	/**
	 * A currentAmount of -1 marks it as unset and yields 0. Otherwise, for example, current 100
	 * plus business 50 at preClosePrice 10 gives 1500.
	 */
	public double calcTotalAmount() {
		return -1 != currentAmount ? (currentAmount + businessAmount) * preClosePrice : 0;
	}
	@Override
	public String toString() {
		return "{"
				+ "'current_amount'="+currentAmount
				+ ", " +"'preCloseprice'="+preClosePrice
				+ ", " +"'bussinessAmount'="+businessAmount
				+ ", " +"'stockType'="+stockType
				+ ", " +"'exchangeType'='"+exchangeType+'\''
				+ "}";
	}
}
