package com.wellebex.armo.quote.util;

public class CodeTypeMasks
{

	/**
	 * 返回类型码的市场部分
	 * 
	 * @param codeType
	 *            类型码
	 * @return 市场类型码高4位
	 */
	public static int getMarketMask(int codeType)
	{
		return codeType & 0xF000;
	}

	/**
	 * 返回的类型码的低八位
	 * 
	 * @param type
	 *            类型码
	 * @return 低八位
	 */
	public static int getLowByte(int type)
	{
		return type & 0x00FF;
	}
	
	public static int getHighByte(int type) 
	{
		return type & 0xFF00;
	}

}
