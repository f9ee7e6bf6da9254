/*
 * Robolectric tests of the home screen: each button starts its own screen, the launch count in the
 * "Items" preferences drives a rating prompt, and a saved language relaunches the activity. launch
 * is the shared entry point that the other test classes use. It follows a relaunch to the second
 * instance and clears the intents started during creation, so a test's getNextStartedActivity sees
 * only what its own clicks start.
 */
package com.IxroLin.LeagueofLegendsItems;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class ActivityMainTest {

	private final SharedPreferences settings = RuntimeEnvironment.getApplication().getSharedPreferences("Items", 0);

	@Test
	public void eachButtonOpensItsScreen() {
		ActivityMain main = launch();
		ShadowActivity shadow = shadowOf(main);
		// buttons and screens are parallel arrays: the button at position n must start the screen
		// at the same position.
		int[] buttons = {R.id.btn_items, R.id.btn_runes, R.id.btn_donate, R.id.btn_event, R.id.btn_settings};
		Class<?>[] screens = {ActivityItems.class, ActivityRunes.class, ActivityDonate.class, ActivityEvent.class, ActivitySettings.class};
		for (int n = 0; n < buttons.length; n++) {
			main.findViewById(buttons[n]).performClick();
			assertEquals(screens[n].getName(), shadow.getNextStartedActivity().getComponent().getClassName());
		}
		// Not donated: the banner stand-in sits in the ad area.
		assertEquals(1, ((RelativeLayout) main.findViewById(R.id.layout_ad)).getChildCount());
	}

	/**
	 * The home screen as launched, with the intents it started at creation cleared. A saved language
	 * unlike the host's default locale relaunches it, and the relaunched screen is the one returned.
	 */
	public static ActivityMain launch() {
		ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
		// The first instance finishes itself when the saved language needs a relaunch; its next
		// started intent is that relaunch, and the activity built from it is the one returned.
		if (main.isFinishing())
			main = Robolectric.buildActivity(ActivityMain.class, shadowOf(main).getNextStartedActivity()).setup().get();
		shadowOf(main).clearNextStartedActivities();
		return main;
	}

	@Test
	public void ratingPromptOnEighthLaunchWhileShowRateIsOn() {
		// Opened holds the launch count from before this launch; setup raises it from 8 to 9, and
		// the prompt is expected on this launch.
		settings.edit().putInt("Opened", 8).apply();
		ActivityMain main = launch();
		assertEquals(9, settings.getInt("Opened", 0));
		Dialog prompt = ShadowDialog.getLatestDialog();
		prompt.findViewById(R.id.btn_yes).performClick();
		// Yes stores Show_rate as 0 and starts the store page for this package.
		assertEquals(0, settings.getInt("Show_rate", 1));
		assertEquals("market://details?id=com.IxroLin.LeagueofLegendsItems", shadowOf(main).getNextStartedActivity().getDataString());

		ShadowDialog.reset();
		// With Show_rate now 0, the later launch shows no dialog, even though the launch count was
		// set again.
		settings.edit().putInt("Opened", 16).apply();
		launch();
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void noOnlyClosesTheRatingPrompt() {
		settings.edit().putInt("Opened", 8).apply();
		ActivityMain main = launch();
		Dialog prompt = ShadowDialog.getLatestDialog();
		// No only dismisses the dialog: Show_rate keeps its default of 1 and no activity is
		// started.
		prompt.findViewById(R.id.btn_no).performClick();
		assertFalse(prompt.isShowing());
		assertEquals(1, settings.getInt("Show_rate", 1));
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void savedLanguageIsAppliedAtStart() {
		// Language 6 is expected to switch the default locale to "el"; the saved notification text
		// should appear only on an instance that stays open.
		settings.edit().putInt("language", 6).putString("notification", "Patch day").apply();
		// Built directly rather than through launch, so the finishing first instance can be
		// checked before it is replaced.
		ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
		assertEquals("el", Locale.getDefault().getLanguage());
		assertTrue(main.isFinishing());
		assertEquals(ActivityMain.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// The finishing instance leaves the launch count and the notification to the relaunched one.
		assertNull(ShadowDialog.getLatestDialog());
		launch();
		// launch runs an instance that stays open, and that instance counts the launch and shows
		// the saved notification in its dialog.
		assertEquals(2, settings.getInt("Opened", 0));
		assertEquals("Patch day", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_notification)).getText().toString());
	}
}
