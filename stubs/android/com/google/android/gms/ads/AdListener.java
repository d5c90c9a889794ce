/*
 * Stand-in for Google Mobile Ads' AdListener (stubs/, not the real SDK): the callbacks that
 * MainActivity overrides, doing nothing by default.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}
}
