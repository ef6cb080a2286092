/*
 * Holds one option order that goes out as several orders: the text fields every piece shares and
 * the list of per-piece amounts. It is a plain bean passed between screens through Java
 * serialization, so each field must stay serializable. Prices and amounts are kept as text, except
 * the pieces, which are Integers.
 */
package com.wellebex.option.splitbill;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One option order split into several orders (passed as extra "option_split_entrust_object" from
 * OptionEntrust to OptionSplitEntrustActivity): the order fields shared by every piece plus the
 * amount of each piece.
 */
public class OptionSplitEntrustObject implements Serializable {

    /**
     * A fixed version id, so serialized copies read back as long as the fields are kept
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    /** 交易类别 */
    private String exchangeType;
    /** 期权账号 */
    private String optionAccount;
    /** 期权代码 */
    private String optionCode;
    /** 委托数量（拆分前） */
    private String entrustAmount;
    /** 委托价格，市价单为"市价" */
    private String entrustPrice;
    /** 买卖方向 */
    private String entrustBs;
    /** 开平仓方向 */
    private String entrustOc;
    /** 备兑标志 */
    private String coveredFlag;
    /** 委托属性 */
    private String entrustProp;
    /** 委托方式名称（按钮文字） */
    private String entrustBsOcName;
    /** 资金账号 */
    private String fundAccount;
    /** 每笔拆单的数量 */
    private ArrayList<Integer> splitAmountList;

    public String getExchangeType() {
        return exchangeType;
    }

    public void setExchangeType(String exchangeType) {
        this.exchangeType = exchangeType;
    }

    public String getOptionAccount() {
        return optionAccount;
    }

    public void setOptionAccount(String optionAccount) {
        this.optionAccount = optionAccount;
    }

    public String getOptionCode() {
        return optionCode;
    }

    public void setOptionCode(String optionCode) {
        this.optionCode = optionCode;
    }

    /**
     * The total before splitting, kept as entered text; nothing here checks that it matches the
     * sum of the pieces.
     */
    public String getEntrustAmount() {
        return entrustAmount;
    }

    public void setEntrustAmount(String entrustAmount) {
        this.entrustAmount = entrustAmount;
    }

    public String getEntrustPrice() {
        return entrustPrice;
    }

    public void setEntrustPrice(String entrustPrice) {
        this.entrustPrice = entrustPrice;
    }

    public String getEntrustBs() {
        return entrustBs;
    }

    public void setEntrustBs(String entrustBs) {
        this.entrustBs = entrustBs;
    }

    public String getEntrustOc() {
        return entrustOc;
    }

    public void setEntrustOc(String entrustOc) {
        this.entrustOc = entrustOc;
    }

    public String getCoveredFlag() {
        return coveredFlag;
    }

    public void setCoveredFlag(String coveredFlag) {
        this.coveredFlag = coveredFlag;
    }

    public String getEntrustProp() {
        return entrustProp;
    }

    public void setEntrustProp(String entrustProp) {
        this.entrustProp = entrustProp;
    }

    public String getEntrustBsOcName() {
        return entrustBsOcName;
    }

    public void setEntrustBsOcName(String entrustBsOcName) {
        this.entrustBsOcName = entrustBsOcName;
    }

    public String getFundAccount() {
        return fundAccount;
    }

    public void setFundAccount(String fundAccount) {
        this.fundAccount = fundAccount;
    }

    /**
     * Returns the stored list itself, so a caller's edits change this object.
     */
    public ArrayList<Integer> getSplitAmountList() {
        return splitAmountList;
    }

    /**
     * Stores the caller's list without copying, so later edits to it show here; a null list is
     * stored as null.
     */
    public void setSplitAmountList(ArrayList<Integer> splitAmountList) {
        this.splitAmountList = splitAmountList;
    }
}
