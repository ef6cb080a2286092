/*
 * Holds one stock holding row for GuoShenStockAdapter, every field a raw string that the adapter
 * formats or shows as is.
 */
package com.wellebex.winner.trade.biz.myaccount.model;

public class StockItem {

	private String name;
	private String price;
	/**
	 * GuoShenStockAdapter reads a leading "-" here as a fall, colouring the row green and
	 * formatting only the part after the sign.
	 */
	private String riseDown;
	/**
	 * Stored without a percent sign; the adapter appends "%" when displaying it.
	 */
	private String percent;
	private String holdingQty;
	private String available;
	private String costBasis;
	private String currentPrice;
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getPrice() {
		return price;
	}
	
	public void setPrice(String price) {
		this.price = price;
	}
	
	public String getRiseDown() {
		return riseDown;
	}
	
	public void setRiseDown(String riseDown) {
		this.riseDown = riseDown;
	}
	
	public String getPercent() {
		return percent;
	}
	
	public void setPercent(String percent) {
		this.percent = percent;
	}
	
	public String getCurrentPrice() {
		return currentPrice;
	}
	
	public void setCurrentPrice(String currentPrice) {
		this.currentPrice = currentPrice;
	}
	
	public String getCostBasis() {
		return costBasis;
	}
	
	public void setCostBasis(String costBasis) {
		this.costBasis = costBasis;
	}
	
	public String getAvailable() {
		return available;
	}
	
	public void setAvailable(String available) {
		this.available = available;
	}
	
	public String getHoldingQty() {
		return holdingQty;
	}
	
	public void setHoldingQty(String holdingQty) {
		this.holdingQty = holdingQty;
	}
}
