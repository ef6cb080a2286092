/*
 * Defines the SQLite schema of a local database file named initdata_db through the nested
 * CodeSQLHelper. The schema holds market data, security types, per-type trading-time rows and
 * three code tables (securities, hkstock, futures) that share one column layout, each indexed on
 * code.
 */
package com.wellebex.armo.quote.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class InitDataDB
{
	private static int version = 0;
	private static InitDataDB instance = null;

	/**
	 * Android calls onCreate only when the initdata_db file does not yet exist, and onUpgrade only
	 * when the version passed to super, here 1, exceeds the one stored in the file.
	 */
	public static final class CodeSQLHelper extends SQLiteOpenHelper
	{

		public CodeSQLHelper(Context context)
		{
			super(context, "initdata_db", null, 1);
		}

		@Override
		public final void onCreate(SQLiteDatabase db)
		{
			db.execSQL("CREATE TABLE IF NOT EXISTS secumarketdata  (_id INTEGER PRIMARY KEY AUTOINCREMENT,typeName TEXT,marketType INTEGER,crc INTEGER,count INTEGER)");
			db.execSQL("CREATE TABLE IF NOT EXISTS secutype (_id INTEGER PRIMARY KEY AUTOINCREMENT,typeName TEXT,stockType INTEGER,marketType INTEGER,total INTEGER,priceUnit INTEGER,totalTime INTEGER )");
			db.execSQL("CREATE TABLE IF NOT EXISTS secutypettime (_id INTEGER PRIMARY KEY AUTOINCREMENT,id INTEGER,opentime INTEGER,closetime INTEGER,stockType INTEGER)");
			db.execSQL("CREATE TABLE IF NOT EXISTS securities (_id INTEGER PRIMARY KEY AUTOINCREMENT,code TEXT,name TEXT,pyjc1 TEXT,pyjc2 TEXT,pyjc3 TEXT,type INTEGER)");
			db.execSQL("CREATE TABLE IF NOT EXISTS hkstock (_id INTEGER PRIMARY KEY AUTOINCREMENT,code TEXT,name TEXT,pyjc1 TEXT,pyjc2 TEXT,pyjc3 TEXT,type INTEGER)");
			db.execSQL("CREATE TABLE IF NOT EXISTS futures (_id INTEGER PRIMARY KEY AUTOINCREMENT,code TEXT,name TEXT,pyjc1 TEXT,pyjc2 TEXT,pyjc3 TEXT,type INTEGER)");

			// Each code table gets an index on code so that lookups by code need not scan the
			// whole table.
			db.execSQL("CREATE INDEX stock_index ON securities(code)");
			db.execSQL("CREATE INDEX futures_index ON futures(code)");
			db.execSQL("CREATE INDEX hk_index ON hkstock(code)");

		}

		@Override
		public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
		{
			db.execSQL("DROP TABLE IF EXISTS notes");
			onCreate(db);
		}

	}

}
