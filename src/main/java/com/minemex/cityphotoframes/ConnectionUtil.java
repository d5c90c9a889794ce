/*
 * Fetches a URL over HTTP and returns the whole response body as UTF-8 text, turning every failure
 * into one checked CustomException that names the URL.
 */
package com.minemex.cityphotoframes;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ConnectionUtil {

	public static String getData(String url) throws CustomException {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			// Any status other than 200 is raised as an IOException so the catch below wraps it
			// like a network error; a 404 becomes "Request failed: <url>" with cause "HTTP 404".
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + connection.getResponseCode());
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;) {
				body.write(buffer, 0, n);
			}
			return body.toString("UTF-8");
		} catch (IOException e) {
			throw new CustomException("Request failed: " + url, e);
		} finally {
			// Runs on success and failure alike, releasing the connection once the body has been
			// read.
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
