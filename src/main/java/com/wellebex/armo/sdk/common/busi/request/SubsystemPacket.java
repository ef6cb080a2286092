/*
 * Fixes the subsystem number at 101 for both ways of building a packet; the byte form sets it
 * after unpacking.
 */
package com.wellebex.armo.sdk.common.busi.request;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;

public class SubsystemPacket extends DatasetBizPacket {
    public SubsystemPacket(byte[] rawContent) {
        super(rawContent);
        setSubSystemNo(101);
    }

    public SubsystemPacket(int functionId) {
        super(101, functionId);
    }
}
