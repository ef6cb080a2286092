/*
 * Describes one security by name, code, market type and display digits. Callers can also set
 * free-form tag, remark, note, change rate and flag values.
 */
package com.wellebex.winner.business.model;

import com.wellebex.armo.quote.CodeInfo;

public class StockItem {
    //行情代码
    private CodeInfo codeInfo;

    private String name;

    //代码
    private String code;

    //显示位数
    private int digits;

    //市场类型
    private int marketType;

    //标签
    private String tag;

    private String remark;

    private double changeRate;
    private int flag;

    /**
     * 自由填充字段
     */
    private String note;

    public StockItem(String name, int digits, String code,
                     int marketType) {
        this.name = name;
        this.digits = digits;
        this.code = code;
        this.marketType = marketType;
        // The quote code object is built once here from the code and market type. flag starts at
        // -1, while changeRate stays 0 until it is set.
        codeInfo = new CodeInfo(code, marketType);
        flag = -1;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getName() {
        return name;
    }

    public int getDigits() {
        return digits;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getCode() {
        return code;
    }

    public int getMarketType() {
        return marketType;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setChangeRate(double changeRate) {
        this.changeRate = changeRate;
    }

    public double getChangeRate() {
        return changeRate;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public CodeInfo getCodeInfo() {
        // Falls back to a new CodeInfo built from the same code and market type when the field is
        // null.
        return codeInfo ==null?new CodeInfo(code,marketType):codeInfo;
    }
}
