/*
 * Plain holder for one order's display fields: account code, stock name, price, amount, status and
 * remark. All are strings with getters and setters and no checks, so each starts null and takes
 * whatever text is set, including empty or non-numeric price and amount.
 */
package com.wellebex.winner.trade.model;

public class OrderFields {

	private String accountCode;
	private String stockName;
	private String price;
	private String amount;
	private String status;
	private String remark;

	public String getAccountCode() {
		return accountCode;
	}

	public void setAccountCode(String accountCode) {
		this.accountCode = accountCode;
	}

	public String getStockName() {
		return stockName;
	}

	public void setStockName(String stockName) {
		this.stockName = stockName;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

}
