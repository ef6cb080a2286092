package com.wellebex.winner.trade.model;

import com.wellebex.armo.quote.CodeInfo;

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

}
