package com.wellebex.armo.t2sdk.interfaces.share.exception;

import com.wellebex.armo.t2sdk.interfaces.exception.T2SDKBaseRuntimeException;

/**
 * Raised while building or decoding an event or its packed datasets.
 */
public class EventRuntimeException extends T2SDKBaseRuntimeException {
    public EventRuntimeException(String errorNo, Object[] args) {
        super(errorNo, (Throwable) null, args);
    }
}
