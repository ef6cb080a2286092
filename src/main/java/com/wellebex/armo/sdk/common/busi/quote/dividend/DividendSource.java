package com.wellebex.armo.sdk.common.busi.quote.dividend;

import com.wellebex.armo.quote.CodeInfo;

/**
 * Where K-line adjustment factors come from.
 */
public interface DividendSource {
    /** The points of the security, or null when there are none. */
    DividendData getDividendData(CodeInfo codeInfo);
}
