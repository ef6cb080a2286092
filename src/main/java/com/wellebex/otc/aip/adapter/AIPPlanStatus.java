package com.wellebex.otc.aip.adapter;

/**
 * Maps plan status codes 1 to 4 to their Chinese labels, and turns a numeric code into a label by
 * a linear scan.
 */
public enum AIPPlanStatus {

    Xxz(1, "进行中"),

    Yzt(2, "已暂停"),

    Zzz(3, "终止中"),

    Yzz(4,"已终止");

    private String description;
    private int type;
    AIPPlanStatus(int type, String description) {
        this.description = description;
        this.type = type;
    }

    public static String getDescription(int type) {
        for (AIPPlanStatus statusType : AIPPlanStatus.values()) {
            if (statusType.getType() == type) {
                return statusType.description;
            }
        }
        // An unknown code yields an empty label rather than null, so callers can pass it straight
        // to setText.
        return "";
    }

    public String getDescription() {
        return description;
    }

    /**
     * These setters change the shared enum constant itself, so a change is seen by every later
     * lookup.
     */
    public void setDescription(String description) {
        this.description = description;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
