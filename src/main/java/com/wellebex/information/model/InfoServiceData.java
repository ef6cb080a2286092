/*
 * Serializable node of a column tree: each entry holds its own fields plus a list of child entries
 * of the same type, which the adapters use as sub-columns. Only serviceNo and name are set at
 * construction; the rest come through setters.
 */
package com.wellebex.information.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One news column (service) of the information menu: its number, name, parent and site code,
 * lock flag and the sub-columns below it.
 */
public class InfoServiceData implements Serializable {
    private String serviceNo;
    private String name;
    private String parentNo;
    private String site;
    private String lockFlag;
    /**
     * A flag kept as the text "false" or "true", not as a boolean.
     */
    private String needBranchNo = "false";
    /**
     * Starts as an empty list, so getChildService returns non-null unless setChildService(null) is
     * called. InfoExpandListAdapter takes its size as the group count.
     */
    private ArrayList<InfoServiceData> childService = new ArrayList<InfoServiceData>();

    public InfoServiceData(String serviceNo, String name) {
        this.serviceNo = serviceNo;
        this.name = name;
    }

    public String getServiceNo() {
        return serviceNo;
    }

    public String getName() {
        return name;
    }

    public String getParentNo() {
        return parentNo;
    }

    public void setParentNo(String parentNo) {
        this.parentNo = parentNo;
    }

    public String getSite() {
        return site;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public String getLockFlag() {
        return lockFlag;
    }

    public void setLockFlag(String lockFlag) {
        this.lockFlag = lockFlag;
    }

    public String getNeedBranchNo() {
        return needBranchNo;
    }

    public void setNeedBranchNo(String needBranchNo) {
        this.needBranchNo = needBranchNo;
    }

    public ArrayList<InfoServiceData> getChildService() {
        // Returns the live list, so changes made through it reach every adapter holding this
        // entry.
        return childService;
    }

    public void setChildService(ArrayList<InfoServiceData> childService) {
        this.childService = childService;
    }
}
