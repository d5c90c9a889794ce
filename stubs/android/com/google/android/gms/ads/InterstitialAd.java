/*
 * Stand-in for Google Mobile Ads' InterstitialAd (stubs/, not the real SDK): it never serves an
 * ad; every load reports "no fill" to its listener and it is never loaded.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

	private static final int ERROR_CODE_NO_FILL = 3;

	private AdListener listener;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	/**
	 * Calls back at once, inside loadAd, unlike the SDK, which calls back later.
	 */
	public void loadAd(AdRequest request) {
		if (listener != null) {
			listener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
		}
	}

	public boolean isLoaded() {
		return false;
	}

	public void show() {
	}
}
