/*
 * Keeps the id of the fetched campaign in the config table. Rows accumulate through insertConfig
 * until deleteConfig clears them, and RetreiveConfig reads the newest, so inserting "a" then "b"
 * gives a Count of 2 and a retrieved id of "b".
 */
package com.minemex.cityphotoframes.ads;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

public class SaveConfigId {

	public int Count(Context context) {
		SQLiteDatabase db = new DatabaseHelper(context).getReadableDatabase();
		// Counts rows without a cursor; 0 means no campaign id has been stored yet.
		int count = (int) DatabaseUtils.queryNumEntries(db, DatabaseHelper.TABLE_CONFIG);
		db.close();
		return count;
	}

	public String RetreiveConfig(Context context) {
		SQLiteDatabase db = new DatabaseHelper(context).getReadableDatabase();
		Cursor c = db.query(DatabaseHelper.TABLE_CONFIG, new String[] { "config_id" }, null, null, null, null,
				"_id DESC", "1");
		// Gives null when the table is empty.
		String configId = c.moveToFirst() ? c.getString(0) : null;
		c.close();
		db.close();
		return configId;
	}

	public void insertConfig(String configId, Context context) {
		SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("config_id", configId);
		db.insert(DatabaseHelper.TABLE_CONFIG, null, values);
		db.close();
	}

	public void deleteConfig(Context context) {
		SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();
		db.delete(DatabaseHelper.TABLE_CONFIG, null, null);
		db.close();
	}
}
