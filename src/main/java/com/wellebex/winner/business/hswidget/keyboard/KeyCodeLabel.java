/*
 * Pairs a key code with its display label so that shuffleDigitKeys can reassign digit keys.
 */
package com.wellebex.winner.business.hswidget.keyboard;

public class KeyCodeLabel {

	private Integer code;
	private String label;

	public KeyCodeLabel(Integer code, String label) {
		this.code = code;
		this.label = label;
	}

	public Integer getCode() {
		return code;
	}

	public String getLabel() {
		return label;
	}

}
