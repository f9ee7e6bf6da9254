/*
 * Stand-in for Google Play services' ad request, which no registry serves as a jar. It carries
 * nothing: the ad stand-ins fetch no ads.
 */
package com.google.android.gms.ads;

public final class AdRequest {

	private AdRequest() {
	}

	public static final class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
