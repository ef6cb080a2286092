/*
 * Serializable pairing of a group descriptor with its icon list. The list starts empty, and
 * getmIconList returns the live list, so callers such as the settings screen and its adapters
 * change it in place.
 */
package com.wellebex.home.control.data;

import com.wellebex.winner.business.center.CenterControlData;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 分组及其icon列表
 */

public class ControlHomeIconData implements Serializable {

    /**
     * A fixed serialVersionUID means Java serialization checks class compatibility against this
     * value instead of one computed from the class shape.
     */
    private static final long serialVersionUID = 3158410173303247291L;
    /**
     * 组
     */
    private ControlHomeIconGroupData mGroupData;

    public ControlHomeIconData(ControlHomeIconGroupData mGroupData) {

        this.mGroupData = mGroupData;

    }
    /**
     * 图标数据列表<br>
     */
    private ArrayList<CenterControlData> mIconList = new ArrayList<CenterControlData>();

    /**
     * Appends without checking for duplicates; callers such as onAddClick check serial numbers
     * first.
     */
    public void addIconData(CenterControlData data) {
        mIconList.add(data);
    }

    public ControlHomeIconGroupData getmGroupData() {
        return mGroupData;
    }

    public void setmGroupData(ControlHomeIconGroupData mModelData) {
        this.mGroupData = mModelData;
    }

    public ArrayList<CenterControlData> getmIconList() {
        return mIconList;
    }

    public void setmIconList(ArrayList<CenterControlData> mIconList) {
        this.mIconList = mIconList;
    }
}
