/*
 * Supplies the fallback values the dataset code returns for missing or unreadable cells. Each call
 * returns a new empty array or the empty string, and numbers are zero, so none of these defaults
 * is null.
 */
package com.wellebex.armo.t2sdk.dataset.impl;

import com.wellebex.armo.t2sdk.interfaces.share.dataset.IDatasetAttribute;

/**
 * Defaults: empty string and bytes, zero numbers.
 */
public class DefaultDatasetAttribute implements IDatasetAttribute {
    public byte[] getDefBytes() {
        return new byte[0];
    }

    public double getDefDouble() {
        return 0;
    }

    public int getDefInt() {
        return 0;
    }

    public long getDefLong() {
        return 0;
    }

    public String getDefString() {
        return "";
    }

    public String[] getDefStrings() {
        return new String[0];
    }
}
