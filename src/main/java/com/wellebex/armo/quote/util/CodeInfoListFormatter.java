/*
 * Builds one string from a CodeInfo list by appending codeType, "-", code and "," for each entry,
 * trailing comma kept; a null list yields "".
 */
package com.wellebex.armo.quote.util;

import com.wellebex.armo.quote.CodeInfo;

import java.util.List;

public class CodeInfoListFormatter {

	/**
	 * 将代码列表格式化为“类型-代码,”拼接的字符串
	 * 
	 * @param codeList
	 *            代码列表
	 * @return 格式化后的 String
	 */
	public static String formatCodeTypes(List<CodeInfo> codeList) {
		StringBuffer sb = new StringBuffer();
		if (codeList == null)
			return sb.toString();
		for (CodeInfo info : codeList) {
			sb.append(info.getCodeType() + "-" + info.getCode() + ",");
		}

		return sb.toString();
	}
}
