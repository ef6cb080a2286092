/*
 * Holds one security's quote snapshot for a market detail list and derives display figures from
 * it. Raw values arrive through setters; the constructor stores the CodeInfo and derives priceUnit
 * from it, which later scales the option exercise price. The derived getters (change, change
 * percent, P/E, P/B, market values, volume in lots, amplitude, volume ratio, turnover) are
 * recomputed on every call from the current fields, and several return 0 or null when a needed
 * divisor is zero. Equality and hashing use only the CodeInfo, so two snapshots of the same
 * security compare equal whatever their prices.
 */
package com.wellebex.quote.market.sublist.model;

import com.wellebex.armo.quote.CodeInfo;
import com.wellebex.armo.quote.OptionInfo;
import com.wellebex.common.utils.CommonUtils;
import com.wellebex.quote.utils.QuoteValueFormatter;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * The class is Serializable and can nest another instance of itself through otherStockInfo, so a
 * serialized snapshot carries the linked one with it.
 */
public class MarketDetailStockInfo implements Serializable {

	/**证券代码*/
	private CodeInfo codeInfo;
	
	/**股票名称*/
	private String stockName;
	
	/**成交量*/
	private Float volume;
	
	/**最新*/
	private float newPrice = 0;
	
	/**昨收(开)*/
	private float prevClosePrice = 0;
	
	/**昨结*/
	private float prevSettlementPrice = 0;
	
	/**市值/流通市值*/
	private float capitalization = 0;
	
	/**昨开仓*/
	private int preChiCang;
	
	/** 5日成交量 */
	private float fiveDayVolume = 0;
	
	/**今开*/
	private float openPrice = 0;
	
	/**总市值/市值*/
	private float capitalizationTotal;
	
	/**每手*/
	private int hand = 1;
	
	/**
	 * 1000 is only a default: the constructor replaces it through setCodeInfo, and setPriceUnit
	 * can override it again later.
	 */
	private int priceUnit = 1000;
	
	public int getPriceUnit() {
		return priceUnit;
	}

	public void setPriceUnit(int priceUnit) {
		this.priceUnit = priceUnit;
	}

	/**成交额*/
	private float bargainValue;
	
	/**最高*/
	private float maxPrice;
	
	/***最低*/
	private float minPrice;
	
	/**每股收益*/
	private float financePerIncome;
	
	/**季度*/
	private float currentQuarter;
	
	/**每股净资产*/
	private float financePerAssets;
	
	/** 持仓 */
	private int chiCang;
	
	/** 机构持仓 */
	private float realTimeChiCang;
	
	/**结算价*/
	private float settlementPrice;
	
	/**委比*/
	private String entrustRatio;
	
	/** 5分钟涨跌幅 */
	private float riseSpeed;

	/** 买一价 */
	private float buyPrice1;

	/**卖一价*/
	private float sellPrice1;
	
	/** 买一量 */
	private int buyCount1;

	/**卖一量*/
	private int sellCount1;
	
	/** 标签用到*/
	private int time;
	
	/** 大单吸筹*/
	private String DDX1;
	private String DDX3;
	private String DDX10;
	
	/** 大单净额*/
	private String DDXFundMain;
	
	/** 所属板块名称*/
	private String blockName;
	
	/** 所属板块代码*/
	private String blockCode;
	
	/** 所属板块涨跌幅度**/
	private float blockRiseRange;
	
	/** 所属板块上涨数量**/
	private int blockRiseCount;
	
	/** 所属板块下跌数量**/
	private int blockFallCount;
	
	/** 所属板块 涨幅第一 代码**/
	private String blockRiseCode;
	
	/** 所属板块 涨幅第一 名称**/
	private String blockRiseCodeName;
	
	/** 所属板块 涨幅第一 涨跌幅**/
	private float blockRiseCodeRiseRange;
	
	/** 所属板块 跌幅第一 代码**/
	private String blockFallCode;
	
	/** 所属板块 跌幅第一 名称**/
	private String blockFallCodeName;
	
	/** 所属板块 跌幅第一 涨跌幅**/
	private float blockFallCodeFallRange;
	
	/** 期权合约信息 **/
	private OptionInfo optionInfo;
	
