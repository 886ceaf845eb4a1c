/*
 * SQLite helper for a file named commments.db with one table, grouplessons, whose rows hold a club
 * id, a start time and a retrieval time, all of them required. The table is created on first open.
 * Raising DATABASE_VERSION drops and rebuilds it, which loses every row.
 */
package com.sysavan.basicfit.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class CachedGroupLessonRequestsDB extends SQLiteOpenHelper {

	public static final String TABLE_CACHEDGROUPLESSONS = "grouplessons";
	/**
	 * Declared integer primary key autoincrement, so SQLite does not reuse the id of a deleted row
	 * for a new one.
	 */
	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_CLUBID = "clubid";
	public static final String COLUMN_STARTTIME = "starttime";
	public static final String COLUMN_RETRIEVEDAT = "retrieved_at";

	private static final String DATABASE_NAME = "commments.db";
	private static final int DATABASE_VERSION = 1;

	// Database creation sql statement
	private static final String DATABASE_CREATE = "create table "
			+ TABLE_CACHEDGROUPLESSONS + "(" + COLUMN_ID
			+ " integer primary key autoincrement, " + COLUMN_CLUBID
			+ " text not null, " + COLUMN_STARTTIME + " integer not null, "
			+ COLUMN_RETRIEVEDAT + " integer not null);";

	public CachedGroupLessonRequestsDB(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		database.execSQL(DATABASE_CREATE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.w(CachedGroupLessonRequestsDB.class.getName(),
				"Upgrading database from version " + oldVersion + " to "
						+ newVersion + ", which will destroy all old data");
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_CACHEDGROUPLESSONS);
		onCreate(db);
	}

}
