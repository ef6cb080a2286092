package com.wellebex.winner.trade.model;

import com.wellebex.armo.quote.CodeInfo;

/**
 * A code with two more values whose meaning depends on who built it: a code-search row is
 * (code, stock name, exchange type) - read with getStockName/getExchangeType -, a LOF holding is
 * (code, seat no, holder account) - read with getSeatNo/getHolderAccount.
 */
public class CodeSeatInfo {

	private CodeInfo codeInfo;

	private String seatNo;
	private String holderAccount;

	public CodeSeatInfo(CodeInfo codeInfo, String seatNo, String holderAccount) {
		this.codeInfo = codeInfo;
		this.seatNo = seatNo;
		this.holderAccount = holderAccount;
	}

	public CodeInfo getCodeInfo() {
		return codeInfo;
	}

	public String getCode() {
		// This throws if the object was built with a null codeInfo.
		return codeInfo.getCode();
	}

	public String getSeatNo() {
		return seatNo;
	}

	public String getHolderAccount() {
		return holderAccount;
	}

	/** The second constructor value of a code-search row: the stock name. */
	public String getStockName() {
		return seatNo;
	}

	/** The third constructor value of a code-search row: the exchange type. */
	public String getExchangeType() {
		return holderAccount;
	}
}