	/** 期权相关 **/
	private float optionPremiumRate;
	private float optionLeverage;
	private float optionIntrinsicValue;
	private float optionTimeValue;
	
	/* A+H 溢价率 */
	private float premiumRateAH;
	/* AH相关联的标的代码名称信息 */
	private MarketDetailStockInfo otherStockInfo;
	
	/**
	 * These string fields, like the kcb and DDX strings, are stored and returned exactly as set;
	 * nothing in this class parses them.
	 */
	private String neeqTransferStatus;
    private String neeqMarketCount;
    private String neeqValueDate;
    private String neeqCapitalizatio;
    private String neeqNoRestrictedCapital;
    private String neeqDividendCouponRation;
    private String neeqResakeConversionFlag;

    //科创板
    private String kcbAptAmount;//业绩预测
    private String kcbAptMoeny ;// 业绩预测每股收益

    public String getKcbAptAmount() {
        return kcbAptAmount;
    }

    public void setKcbAptAmount(String kcbAptAmount) {
        this.kcbAptAmount = kcbAptAmount;
    }

    public String getKcbAptMoeny() {
        return kcbAptMoeny;
    }

    public void setKcbAptMoeny(String kcbAptMoeny) {
        this.kcbAptMoeny = kcbAptMoeny;
    }

    public String getNeeqTransferStatus() {
        return neeqTransferStatus;
    }

    public void setNeeqTransferStatus(String neeqTransferStatus) {
        this.neeqTransferStatus = neeqTransferStatus;
    }

    public String getNeeqMarketCount() {
        return neeqMarketCount;
    }

    public void setNeeqMarketCount(String neeqMarketCount) {
        this.neeqMarketCount = neeqMarketCount;
    }

    public String getNeeqValueDate() {
        return neeqValueDate;
    }

    public void setNeeqValueDate(String neeqValueDate) {
        this.neeqValueDate = neeqValueDate;
    }

    public String getNeeqCapitalizatio() {
        return neeqCapitalizatio;
    }

    public void setNeeqCapitalizatio(String neeqCapitalizatio) {
        this.neeqCapitalizatio = neeqCapitalizatio;
    }

    public String getNeeqNoRestrictedCapital() {
        return neeqNoRestrictedCapital;
    }

    public void setNeeqNoRestrictedCapital(String neeqNoRestrictedCapital) {
        this.neeqNoRestrictedCapital = neeqNoRestrictedCapital;
    }

    public String getNeeqDividendCouponRation() {
        return neeqDividendCouponRation;
    }

    public void setNeeqDividendCouponRation(String neeqDividendCouponRation) {
        this.neeqDividendCouponRation = neeqDividendCouponRation;
    }

    public String getNeeqResakeConversionFlag() {
        return neeqResakeConversionFlag;
    }

    public void setNeeqResakeConversionFlag(String neeqResakeConversionFlag) {
        this.neeqResakeConversionFlag = neeqResakeConversionFlag;
    }

	/**
	 * Construction goes through setCodeInfo so that priceUnit always matches the code it was built
	 * with.
	 */
	public MarketDetailStockInfo(CodeInfo codeInfo) {
		setCodeInfo(codeInfo);
	}
	
	public CodeInfo getCodeInfo() {
		return codeInfo;
	}

	public String getStockName() {
		return stockName;
	}

	public Float getVolume() {
		return volume;
	}

	public void setVolume(Float volume) {
		this.volume = volume;
	}

	public float getNewPrice() {
		return newPrice;
	}

	public void setNewPrice(float newPrice) {
		this.newPrice = newPrice;
	}

	public float getPrevClosePrice() {
		return prevClosePrice;
	}

	public void setPrevClosePrice(float prevClosePrice) {
		this.prevClosePrice = prevClosePrice;
	}

	public float getPrevSettlementPrice() {
		return prevSettlementPrice;
	}

	public void setPrevSettlementPrice(float prevSettlementPrice) {
		this.prevSettlementPrice = prevSettlementPrice;
	}

	public float getCapitalization() {
		return capitalization;
	}

	public void setCapitalization(float capitalization) {
		this.capitalization = capitalization;
	}

	public float getCapitalizationTotal() {
		return capitalizationTotal;
	}

