/*
 * Result of an eligibility check for one product, filled only by its four constructors and read
 * through getters; there are no setters. Two constructors describe a levelled product and copy
 * productName into productDesc. The other two describe a protocol to sign, with issuing company,
 * freeze time and protocol address. Fields a constructor does not set stay null, or 0 for level,
 * so a reader has to know which form it received.
 */
package com.wellebex.winner.trade.biz.adequacy;

public class EligibilityInfo {

    private String stockCode;  //协议的产品代码
    private boolean eligible;  //是否合格
    private String companyName; //发行单位
    private String freezeTime;  //冻结时间
    private String protocolUrl; //协议地址

    private String fundCode;// 客户产品代码

    private int level;

    private String productName;
    private String productDesc;

    private String exchangeType;

    /**
     * productDesc starts as a copy of productName, and since there is no setter it stays equal for
     * objects built this way.
     */
    public EligibilityInfo(boolean eligible, int level, String stockCode, String productName) {
        this.eligible = eligible;
        this.level = level;
        this.stockCode = stockCode;
        this.productName = productName;
        this.productDesc = productName;
    }

    /**
     * Same as the four-argument form, but it also records fundCode next to stockCode.
     */
    public EligibilityInfo(boolean eligible, int level, String fundCode, String stockCode, String productName) {
        this.eligible = eligible;
        this.level = level;
        this.fundCode = fundCode;
        this.stockCode = stockCode;
        this.productName = productName;
        this.productDesc = productName;
    }

    /**
     * Protocol form that also records exchangeType. level stays 0, and productName and productDesc
     * stay null.
     */
    public EligibilityInfo(boolean eligible, String exchangeType, String stockCode, String companyName, String freezeTime, String protocolUrl) {
        this.eligible = eligible;
        this.exchangeType = exchangeType;
        this.stockCode = stockCode;
        this.companyName = companyName;
        this.freezeTime = freezeTime;
        this.protocolUrl = protocolUrl;
    }

    /**
     * Like the six-argument protocol form without exchangeType, so getExchangeType returns null
     * for objects built here.
     */
    public EligibilityInfo(boolean eligible, String stockCode, String companyName, String freezeTime, String protocolUrl) {
        this.eligible = eligible;
        this.stockCode = stockCode;
        this.companyName = companyName;
        this.freezeTime = freezeTime;
        this.protocolUrl = protocolUrl;
    }

    public String getStockCode() {
        return stockCode;
    }

    public boolean isEligible() {
        return eligible;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getFreezeTime() {
        return freezeTime;
    }

    public String getProtocolUrl() {
        return protocolUrl;
    }

    public int getLevel() {
        return level;
    }

    public String getProductName() {
        return productName;
    }
    public String getProductDesc() {
        return productDesc;
    }

    public String getExchangeType() {
        return exchangeType;
    }
}
