/*
 * Tests the donation flow end to end: the home screen's donate button starts ActivityDonate, whose
 * own button calls StoreBilling, and setPaidForTest sets whether that call reports a payment. An
 * unpaid answer leaves the preferences and the home ad area as they were. A paid answer stores the
 * flag and the payload, after which each screen built later hides its ad area, and ActivityEvent
 * reads both values. The After method switches billing back to unpaid, so a paid answer cannot
 * carry over into the next test.
 */
package com.IxroLin.LeagueofLegendsItems;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.RelativeLayout;

import com.android.vending.billing.StoreBilling;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DonateTest {

	private final SharedPreferences settings = RuntimeEnvironment.getApplication().getSharedPreferences("Items", 0);

	@After
	public void unpaid() {
		StoreBilling.setPaidForTest(false);
	}

	private ActivityDonate donateFromHome() {
		ActivityMain main = ActivityMainTest.launch();
		main.findViewById(R.id.btn_donate).performClick();
		// Built from the intent the home screen started, so the donate screen is reached the same
		// way a user reaches it.
		ActivityDonate donate = Robolectric.buildActivity(ActivityDonate.class, shadowOf(main).getNextStartedActivity()).setup().get();
		donate.findViewById(R.id.btn_donate).performClick();
		return donate;
	}

	private static View adArea(Class<? extends Activity> screen) {
		// Each call builds a new activity, so the ad area reflects the preferences as they stand
		// at that moment.
		return Robolectric.buildActivity(screen).setup().get().findViewById(R.id.layout_ad);
	}

	@Test
	public void unpaidAnswerStoresNothingAndKeepsTheAds() {
		ActivityDonate donate = donateFromHome();
		assertEquals(donate.getString(R.string.donate_unpaid), ShadowToast.getTextOfLatestToast());
		assertFalse(settings.contains("donated"));
		// One child in the home ad area means the banner is still placed.
		assertEquals(1, ((RelativeLayout) adArea(ActivityMain.class)).getChildCount());
	}

	@Test
	public void paidDonationHidesTheAdsOfLaterScreens() {
		StoreBilling.setPaidForTest(true);
		ActivityDonate donate = donateFromHome();
		assertEquals(donate.getString(R.string.donate_thanks), ShadowToast.getTextOfLatestToast());
		assertTrue(settings.getBoolean("donated", false));
		String payload = settings.getString("donate_payload", "");
		assertFalse(payload.isEmpty());

		View home = adArea(ActivityMain.class);
		// The home screen hides its ad area as INVISIBLE with zero height, while the other screens
		// use GONE.
		assertEquals(View.INVISIBLE, home.getVisibility());
		assertEquals(0, home.getLayoutParams().height);
		assertEquals(View.GONE, adArea(ActivityItems.class).getVisibility());
		assertEquals(View.GONE, adArea(ActivityRunes.class).getVisibility());
		assertEquals(View.GONE, adArea(ActivitySettings.class).getVisibility());

		settings.edit().putString("summonerName", "Ixro").putString("email", "ixro@example.com").apply();
		// The saved name and email and the bindable schedule service let ActivityEvent start the
		// same way it does in EventTest.
		EventTest.bindableService(RuntimeEnvironment.getApplication());
		ActivityEvent event = Robolectric.buildActivity(ActivityEvent.class).setup().get();
		assertEquals(View.GONE, event.findViewById(R.id.layout_ad).getVisibility());
		assertTrue(event.mDonated);
		assertEquals(payload, event.mDonatePayload);
	}
}
