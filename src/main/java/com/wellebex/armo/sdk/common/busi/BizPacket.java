/*
 * Holds the routing numbers, error text and raw bytes of one business packet. In this base form,
 * pack returns the stored bytes as they are, and unpack only stores new bytes and reports success,
 * so bytes round-trip unchanged. Subclasses replace both methods to encode real content.
 */
package com.wellebex.armo.sdk.common.busi;

import com.wellebex.armo.sdk.interfaces.business.IBizPacket;

import java.util.Map;

public class BizPacket implements IBizPacket {
    private String errorInfo;
    private int systemNo;
    private int subSystemNo;
    private int functionId;
    private Map<String, String> nvMap;
    private byte[] rawContent;

    public BizPacket() {
        this.systemNo = 0;
        this.subSystemNo = 0;
        this.functionId = 0;
        this.nvMap = null;
    }

    /**
     * Protected, so only subclasses pick the subsystem and function numbers at creation; the
     * system number stays 0.
     */
    protected BizPacket(int subSystemNo, int functionId) {
        this.systemNo = 0;
        this.subSystemNo = 0;
        this.functionId = 0;
        this.nvMap = null;
        this.subSystemNo = subSystemNo;
        this.functionId = functionId;
    }

    public BizPacket(byte[] rawContent) {
        this.systemNo = 0;
        this.subSystemNo = 0;
        this.functionId = 0;
        this.nvMap = null;
        this.rawContent = rawContent;
    }

    public void setFunctionId(int functionId) {
        this.functionId = functionId;
    }

    public void setSubSystemNo(int subSystemNo) {
        this.subSystemNo = subSystemNo;
    }

    public int getFunctionId() {
        return this.functionId;
    }

    public int getSubSystemNo() {
        return this.subSystemNo;
    }

    public int getSystemNo() {
        return this.systemNo;
    }

    public byte[] getRawContent() {
        return this.rawContent;
    }

    public Map<String, String> getNVMap() {
        return this.nvMap;
    }

    public byte[] pack() {
        return this.rawContent;
    }

    /**
     * Always returns true because nothing is parsed here; a null argument simply clears the stored
     * bytes.
     */
    public boolean unpack(byte[] rawContent) {
        this.rawContent = rawContent;
        return true;
    }

    /**
     * Returns whatever setErrorInfo last stored, or null if it was never called.
     */
    public String getErrorInfo() {
        return this.errorInfo;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }
}
