package com.wellebex.armo.t2sdk.interfaces.share.exception;

import com.wellebex.armo.t2sdk.interfaces.exception.T2SDKBaseRuntimeException;

/**
 * Raised by dataset access: bad row or column, missing column, unreadable cell.
 */
public class DatasetRuntimeException extends T2SDKBaseRuntimeException {
    public DatasetRuntimeException(String errorNo, Object[] args) {
        super(errorNo, (Throwable) null, args);
    }
}
