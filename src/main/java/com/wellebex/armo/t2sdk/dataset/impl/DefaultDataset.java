/*
 * Holds a table of cells: a column schema, a list of rows each holding one cell per column, and a
 * cursor that selects the current row used by the cursor-based getters and the update methods.
 * Columns are addressed 1-based, by number or by a name resolved through the schema, and typed
 * getters fall back to a default that is passed in or taken from the dataset attribute. The mode
 * decides whether unknown names and cell conversion errors throw or quietly yield the default.
 * Callers position the cursor with beforeFirst and next, locateLine or appendRow before reading or
 * updating. toJSON visits every row to emit metadata, name and row objects.
 */
package com.wellebex.armo.t2sdk.dataset.impl;

import com.wellebex.armo.t2sdk.common.core.util.ByteConverter;
import com.wellebex.armo.sdk.common.network.StringUtil;
import com.wellebex.armo.t2sdk.impl.dataset.common.cell.Cell;
import com.wellebex.armo.t2sdk.impl.dataset.common.cell.CellFactory;
import com.wellebex.armo.t2sdk.impl.dataset.common.cell.ColumnAttribute;
import com.wellebex.armo.t2sdk.interfaces.share.dataset.IDataset;
import com.wellebex.armo.t2sdk.interfaces.share.dataset.IDatasetAttribute;
import com.wellebex.armo.t2sdk.interfaces.share.exception.DatasetRuntimeException;
import com.wellebex.armo.t2sdk.interfaces.share.exception.EventRuntimeException;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DefaultDataset implements IDataset {
    protected ColumnMetaData columns = new ColumnMetaData();

    /**
     * Each inner list is one row with cells in column order; cell i - 1 holds column i.
     */
    protected List<List<Cell>> rows = new ArrayList();

    // 1-based cursor position; 0 means before the first row
    protected int rowIndex = 1;

    /**
     * The row the cursor is on; null before any row is selected or appended, and after clear.
     */
    protected List<Cell> currentRow = null;

    protected String datasetName = null;

    protected IDatasetAttribute attribute = new DefaultDatasetAttribute();

    /**
     * -1 until setTotalCount is called; it is not derived from rows.
     */
    protected int totalCount = -1;

    // 0 = strict (errors are thrown), anything else = lenient
    protected int mode = 1;

    /**
     * Created from the attribute given at construction, so every cell is built under that
     * attribute.
     */
    protected final CellFactory cellFactory;

    protected DefaultDataset(IDatasetAttribute attribute) {
        this.attribute = attribute;
        this.cellFactory = CellFactory.getInstance(attribute);
    }

    public String getDatasetName() {
        return this.datasetName;
    }

    /**
     * Each single-argument getter delegates to its two-argument form with the matching default
     * from attribute.
     */
    public byte[] getByteArray(String columnName) {
        return getByteArray(columnName, this.attribute.getDefBytes());
    }

    public double getDouble(String columnName) {
        return getDouble(columnName, this.attribute.getDefDouble());
    }

    public int getInt(String columnName) {
        return getInt(columnName, this.attribute.getDefInt());
    }

    public long getLong(String columnName) {
        return getLong(columnName, this.attribute.getDefLong());
    }

    public String getString(String columnName) {
        return getString(columnName, this.attribute.getDefString());
    }

    public String[] getStringArray(String columnName) {
        return getStringArray(columnName, this.attribute.getDefStrings());
    }

    public byte[] getByteArray(int col) {
        return getByteArray(col, this.attribute.getDefBytes());
    }

    public double getDouble(int col) {
        return getDouble(col, this.attribute.getDefDouble());
    }

    public int getInt(int col) {
        return getInt(col, this.attribute.getDefInt());
    }

    public long getLong(int col) {
        return getLong(col, this.attribute.getDefLong());
    }

    public String getString(int col) {
        return getString(col, this.attribute.getDefString());
    }

    public String[] getStringArray(int col) {
        return getStringArray(col, this.attribute.getDefStrings());
    }

    public int getRowCount() {
        return this.rows.size();
    }

    /**
     * Sets the cursor so the first call to next() moves to row 1; currentRow is loaded with the
     * first row, or null when there are no rows.
     */
    public void beforeFirst() {
        this.rowIndex = 0;
        if (this.rows.size() != 0) {
            this.currentRow = (List) this.rows.get(this.rowIndex);
        } else {
            this.currentRow = null;
        }
    }

    /**
     * True while a following row exists: with 3 rows, indexes 0, 1 and 2 give true and 3 gives
     * false.
     */
    public boolean hasNext() {
        return this.rowIndex < this.rows.size();
    }

    /**
     * Advances and loads the row at the new 1-based index; call only after hasNext() returns true,
     * since otherwise rows.get throws IndexOutOfBoundsException.
     */
    public void next() {
        this.rowIndex += 1;
        this.currentRow = ((List) this.rows.get(this.rowIndex - 1));
    }

    /**
     * Takes a 0-based row number and stores it as the 1-based cursor; values outside the range
     * land on the last row, and an empty dataset leaves the cursor unchanged.
     */
    public void setIndex(int row) {
        if ((this.rows != null) && (this.rows.size() != 0)) {
            if ((row >= 0) && (row < this.rows.size() - 1)) {
                this.rowIndex = (row + 1);
            } else {
                this.rowIndex = this.rows.size();
            }
            this.currentRow = ((List) this.rows.get(this.rowIndex - 1));
        }
    }

    /**
     * Reports the cursor 0-based, the same numbering setIndex takes.
     */
    public int getIndex() {
        return this.rowIndex - 1;
    }

    public int findColumn(String columnName) {
        return this.columns.findColumn(columnName);
    }

    public int getColumnCount() {
        return this.columns.getColumnCount();
    }

    public String getColumnName(int col) {
        return this.columns.getColumnName(col);
    }

    public char getColumnType(int col) {
        return this.columns.getColumnType(col);
    }

    /**
     * Adds a row with one empty cell per current column and makes it the current row, so the
     * update methods can fill it next.
     */
    public boolean appendRow() {
        this.currentRow = new Vector();
        this.rows.add(this.currentRow);
        int count = this.columns.getColumnCount();
        for (int i = 1; i <= count; i++) {
            this.currentRow.add(this.cellFactory.createCell((Object) null));
        }
        return false;
    }

    /**
     * The row is stored as given, with no check of its width against the column count; null is
     * ignored.
     */
    public void addRow(List<Cell> row) {
        if (row != null) {
            this.rows.add(row);
        }
    }

    /**
     * pos is a 0-based list position; a value outside 0..size makes List.add throw.
     */
    public void addRow(List<Cell> row, int pos) {
        if (row != null) {
            this.rows.add(pos, row);
        }
    }

    /**
     * Takes a 0-based row and returns false when it is out of range. rowIndex and currentRow are
     * left as they were.
     */
    public boolean deleteRow(int row) {
        boolean ret = false;
        if ((row >= 0) && (row < this.rows.size())) {
            try {
                this.rows.remove(row);
                ret = true;
            } catch (Exception e) {
            }
        }
        return ret;
    }

    /**
     * Maps the public type code through the cell factory's type map to the stored char. An unknown
     * code throws code 69 before the name is looked up, and an unknown name throws code 68. Only
     * the schema changes; existing cells keep their values.
     */
    public void modifyColumnType(String columnName, int type) {
        Integer value = CellFactory.getTypeMap().get(type);
        if (value == null) {
            throw new EventRuntimeException("69", new Object[]{Integer.valueOf(type)});
        }
        int col = resolveColumn(columnName, true);
        this.columns.getColumn(col).setType((char) value.intValue());
    }

    /**
     * The column number is checked here with checkRow, which throws code 66 outside 1..count.
     */
    public void modifyColumnType(int col, int type) {
        Integer value = CellFactory.getTypeMap().get(type);
        if (value == null) {
            throw new EventRuntimeException("69", new Object[]{Integer.valueOf(type)});
        }
        checkRow(col);
        this.columns.getColumn(col).setType((char) value.intValue());
    }

    /**
     * Replaces the cell at the column in currentRow with a fresh cell; a row must already be
     * selected because currentRow is dereferenced.
     */
    public void updateByteArray(int col, byte[] arrValue) throws DatasetRuntimeException {
        checkRow(col);

        Cell newCell = this.cellFactory.createCell(arrValue);
        this.currentRow.set(col - 1, newCell);
    }

    /**
     * Name-based updates always resolve strictly and throw code 68 for an unknown name, whatever
     * the mode.
     */
    public void updateByteArray(String col, byte[] arrValue) throws DatasetRuntimeException {
        updateByteArray(resolveColumn(col, true), arrValue);
    }

    public void updateDouble(int col, double value) throws DatasetRuntimeException {
        checkRow(col);

        Cell newCell = this.cellFactory.createCell(value);
        this.currentRow.set(col - 1, newCell);
    }

    public void updateDouble(String col, double value) throws DatasetRuntimeException {
        updateDouble(resolveColumn(col, true), value);
    }

    /**
     * Uses createIntCell, while the other typed updates call a createCell overload.
     */
    public void updateInt(int col, int value) throws DatasetRuntimeException {
        checkRow(col);

        Cell newCell = this.cellFactory.createIntCell(value);
        this.currentRow.set(col - 1, newCell);
    }

    public void updateInt(String col, int value) throws DatasetRuntimeException {
        updateInt(resolveColumn(col, true), value);
    }

    public void updateLong(int col, long value) throws DatasetRuntimeException {
        checkRow(col);

        Cell newCell = this.cellFactory.createCell(value);
        this.currentRow.set(col - 1, newCell);
    }

    public void updateLong(String col, long value) throws DatasetRuntimeException {
        updateLong(resolveColumn(col, true), value);
    }

    public void updateString(int col, String value) throws DatasetRuntimeException {
        checkRow(col);

        Cell newCell = this.cellFactory.createCell(value);
        this.currentRow.set(col - 1, newCell);
    }

    public void updateString(String col, String value) throws DatasetRuntimeException {
        updateString(resolveColumn(col, true), value);
    }

    public void updateStringArray(int col, String[] arrValue) throws DatasetRuntimeException {
        checkRow(col);

        Cell cell = this.cellFactory.createCell(arrValue);
        this.currentRow.set(col - 1, cell);
    }

    public void updateStringArray(String columnName, String[] arrValue) throws DatasetRuntimeException {
        updateStringArray(resolveColumn(columnName, true), arrValue);
    }

    /**
     * The factory picks the cell kind from the runtime value.
     */
    public void updateValue(int column, Object value) {
        checkRow(column);

        Cell cell = this.cellFactory.createCell(value);
        this.currentRow.set(column - 1, cell);
    }

    public void updateValue(String col, Object value) {
        updateValue(resolveColumn(col, true), value);
    }

    /**
     * In lenient mode an unknown name returns defValue without touching the row; in strict mode
     * resolveColumn throws.
     */
    public byte[] getByteArray(String columnName, byte[] defValue) {
        byte[] ret = defValue;
        int col = resolveColumn(columnName, isStrictMode());
        if (col != 0) {
            ret = getByteArray(col, defValue);
        }
        return ret;
    }

    /**
     * The column number is checked in either mode; only conversion errors raised by the cell are
     * swallowed in lenient mode, leaving defValue.
     */
    public byte[] getByteArray(int column, byte[] defValue) {
        byte[] ret = defValue;
        checkRow(column);

        Cell cell = this.currentRow.get(column - 1);
        try {
            ret = cell.getByteArray(defValue);
        } catch (DatasetRuntimeException e) {
            if (isStrictMode()) {
                throw e;
            }
        }
        return ret;
    }

    public double getDouble(String columnName, double defValue) {
        double ret = defValue;
        int col = resolveColumn(columnName, isStrictMode());
        if (col != 0) {
            ret = getDouble(col, defValue);
        }
        return ret;
    }

    public double getDouble(int column, double defValue) {
        double ret = defValue;
        checkRow(column);

        Cell cell = this.currentRow.get(column - 1);
        try {
            ret = cell.getDouble(defValue);
        } catch (DatasetRuntimeException e) {
            if (isStrictMode()) {
                throw e;
            }
        }
        return ret;
    }

    public int getInt(String columnName, int defValue) {
        int ret = defValue;
        int col = resolveColumn(columnName, isStrictMode());
        if (col != 0) {
            ret = getInt(col, defValue);
        }
        return ret;
    }

    public int getInt(int column, int defValue) {
        int ret = defValue;
        checkRow(column);

        Cell cell = this.currentRow.get(column - 1);
        try {
            ret = cell.getInt(defValue);
        } catch (DatasetRuntimeException e) {
            if (isStrictMode()) {
                throw e;
            }
        }
        return ret;
    }

    public long getLong(String columnName, long defValue) {
        long ret = defValue;
        int col = resolveColumn(columnName, isStrictMode());
        if (col != 0) {
            ret = getLong(col, defValue);
        }
        return ret;
    }

    public long getLong(int column, long defValue) {
        long ret = defValue;
        checkRow(column);

        Cell cell = this.currentRow.get(column - 1);
        try {
            ret = cell.getLong(defValue);
        } catch (DatasetRuntimeException e) {
            if (isStrictMode()) {
                throw e;
            }
        }
        return ret;
    }

    public String getString(String columnName, String defValue) {
        String ret = defValue;
        int col = resolveColumn(columnName, isStrictMode());
        if (col != 0) {
            ret = getString(col, defValue);
        }
        return ret;
    }

    /**
     * Unlike the other typed getters, this one tolerates a null currentRow and then returns
     * defValue.
     */
    public String getString(int column, String defValue) {
        String ret = defValue;
        checkRow(column);
        if (this.currentRow != null) {
            Cell cell = this.currentRow.get(column - 1);
            try {
                ret = cell.getString(defValue);
            } catch (DatasetRuntimeException e) {
                if (isStrictMode()) {
                    throw e;
                }
            }
        }
        return ret;
    }

    public String[] getStringArray(String columnName, String[] defValue) {
        String[] ret = defValue;
        int col = resolveColumn(columnName, isStrictMode());
        if (col != 0) {
            ret = getStringArray(col, defValue);
        }
        return ret;
    }

    public String[] getStringArray(int column, String[] defValue) {
        String[] ret = defValue;
        checkRow(column);

        Cell cell = this.currentRow.get(column - 1);
        try {
            ret = cell.getStringArray(defValue);
        } catch (DatasetRuntimeException e) {
            if (isStrictMode()) {
                throw e;
            }
        }
        return ret;
    }

    public Object getValue(String columnName) {
        return getValue(columnName, null);
    }

    public Object getValue(int col) {
        return getValue(col, null);
    }

    public Object getValue(String col, Object defValue) {
        int column = resolveColumn(col, isStrictMode());
        Object ret = Long.valueOf(this.attribute.getDefLong());
        if (column != 0) {
            ret = getValue(column, defValue);
        }
        return ret;
    }

    /**
     * Reads the cell's raw value; defValue is returned only when the cell throws in lenient mode.
     */
    public Object getValue(int column, Object defValue) {
        Object ret = defValue;
        checkRow(column);

        Cell cell = this.currentRow.get(column - 1);
        try {
            ret = cell.getValue();
        } catch (DatasetRuntimeException e) {
            if (isStrictMode()) {
                throw e;
            }
        }
        return ret;
    }

    /**
     * The schema returns the 1-based position, and the first row's width stands for all rows: with
     * rows 2 cells wide, a new third column gives pos 3 > 2, so each row gains one cell built from
     * the column type. A replaced column leaves pos within the width and the rows unchanged.
     */
    public void addColumn(String columnName, int type) {
        ColumnAttribute attribute = this.cellFactory.createColumn(columnName, type);
        int pos = this.columns.addColumn(attribute);

        // pad existing rows when a new column was appended
        int size = this.rows.size();
        if ((size > 0) && (pos > ((List) this.rows.get(0)).size())) {
            for (int i = 0; i < size; i++) {
                Cell cell = this.cellFactory.createCell(attribute.getType());
                ((List) this.rows.get(i)).add(cell);
            }
        }
    }

    /**
     * Delegates with type code 83, the same code insertString uses.
     */
    public void addColumn(String columnName) {
        addColumn(columnName, 83);
    }

    public int getMode() {
        return this.mode;
    }

    /**
     * Any non-zero value is stored as 1, so mode only ever holds 0 or 1.
     */
    public void setMode(int mode) {
        if (mode == 0) {
            this.mode = mode;
        } else {
            this.mode = 1;
        }
    }

    public void setDatasetName(String name) {
        this.datasetName = name;
    }

    /**
     * Drops the rows and resets the cursor but keeps the columns; clearAll also empties the
     * schema.
     */
    public void clear() {
        this.rows.clear();
        this.rowIndex = 1;
        this.currentRow = null;
    }

    public void clearAll() {
        this.columns.clear();
        this.rows.clear();
        this.rowIndex = 1;
        this.currentRow = null;
    }

    /**
     * Takes a 1-based line; outside 1..rowCount it throws code 65 with the line and the valid
     * bounds.
     */
    public void locateLine(int line) {
        if (!moveToRow(line)) {
            throw new DatasetRuntimeException("65", new Object[]{Integer.valueOf(line), Integer.valueOf(1), Integer.valueOf(this.rows.size())});
        }
    }

    public int getTotalCount() {
        return this.totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    protected boolean isStrictMode() {
        return getMode() == 0;
    }

    /**
     * Returns false for row <= 0 or past the end, and the cursor then keeps its old position.
     */
    protected boolean moveToRow(int row) {
        boolean ret = false;
        if ((row <= 0) || (row > getRowCount())) {
            ret = false;
        } else {
            this.rowIndex = row;
            this.currentRow = ((List) this.rows.get(this.rowIndex - 1));
            ret = true;
        }
        return ret;
    }

    /**
     * Returns the 1-based column or 0. The getters request a throw only in strict mode, and the
     * name-based updates always request one.
     */
    protected int resolveColumn(String columnName, boolean throwException) {
        int ret = this.columns.findColumn(columnName);
        if ((ret == 0) && (throwException)) {
            throw new DatasetRuntimeException("68", new Object[]{columnName});
        }
        return ret;
    }

    /**
     * Validates a column number against 1..count and throws code 66 with the number and both
     * bounds.
     */
    protected void checkRow(int col) {
        if (!this.columns.isValidIndex(col)) {
            throw new DatasetRuntimeException("66", new Object[]{Integer.valueOf(col), Integer.valueOf(1), Integer.valueOf(this.columns.getColumnCount())});
        }
    }

    /**
     * An existing column is updated in currentRow through updateValue; otherwise the column is
     * added and the value placed at its new position.
     */
    public void insertParam(String columnName, int type, Object value) {
        int columnIndex = this.columns.findColumn(columnName);
        if (columnIndex != 0) {
            updateValue(columnIndex, value);
        } else {
            ColumnAttribute attribute = this.cellFactory.createColumn(columnName, type);
            int pos = this.columns.addColumn(attribute);
            // A new column is set only in currentRow, which is created if there are no rows or no
            // current row, and padded up to the new column. Other rows are not padded.
            if ((this.rows.size() == 0) || (this.currentRow == null)) {
                this.currentRow = new Vector();
                this.rows.add(this.currentRow);
            }
            Cell cell = this.cellFactory.createCell(value);
            // With a 1-cell currentRow and the new column at pos 3, two null cells are added so
            // that set(2) has a slot.
            while (this.currentRow.size() < pos) {
                this.currentRow.add(this.cellFactory.createCell((Object) null));
            }
            this.currentRow.set(pos - 1, cell);
        }
    }

    /**
     * Stores value under key with type code 83, creating the column when the name is absent.
     */
    public void insertString(String key, String value) {
        insertParam(key, 83, value);
    }

    public void insertInteger(String key, int value) {
        insertParam(key, 73, Integer.valueOf(value));
    }

    public List<Cell> getCurrentRow() {
        return this.currentRow;
    }

    /**
     * Reads by 1-based row and column directly, without moving the cursor, checking bounds or
     * applying a default.
     */
    public String getString(int row, int col) {
        Cell cell = (Cell) ((List) this.rows.get(row - 1)).get(col - 1);
        return cell.getString();
    }

    public JSONObject toJSON() throws JSONException {
        JSONObject result = new JSONObject();

        result.put("Metadata", this.columns.toJSON());
        // The dataset name goes through StringUtil.normalize before output.
        result.put("Name", StringUtil.normalize(getDatasetName()));
        JSONArray collectionJSON = new JSONArray();
        // Saved because locateLine moves the cursor to each row in turn.
        int savedIndex = this.rowIndex;
        List<Cell> savedRow = this.currentRow;
        for (int j = 0; j < this.rows.size(); j++) {
            locateLine(j + 1);
            JSONObject recordJSON = new JSONObject();
            for (int i = 1; i <= this.columns.getColumnCount(); i++) {
                ColumnAttribute columnAttr = this.columns.getColumn(i);

                // Each value is read through the typed getters, so attribute defaults and the
                // current mode apply, and in strict mode a failing cell throws out of toJSON.
                // Types outside these six are left out of the record, and 'R' bytes are encoded to
                // text with ByteConverter.
                switch (columnAttr.getType()) {
                    case 'D':
                        recordJSON.put(columnAttr.getName(), getDouble(i));
                        break;
                    case 'I':
                        recordJSON.put(columnAttr.getName(), getInt(i));
                        break;
                    case 'L':
                        recordJSON.put(columnAttr.getName(), getLong(i));
                        break;
                    case 'S':
                        recordJSON.put(columnAttr.getName(), getString(i));
                        break;
                    case 'R':
                        recordJSON.put(columnAttr.getName(), ByteConverter.encode(getByteArray(i)));
                        break;
                    case 'A':
                        JSONArray stringArrayJSON = new JSONArray();
                        String[] stringArray = getStringArray(i);
                        for (String str : stringArray) {
                            stringArrayJSON.put(str);
                        }
                        recordJSON.put(columnAttr.getName(), stringArrayJSON);
                }
            }
            collectionJSON.put(recordJSON);
        }
        // Restores the cursor.
        this.rowIndex = savedIndex;
        this.currentRow = savedRow;
        result.put("Rows", collectionJSON);
        return result;
    }
}
