package com.wellebex.armo.sdk.common.busi.quote;

import com.wellebex.armo.quote.CodeInfo;

/**
 * Dynamic auction ticks as a list view reads them.
 */
public interface QuoteDynAuctionTickInterface {
    int getDataSize();

    void setIndex(int index);

    boolean setAnsCodeInfo(CodeInfo codeInfo);

    long getDate();

    long getTime();

    float getPrice();
}
