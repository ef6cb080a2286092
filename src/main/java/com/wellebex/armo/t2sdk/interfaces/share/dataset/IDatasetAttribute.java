package com.wellebex.armo.t2sdk.interfaces.share.dataset;

/**
 * Default values a dataset returns for missing or unreadable cells.
 */
public interface IDatasetAttribute {
    byte[] getDefBytes();

    double getDefDouble();

    int getDefInt();

    long getDefLong();

    String getDefString();

    String[] getDefStrings();
}
