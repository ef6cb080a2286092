package com.wellebex.armo.sdk.common.busi.quote;

import com.wellebex.armo.quote.CodeInfo;

/**
 * Tick-by-tick trade list as the detail views read it: move through the ticks and read each.
 */
public interface QuoteTickInterface {
    int getDataSize();

    void setIndex(int index);

    void setPreviousIndex();

    boolean hasNext();

    void next();

    boolean setAnsCodeInfo(CodeInfo codeInfo);

    short getMinutes();

    float getPrice();

    long getVolume();

    float getBuyPrice();

    float getSellPrice();

    long getChiCang();
}
