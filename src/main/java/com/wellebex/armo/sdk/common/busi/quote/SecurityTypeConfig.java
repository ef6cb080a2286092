/*
 * Holds the security type table received from the server (function 5006) and answers per-code
 * questions from it: decimal places and format, trading sessions, type info and the market list. A
 * successful parse builds a map of markets by type and a static map of sub-types by code type. It
 * then publishes itself as the static instance that other quote classes read through getInstance.
 * Until then the static queries fall back to built-in rules: getDecimalPlaces works from code type
 * and code prefix, and getTradeTimes returns two fixed sessions.
 */
package com.wellebex.armo.sdk.common.busi.quote;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.quote.initdata.SecuTypeTime;
import com.wellebex.armo.quote.util.CodeTypeMasks;
import com.wellebex.armo.sdk.common.busi.quote.secutype.table.MarketTypeInfo;
import com.wellebex.armo.sdk.common.busi.quote.secutype.table.OptionUnitInfo;
import com.wellebex.armo.sdk.common.busi.quote.secutype.table.SecuTypeRequest;
import com.wellebex.armo.sdk.common.busi.quote.secutype.table.SecuTypeTable;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 证券类型配置表，提供证券类型信息、小数精度和交易时段的查询
 */
public class SecurityTypeConfig extends BaseQuote {
    /**
     * Set only at the end of a successful parse, so it stays null until then and keeps the last
     * good table if a later parse throws.
     */
    private static SecurityTypeConfig instance;

    private SecuTypeTable typeTable = null;

    private SecuTypeRequest typeRequest = null;

    /**
     * Index of markets by header type; it stays null on instances made with the no-argument
     * constructor, for which getCodeList returns null.
     */
    private Map<Integer, MarketTypeInfo> codeMap = null;

    /**
     * Static and replaced on each successful parse, so getDecimalPlaces and getTypeInfo on any
     * instance read the newest table.
     */
    private static Map<Integer, OptionUnitInfo> typeInfoMap = null;

    public final static DecimalFormat ZERO_DECIMAL = new DecimalFormat("#0");

    // 一位小数格式
    public final static DecimalFormat ONE_DECIMAL = new DecimalFormat("#0.0");

    // 两位小数格式
    public final static DecimalFormat TWO_DECIMAL = new DecimalFormat("#0.00");

    // 三位小数格式
    public final static DecimalFormat THREE_DECIMAL = new DecimalFormat(
            "#0.000");

    /**
     * 构造包（未填充请求信息）
     * 
     */
    public SecurityTypeConfig() {
        super(109, 5006, 5006);
        // 请求实体
        typeRequest = new SecuTypeRequest();
        requestData.addRequest(typeRequest);
    }

