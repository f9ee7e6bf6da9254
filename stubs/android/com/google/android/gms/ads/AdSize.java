/*
 * Stand-in for Google Play services' ad size, which no registry serves as a jar.
 */
package com.google.android.gms.ads;

public final class AdSize {

	public static final AdSize BANNER = new AdSize();

	private AdSize() {
	}
}
