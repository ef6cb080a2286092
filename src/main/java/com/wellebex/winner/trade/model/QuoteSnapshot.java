/*
 * Holds one quote's figures for a code fixed at construction. Volume, amount, open, high, low,
 * close and previous close are doubles, and there is also a type and a decimals count, each set
 * separately. Unset doubles read 0, so a zero price cannot be told apart from one never set.
 */
package com.wellebex.winner.trade.model;

public class QuoteSnapshot {

	private String code;

	public QuoteSnapshot(String code) {
		super();
		this.code = code;
	}

	private double volume;// 总成交数量
	private double amount;// 总成交金额
	private double openPrice;// 开盘价
	private double highPrice;// 最高价
	private double lowPrice;// 最低价
	private double closePrice;// 收盘价
	private double prevClose; // 前收
	private TypeName type;
	/**
	 * Only stored and returned; nothing here rounds or formats the prices with it.
	 */
	private int decimals;

	public double getVolume() {
		return volume;
	}

	public void setVolume(double volume) {
		this.volume = volume;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public double getOpenPrice() {
		return openPrice;
	}

	public void setOpenPrice(double openPrice) {
		this.openPrice = openPrice;
	}

	public double getHighPrice() {
		return highPrice;
	}

	public void setHighPrice(double highPrice) {
		this.highPrice = highPrice;
	}

	public double getLowPrice() {
		return lowPrice;
	}

	public void setLowPrice(double lowPrice) {
		this.lowPrice = lowPrice;
	}

	public double getClosePrice() {
		return closePrice;
	}

	public void setClosePrice(double closePrice) {
		this.closePrice = closePrice;
	}

	public void setPrevClose(double prevClose) {
		this.prevClose = prevClose;
	}

	public double getPrevClose() {
		return prevClose;
	}

	public String getCode() {
		return this.code;
	}

	public void setType(TypeName type) {
		this.type = type;
	}

	public int getDecimals() {
		return decimals;
	}

	public void setDecimals(int decimals) {
		this.decimals = decimals;
	}

}
