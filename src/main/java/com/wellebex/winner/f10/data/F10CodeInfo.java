package com.wellebex.winner.f10.data;

import java.io.Serializable;

/**
 * The stock an F10 page shows: its code, quote code type and (once known) its name.
 */
public class F10CodeInfo implements Serializable {

	private final String code;

	private final int codeType;

	private String name;

	public F10CodeInfo(String code, int codeType) {
		this.code = code;
		this.codeType = codeType;
	}

	public String getCode() {
		return code;
	}

	public int getCodeType() {
		return codeType;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
