/*
 * Maps a CodeInfo to a market-prefixed code string and joins several such strings with commas.
 * toPrefixedCode first tests market values (0x8000, 0x3000, 0x6000, then the 0xA000 high nibble),
 * otherwise picks the prefix from the high byte of codeType, and then appends the code. Both
 * joinCodes overloads call it for each non-null element. The prefix constants are public static
 * fields read on each call.
 */
package com.wellebex.armo.quote.util;

import com.wellebex.armo.quote.CodeInfo;

import java.util.List;

/**
 * 市场前缀与证券代码之间的格式转换
 * 
 */
public class MarketCodes
{
	/** 上海前缀 **/
	public static String prefixSH = "SH";
	/** 深圳前缀 **/
	public static String prefixSZ = "SZ";
	/** 大宗交易 **/
	public static String prefixSC = "SC";
	/** 郑州商品 **/
	public static String prefixZZ = "ZZ";
	/** 上海期货 **/
	public static String prefixF1 = "F1";
	/** 大连期货 **/
	public static String prefixF2 = "F2";
	/** 郑州期货 **/
	public static String prefixF3 = "F3";
	/** 中金期货 **/
	public static String prefixF4 = "F4";
	/** 股指期货 **/
	public static String prefixF5 = "F5";
	/** 恒生指数 **/
	public static String prefixHI = "HI";
	/** 香港期货 **/
	public static String prefixHE = "HE";
	/** 香港主板 **/
	public static String prefixHM = "HM";
	/** 权证 **/
	public static String prefixW = "W";

	/** 外汇交易 **/
	public static String prefixFR = "FR";

	/** 中证指数 **/
	public static String prefixGI = "GI";

	/** 上海现货 **/
	public static String prefixOS = "OS";
	/** 郑州期权 **/
	public static String prefixOZ = "OZ";

	/** 现货交易(恒生电子中间价行情) **/
	public static String prefixCC = "CC";
	
	/** 中金现货不同交易商 **/
	public static String prefixX7 = "X7";
	/** 现货市场1报价**/
	public static String prefixX1 = "X1";
	
	/**恒生国际指数**/
	public static String prefixHS = "HS";
	/**恒生国际品种**/
	public static String prefixHT = "HT";
	
	/** 大连期权 **/
	public static String prefixO1 = "o1";
	/** 上海期权 **/
	public static String prefixO2 = "o2";
	/** 中金期权 **/
	public static String prefixO3 = "o3";
	/** 交易所：港股期权 **/
	public static String prefixO4 = "o4";


	/**
	 * 将代码信息转换为“市场前缀＋代码”格式的字符串
	 * 
	 * @param codeInfo
	 *            代码信息
	 * @return 市场＋品种格式的证券合约字符，codeInfo为空时返回null
	 */
	public static String toPrefixedCode(CodeInfo codeInfo)
	{
		// Fallback prefix: a codeType whose high byte matches no case below, e.g. 0x1300, still
		// yields "SH" plus the code.
		String prefix = "SH";
		if (codeInfo == null)
			return null;
		if (0x8000 == codeInfo.getMarket())
		{
			prefix = prefixFR;
		}
		else if (codeInfo.getMarket() == 0x3000)
		{
			// 13056 is 0x3300; both branches choose prefixCC, so every 0x3000 market maps to CC.
			if (codeInfo.getMarket(0xFF00) == 13056)
				prefix = prefixCC;
			else
				prefix = prefixCC;
		}
		else if (codeInfo.getMarket() == 0x6000)
		{
			// 26368 is 0x6700 and maps to X7, 24832 is 0x6100 and maps to X1; any other high byte
			// in this market falls back to X7.
			if (( codeInfo.getMarket(0xFF00)) == 26368)
				prefix = prefixX7;
			else if ((codeInfo.getMarket(0xFF00)) ==  24832)
				prefix = prefixX1;
			else
				prefix = prefixX7;
		}
		else if (codeInfo.getMarket(0xF000) == 0xA000)
		{
			prefix = prefixZZ;
		}
		else
		{
			// Only bits 8 to 15 of codeType take part, so 0x1201 and 0x12FF both give "SZ".
			switch (codeInfo.getCodeType() & 0xFF00)
			{
			case 0x1100:
				prefix = MarketCodes.prefixSH;
				break;
			case 0x1200:
				prefix = MarketCodes.prefixSZ;
				break;
			case 0x2600:
				prefix = MarketCodes.prefixHS;
				break;
			case 0x2700:
				prefix = MarketCodes.prefixHT;
				break;
			case 0x4100:
				prefix = MarketCodes.prefixF1;
				break;
			case 0x4200:
				prefix = MarketCodes.prefixF2;
				break;
			case 0x4300:
				prefix = MarketCodes.prefixF3;
				break;
			case 0x4500:
				prefix = MarketCodes.prefixF4;
				break;
			case 0x4600:
				prefix = MarketCodes.prefixF5;
				break;
			case 0x2300:
				prefix = MarketCodes.prefixHI;
				break;
			case 0x2200:
				prefix = MarketCodes.prefixHE;
				break;
			case 0x2100:
				prefix = MarketCodes.prefixHM;
				break;
			case 0x5300:
			case 0x5400:
				// Warrant prefixes carry the second hex digit of codeType: 0x5301 gives (0x0300 >>
				// 8) = 3, so "W3"; any 0x54xx type gives "W4".
				prefix = MarketCodes.prefixW + Integer.toString((0x0F00 & codeInfo.getCodeType()) >> 8);
				break;
			case 0x1C00:
				prefix = MarketCodes.prefixSC;
				break;
			case 0x7100:
				prefix = MarketCodes.prefixOS;
				break;
			case 0x7300:
				prefix = MarketCodes.prefixO1;
				break;
			case 0x7400:
				prefix = MarketCodes.prefixO2;
				break;
			case 0x7500:
				prefix = MarketCodes.prefixO4;
				break;
			case 0x7600:
				prefix = MarketCodes.prefixO3;
				break;
			case 0x7200:
				prefix = MarketCodes.prefixOZ;
				break;
			case 0x5100:
			case 0x5200:
				prefix = MarketCodes.prefixGI;
				break;
			}
		}

		// The code is concatenated as is, e.g. type 0x1200 with code 000001 gives "SZ000001"; a
		// null code appends the text null.
		prefix += codeInfo.getCode();
		return prefix;
	}

	/**
	 * 将代码数组转换为逗号分隔的前缀代码字符串，跳过空项
	 * 
	 * @param codes
	 *            代码
	 * @return 逗号分隔的字符串
	 */
	public static String joinCodes(CodeInfo[] codes)
	{
		// Every element, including the last, is followed by a comma, e.g. "SH600000,SZ000001,"; a
		// null or empty array gives an empty string.
		StringBuffer b = new StringBuffer();
		if (codes != null)
		{
			for (CodeInfo c : codes)
			{
				if (c == null)
					continue;
				b.append(toPrefixedCode(c)).append(",");
			}
		}
		return b.toString();
	}

	/**
	 * 将代码列表转换为逗号分隔的前缀代码字符串，跳过空项
	 * 
	 * @param codes
	 *            代码
	 * @return 逗号分隔的字符串
	 */
	public static String joinCodes(List<CodeInfo> codes)
	{
		// Same rules as the array overload: a null list gives "", null entries are skipped, and
		// the trailing comma is kept.
		StringBuffer b = new StringBuffer();
		if (codes != null)
		{
			for (CodeInfo c : codes)
			{
				if (c == null)
					continue;
				b.append(toPrefixedCode(c)).append(",");
			}
		}
		return b.toString();
	}

}
