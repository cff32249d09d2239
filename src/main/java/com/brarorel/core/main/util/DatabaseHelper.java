/*
 * Opens the SQLite file pritems.db at schema version 15 through SQLiteOpenHelper, which calls
 * onCreate for a new file and onUpgrade when the stored version is lower. onCreate builds two
 * tables: titems for items, with pictures as BLOBs and a unique guid, and tmails for messages,
 * with an autoincrement id and a unique guid. An upgrade drops both tables and builds them again,
 * so each upgrade loses every stored row.
 */
package com.brarorel.core.main.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * database connect class
 * 
 * 
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	private SQLiteDatabase db_;

	public DatabaseHelper(Context context) {
		// Raising the version from 15 makes the next open run onUpgrade, which erases both tables.
		super(context, "pritems.db", null,
				15);
	}

	private boolean createItemsTable(SQLiteDatabase db) {
		boolean result = false;
		// IF NOT EXISTS lets this run again without error when the table is already there.
		String sql = "CREATE TABLE IF NOT EXISTS titems(guid TEXT UNIQUE NOT NULL, "
				+ "name TEXT, comment TEXT, link TEXT, price TEXT, discount TEXT, "
				+ "items_order INTEGER, level TEXT, parent_id TEXT, "
				+ "picture BLOB, picture_small BLOB );";
		// A failure is only logged and returned as false; onCreate ignores that result, so the
		// open still goes on without the table.
		try {
			db.execSQL(sql);
			result = true;
		} catch (Exception e) {
			Log.e("Error", "Cant create items table: " + e.toString());
		}
		return result;
	}

	private boolean createMailsTable(SQLiteDatabase db) {
		boolean result = false;
		String sql = "CREATE TABLE IF NOT EXISTS tmails(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "guid TEXT UNIQUE NOT NULL, time TEXT, sender TEXT, theme TEXT, "
				+ "message TEXT, is_read INTEGER, is_removed INTEGER);";
		try {
			db.execSQL(sql);
			result = true;
		} catch (Exception e) {
			Log.e("Error", "Cant create mails table: " + e.toString());
		}
		return result;
	}

    /**
     * Called when the database is created; creates the tables
     *
     * @param sqLiteDatabase
     */
	@Override
	public void onCreate(SQLiteDatabase sqLiteDatabase) {
		db_ = sqLiteDatabase;
		createItemsTable(sqLiteDatabase);
		createMailsTable(sqLiteDatabase);
	}

    /**
     * The method will be called when there's an upgrade db operation
     * as version number of db changes
     *
     * @param sqLiteDatabase
     * @param oldVer
     * @param newVer
     */
	@Override
	public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVer, int newVer) {
		Log.w(DatabaseHelper.class.getName(), "Upgrading database from version " + oldVer + " to " + newVer
				+ ", which will destroy all old data");
		sqLiteDatabase.execSQL("DROP TABLE IF EXISTS titems");
		sqLiteDatabase.execSQL("DROP TABLE IF EXISTS tmails");

		onCreate(sqLiteDatabase);
	}
}
