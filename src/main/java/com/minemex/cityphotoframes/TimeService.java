/*
 * A started service that toasts the current date and time every NOTIFY_INTERVAL milliseconds until
 * it is destroyed. A Timer thread sets the pace and hands each toast to a Handler, so the toast
 * itself runs on the thread the service was created on.
 */
package com.minemex.cityphotoframes;

import java.text.DateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.widget.Toast;

public class TimeService extends Service {

	// interval between two toasts of the time, in milliseconds
	public static final long NOTIFY_INTERVAL = 10 * 1000;

	/**
	 * Created with the service, so posts land on that thread's looper, which a toast needs.
	 */
	private final Handler mHandler = new Handler();
	private Timer mTimer;

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind; the service runs only when started.
		return null;
	}

	@Override
	public void onCreate() {
		mTimer = new Timer();
		// Delay 0 shows the first toast at once, then again every 10 000 ms.
		mTimer.scheduleAtFixedRate(new TimerTask() {

			@Override
			public void run() {
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						String now = DateFormat.getDateTimeInstance().format(new Date());
						Toast.makeText(getApplicationContext(), now, Toast.LENGTH_SHORT).show();
					}
				});
			}
		}, 0, NOTIFY_INTERVAL);
	}

	@Override
	public void onDestroy() {
		// Stops the timer thread; without it toasts would keep coming after the service is gone.
		mTimer.cancel();
		super.onDestroy();
	}
}
