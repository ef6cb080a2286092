/*
 * Holds one trade login kind as the config sets it up. Kind checks compare typeId with fixed codes
 * or with TradeLoginConfig.defaultTradeId. Equality and hash use typeId alone, so two objects with
 * the same id but other names count as one in sets and maps. setLoginInputs and copy() each give
 * this object a list of its own, while the InputItem objects inside stay shared. getSafetyTypes
 * splits the comma separated safety text on demand.
 */
package com.wellebex.common.model;

import com.wellebex.common.config.TradeLoginConfig;
import com.wellebex.widget.pickerview.IPickerViewData;

import java.util.ArrayList;
import java.util.List;

/**
 * A trade login kind (1 normal, 2 futures, 3 margin, 4 option, 6 PBOX) as the param config sets
 * it up: its name, safety types, entrust way, the login inputs and the branch ("way") matrix.
 */
public class AccountInfo2 implements Cloneable {

    /** One login input: label, input_content and content_type sent with the login. */
    public static class InputItem implements IPickerViewData {
        public String name;
        public String inputContent;
        public String contentType;
        /**
         * Not set by the constructor, so it stays null until setKey runs; getCode returns this
         * field.
         */
        public String key;

        public InputItem(String name, String inputContent, String contentType) {
            this.name = name;
            this.inputContent = inputContent;
            this.contentType = contentType;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getCode() {
            return key;
        }

        @Override
        public String getPickerViewText() {
            // The picker shows the label, while getCode gives the key.
            return name;
        }
    }

    private int typeId;
    private String name;
    private String safety;
    private String entrustWay;
    private boolean centerTrade;
    private boolean enabled = true;
    /**
     * Starts empty, and setLoginInputs turns null into an empty list, so getInputTypes never
     * returns null.
     */
    private ArrayList<InputItem> loginInputs = new ArrayList<InputItem>();
    /** Row 0 names, row 1 branch ids. */
    private String[][] wayMatrix;

    /**
     * Codes without a case, such as 5, give an empty string, not null.
     */
    public static String getTypeName(int typeId) {
        switch (typeId) {
            case 1:
                return "普通交易";
            case 2:
                return "期货";
            case 3:
                return "融资融券";
            case 4:
                return "股票期权";
            case 6:
                return "PBOX交易";
            default:
                return "";
        }
    }

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSafety() {
        return safety;
    }

    public void setSafety(String safety) {
        this.safety = safety;
    }

    /** The safety (password kind) names, comma separated in the config. */
    public String[] getSafetyTypes() {
        // "a,b" gives {"a","b"} and trailing empty parts are dropped, so "a,b," gives the same; an
        // empty string gives one empty element, not an empty array.
        return safety == null ? new String[0] : safety.split(",");
    }

    public String getEntrustWay() {
        return entrustWay;
    }

    public void setEntrustWay(String entrustWay) {
        this.entrustWay = entrustWay;
    }

    public boolean isCenterTrade() {
        return centerTrade;
    }

    public void setCenterTrade(boolean centerTrade) {
        this.centerTrade = centerTrade;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public ArrayList<InputItem> getInputTypes() {
        // The list itself, so changes a caller makes show up in this object.
        return loginInputs;
    }

    public void setLoginInputs(List<InputItem> inputs) {
        // Copied, so later changes to the caller's list do not reach this object.
        loginInputs = inputs == null ? new ArrayList<InputItem>() : new ArrayList<InputItem>(inputs);
    }

    public String[][] getBranches() {
        // The array itself, and null until setWayMatrix runs.
        return wayMatrix;
    }

    public void setWayMatrix(String[][] wayMatrix) {
        this.wayMatrix = wayMatrix;
    }

    public boolean isDefault() {
        // Read on each call, so the answer follows the current value of that static field.
        return typeId == TradeLoginConfig.defaultTradeId;
    }

    /** Normal (securities) trade. */
    public boolean isPrimary() {
        return typeId == 1;
    }

    public boolean isFuturesAccount() {
        return typeId == 2;
    }

    /** Margin trade. */
    public boolean isSecondary() {
        return typeId == 3;
    }

    public AccountInfo2 copy() {
        try {
            // A shallow clone: wayMatrix and the InputItem objects stay shared with the original.
            AccountInfo2 c = (AccountInfo2) super.clone();
            // A list of its own, so adding or removing inputs on the copy leaves the original's
            // list alone.
            c.loginInputs = new ArrayList<InputItem>(loginInputs);
            return c;
        } catch (CloneNotSupportedException e) {
            // Not reached while the class implements Cloneable; it turns the checked exception
            // into an unchecked one.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AccountInfo2 && ((AccountInfo2) o).typeId == typeId;
    }

    @Override
    public int hashCode() {
        return typeId;
    }
}
