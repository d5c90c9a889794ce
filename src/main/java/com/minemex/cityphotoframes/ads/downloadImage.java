/*
 * Fetches a single image over HTTP and decodes it into a Bitmap, reporting any failure as a null
 * result instead of throwing.
 */
package com.minemex.cityphotoframes.ads;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

public class downloadImage {

	// the image at url, or null when it cannot be had
	public Bitmap downloadingImage(String url) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				// A status other than 200 returns null without reading the body.
				return null;
			}
			InputStream in = connection.getInputStream();
			// decodeStream also yields null when the bytes are not a decodable image, and it
			// finishes reading before finally closes the connection.
			return BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			// A malformed URL is an IOException too, so it ends here with a logged warning.
			Log.w("test", "image download failed: " + url, e);
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
