package com.wellebex.armo.t2sdk.interfaces.share.dataset;

/**
 * Column layout of a dataset; columns are numbered from 1.
 */
public interface IDatasetMetaData {
    int findColumn(String name);

    int getColumnCount();

    String getColumnName(int col);

    char getColumnType(int col);
}
