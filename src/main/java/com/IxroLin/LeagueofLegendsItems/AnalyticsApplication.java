package com.IxroLin.LeagueofLegendsItems;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

/**
 * The application: hands every screen the same analytics Tracker.
 */
public class AnalyticsApplication extends Application {

	private static final String TRACKING_ID = "UA-00000000-0";

	private Tracker mTracker;

	/**
	 * Creates the Tracker on first use and returns that same instance afterwards.
	 */
	synchronized public Tracker getDefaultTracker() {
		if (mTracker == null) {
			mTracker = GoogleAnalytics.getInstance(this).newTracker(TRACKING_ID);
		}
		return mTracker;
	}
}
