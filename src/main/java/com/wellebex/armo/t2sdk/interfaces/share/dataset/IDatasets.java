package com.wellebex.armo.t2sdk.interfaces.share.dataset;

/**
 * An ordered collection of datasets, as carried by one event.
 */
public interface IDatasets {
    int getDatasetCount();

    IDataset getDataset(int index);

    void putDataset(IDataset dataset);
}
