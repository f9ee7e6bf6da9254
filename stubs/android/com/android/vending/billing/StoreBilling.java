/*
 * Stand-in for the app store's in-app billing, which can't be had here. It answers unpaid: only a
 * test's own call to setPaidForTest makes a purchase go through.
 */
package com.android.vending.billing;

public final class StoreBilling {

	private static boolean sPaid = false;

	private StoreBilling() {
	}

	/** Returns whether the store took payment for the product, sent with the given payload. */
	public static boolean purchase(String productId, String payload) {
		return sPaid;
	}

	public static void setPaidForTest(boolean paid) {
		sPaid = paid;
	}
}
