/*
 * Declares the table contract used across the SDK. It covers dataset name and column layout, a row
 * cursor, row and column editing, total count and mode, and typed reads and writes. Each read and
 * write comes in two forms, one addressing a column by name and one by its 1-based number.
 */
package com.wellebex.armo.t2sdk.interfaces.share.dataset;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A T2 table: named, typed columns (numbered from 1) and rows with a cursor.
 */
public interface IDataset {
    String getDatasetName();

    void setDatasetName(String name);

    int getRowCount();

    int getColumnCount();

    String getColumnName(int col);

    char getColumnType(int col);

    int findColumn(String columnName);

    /**
     * These declare cursor navigation over rows, and the typed getters read the row the cursor is
     * on.
     */
    void beforeFirst();

    boolean hasNext();

    void next();

    void setIndex(int row);

    int getIndex();

    void locateLine(int line);

    boolean appendRow();

    boolean deleteRow(int row);

    void clear();

    void clearAll();

    void addColumn(String columnName);

    void addColumn(String columnName, int type);

    int getTotalCount();

    void setTotalCount(int totalCount);

    int getMode();

    void setMode(int mode);

    /**
     * Each getter has a by-name and a by-number form.
     */
    byte[] getByteArray(String columnName);

    byte[] getByteArray(int col);

    double getDouble(String columnName);

    double getDouble(int col);

    int getInt(String columnName);

    int getInt(int col);

    long getLong(String columnName);

    long getLong(int col);

    String getString(String columnName);

    String getString(int col);

    String getString(String columnName, String defValue);

    String[] getStringArray(String columnName);

    String[] getStringArray(int col);

    Object getValue(String columnName);

    Object getValue(int col);

    /**
     * The update methods mirror the getters and take either a column name or a column number.
     */
    void updateByteArray(String col, byte[] value);

    void updateByteArray(int col, byte[] value);

    void updateDouble(String col, double value);

    void updateDouble(int col, double value);

    void updateInt(String col, int value);

    void updateInt(int col, int value);

    void updateLong(String col, long value);

    void updateLong(int col, long value);

    void updateString(String col, String value);

    void updateString(int col, String value);

    void updateStringArray(String col, String[] value);

    void updateStringArray(int col, String[] value);

    void updateValue(String col, Object value);

    void updateValue(int col, Object value);

    void insertString(String key, String value);

    void insertInteger(String key, int value);

    List<?> getCurrentRow();

    /**
     * Callers must handle the checked org.json JSONException this declares.
     */
    JSONObject toJSON() throws JSONException;
}