	public void setCapitalizationTotal(float capitalizationTotal) {
		this.capitalizationTotal = capitalizationTotal;
	}

	public float getFiveDayVolume() {
		return fiveDayVolume;
	}

	public void setFiveDayVolume(float fiveDayVolume) {
		this.fiveDayVolume = fiveDayVolume;
	}

	public float getOpenPrice() {
		return openPrice;
	}

	public void setOpenPrice(float openPrice) {
		this.openPrice = openPrice;
	}

	public int getHand() {
		return hand;
	}

	public void setHand(int hand) {
		this.hand = hand;
	}

	public float getBargainValue() {
		return bargainValue;
	}

	public void setBargainValue(float bargainValue) {
		this.bargainValue = bargainValue;
	}

	public float getMaxPrice() {
		return maxPrice;
	}

	public void setMaxPrice(float maxPrice) {
		this.maxPrice = maxPrice;
	}

	public float getMinPrice() {
		return minPrice;
	}

	public void setMinPrice(float minPrice) {
		this.minPrice = minPrice;
	}

	public float getFinancePerIncome() {
		return financePerIncome;
	}

	public void setFinancePerIncome(float financePerIncome) {
		this.financePerIncome = financePerIncome;
	}

	public float getCurrentQuarter() {
		return currentQuarter;
	}

	public void setCurrentQuarter(float currentQuarter) {
		this.currentQuarter = currentQuarter;
	}

	public float getFinancePerAssets() {
		return financePerAssets;
	}

	public void setFinancePerAssets(float financePerAssets) {
		this.financePerAssets = financePerAssets;
	}
	
	public int getChiCang() {
		return chiCang;
	}
	
	public void setChiCang(int chiCang) {
		this.chiCang = chiCang;
	}
	
	public int getPreChiCang() {
		return preChiCang;
	}
	
	public void setPreChiCang(int preChiCang) {
		this.preChiCang = preChiCang;
	}
	
	public float getRealTimeChiCang() {
		return realTimeChiCang;
	}
	
	public void setRealTimeChiCang(float realTimeChiCang) {
		this.realTimeChiCang = realTimeChiCang;
	}
	
	public float getSettlementPrice() {
		return settlementPrice;
	}
	
	public void setSettlementPrice(float settlementPrice) {
		this.settlementPrice = settlementPrice;
	}

	public String getEntrustRatio() {
		return entrustRatio;
	}

	public void setEntrustRatio(String entrustRatio) {
		this.entrustRatio = entrustRatio;
	}

	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public float getRiseSpeed() {
		return riseSpeed;
	}

	public void setRiseSpeed(float riseSpeed) {
		this.riseSpeed = riseSpeed;
	}

	public float getBuyPrice1() {
		return buyPrice1;
	}

	public void setBuyPrice1(float buyPrice1) {
		this.buyPrice1 = buyPrice1;
	}

	public float getSellPrice1() {
		return sellPrice1;
	}

	public void setSellPrice1(float sellPrice1) {
		this.sellPrice1 = sellPrice1;
	}

	public int getBuyCount1() {
		return buyCount1;
	}

	public void setBuyCount1(int buyCount1) {
		this.buyCount1 = buyCount1;
	}

	public int getSellCount1() {
		return sellCount1;
	}

	public void setSellCount1(int sellCount1) {
		this.sellCount1 = sellCount1;
	}

    public String getDDX1() {
        return DDX1;
    }

    public void setDDX1(String DDX1) {
        this.DDX1 = DDX1;
    }

    public String getDDX3() {
        return DDX3;
    }

    public void setDDX3(String DDX3) {
        this.DDX3 = DDX3;
    }

    public String getDDX10() {
        return DDX10;
    }

    public void setDDX10(String DDX10) {
        this.DDX10 = DDX10;
    }
    
    /** 大单净额*/
   	public String getDDXFundMain() {
   		return DDXFundMain;
   	}
   	
   	public void setDDXFundMain(String DDXFundMain) {
   		this.DDXFundMain = DDXFundMain;
   	}

	/**
	 * 所属板块名称
	 */
	public String getBlockName() {
		return blockName;
	}

	public void setBlockName(String blockName) {
		this.blockName = blockName;
	}

