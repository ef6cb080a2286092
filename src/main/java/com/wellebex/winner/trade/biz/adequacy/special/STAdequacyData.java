/*
 * A plain bean with one getter and one setter per field and no checks, so any field may be null.
 * It implements Serializable so it can travel as an Intent extra, and every field is a String,
 * which keeps it serializable. The three Result fields hold match texts that callers test with
 * AdequacyUtils.isMatched. The level, term and kind fields hold display labels.
 */
package com.wellebex.winner.trade.biz.adequacy.special;

import java.io.Serializable;

/**
 * The outcome of a suitability match, handed from the risk-level notice (1-21-4-27-4) to the
 * forbid (1-21-4-27-6) and warn (1-21-4-27-7) windows as the extra "stadequacy_data": who, which
 * product, the client's and the product's level, term and kind, and the three match texts
 * (AdequacyUtils.getMatchText).
 */
public class STAdequacyData implements Serializable {

    private String userName;
    private String account;
    private String productName;
    private String code;
    /**
     * levelResult, timeLimitResult and kindResult come from elig_risk_flag, elig_term_flag and
     * elig_investkind_flag. The risk notice passes only when all three satisfy
     * AdequacyUtils.isMatched.
     */
    private String levelResult;
    private String timeLimitResult;
    private String kindResult;
    /**
     * userLevel and productLevel hold the names corp_risk_level_name and prodrisk_level_name, not
     * raw levels. The raw corp_risk_level that decides the forbid window is not stored here.
     */
    private String userLevel;
    private String productLevel;
    /**
     * productTimeLimit and userTimeLimit are labels mapped from codes with
     * TradeUtils.mapValuesByKeys, using the parameter config keys "prod_term" and
     * "en_invest_term".
     */
    private String productTimeLimit;
    private String userTimeLimit;
    /**
     * userKind is mapped the same way through "en_invest_kind", while productKind keeps the
     * reply's invest_type_name as it is.
     */
    private String userKind;
    private String productKind;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getLevelResult() {
        return levelResult;
    }

    public void setLevelResult(String levelResult) {
        this.levelResult = levelResult;
    }

    public String getTimeLimitResult() {
        return timeLimitResult;
    }

    public void setTimeLimitResult(String timeLimitResult) {
        this.timeLimitResult = timeLimitResult;
    }

    public String getKindResult() {
        return kindResult;
    }

    public void setKindResult(String kindResult) {
        this.kindResult = kindResult;
    }

    public String getUserLevel() {
        return userLevel;
    }

    public void setUserLevel(String userLevel) {
        this.userLevel = userLevel;
    }

    public String getProductLevel() {
        return productLevel;
    }

    public void setProductLevel(String productLevel) {
        this.productLevel = productLevel;
    }

    public String getProductTimeLimit() {
        return productTimeLimit;
    }

    public void setProductTimeLimit(String productTimeLimit) {
        this.productTimeLimit = productTimeLimit;
    }

    public String getUserTimeLimit() {
        return userTimeLimit;
    }

    public void setUserTimeLimit(String userTimeLimit) {
        this.userTimeLimit = userTimeLimit;
    }

    public String getUserKind() {
        return userKind;
    }

    public void setUserKind(String userKind) {
        this.userKind = userKind;
    }

    public String getProductKind() {
        return productKind;
    }

    public void setProductKind(String productKind) {
        this.productKind = productKind;
    }
}
