package com.wellebex.winner.f10.utils;

/**
 * Display helpers of the F10 module.
 */
public class DisplayUtils {

	/**
	 * Market code of a quote code type, as the F10 data service names it: "SH" for Shanghai
	 * (0x11xx), "SZ" for Shenzhen (0x12xx), "HK" for Hong Kong (0x2xxx); "" otherwise.
	 */
	public static String getStyleCode(int codeType) {
		switch (codeType & 0xFF00) {
			case 0x1100:
				return "SH";
			case 0x1200:
				return "SZ";
			default:
				return (codeType & 0xF000) == 0x2000 ? "HK" : "";
		}
	}
}