	/**
	 * 所属板块代码
	 */
	public String getBlockCode() {
		return blockCode;
	}

	public void setBlockCode(String blockCode) {
		this.blockCode = blockCode;
	}

	/**
	 * 所属板块涨跌幅度
	 */
	public float getBlockRiseRange() {
		return blockRiseRange;
	}

	public void setBlockRiseRange(float blockRiseRange) {
		this.blockRiseRange = blockRiseRange;
	}

	/**
	 *所属板块上涨数量
	 */
	public int getBlockRiseCount() {
		return blockRiseCount;
	}

	public void setBlockRiseCount(int blockRiseCount) {
		this.blockRiseCount = blockRiseCount;
	}

	/**
	 *所属板块下跌数量 
	 */
	public int getBlockFallCount() {
		return blockFallCount;
	}

	public void setBlockFallCount(int blockFallCount) {
		this.blockFallCount = blockFallCount;
	}

	/**
	 * 所属板块 涨幅第一 代码
	 */
	public String getBlockRiseCode() {
		return blockRiseCode;
	}

	public void setBlockRiseCode(String blockRiseCode) {
		this.blockRiseCode = blockRiseCode;
	}

	/**
	 * 所属板块 涨幅第一 名称
	 */
	public String getBlockRiseCodeName() {
		return blockRiseCodeName;
	}

	public void setBlockRiseCodeName(String blockRiseCodeName) {
		this.blockRiseCodeName = blockRiseCodeName;
	}

	/**
	 * 所属板块 涨幅第一 涨跌幅
	 */
	public float getBlockRiseCodeRiseRange() {
		return blockRiseCodeRiseRange;
	}

	public void setBlockRiseCodeRiseRange(float blockRiseCodeRiseRange) {
		this.blockRiseCodeRiseRange = blockRiseCodeRiseRange;
	}

	/**
	 * 所属板块 跌幅第一 代码
	 */
	public String getBlockFallCode() {
		return blockFallCode;
	}

	public void setBlockFallCode(String blockFallCode) {
		this.blockFallCode = blockFallCode;
	}

	/**
	 * 所属板块 跌幅第一 名称
	 */
	public String getBlockFallCodeName() {
		return blockFallCodeName;
	}

	public void setBlockFallCodeName(String blockFallCodeName) {
		this.blockFallCodeName = blockFallCodeName;
	}

	/**
	 * 所属板块 跌幅第一 涨跌幅
	 */
	public float getBlockFallCodeFallRange() {
		return blockFallCodeFallRange;
	}

	public void setBlockFallCodeFallRange(float blockFallCodeFallRange) {
		this.blockFallCodeFallRange = blockFallCodeFallRange;
	}

	/**
	 * 期权合约信息
	 */
	public OptionInfo getOptionInfo() {
		return optionInfo;
	}

	public void setOptionInfo(OptionInfo optionInfo) {
		this.optionInfo = optionInfo;
	}
	
	/**
	 * 行权价
	 */
	public Float getOptionExecisePrice() {
		if(optionInfo != null) {
			// The cast applies to the raw price before the division, so the division is done in
			// floating point. For example, a raw 25000 with priceUnit 1000 gives 25.0 instead of
			// an integer quotient.
			return (float) optionInfo.getExercisePrice() / priceUnit;
		}
		return null;
	}
	
	/**
	 * 行权日
	 */
	public Integer getOptionExerciseDate() {
		if(optionInfo != null) {
			return optionInfo.getExpireDate();
		}
		return null;
	}
	
	/**
	 * 到期日
	 */
	public Integer getOptionExpiredDate() {
		if(optionInfo != null) {
			return optionInfo.getExpireDate();
		}
		return null;
	}

	/**
	 * 溢价率
	 */
	public float getOptionPremiumRate() {
		return optionPremiumRate;
	}

	public void setOptionPremiumRate(float optionPremiumRate) {
		this.optionPremiumRate = optionPremiumRate;
	}

	/**
	 * 杠杆比率（价格/权利金）
	 */
	public float getOptionLeverage() {
		return optionLeverage;
	}

	public void setOptionLeverage(float optionLeverage) {
		this.optionLeverage = optionLeverage;
	}

