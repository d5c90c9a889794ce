/*
 * Turns a broadcast carrying url, appname and receiver_path extras into a request queued with the
 * system DownloadManager.
 */
package com.minemex.cityphotoframes.ads;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

// Downloads the APK of a promoted app; opening the finished download installs it.
public class DownloadReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(intent.getStringExtra("url")));
		request.setTitle(intent.getStringExtra("appname"));
		// The file lands in the public Downloads directory under the name given in receiver_path.
		request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,
				intent.getStringExtra("receiver_path"));
		request.setMimeType("application/vnd.android.package-archive");
		// Keeps the notification shown while downloading and after it completes.
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		// enqueue returns at once; the system carries out the download and the returned id is not
		// kept.
		manager.enqueue(request);
	}
}
