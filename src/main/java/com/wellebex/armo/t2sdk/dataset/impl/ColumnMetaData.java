/*
 * Keeps a dataset's column schema as an ordered vector of column attributes plus a
 * name-to-position map, and answers lookups by 1-based column number. Positions are stored 0-based
 * and exposed 1-based, so 0 from findColumn means not found and every accessor subtracts one
 * before indexing. addColumn either replaces a same-named column in place or appends, keeping the
 * vector and map in step. toJSON writes both the map and the column list.
 */
package com.wellebex.armo.t2sdk.dataset.impl;

import com.wellebex.armo.t2sdk.impl.dataset.common.cell.ColumnAttribute;
import com.wellebex.armo.t2sdk.interfaces.share.dataset.IDatasetMetaData;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ColumnMetaData implements IDatasetMetaData {
    /**
     * Vector order defines the column numbering, so entry i here is column i + 1.
     */
    private Vector<ColumnAttribute> columns = new Vector();

    // column name -> 0-based position
    private Map<String, Integer> indexMap = new HashMap();

    /**
     * Returns the 1-based position. An existing name is replaced in its slot, so the count does
     * not grow: with columns a,b, adding b again returns 2 and leaves size 2, while adding c
     * appends it and returns 3.
     */
    public int addColumn(ColumnAttribute attribute) {
        int index = findColumn(attribute.getName());
        if (index != 0) {
            this.columns.set(index - 1, attribute);
            this.indexMap.put(attribute.getName(), Integer.valueOf(index - 1));
        } else {
            this.columns.add(attribute);
            index = this.columns.size();
            this.indexMap.put(attribute.getName(), Integer.valueOf(index - 1));
        }
        return index;
    }

    /**
     * Returns the 1-based column number, or 0 for a null, blank or unknown name; a name stored at
     * 0 yields 1. The lookup uses the untrimmed name, so surrounding spaces must match exactly.
     */
    public int findColumn(String name) {
        int ret = 0;
        if ((name != null) && (name.trim().length() != 0)) {
            Integer index = this.indexMap.get(name);
            if (index == null) {
                ret = 0;
            } else {
                ret = index.intValue() + 1;
            }
        } else {
            ret = 0;
        }
        return ret;
    }

    public int getColumnCount() {
        return this.columns.size();
    }

    public String getColumnName(int col) {
        String ret = null;
        if (!isValidIndex(col)) {
            ret = null;
        } else {
            ret = this.columns.get(col - 1).getName();
        }
        return ret;
    }

    /**
     * 'N' is returned for any column number outside 1..count.
     */
    public char getColumnType(int col) {
        char ret = 'N';
        if (!isValidIndex(col)) {
            ret = 'N';
        } else {
            ret = this.columns.get(col - 1).getType();
        }
        return ret;
    }

    /**
     * Valid numbers run from 1 to the column count inclusive; 0 and negatives are rejected.
     */
    public boolean isValidIndex(int col) {
        return (col > 0) && (col <= this.columns.size());
    }

    public ColumnAttribute getColumn(int col) {
        return isValidIndex(col) ? this.columns.get(col - 1) : null;
    }

    /**
     * Both structures are emptied together so the map never refers to positions past the vector.
     */
    protected void clear() {
        this.columns.clear();
        this.indexMap.clear();
    }

    public JSONObject toJSON() throws JSONException {
        JSONObject result = new JSONObject();
        JSONObject indexObj = new JSONObject();
        for (String key : this.indexMap.keySet()) {
            indexObj.put(key, this.indexMap.get(key));
        }
        result.put("Indecies", indexObj);
        JSONArray fields = new JSONArray();
        int i = 0;
        for (int count = this.columns.size(); i < count; i++) {
            fields.put(columnToJSON(this.columns.get(i)));
        }
        result.put("Fields", fields);
        return result;
    }

    /**
     * Each put is guarded on its own, so a failure on one key still leaves the other key in the
     * result.
     */
    public JSONObject columnToJSON(ColumnAttribute column) {
        JSONObject result = new JSONObject();
        try {
            result.put("Name", column.getName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            result.put("Type", String.valueOf(column.getType()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
}
