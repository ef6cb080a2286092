package com.wellebex.home.control.data;

import java.io.Serializable;

/**
 * One group of home icons: its name, serial number, order and whether it is the user's own
 * group ("my apps", is_default "1").
 */
public class ControlHomeIconGroupData implements Serializable {
    private String groupName;
    private String serialNo;
    private String isDefault;
    private int orderNum;

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    public String getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(String isDefault) {
        this.isDefault = isDefault;
    }

    public int getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(int orderNum) {
        this.orderNum = orderNum;
    }
}
