/*
 * Stores the ads chosen for display in saved_ads and reads them back as SavedAdsBean objects.
 * Icons travel as PNG bytes: Insert compresses the bitmap and GetAllAds decodes it again. Rows
 * carry a type so one group can be cleared without touching the other, and each call opens and
 * closes its own database.
 */
package com.minemex.cityphotoframes.ads;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class SavedAds {

	public void Insert(Context context, SavedAdsBean ad) {
		SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("appname", ad.getAppname());
		values.put("gurl", ad.getGoogleplayurl());
		values.put("slno", ad.getSlno());
		values.put("packagename", ad.getPackagename());
		values.put("type", ad.getType());
		values.put("dtype", ad.getDownloadType());
		// A missing icon leaves the column NULL, which GetAllAds turns back into a null bitmap.
		if (ad.getAppIcon() != null) {
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			// PNG is lossless, so the quality value 100 does not change the bytes.
			ad.getAppIcon().compress(Bitmap.CompressFormat.PNG, 100, png);
			values.put("icon", png.toByteArray());
		}
		db.insert(DatabaseHelper.TABLE_SAVED_ADS, null, values);
		db.close();
	}

	public ArrayList<SavedAdsBean> GetAllAds(Context context) {
		ArrayList<SavedAdsBean> ads = new ArrayList<SavedAdsBean>();
		SQLiteDatabase db = new DatabaseHelper(context).getReadableDatabase();
		Cursor c = db.query(DatabaseHelper.TABLE_SAVED_ADS, new String[] { "appname", "gurl", "slno",
				"packagename", "type", "icon", "dtype" }, null, null, null, null, "_id");
		while (c.moveToNext()) {
			// Index 5 is icon in the projection above; the bean constructor takes it sixth, after
			// type, while dtype at index 6 comes last.
			byte[] icon = c.getBlob(5);
			Bitmap appIcon = icon == null ? null : BitmapFactory.decodeByteArray(icon, 0, icon.length);
			ads.add(new SavedAdsBean(c.getString(0), c.getString(1), c.getString(2), c.getString(3),
					c.getString(4), appIcon, c.getString(6)));
		}
		c.close();
		db.close();
		return ads;
	}

	/**
	 * Both public delete methods hand their type to deleteType; the value passed, not the method
	 * chosen, decides which rows go.
	 */
	public void DeleteStartAdTable(Context context, String type) {
		deleteType(context, type);
	}

	public void DeleteExitAdTable(Context context, String type) {
		deleteType(context, type);
	}

	private void deleteType(Context context, String type) {
		SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();
		// The type is bound through the placeholder and only rows whose type equals it exactly are
		// removed; a type with no rows deletes nothing.
		db.delete(DatabaseHelper.TABLE_SAVED_ADS, "type = ?", new String[] { type });
		db.close();
	}

	public void deleteAllRecords(Context context) {
		SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();
		// A null where clause removes every row whatever its type.
		db.delete(DatabaseHelper.TABLE_SAVED_ADS, null, null);
		db.close();
	}
}
