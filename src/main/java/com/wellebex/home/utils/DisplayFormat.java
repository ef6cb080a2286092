/*
 * Static display helpers for the home screen. They scale amounts into 万 or 亿 with a fixed number
 * of decimals (cut off, not rounded), map board-type codes, and show or hide an unread-count
 * badge.
 */
package com.wellebex.home.utils;

import android.view.View;
import android.widget.TextView;

import com.wellebex.common.utils.CommonUtils;

import java.text.DecimalFormat;

public class DisplayFormat {
	private static DecimalFormat percentFormat = new DecimalFormat("0.00%");


	public static String formatAmount(String number, int digits) {
		// Double.parseDouble throws NumberFormatException for non-numeric text and
		// NullPointerException for null.
		double amount = Double.parseDouble(number);
		return formatLargeNumber(amount, digits);
	}

	private static String formatLargeNumber(double amount, int digits) {
		String result = "";
		// Both thresholds are strict, so exactly 10000 stays unscaled. For example, with digits 2,
		// 54321 gives "5.43万" and 123456789 gives "1.23亿".
		if (amount > 10000.0D) {
			if (amount > 1.0E8D) {
				result = padDecimals(digits, String.valueOf(amount / 1.0E8D)) + "亿";
			} else {
				result = padDecimals(digits, String.valueOf(amount / 10000.0D)) + "万";
			}
		} else {
			result = padDecimals(digits, String.valueOf(amount));
		}
		return result;

	}

	/**
	 * 以digits,指定小数位
	 *
	 * @param digits
	 * @param str
	 * @return
	 */
	private static String padDecimals(int digits, String str) {
		// The fraction is truncated, not rounded: with digits 2, "5.4399" becomes "5.43" and "7"
		// becomes "7.00". Digits of 0 or less drop the fraction altogether.
		if(!CommonUtils.isEmptyText(str)) {
			String[] tempStr;
			StringBuilder decimal;
			String preStr;
			String afterStr;
			if (str.indexOf(".") != -1) {
				tempStr = str.split("\\.");
				preStr = tempStr[0];
				if (digits <= 0) {
					str = preStr;
				} else {
					afterStr = "";
					if(tempStr.length > 1){
						afterStr = tempStr[1];
					}
					// A string ending in "." such as "3." splits into one part, so the fraction is
					// padded with digits zeros.
					if(CommonUtils.isEmptyText(afterStr)){
						decimal = new StringBuilder();
						while(digits!=0){
							decimal.append("0");
							digits--;
						}
						if(decimal.length() > 0) {
							str = preStr + "." + decimal.toString();
						}
					}else{
						if (afterStr.length() == digits) {
							//do nothing
						} else if (afterStr.length() > digits) {
							afterStr = afterStr.substring(0, digits);
							str = preStr + "." + afterStr;
						} else if (afterStr.length() < digits) {
							while (afterStr.length() < digits) {
								afterStr += "0";
							}
							str = preStr + "." + afterStr;
						}
					}
				}
			} else {
				if (digits > 0) {
					str += ".";
					for (int i = 0; i < digits; i++) {
						str += "0";
					}
				}
			}
		}
		return str;
	}

	public static String convertBoardType(String boardType) {
		String result = boardType;
		// Maps "83" to "1" and "90" to "2"; any other value comes back unchanged, and null throws.
		if (boardType.equals("83")) {
			result = "1";
		}
		if (boardType.equals("90")) {
			result = "2";
		}
		return result;
	}

	public static void showUnreadBadge(String unreadMsgCount, TextView textView) {
		if (textView != null) {
			if (CommonUtils.isEmptyText(unreadMsgCount)) {
				textView.setVisibility(View.GONE);
			} else {
				// 1 to 99 shows the number, 100 or more shows "···", and below 1 hides the badge.
				// Non-numeric text throws NumberFormatException.
				int numbers = Integer.valueOf(unreadMsgCount);
				if (numbers < 1) {
					textView.setVisibility(View.GONE);
				} else if (numbers < 100) {
					textView.setVisibility(View.VISIBLE);
					textView.setText(unreadMsgCount);
				} else {
					textView.setVisibility(View.VISIBLE);
					textView.setText("···");
				}
			}
		}
	}

}
