package com.wellebex.armo.t2sdk.interfaces.share.event;

/**
 * The T2 envelope of a request or reply: tagged attributes plus a body, turned into bytes by
 * pack() and read back by unpack().
 */
public interface IEvent {
    byte[] pack();

    /** Reads an event from data, starting at offset. */
    void unpack(byte[] data, int offset);

    void setReturnCode(int returnCode);

    void setErrorCode(String errorNo, String errorInfo);

    void setIntegerAttributeValue(String key, int value);

    void setLongAttributeValue(String key, long value);

    void setStringAttributeValue(String key, String value);

    String getStringAttributeValue(String key);

    /** Turns a request into its reply: same ids, event type "response". */
    void changeToresponse();
}
