/*
 * Holds one exit-screen ad, its icon bitmap and text fields, set once in the constructor. Only
 * icon and app name can be read back, and GridAdapter uses exactly those two.
 */
package com.minemex.cityphotoframes.ads;

import android.graphics.Bitmap;

public class ExitBean {

	private Bitmap appIcon;
	private String slno, packagename, appname, googleplayurl, downloadType;

	public ExitBean(Bitmap appIcon, String slno, String packagename, String appname, String googleplayurl,
			String downloadType) {
		this.appIcon = appIcon;
		this.slno = slno;
		this.packagename = packagename;
		this.appname = appname;
		this.googleplayurl = googleplayurl;
		this.downloadType = downloadType;
	}

	public Bitmap getAppIcon() {
		return appIcon;
	}

	public String getAppname() {
		return appname;
	}
}