    /**
     * 通过报文数据构造证券类型包
     * 
     * @param buff
     *            待解析数据
     * @param cacheVersion
     *            版本号
     */
    public SecurityTypeConfig(byte[] buff, short cacheVersion) {
        super(buff);
        try {
            // If the table constructor throws, construction stops here: neither map is built, and
            // instance still points to the previous table.
            typeTable = new SecuTypeTable(buff, 0, cacheVersion);
            if (typeTable == null)
                return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        quoteData = typeTable;
        // 构造对应的索引表
        codeMap = new HashMap<Integer, MarketTypeInfo>();
        for (MarketTypeInfo type : typeTable.markets) {
            // A later market with the same header type replaces an earlier one, and a later
            // sub-type with the same code type does the same in typeInfoMap below.
            codeMap.put(type.header.type, type);
        }

        // 构造市场具体类型索引表
        typeInfoMap = new HashMap<Integer, OptionUnitInfo>();
        for (MarketTypeInfo type : typeTable.markets) {
            for (OptionUnitInfo typeInfo : type.subTypes) {
                typeInfoMap.put(typeInfo.codeType, typeInfo);
            }
        }

        instance = this;

    }

    /**
     * 通过报文数据构造证券类型包
     * 
     * @param buff
     *            待解析数据
     */
    public SecurityTypeConfig(byte[] buff) {
        this(buff, (short) 0);
    }

    public static SecurityTypeConfig getInstance() {
        return instance;
    }

    /**
     * 设定需要初始化的行情类型
     * 
     * @param type
     *            行情类型代码
     */
    public void setType(short type) {
        if (typeRequest != null) {
            typeRequest.setType(type);
        }
    }

    /**
     * 获取证券对应的小数显示格式
     * 
     * @param code
     *            证券代码数据包
     * @return 小数格式
     */
    public static DecimalFormat getDecimalFormat(CodeInfo code) {
        int decimal = getDecimalPlaces(code);
        DecimalFormat result = null;
        StringBuffer pattern = new StringBuffer();
        // Example: 3 places build "#0.000", so 1.5 prints as 1.500. A count of 0 or less reuses
        // the shared ZERO_DECIMAL instance instead of building a new format.
        if (decimal > 0) {
            pattern.append("#0.");
            for (int index = 0; index < decimal; index++) {
                pattern.append("0");
            }
            result = new DecimalFormat(pattern.toString());
        } else {
            result = ZERO_DECIMAL;
        }
        return result;
    }

    /**
     * 根据配置和代码类型获取小数位数
     * 
     * @param code
     *            证券代码
     * @return 小数位数
     */
    public static int getDecimalPlaces(CodeInfo code) {

        // 3 is what codes keep when the rules below leave it unchanged; a null code gives 2.
        int decimalNum = 3;
        OptionUnitInfo codeTypeinfo = null;
        SecuTypeTime[] timeTypeArr = null;

        if (code == null) {
            decimalNum = 2;
        } else {
            if (typeInfoMap != null)
                codeTypeinfo = typeInfoMap.get(code.getCodeType());

            if (codeTypeinfo != null) {
                timeTypeArr = codeTypeinfo.times;
            }
            // 先根据配置进行处理：最后一个时段的收市时间字段在0~9之间时即为小数位数
            if (timeTypeArr != null && timeTypeArr.length > 1) {
                SecuTypeTime type = timeTypeArr[timeTypeArr.length - 1];
                if (type != null && type.getCloseTime() >=0 && type.getCloseTime()<10) {
                    return type.getCloseTime();
                }
            }
            int codeType = code.getCodeType();
            // Market mask 4096: types 4354 and 4611 keep 3. Type 4355 gives 3 for codes starting
            // 20 or 42 and 2 for codes shorter than 4. Low bytes 4, 8 and 9 give 3, and type 4610
            // gives 2. Everything else goes to the prefix check.
            if (CodeTypeMasks.getMarketMask(codeType) == 4096) {
                if (codeType != 4354 && codeType != 4611) {
                    if (codeType == 4355) {
                        String s = code.getCode();
                        if (s == null || s.length() < 4) {
                            return 2;
                        }
                        if (s.charAt(0) == '2' && s.charAt(1) == '0'
                                || (s.charAt(0) == '4' && s.charAt(1) == '2')) {
                            return decimalNum;
                        }
                    } else {
                        if (CodeTypeMasks.getLowByte(codeType) == 4
                                || CodeTypeMasks.getLowByte(codeType) == 8) {
                            return decimalNum;
                        }
                        if (codeType == 4610) {
                            return 2;
                        }
                        if (CodeTypeMasks.getLowByte(codeType) == 9) {
                            return decimalNum;
                        }
                    }
                    String s = code.getCode();
                    if (s != null && s.length() >= 4) {
                        // Keeps 3 only for codes beginning 18, 500, 58, 03, 15 or 42; any other
                        // code gets 2. Example: "150001" keeps 3 while "600000" gets 2.
                        if ((s.charAt(0) != '1' || s.charAt(1) != '8')
                                && (s.charAt(0) != '5' || s.charAt(1) != '0' || s
                                        .charAt(2) != '0')
                                && (s.charAt(0) != '5' || s.charAt(1) != '8')
                                && (s.charAt(0) != '0' || s.charAt(1) != '3')
                                && (s.charAt(0) != '1' || s.charAt(1) != '5')
                                && (s.charAt(0) != '4' || s.charAt(1) != '2')) {
                            decimalNum = 2;
                        }
                    } else {
                        decimalNum = 2;
                    }
                }
            } else if (CodeTypeMasks.getMarketMask(codeType) == 16384) {
                // Example: 17668 gives 3, while 17669, whose high byte also masks to 17664, gives
                // 1. 16901 gives 2, and types outside the listed high bytes give 0.
                if (codeType == 16901) {
                    decimalNum = 2;
                } else if ((codeType & 0xFF00) == 17664) {
                    decimalNum = (codeType == 17668) ? 3 : 1;
                } else if ((codeType & 0xFF00) == 17920) {
                    decimalNum = 1;
                } else {
                    decimalNum = 0;
                }
            } else if (CodeTypeMasks.getMarketMask(codeType) == 32768) {
                decimalNum = 4;
            } else if (CodeTypeMasks.getMarketMask(codeType) != 8192) {
                if (CodeTypeMasks.getMarketMask(codeType) == 28672) {
                    if ((codeType & 0xFF00) != 29440
                            && (codeType & 0xFF00) != 29952
                            && (codeType & 0xFF00) != 30208
                            && (codeType & 0xFF00) != 29696) {
                        decimalNum = 4;
                    } else {
                        decimalNum = 1;
                    }
                } else {
                    decimalNum = 2;//默认为两位精度
                }
            }
        }
        return decimalNum;
    }

	public int getOpenTime2(CodeInfo code) {
		int openTime = 800;
		if (code != null) {
			// Without a loaded type table this returns 800. This needs more than 5 sessions and reads the
			// second-to-last entry; otherwise it returns 800.
			OptionUnitInfo codeTypeinfo = typeInfoMap == null ? null : typeInfoMap.get(code.getCodeType());
			if (codeTypeinfo != null) {
				if (codeTypeinfo.times != null && codeTypeinfo.times.length > 5) {
					int closetimeIndex = codeTypeinfo.times.length - 2;
					openTime = codeTypeinfo.times[closetimeIndex].getOpenTime();
				} else {
					openTime = 800;
				}
			}
		}
		return openTime;// 默认为800
	}

	/**
	 * Same lookup as getOpenTime2 but reads the close time, falling back to 0 instead of 800.
	 * Example: with 7 session entries it reads index 5.
	 */
	public int getCloseTime2(CodeInfo code) {
		int closeTime = 0;
		if (code != null) {
			OptionUnitInfo codeTypeinfo = typeInfoMap == null ? null : typeInfoMap.get(code.getCodeType());
			if (codeTypeinfo != null) {
				if (codeTypeinfo.times != null && codeTypeinfo.times.length > 5) {
					int closetimeIndex = codeTypeinfo.times.length - 2;
					closeTime = codeTypeinfo.times[closetimeIndex].getCloseTime();
				} else {
					closeTime = 0;
				}
			}
		}
		return closeTime;
	}

	/**
	 * 根据CodeType 获取对应的交易时段
	 * 
	 * @param codetype
	 *            代码类型
	 * @return 交易时段列表
	 */
	public List<SecuTypeTime> getTradeTimes(int codetype) {
		List<SecuTypeTime> arr = new ArrayList<SecuTypeTime>();
		// 类型表未加载时使用默认交易时段
		if (typeInfoMap == null) {
			// Without a table the sessions are fixed at 570 to 690 and 780 to 900, each built as
			// hour*60+minute.
			SecuTypeTime amdata = new SecuTypeTime((short) (9 * 60 + 30),
					(short) (11 * 60 + 30));
			SecuTypeTime pmdata = new SecuTypeTime((short) (13 * 60),
					(short) (13 * 60 + 120));
			arr.add(amdata);
			arr.add(pmdata);
		} else {
			OptionUnitInfo codeTypeinfo = typeInfoMap.get(codetype);
			if (codeTypeinfo != null) {
				SecuTypeTime[] timeTypeArr = codeTypeinfo.times;
				// The last entry is never returned as a session; it is the entry whose close time
				// getDecimalPlaces may read as a decimal count. Copying also stops at the first
				// entry with -1 open or close. Example: entries A, B (with -1), C, D give only A.
				// An unknown code type gives an empty list.
				for (int i = 0; timeTypeArr != null && i < timeTypeArr.length - 1; i++) {
					SecuTypeTime type = timeTypeArr[i];
					if (type.getOpenTime() == -1 || type.getCloseTime() == -1)
						break;
					arr.add(type);
				}
			}
		}
		return arr;
	}

	/**
	 * 获取证券信息列表（用于查询全部证券代码）
	 * 
	 * @return 证券信息列表
	 */
	public List<MarketTypeInfo> getCodeList() {
		// Returns null until a table has been parsed into this instance; otherwise a new list of
		// the markets, in HashMap iteration order, which is unspecified.
		List<MarketTypeInfo> result = null;
		if (codeMap != null) {
			List<MarketTypeInfo> list = new ArrayList<MarketTypeInfo>();
			Collection<MarketTypeInfo> collections = codeMap.values();
			if (collections != null) {
				Iterator<MarketTypeInfo> iterator = collections.iterator();
				if (iterator != null) {
					while (iterator.hasNext()) {
						list.add(iterator.next());
					}
					result = list;
				}
			}
		}
		return result;
	}

	/**
	 * 获取各类型详细市场的说明和货币
	 * 
	 * @param codetype
	 *            市场类型
	 * @return 类型信息，未找到时为null
	 */
	public OptionUnitInfo getTypeInfo(int codetype) {
		return typeInfoMap == null ? null : typeInfoMap.get(codetype);
	}

	/** Hours east of GMT of the security's exchange: +8 for the Chinese and Hong Kong markets here. */
	public static int getTimeZone(CodeInfo code) {
		return 8;
	}

	/** Whether the exchange keeps daylight saving time: none of the markets served does. */
	public static boolean getDaylightSavingTime(CodeInfo code) {
		return false;
	}
}
