/*
 * Plain holder that pairs a map from string keys to lists of CenterControlData with a flag
 * recording whether the data changed; it has only getters and setters, with no logic.
 */
package com.wellebex.home.control.data;

import com.wellebex.winner.business.center.CenterControlData;

import java.util.HashMap;
import java.util.List;

/**
 * 首页icon修改结构对象<br>
 */
public class ControlHomeIconCache {

    /**该缓存原始数据*/
    HashMap<String, List<CenterControlData>> iconMap;
    /**缓存数据是否改变(需要存储到本地)*/
    boolean changed;

    public HashMap<String, List<CenterControlData>> getIconMap() {
        return iconMap;
    }

    public void setIconMap(HashMap<String, List<CenterControlData>> iconMap) {
        this.iconMap = iconMap;
    }

    public boolean isChanged() {
        return changed;
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }
}
