package com.wellebex.armo.sdk.interfaces.business;

import java.util.Map;

/**
 * A business packet: subsystem and function id plus a body that pack() turns into bytes.
 */
public interface IBizPacket {
    int getSystemNo();

    int getSubSystemNo();

    void setSubSystemNo(int subSystemNo);

    int getFunctionId();

    void setFunctionId(int functionId);

    byte[] getRawContent();

    Map<String, String> getNVMap();

    byte[] pack();

    boolean unpack(byte[] rawContent);

    String getErrorInfo();

    void setErrorInfo(String errorInfo);
}
