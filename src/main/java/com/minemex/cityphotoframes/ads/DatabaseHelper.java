/*
 * Defines the ads.db SQLite schema shared by AdsTable, SaveConfigId and SavedAds, which reach
 * tables through these constants and columns by the names created here.
 */
package com.minemex.cityphotoframes.ads;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "ads.db";
	private static final int DATABASE_VERSION = 1;

	// the config id of the campaign last fetched
	public static final String TABLE_CONFIG = "config";
	// every ad of that campaign
	public static final String TABLE_ADS = "ads";
	// the ads picked for display, with their downloaded images
	public static final String TABLE_SAVED_ADS = "saved_ads";

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// onCreate runs only when the database file does not yet exist, creating all three tables
		// at once.
		db.execSQL("CREATE TABLE " + TABLE_CONFIG + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, config_id TEXT)");
		db.execSQL("CREATE TABLE " + TABLE_ADS + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, slno TEXT, appname TEXT,"
				+ " gurl TEXT, imageurl TEXT, packagename TEXT, adtype TEXT, dtype TEXT)");
		// The type column lets SavedAds clear start and exit ads separately, and icon holds a PNG
		// of the app icon.
		db.execSQL("CREATE TABLE " + TABLE_SAVED_ADS + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, appname TEXT,"
				+ " gurl TEXT, slno TEXT, packagename TEXT, type TEXT, icon BLOB, dtype TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops every table and recreates it, so raising DATABASE_VERSION
		// discards all stored ads and config ids.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_CONFIG);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_ADS);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_SAVED_ADS);
		onCreate(db);
	}
}
