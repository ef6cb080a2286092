package com.wellebex.armo.t2sdk.interfaces.share.event;

import com.wellebex.armo.t2sdk.interfaces.share.dataset.IDataset;

/**
 * A set of datasets packed into (or read from) the T2 binary form.
 */
public interface IPack {
    void addDataset(IDataset dataset);

    int getDatasetCount();

    IDataset getDataset(int index);

    byte[] Pack();
}
