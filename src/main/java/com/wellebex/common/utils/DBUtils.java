/*
 * Wraps one SQLite file that holds a key/value table and a table of function rows, opened through
 * one SQLiteOpenHelper owned by a process-wide instance. Callers get the instance with getInstance
 * and may open the database early with init. Every read or write goes through getDatabase, which
 * reopens the writable handle whenever the cached one is missing or closed. Key/value writes
 * replace any row with the same key. Function rows have no key, so lookups and updates match on
 * type, object type and privilege together.
 */
package com.wellebex.common.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's local database: a key/value table (saved accounts, settings) and a table of function
 * items (type, object type, id, privilege, group, value).
 */
public class DBUtils {

    private static final String DB_NAME = "winner.db";
    private static final String TABLE_KV = "kv";
    private static final String TABLE_FUNCTION = "function_item";
    private static DBUtils instance;
    /**
     * Built with the application context, so the singleton does not keep the caller's Activity
     * alive.
     */
    private final SQLiteOpenHelper helper;
    /**
     * Cached handle, guarded by the synchronized getDatabase and reopened if it was closed
     * elsewhere.
     */
    private SQLiteDatabase database;

    private DBUtils(Context context) {
        // Schema version 1; onUpgrade is empty, so raising this number would leave the existing
        // tables unchanged.
        helper = new SQLiteOpenHelper(context.getApplicationContext(), DB_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_KV
                        + " (key TEXT PRIMARY KEY, value TEXT, extra TEXT)");
                // This table has no primary key or unique constraint, so several rows can share
                // the same type, object type and privilege.
                db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_FUNCTION
                        + " (type TEXT, object_type INTEGER, id TEXT, privilege TEXT, object_group TEXT, value TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static synchronized DBUtils getInstance(Context context) {
        if (instance == null) {
            // Only the first call's context matters; later contexts are ignored.
            instance = new DBUtils(context);
        }
        return instance;
    }

    public synchronized void init() {
        getDatabase();
    }

    public synchronized SQLiteDatabase getDatabase() {
        if (database == null || !database.isOpen()) {
            database = helper.getWritableDatabase();
        }
        return database;
    }

    /** The stored value, or null when the key has none. */
    public String getValue(String key) {
        Cursor c = getDatabase().query(TABLE_KV, new String[]{"value"}, "key=?", new String[]{key}, null, null, null);
        try {
            // Only the first row is read; the result is also null when the stored value is SQL
            // NULL.
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    public void putValue(String key, String value, String extra) {
        ContentValues cv = new ContentValues();
        cv.put("key", key);
        cv.put("value", value);
        cv.put("extra", extra);
        // CONFLICT_REPLACE removes the row with the same primary key before inserting, so this
        // both adds and overwrites. For example, putValue("a","1",null) followed by
        // putValue("a","2","x") leaves a single row: a, 2, x.
        getDatabase().insertWithOnConflict(TABLE_KV, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Replaces the value of an existing key; adds it when absent. */
    public void update(String key, String value, String extra) {
        putValue(key, value, extra);
    }

    public void delete(String key) {
        getDatabase().delete(TABLE_KV, "key=?", new String[]{key});
    }

    /** The value of the function item, or null when there is no such row. */
    public String queryFunction(String type, int objectType, String privilege) {
        Cursor c = getDatabase().query(TABLE_FUNCTION, new String[]{"value"},
                "type=? AND object_type=? AND privilege=?",
                new String[]{type, String.valueOf(objectType), privilege}, null, null, null);
        try {
            // String.valueOf turns a NULL column into the text "null"; only a missing row gives
            // null here.
            return c.moveToFirst() ? String.valueOf(c.getString(0)) : null;
        } finally {
            c.close();
        }
    }

    public void insertFunction(String type, int objectType, String id, String privilege, String objectGroup, String value) {
        // Always adds a new row, even when a matching one already exists.
        getDatabase().insert(TABLE_FUNCTION, null, functionValues(type, objectType, id, privilege, objectGroup, value));
    }

    public void updateFunction(String type, int objectType, String id, String privilege, String objectGroup, String value) {
        // Rewrites every row that matches the three keys, including id, group and value; if no row
        // matches, nothing is inserted.
        getDatabase().update(TABLE_FUNCTION, functionValues(type, objectType, id, privilege, objectGroup, value),
                "type=? AND object_type=? AND privilege=?", new String[]{type, String.valueOf(objectType), privilege});
    }

    /**
     * Shared by insertFunction and updateFunction, so both write the same six columns.
     */
    private ContentValues functionValues(String type, int objectType, String id, String privilege, String objectGroup, String value) {
        ContentValues cv = new ContentValues();
        cv.put("type", type);
        cv.put("object_type", objectType);
        cv.put("id", id);
        cv.put("privilege", privilege);
        cv.put("object_group", objectGroup);
        cv.put("value", value);
        return cv;
    }
}
