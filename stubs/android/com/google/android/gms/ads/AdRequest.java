/*
 * Stand-in for Google Mobile Ads' AdRequest (stubs/, not the real SDK): an empty request
 * made by its Builder, with only the members that MainActivity calls.
 */
package com.google.android.gms.ads;

public class AdRequest {

	private AdRequest() {
	}

	public static class Builder {

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