	/**
	 * 内含价值（正股价格-行权价）
	 */
	public float getOptionIntrinsicValue() {
		return optionIntrinsicValue;
	}

	public void setOptionIntrinsicValue(float optionIntrinsicValue) {
		this.optionIntrinsicValue = optionIntrinsicValue;
	}

	/**
	 * 时间价值（权利金-内含价值）
	 */
	public float getOptionTimeValue() {
		return optionTimeValue;
	}

	public void setOptionTimeValue(float optionTimeValue) {
		this.optionTimeValue = optionTimeValue;
	}
	
	/**
	 * 是否是停牌中
	 */
	public boolean isSuspended() {
		// Any snapshot whose latest price is zero or near zero counts as suspended, including one
		// whose price was simply never set.
		return CommonUtils.isNearZero(newPrice);
	}
	
	private static boolean isHKStockIndex(CodeInfo codeInfo) {
		// Compares the raw market and kind values of codeInfo; getBookValue uses this, together
		// with the two checks below, to return null for these codes.
		return 8192 == codeInfo.getMarket() && codeInfo.getKind() == 0;
	}
	
	private static boolean isStockIndex(CodeInfo codeInfo) {
		return codeInfo.getMarket() == 4096 && codeInfo.getKind() == 0;
	}
	
	private static boolean isFutureIndex(CodeInfo codeInfo) {
		return 16384 == codeInfo.getMarket() && (codeInfo.getKind() == 1 || codeInfo.getKind() == 4);
	}

	private void setCodeInfo(CodeInfo codeInfo) {
		this.codeInfo = codeInfo;

		// The unit from CommonUtils is cast to int, which drops any fractional part.
		this.priceUnit = (int) CommonUtils.getPriceUnit(codeInfo);
	}
	
	public void setStockName(String name) {
		// Names are converted to half-width characters and trimmed before storage, so getStockName
		// returns the normalised form.
		this.stockName = CommonUtils.toHalfWidth(name).trim();
	}
	
	public String getCode() {
		// A missing CodeInfo yields an empty code here and a code type of -1 below.
		return codeInfo == null ? "" : codeInfo.getCode();
	}
	
	public int getCodeType() {
		return codeInfo == null ? -1 : codeInfo.getCodeType();
	}
	
	public float getPrePrice() {
		// Chooses the reference price: previous settlement for the two category checks and for
		// option codes, previous close for everything else. getUpDown, getUpDownPercent and
		// getAmplitude all measure against this value.
		return  (CommonUtils.isCategory28672(this.getCodeType()) ||
				CommonUtils.isCategory16384(this.getCodeType())||
                CommonUtils.isOptionCode(this.getCodeInfo())) ? prevSettlementPrice : prevClosePrice;
	}
	
	/**
	 * 涨跌
	 */
	public float getUpDown() {
		Float upDown = 0.f;
		// The change stays 0 unless both prices are non-zero. For example, newPrice 10.5 against a
		// reference of 10 gives 0.5.
		if (!CommonUtils.isNearZero(newPrice) && !CommonUtils.isNearZero(getPrePrice())) {
			upDown = newPrice - getPrePrice();
		}
		return upDown;
	}
	
	/**
	 * 涨跌幅
	 */
	public float getUpDownPercent() {
		Float percent = 0.f;
		if (!CommonUtils.isNearZero(newPrice) && !CommonUtils.isNearZero(getPrePrice())) {
			// Continuing that example, 0.5 × 100 / 10 gives 5, meaning 5 percent.
			percent = getUpDown() * 100 / getPrePrice();
		}
		return percent;
	}
	
	/**
	 * 市盈率
	 */
	public Float getEarningsRadio() {
		// Returns null when per-share income is exactly 0, and codeInfo must be non-null
		// otherwise. For example, price 20 with income 0.5 gives 40; for market 4096 with
		// currentQuarter 2, it becomes 40 × 2/4 = 20. It is then forced to -1 when kind is 3 or
		// income × quarter is 0.
		Float earningRatio = null;
		if (financePerIncome != 0) {
			earningRatio = newPrice / financePerIncome;
			if (codeInfo.getMarket() == 4096) {
				earningRatio = earningRatio * (currentQuarter / 4);
				if (codeInfo.getKind() == 3
						|| 0 == financePerIncome * currentQuarter) {
					earningRatio = -1.f;
				}
			}
		}
	
		return earningRatio;
	}
	
