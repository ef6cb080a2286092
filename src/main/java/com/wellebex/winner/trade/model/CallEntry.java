/*
 * Holds one call option of an option chain: the contract code and strike given to the constructor,
 * plus a code info, sort key and option code set later through setters. OptionChain builds each
 * entry this way and sorts its lists by the contract code.
 */
package com.wellebex.winner.trade.model;

import com.wellebex.armo.quote.CodeInfo;

/**
 * 认购期权
 * 
 */
public class CallEntry {
	private CodeInfo codeInfo;//合约相关信息
	private String sortKey;//合约sort

	private String strike;//行权价
	private String contractCode;//合约代码
	private String rawStrike;
	private String optionCode;

	public CallEntry(String strike, String code) {
		this.rawStrike = strike;
		this.strike = strike;
		this.contractCode = code;
	}

	/**
	 * Leaves every field null, and the contract code has no setter to fill it afterwards.
	 */
	public CallEntry() {
	}

	public void setCodeInfo(CodeInfo codeInfo) {
		this.codeInfo = codeInfo;
	}

	public void setSortKey(String sortKey) {
		this.sortKey = sortKey;
	}

	public CodeInfo getCodeInfo() {
		return codeInfo;
	}

	public String getSortKey() {
		return sortKey;
	}

	public String getContractCode() {
		return this.contractCode;
	}

	public String getOptionCode() {
		return optionCode;
	}

	public void setOptionCode(String optionCode) {
		this.optionCode = optionCode;
	}

	public String getStrike() {
		return strike;
	}

	public void setStrike(String strike) {
		this.strike = strike;
	}

}
