/*
 * Holds one ad row as read from or written to the ads table; values are set once in the
 * constructor and only read afterwards.
 */
package com.minemex.cityphotoframes.ads;

public class AdBean {

	private String slno, appname, gurl, imageUrl, packagename, adtype, downloadType;

	/**
	 * Argument order matches the column order AdsTable reads back: slno, appname, gurl, imageurl,
	 * packagename, adtype, dtype.
	 */
	public AdBean(String slno, String appname, String gurl, String imageUrl, String packagename, String adtype,
			String downloadType) {
		this.slno = slno;
		this.appname = appname;
		this.gurl = gurl;
		this.imageUrl = imageUrl;
		this.packagename = packagename;
		this.adtype = adtype;
		this.downloadType = downloadType;
	}

	public String getSlno() {
		return slno;
	}

	public String getAppname() {
		return appname;
	}

	public String getGurl() {
		return gurl;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getPackagename() {
		return packagename;
	}

	public String getAdtype() {
		return adtype;
	}

	public String getDownloadType() {
		return downloadType;
	}
}
