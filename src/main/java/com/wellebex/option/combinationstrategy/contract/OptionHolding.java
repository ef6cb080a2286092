/*
 * Extends the option contract with holding-specific strings and labels pickers by contract name
 * instead of expiry month. BuildPage reuses five of these fields on its multiOptionModel as
 * leg-matching rules, so their meaning there differs from their names.
 */
package com.wellebex.option.combinationstrategy.contract;

public class OptionHolding extends OptionBase {
    private String contractCode;
    private String underlyingId;
    private String optionCode;
    private String positionType;
    private String tradeDate;
    private String expiryDate;
    private String margin;
    private String fee;
    private String optionName;
    private String strikePrice;
    private String frozenAmount;

    /**
     * On multiOptionModel, BuildPage compares this value with each holding's option type for the
     * first leg.
     */
    public String getPositionType() {
        return positionType;
    }

    public void setPositionType(String positionType) {
        this.positionType = positionType;
    }

    /**
     * On multiOptionModel, BuildPage compares this value with each holding's holding type for the
     * first leg.
     */
    public String getTradeDate() {
        return tradeDate;
    }

    public void setTradeDate(String tradeDate) {
        this.tradeDate = tradeDate;
    }

    /**
     * On multiOptionModel, BuildPage compares this value with each holding's option type for the
     * second leg.
     */
    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }


    /**
     * On multiOptionModel, BuildPage compares this value with each holding's holding type for the
     * second leg.
     */
    public String getOptionName() {
        return optionName;
    }

    public void setOptionName(String optionName) {
        this.optionName = optionName;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public String getStrikePrice() {
        return strikePrice;
    }

    public void setStrikePrice(String strikePrice) {
        this.strikePrice = strikePrice;
    }

    public String getContractCode() {
        return contractCode;
    }

    public void setContractCode(String contractCode) {
        this.contractCode = contractCode;
    }

    /**
     * On multiOptionModel, "0" or "1" here selects how BuildPage filters holdings by the chosen
     * underlying.
     */
    public String getUnderlyingId() {
        return underlyingId;
    }

    public void setUnderlyingId(String underlyingId) {
        this.underlyingId = underlyingId;
    }

    public String getOptionCode() {
        return optionCode;
    }

    public void setOptionCode(String optionCode) {
        this.optionCode = optionCode;
    }

    public void setMargin(String margin) {
        this.margin = margin;
    }

    public void setFrozenAmount(String frozenAmount) {
        this.frozenAmount = frozenAmount;
    }

    /**
     * Labels the item by the name stored through setName.
     */
    @Override
    public String getPickerViewText() {
        return getName();
    }
}
