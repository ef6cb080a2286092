/*
 * Represents an option contract whose getters and setters each work on OptionInfo's own same-named
 * fields, not on the private ones in OptionBase. Values set through an OptionInfo are therefore
 * not seen by OptionBase code that reads its own fields. The picker label here is the contract
 * name, not the expiry month.
 */
package com.wellebex.option.combinationstrategy.contract;

/**
 * 期权合约
 */

public class OptionInfo extends OptionBase {
    /**
     * 期权代码
     */
    private String code;
    /**
     * 持仓类型
     */
    private String holdType;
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
    private String remark;
    private String optionType;


    /**
     * Every accessor is overridden; a base accessor left as is would read OptionBase's separate
     * field instead of the one set here.
     */
    @Override
    public String getCode() {
        return code;
    }

    @Override
    public void setCode(String code) {
        this.code = code;
    }

    @Override
    public String getHoldType() {
        return holdType;
    }

    @Override
    public void setHoldType(String holdType) {
        this.holdType = holdType;
    }

    @Override
    public String getExchangeType() {
        return exchangeType;
    }

    @Override
    public void setExchangeType(String exchangeType) {
        this.exchangeType = exchangeType;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getDirection() {
        return direction;
    }

    @Override
    public void setDirection(String direction) {
        this.direction = direction;
    }

    @Override
    public String getQuantity() {
        return quantity;
    }

    @Override
    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    @Override
    public String getPrice() {
        return price;
    }

    @Override
    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * Stores the remark only in this class; OptionBase's remark field is not changed.
     */
    @Override
    public void setRemark(String remark) {
        this.remark = remark;
    }


    @Override
    public String getOptionType() {
        return optionType;
    }

    @Override
    public void setOptionType(String optionType) {
        this.optionType = optionType;
    }

    /**
     * Returns this class's name field, the one filled by the overriding setName.
     */
    @Override
    public String getPickerViewText() {
        return getName();
    }
}
