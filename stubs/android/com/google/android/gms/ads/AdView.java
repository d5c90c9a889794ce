/*
 * Stand-in for Google Mobile Ads' banner AdView (stubs/, not the real SDK): an empty view that
 * layouts can inflate; loadAd never serves a banner.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Does nothing here, unlike the SDK, which requests a banner.
	 */
	public void loadAd(AdRequest request) {
	}
}
