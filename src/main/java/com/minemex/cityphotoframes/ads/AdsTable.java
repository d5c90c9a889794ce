/*
 * Stores the ads of the fetched campaign in the ads table and reads them back as AdBean objects.
 * Each call opens its own database through DatabaseHelper and closes it before returning, so
 * callers hold no connection between calls.
 */
package com.minemex.cityphotoframes.ads;

import java.util.ArrayList;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class AdsTable {

	public void Insert(Context context, AdBean ad) {
		SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();
		ContentValues values = new ContentValues();
		// Bean fields map to the column names created in DatabaseHelper; imageUrl goes to imageurl
		// and downloadType to dtype.
		values.put("slno", ad.getSlno());
		values.put("appname", ad.getAppname());
		values.put("gurl", ad.getGurl());
		values.put("imageurl", ad.getImageUrl());
		values.put("packagename", ad.getPackagename());
		values.put("adtype", ad.getAdtype());
		values.put("dtype", ad.getDownloadType());
		db.insert(DatabaseHelper.TABLE_ADS, null, values);
		db.close();
	}

	public ArrayList<AdBean> GetAllAds(Context context) {
		ArrayList<AdBean> ads = new ArrayList<AdBean>();
		SQLiteDatabase db = new DatabaseHelper(context).getReadableDatabase();
		// Ordered by _id, so ads come back in insertion order; an empty table gives an empty list.
		Cursor c = db.query(DatabaseHelper.TABLE_ADS, new String[] { "slno", "appname", "gurl", "imageurl",
				"packagename", "adtype", "dtype" }, null, null, null, null, "_id");
		while (c.moveToNext()) {
			// Indexes 0 to 6 follow the projection array above, so reordering it would shift every
			// field.
			ads.add(new AdBean(c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4),
					c.getString(5), c.getString(6)));
		}
		c.close();
		db.close();
		return ads;
	}

	public void deleteAllRecords(Context context) {
		SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();
		db.delete(DatabaseHelper.TABLE_ADS, null, null);
		db.close();
	}
}
