/*
 * Holds one option contract as strings and serves as a picker item whose label is the contract's
 * expiry month. Plain setters fill most fields, but the combination code, expiry date and creation
 * date are set only by the three-argument constructor. So the base label stays empty unless that
 * constructor was used.
 */
package com.wellebex.option.combinationstrategy.contract;

import com.wellebex.common.utils.CommonUtils;
import com.wellebex.widget.pickerview.IPickerViewData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 期权合约
 */

public class OptionBase implements IPickerViewData {
    /**
     * 持仓类型
     */
    private String holdType;
    /**
     * 期权代码
     */
    private String code;
    /**
     * 交易类型
     */
    private String exchangeType;
    /**
     * 合约名
     */
    private String name;
    /**
     * 买卖方向
     */
    private String direction;
    /**
     * 数量
     */
    private String quantity;
    /**
     * 价格
     */
    private String price;
    private String optionType;
    /**
     * 组合代码
     */
    private String combCode;
    private String remark;

    /**
     * 期权标的代码
     */
    private String underlyingCode;
    /**
     * 到期日
     */
    private String expDate;
    private String createDate;

    /**
     * Returns the raw yyyyMMdd string, not the month label shown in pickers.
     */
    public String getExpDate() {
        return expDate;
    }

    public OptionBase() {
    }

    /**
     * The only way to set expDate and createDate; expDate is expected as yyyyMMdd for
     * getPickerViewText.
     */
    public OptionBase(String combCode, String expDate, String createDate) {
        this.combCode = combCode;
        this.expDate = expDate;
        this.createDate = createDate;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getHoldType() {
        return holdType;
    }

    public void setHoldType(String holdType) {
        this.holdType = holdType;
    }

    public String getExchangeType() {
        return exchangeType;
    }

    public void setExchangeType(String exchangeType) {
        this.exchangeType = exchangeType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getUnderlyingCode() {
        return underlyingCode;
    }

    public void setUnderlyingCode(String underlyingCode) {
        this.underlyingCode = underlyingCode;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getOptionType() {
        return optionType;
    }

    public void setOptionType(String optionType) {
        this.optionType = optionType;
    }

    /**
     * Parses expDate as yyyyMMdd and reformats it with year and month markers, so "20240315"
     * becomes "2024年03月" and the day is dropped.
     */
    @Override
    public String getPickerViewText() {
        SimpleDateFormat sdf;
        String expTime = "";
        try {
            sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
            // An empty or null expDate yields an empty label without any parse.
            if (CommonUtils.isEmptyText(expDate)) {
                return "";
            }
            Date date = sdf.parse(expDate);
            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy年MM月", Locale.getDefault());
            expTime = sdf2.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return expTime;
    }
}
