/*
 * Groups option rows under string keys in a TreeMap, so getKeys returns the keys in ascending
 * string order, or null while no map is held.
 */
package com.wellebex.quote.view.option;

import java.util.List;
import java.util.TreeMap;

public class OptionGroupMap {

    private TreeMap<String, List<OptionQuote>> optionsByKey;


    /**
     * 获取键集合
     */
    public String[] getKeys() {
        if (optionsByKey == null) {
            return null;
        }
        return optionsByKey.keySet().toArray(new String[]{});
    }

    /**
     * 获取指定键对应的期权列表
     */
    public List<OptionQuote> getOptionsByKey(String key) {
        // Returns null for a key that has no group.
        return optionsByKey.get(key);
    }


};