	/**
	 * 市净率
	 */
	public Float getBookValue() {
		// Returns null for the three index code types and for near-zero per-share assets.
		// Otherwise it is price over per-share assets, so 20 / 5 gives 4.
		if (!isStockIndex(codeInfo)
				&& !isFutureIndex(codeInfo)
				&& !isHKStockIndex(codeInfo)
				&& !CommonUtils.isNearZero(financePerAssets)) {
			return newPrice / financePerAssets;
		}
	
		return null;
	}
	
	/**
	 * 流通市值
	 */
	public float getCirculationValue() {
		// Plain product with no unit conversion; for example, 1,000,000 shares at 10.5 gives
		// 10,500,000.
		Float circulationValue = capitalization * newPrice;
	
		return circulationValue;
	}
	
	public float getTotalValue() {
		return capitalizationTotal * newPrice;
	}
	
	/**
	 * 获取持仓增
	 */
	public int getDayIncreasing() {
		// Open-interest change since the previous session; for example, 1500 now minus 1200 before
		// gives 300.
		return chiCang - preChiCang;
	}
	
	/**
	 * 成交量(手)
	 */
	public BigDecimal getBargainVolume() {
		// volume must have been set, since unboxing a null Float throws. The float quotient is
		// widened to double, so 12345 / 100 gives a BigDecimal close to 123.45, not exactly it. A
		// hand of 0 makes the quotient infinite, and the BigDecimal constructor then throws
		// NumberFormatException.
		return new BigDecimal(volume / hand);
	}
	
	/**
	 * 振幅
	 */
	public float getAmplitude() {
		return QuoteValueFormatter.calcChangeRate(getPrePrice(), maxPrice, minPrice);
	}
	
	/**
	 * 量比
	 */
	public Float getVolumeRatio() {
		// Without a five-day volume there is nothing to compare against, so null is returned.
		if (CommonUtils.isNearZero(fiveDayVolume)) {
			return null;
		}
		// Despite its name, this is total volume divided by lot size. The formatter combines it
		// with the five-day volume and time, and its display text is parsed back into a Float.
		final float volumePerMinute = volume / hand;
		final String turnOverRadio = QuoteValueFormatter.buildTurnoverText(fiveDayVolume, volumePerMinute, time, codeInfo).text;
		return CommonUtils.parseFloatSafe(turnOverRadio);
	}
	
	/**
	 * 换手
	 */
	public float getChangeHand() {
		// Delegates to the formatter with volume and float capitalisation; volume is unboxed here
		// too and must be non-null.
		return QuoteValueFormatter.calcPercent(volume, capitalization);
	}
	
	public MarketDetailStockInfo getOtherStockInfo() {
		return otherStockInfo;
	}

	public void setOtherStockInfo(MarketDetailStockInfo otherStockInfo) {
		this.otherStockInfo = otherStockInfo;
	}

	public float getPremiumRateAH() {
		// The raw value is stored as set and scaled only on read; a stored 1234567 reads back as
		// 12.34567.
		return premiumRateAH / 100000;
	}

	public void setPremiumRateAH(float premiumRateAH) {
		this.premiumRateAH = premiumRateAH;
	}

	/**
	 * Only the CodeInfo decides equality: two nulls are equal, and otherwise CodeInfo.equals
	 * decides.
	 */
	@Override
	public boolean equals(Object other) {
		if (null == other) {
			return false;
		}
		if (this == other) {
			return true;
		}
		if (getClass() != other.getClass()) {
			return false;
		}
		MarketDetailStockInfo anotherInfo = MarketDetailStockInfo.class.cast(other);
		if (null == getCodeInfo()) {
			if (null != anotherInfo.getCodeInfo()) {
				return false;
			}
		} else if (!getCodeInfo().equals(anotherInfo.getCodeInfo())) {
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		// Hashes the same single field that equals compares, so equal snapshots always share a
		// hash code.
		return null == getCodeInfo() ? 0 : getCodeInfo().hashCode();
	}
}
