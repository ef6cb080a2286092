/*
 * Looks up a RecordData by code in the shared map from MarkerListPacket.getMarkerMap(), and
 * returns null when that map is null or has no entry for the code.
 */
package com.wellebex.quote.market.sublist.model;

import com.wellebex.armo.sdk.common.busi.macs.model.RecordData;
import com.wellebex.armo.sdk.common.busi.macs.MarkerListPacket;

import java.util.Map;

/**
 * 按代码查找记录数据
 */
public class MacsInfoLookup {

    public static RecordData find(String code) {
        Map<String, RecordData> map = MarkerListPacket.getMarkerMap();
        if (map != null) {
            return map.get(code);
        }
        return null;
    }
}
